/*
 * Draws 100 filled circles that stand on the bottom edge at the horizontal centre and shrink by
 * equal steps, one for each entry in a ring buffer of loudness readings. Each draw() call computes
 * a loudness from the raw samples and a spectral value from the upper half of psd, and stores both
 * at current. It then advances current around the ring and repaints every circle. getColor()
 * colours each circle from its smoothed loudness, its size and the eased spectral value.
 */
import java.awt.Color;
import java.awt.Graphics;

public class Lampy extends Senseless
{
    static private Color grayful = new Color(90, 90, 90);

    static private boolean usingFFT = false;

    static private float[] volumes, frequencies;
    static private int historyLength, historyLengthm1, current, maxDiameter;

    static private float prevFF = 0;

    public void init()
    {
        usingFFT = false;

        setSize(768, 768);
        maxDiameter = width;
        current = 0;
        historyLength = 100;
        historyLengthm1 = historyLength - 1;
        volumes = new float[historyLength];
        frequencies = new float[historyLength];
        for (int i = 0; i < historyLength; i++) {
            volumes[i] = 0;
            frequencies[i] = 0;
        }
        fft();
    }

    public void idle() {}

    public void draw(Graphics g)
    {
        float vol = 0;
        for (int i = 0; i < bufferSize; i++) {
            vol += 2 * Math.abs(buffer[i]);
        }
        // Mean sample size is scaled and compressed. Samples all of size 64 give a sum of 16384,
        // then 16384 / 128 / 256 = 0.5, and 0.5^0.35 ≈ 0.785. A byte's size never exceeds 128, so
        // vol never exceeds 1.
        vol = (float) Math.pow(vol/bufferSize/256, 0.35);

        volumes[current] = vol;

        // Get frequency
        fft();
        float ssum = 0;
        int q = bufferSize/2;
        for (int i = q; i < bufferSize; i++) {
            ssum += psd[i];
        }
        // Power-weighted mean bin index over bins 64..127, added onto prevFF. A zero ssum in
        // silence turns the terms into NaN, which the check below catches.
        float ff = prevFF;
        for (int i = q; i < bufferSize; i++) {
            ff += i * (psd[i]/ssum);
        }
        // For real input bin i mirrors bin 128 - i, so (bufferSize - ff)/q maps the weighted index
        // back to the lower half and scales it by q = 64. An index of 96 gives 0.5, half the
        // Nyquist frequency, and 0.5^0.35 ≈ 0.785.
        ff = (float) Math.pow(Math.abs((bufferSize - ff)/q), 0.35);
        if (Float.isNaN(ff)) {
            ff = prevFF;
        }
        frequencies[current] = ff;

        // Advance to the next reading in the loop.
        current = (current == historyLengthm1) ? 0 : current + 1;
        // After the advance, current indexes the slot the next call overwrites; cur1 and curm1
        // bound the two runs drawn below.
        int cur1 = current + 1,
            curm1 = current - 1;

        g.setColor(Color.black);
        g.fillRect(0, 0, width, height);

        // Eases the spectral value so each new reading counts one quarter; frequencies keeps the
        // unsmoothed value.
        ff = (3 * prevFF + ff) / 4;
        prevFF = ff;

        int centerx = width/2,
            d = maxDiameter;
        float dd = maxDiameter,
              step = (float) maxDiameter / historyLength;
        // The two loops walk the ring from current + 1 to the end and then from 0 to current, 100
        // circles in all for any value of current.
        for (int i = cur1; i < historyLength; i++) {
            float v;
            // Interior entries of each run are smoothed with weights 1, 2, 1 over their
            // neighbours; the ends of a run use the raw value.
            if (i > cur1 && i < historyLengthm1) {
                v = (volumes[i-1] + 2 * volumes[i] + volumes[i+1])/4;
            }
            else {
                v = volumes[i];
            }
            // d still holds the previous circle's diameter here, so the first circle is coloured
            // with d = 768, which gives dd = 0 in getColor().
            g.setColor(getColor(v, d, ff));
            dd -= step;
            d = (int) dd;
            g.fillOval((int) (centerx - dd/2), (int) (height - dd), d, d);
        }
        for (int i = 0; i <= current; i++) {
            float v;
            if (i > 0 && i < curm1) {
                v = (volumes[i-1] + 2 * volumes[i] + volumes[i+1])/4;
            }
            else {
                v = volumes[i];
            }
            g.setColor(getColor(v, d, ff));
            dd -= step;
            d = (int) dd;
            g.fillOval((int) (centerx - dd/2), (int) (height - dd), d, d);
        }
    }

    private Color getColor(float v, int d, float ff)
    {
        int r, g, b;
        r = g = b = 0;
        // dd is 0 for a full-size circle and nears 1 for the smallest, so outer circles are dark
        // and inner ones bright.
        float dd = (float) (Lampy.maxDiameter - d)/Lampy.maxDiameter;

        // With v ≤ 1 and dd ≤ 1, red stays within 255 and green within 200, while blue is clamped
        // to 0..255. For example, v = 0.785 and d = 384 give dd = 0.5, r = 159 and g = 89.
        r = (int) (255.0 * Math.sqrt(v * dd));
        g = (int) (200.0 * dd * (1 + v) / 2.0);
        b = (int) Math.max(0.0, Math.min(255.0, 255.0 * v * ff * Math.sqrt(dd)));

        return new Color(r, g, b);
    }

    /**
     * Handle keypresses.
     */
    public void key(int keycode, char ch)
    {
        super.key(keycode, ch);

        if (ch == ' ') {
            usingFFT = !usingFFT;
        }
    }

    public static void main(String[] args)
    {
        new Lampy();
    }
}
