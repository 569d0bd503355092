/*
 * Plays an 8192-sample sine with a period of 8 samples into Bonky. It then checks that the middle
 * stroke has moved off the window's centre line and that the frame holds more than one colour.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BonkyTest
{
    @Test
    public void toneMovesTheStrings() throws Exception
    {
        Bonky app = Tone.play(Bonky::new, Tone.sine(8192, 8));
        // init draws the middle string straight down the centre.
        Stroke middle = ((Stroke[]) Tone.get(Bonky.class, "strokeArray"))[3];
        float moved = 0;
        for (int j = 0; j < middle.nPoints; j++) {
            // Largest horizontal distance of any point from x = width / 2.
            moved = Math.max(moved, Math.abs(middle.xptsPos[j] - app.width / 2));
        }
        assertTrue(moved > 1);
        assertTrue(Tone.varied(app));
        app.dispose();
    }
}
