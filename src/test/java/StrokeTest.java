/*
 * Tests Stroke without a window. addPoint inserts extra points on a long move and keeps growing
 * past 100 points. findAngle returns a signed turn in degrees. move leaves a stroke still until
 * impulse pushes a point, and even then the last point stays fixed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class StrokeTest
{
    @Test
    public void addPointSplitsLongMoves()
    {
        Stroke s = new Stroke();
        s.addPoint(0, 0);
        s.addPoint(100, 0);
        assertEquals(3, s.nPoints);
        // The 100-unit move yields points at 60 and 100, so one extra point is inserted before the
        // target.
        assertEquals(60, s.xptsPos[1], 0.01);
        assertEquals(100, s.xptsPos[2], 0.01);
        // A short move still adds one point.
        s.addPoint(125, 0);
        assertEquals(4, s.nPoints);
        assertEquals(125, s.xptsPos[3], 0.01);
        // Past the first capacity of 100 points.
        for (int i = 1; i <= 150; i++) {
            s.addPoint(125 + 10 * i, 0);
        }
        // 3 + 1 + 150 = 154 points, each 10-unit step adding one; the last is at 125 + 10 · 150 =
        // 1625.
        assertEquals(154, s.nPoints);
        assertEquals(1625, s.xptsPos[153], 0.01);
        // The gradient covers every point too.
        BufferedImage image = new BufferedImage(1700, 1, BufferedImage.TYPE_INT_RGB);
        s.makeColorArray();
        s.render(image.getGraphics());
        // x = 1620 lies by the last point, so a non-black pixel there shows colours reach past the
        // first 100 points.
        assertNotEquals(0xff000000, image.getRGB(1620, 0));
    }

    @Test
    public void findAngleTellsTheTurn()
    {
        Stroke s = new Stroke();
        // The three calls differ only in the fourth and fifth arguments: (0, 1) gives 90, (0, -1)
        // gives -90 and (1, 0) gives 0.
        assertEquals(90, s.findAngle(1, 0, 1, 0, 1, 1), 0.1);
        assertEquals(-90, s.findAngle(1, 0, 1, 0, -1, 1), 0.1);
        assertEquals(0, s.findAngle(1, 0, 1, 1, 0, 1), 0.1);
    }

    @Test
    public void moveKeepsShapeUntilPushed()
    {
        Stroke s = new Stroke();
        for (int i = 0; i < 6; i++) {
            s.addPoint(30 * i, i * i * 5);
        }
        float[] x = s.xptsPos.clone(), y = s.yptsPos.clone();
        for (int step = 0; step < 20; step++) {
            // Twenty steps with no impulse must leave each point within 0.01.
            s.move();
        }
        for (int i = 0; i < s.nPoints; i++) {
            assertEquals(x[i], s.xptsPos[i], 0.01);
            assertEquals(y[i], s.yptsPos[i], 0.01);
        }

        // Pushes point 2; one move later its x is more than 1 unit from where it was.
        s.impulse(2, 5, 5);
        s.move();
        assertNotEquals(x[2], s.xptsPos[2], 1);
        for (int step = 0; step < 10; step++) {
            s.move();
        }
        int last = s.nPoints - 1;
        // Zero tolerance: after eleven moves the last point is exactly where it started.
        assertEquals(x[last], s.xptsPos[last], 0);
        assertEquals(y[last], s.yptsPos[last], 0);
    }
}
