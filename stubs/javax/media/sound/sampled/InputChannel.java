/*
 * Stand-in for the early sound API javax.media.sound.sampled, which no registry serves. It hands
 * on to the JDK's javax.sound.sampled.
 */
package javax.media.sound.sampled;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.sound.sampled.AudioInputStream;

public class InputChannel
{
    private final AudioInputStream stream;

    InputChannel(AudioInputStream stream)
    {
        this.stream = stream;
    }

    /**
     * Returns the number of bytes read, or -1 at the end of the input.
     */
    public int read(byte[] b, int off, int len)
    {
        try {
            return stream.read(b, off, len);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
