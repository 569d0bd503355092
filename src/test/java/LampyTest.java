import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LampyTest
{
    @Test
    public void toneIsDrawn() throws Exception
    {
        Lampy app = Tone.play(Lampy::new, Tone.sine(4096, 8));
        assertTrue(Tone.varied(app));
        app.dispose();
    }

    @Test
    public void silenceKeepsDrawing() throws Exception
    {
        // All-zero samples make the centroid 0/0; the frames go on and the pitch stays a number.
        Lampy app = Tone.play(Lampy::new, new byte[2048]);
        assertTrue(Tone.varied(app));
        assertFalse(Float.isNaN((Float) Tone.get(Lampy.class, "prevFF")));
        app.dispose();
    }
}
