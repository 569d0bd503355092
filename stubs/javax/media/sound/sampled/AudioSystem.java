/*
 * Stand-in for the early sound API javax.media.sound.sampled, which no registry serves. It hands
 * on to the JDK's javax.sound.sampled.
 */
package javax.media.sound.sampled;

/**
 * A device is named by a javax.sound.sampled.Mixer.Info; null means the default device.
 */
public class AudioSystem
{
    public static Mixer getMixer(Object info)
    {
        return new Mixer((javax.sound.sampled.Mixer.Info) info);
    }

    public static Mixer getInputDevice(Object info)
    {
        return getMixer(info);
    }

    public static Mixer getOutputDevice(Object info)
    {
        return getMixer(info);
    }
}
