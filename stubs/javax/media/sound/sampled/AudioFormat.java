/*
 * Stand-in for the early sound API javax.media.sound.sampled, which no registry serves. It hands
 * on to the JDK's javax.sound.sampled.
 */
package javax.media.sound.sampled;

public class AudioFormat extends javax.sound.sampled.AudioFormat
{
    public static class Encoding extends javax.sound.sampled.AudioFormat.Encoding
    {
        public static final Encoding PCM_SIGNED = new Encoding("PCM_SIGNED");

        private Encoding(String name)
        {
            super(name);
        }
    }

    /**
     * Takes the frame size in bits; samples wider than a byte are little-endian.
     */
    public AudioFormat(Encoding encoding, double sampleRate, int sampleSizeInBits, int channels,
                       int frameSizeInBits, double frameRate)
    {
        super(encoding, (float) sampleRate, sampleSizeInBits, channels, frameSizeInBits / 8,
              (float) frameRate, false);
    }
}
