/*
 * Stand-in for the early sound API javax.media.sound.sampled, which no registry serves. It hands
 * on to the JDK's javax.sound.sampled.
 */
package javax.media.sound.sampled;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import javax.sound.sampled.SourceDataLine;

/**
 * Plays into a line, or with -Daudio.output=FILE writes into a file instead.
 */
public class OutputChannel
{
    private final SourceDataLine line;
    private final OutputStream file;

    OutputChannel(SourceDataLine line, OutputStream file)
    {
        this.line = line;
        this.file = file;
    }

    public void write(byte[] b, int off, int len)
    {
        try {
            if (file != null) {
                file.write(b, off, len);
            } else {
                line.write(b, off, len);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Returns once everything written has been played or stored.
     */
    public void flush()
    {
        try {
            if (file != null) {
                file.flush();
            } else {
                line.drain();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void close()
    {
        try {
            if (file != null) {
                file.close();
            } else {
                line.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
