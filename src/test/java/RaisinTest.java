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
}
