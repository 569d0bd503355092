import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RaisinTest
{
    @Test
    public void toneIsDrawn() throws Exception
    {
        Raisin app = Tone.play(Raisin::new, Tone.sine(4096, 8));
        assertTrue(Tone.varied(app));
        app.dispose();
    }

    @Test
    public void silenceKeepsDrawing() throws Exception
    {
        // All-zero samples make the centroid 0/0; the frames go on and the pitch stays a number.
        Raisin app = Tone.play(Raisin::new, new byte[2048]);
        assertTrue(Tone.varied(app));
        assertFalse(Float.isNaN((Float) Tone.get(Raisin.class, "prevFF")));
        app.dispose();
    }
}
