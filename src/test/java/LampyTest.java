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
}
