import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.Supplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Test helper: plays 8 kHz signed 8-bit mono samples to a program through a WAV file.
 */
class Tone
{
    /**
     * A sine of amplitude 100 with the given period in samples.
     */
    static byte[] sine(int n, double period)
    {
        byte[] samples = new byte[n];
        for (int i = 0; i < n; i++) {
            samples[i] = (byte) Math.round(100 * Math.sin(2 * Math.PI * i / period));
        }
        return samples;
    }

    /**
     * Points audio.input at a WAV file of the samples, starts the program as its main does and
     * waits until the input has ended.
     */
    static <T extends Senseless> T play(Supplier<T> program, byte[] samples) throws Exception
    {
        File file = File.createTempFile("tone", ".wav");
        file.deleteOnExit();
        AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format,
                                               samples.length),
                          AudioFileFormat.Type.WAVE, file);
        System.setProperty("audio.input", file.getPath());
        T app = program.get();
        for (int i = 0; i < 3000 && !app.stopped; i++) {
            Thread.sleep(10);
        }
        assertTrue("the input is read to its end", app.stopped);
        return app;
    }

    /**
     * Whether the offscreen frame holds more than one colour.
     */
    static boolean varied(Senseless app)
    {
        BufferedImage frame = (BufferedImage) app.offscreen;
        int first = frame.getRGB(0, 0);
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                if (frame.getRGB(x, y) != first) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads a program's private static field.
     */
    static Object get(Class<?> program, String name) throws Exception
    {
        Field field = program.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
