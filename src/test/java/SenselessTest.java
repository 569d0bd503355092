/*
 * Tests the Senseless base. Run on its own, it prints a notice and exits with 0. A subclass that
 * turns monitoring on writes every input byte to the output. A missing input file still lets the
 * run stop. fft puts a constant's power in bin 0 and a sine's in two mirror bins.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class SenselessTest
{
    @Test
    public void startedDirectlyAsksForSubclass() throws Exception
    {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Runs the class in a fresh JVM on the same class path; stderr is discarded so an unread
        // pipe cannot fill and stall the child.
        Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "Senseless")
            .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, child.waitFor());
        assertTrue(out, out.contains("Sorry, you have to use a subclass"));
    }

    /**
     * A program that turns monitoring on, as a subclass would.
     */
    static class MonitoredLampy extends Lampy
    {
        public void init()
        {
            setMonitor(true);
            super.init();
        }
    }

    @Test
    public void monitorPlaysEveryBlock() throws Exception
    {
        File played = File.createTempFile("played", ".raw");
        played.deleteOnExit();
        // With audio.output set, the output channel writes raw bytes to this file instead of a
        // sound line, so they can be compared with the input.
        System.setProperty("audio.output", played.getPath());
        // Not a whole number of blocks, so the last block is short.
        byte[] tone = Tone.sine(1000, 8);
        Tone.play(MonitoredLampy::new, tone).dispose();
        // Equal only if every block, the short last one included, was written in order.
        assertArrayEquals(tone, Files.readAllBytes(played.toPath()));
    }

    @Test
    public void noInputStillStops() throws Exception
    {
        // A missing file leaves no input, as a machine without a microphone does.
        System.setProperty("audio.input", "missing.wav");
        Lampy app = new Lampy();
        // Polls up to 300 times at 10 ms, about three seconds.
        for (int i = 0; i < 300 && !app.stopped; i++) {
            Thread.sleep(10);
        }
        assertTrue("Escape would wait forever", app.stopped);
        app.dispose();
    }

    @Test
    public void fftFindsConstantAndSine() throws Exception
    {
        Senseless app = Tone.play(() -> new Senseless() {
                public void init()
                {
                    // Only sizes the window to bufferSize square.
                    setSize(bufferSize, bufferSize);
                }
            }, new byte[128]);
        Arrays.fill(app.buffer, (byte) 100);
        app.fft();
        // A constant 100 over 128 samples sums to 12800, and 12800² / 128² = 10000, so psd here is
        // |X|² divided by N².
        assertEquals(10000, app.psd[0], 0.01);
        for (int i = 1; i < 128; i++) {
            assertEquals(0, app.psd[i], 0.01);
        }

        // Five cycles per block: power 50² in bins 5 and 123, nothing elsewhere but rounding.
        System.arraycopy(Tone.sine(128, 128 / 5.0), 0, app.buffer, 0, 128);
        app.fft();
        for (int i = 0; i < 128; i++) {
            // A sine of amplitude 100 gives 6400 in bin 5, and 6400² / 128² = 2500; bin 123 is 128
            // − 5, and the tolerance of 5 absorbs rounding the samples to bytes.
            assertEquals(i == 5 || i == 123 ? 2500 : 0, app.psd[i], 5);
        }
        app.dispose();
    }
}
