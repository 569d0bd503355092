import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class SenselessTest
{
    @Test
    public void startedDirectlyAsksForSubclass() throws Exception
    {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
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
        System.setProperty("audio.output", played.getPath());
        // Not a whole number of blocks, so the last block is short.
        byte[] tone = Tone.sine(1000, 8);
        Tone.play(MonitoredLampy::new, tone).dispose();
        assertArrayEquals(tone, Files.readAllBytes(played.toPath()));
    }
}
