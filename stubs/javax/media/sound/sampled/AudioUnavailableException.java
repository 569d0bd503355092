/*
 * Stand-in for the early sound API javax.media.sound.sampled, which no registry serves. It hands
 * on to the JDK's javax.sound.sampled.
 */
package javax.media.sound.sampled;

/**
 * Thrown where no input or output can be opened.
 */
public class AudioUnavailableException extends Exception
{
    public AudioUnavailableException(Throwable cause)
    {
        super(cause);
    }
}
