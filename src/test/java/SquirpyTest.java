/*
 * Tests Squirpy in three ways. A tone draws a frame of more than one colour. Wireframe mode makes
 * six drawPolygon calls in one draw. Key presses step forceScale and toggle wireframe. Private
 * static fields are set through reflection or read with Tone.get, and a Robot sends real key
 * events, so the window must have focus first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.swing.DebugGraphics;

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

    @Test
    public void wireframeDrawsEachBlobOnce() throws Exception
    {
        Squirpy app = Tone.play(Squirpy::new, Tone.sine(1024, 8));
        Field wireframe = Squirpy.class.getDeclaredField("wireframe");
        wireframe.setAccessible(true);
        // The field is static, so null stands for no instance; it is set back to false afterwards
        // so later tests in the same JVM do not draw in wireframe.
        wireframe.set(null, true);
        int[] polygons = {0};
        // DebugGraphics wraps the image's graphics so drawPolygon can be overridden to count
        // calls.
        app.draw(new DebugGraphics(new BufferedImage(768, 768, BufferedImage.TYPE_INT_RGB).getGraphics()) {
                public void drawPolygon(int[] x, int[] y, int n)
                {
                    polygons[0]++;
                    super.drawPolygon(x, y, n);
                }
            });
        wireframe.set(null, false);
        assertEquals(6, polygons[0]);
        app.dispose();
    }

    @Test
    public void keysChangeForceAndWireframe() throws Exception
    {
        Squirpy app = Tone.play(Squirpy::new, Tone.sine(1024, 8));
        // Waits up to five seconds for focus, since Robot key events go to the focused window.
        for (int i = 0; i < 500 && !app.isFocused(); i++) {
            Thread.sleep(10);
        }
        assertTrue("the window has the focus", app.isFocused());
        Robot robot = new Robot();
        // Read first so the check after space holds whatever the starting state is.
        boolean wireframe = (Boolean) Tone.get(Squirpy.class, "wireframe");

        press(robot, KeyEvent.VK_EQUALS);
        // Lets the queued key events be handled before the field is read.
        robot.waitForIdle();
        assertEquals(0.17f, (Float) Tone.get(Squirpy.class, "forceScale"), 1e-6f);
        for (int i = 0; i < 20; i++) {
            press(robot, KeyEvent.VK_MINUS);
        }
        robot.waitForIdle();
        // Twenty '-' presses from 0.17 must end at 0.01, not below it.
        assertEquals(0.01f, (Float) Tone.get(Squirpy.class, "forceScale"), 1e-6f);
        press(robot, KeyEvent.VK_SPACE);
        robot.waitForIdle();
        assertEquals(!wireframe, Tone.get(Squirpy.class, "wireframe"));
        app.dispose();
    }

    private static void press(Robot robot, int key)
    {
        // Press then release, so each call is one keystroke.
        robot.keyPress(key);
        robot.keyRelease(key);
    }
}
