import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class LampyTest
{
    @Test
    public void toneIsDrawn() throws Exception
    {
        Lampy app = Tone.play(Lampy::new, Tone.sine(4096, 8));
        assertTrue(Tone.varied(app));
        // The corners, outside every circle, stay black whatever colour the pen held before.
        BufferedImage frame = new BufferedImage(768, 768, BufferedImage.TYPE_INT_RGB);
        Graphics g = frame.getGraphics();
        g.setColor(Color.white);
        app.draw(g);
        assertEquals(0xff000000, frame.getRGB(0, 0));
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
