import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SquirpyTest
{
    @Test
    public void toneIsDrawn() throws Exception
    {
        Squirpy app = Tone.play(Squirpy::new, Tone.sine(4096, 8));
        assertTrue(Tone.varied(app));
        app.dispose();
    }
}
