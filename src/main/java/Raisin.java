import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

public class Raisin extends Senseless
{
    static private boolean usingFFT = false;

    static private float[] volumes, frequencies;
    static private int historyLength, historyLengthm1, current;

    static private float prevFF = 0;

    static private int widthd2, bufferSizem1;
    static private float heightf, widthd2f;
    static private int nAcross, nPolygons, nPolygonPoints;
    static private int[][] xArrays, yArrays;
    static private Polygon[] polys;
    static private Color[] colorArray;
    static private float[] buffernertia;

    public void init()
    {
        usingFFT = false;

        setSize(1024, 768);
        heightf = height;
        widthd2 = width/2;
        widthd2f = widthd2;
        bufferSizem1 = bufferSize-1;

        colorArray = new Color[256];
        for (int i = 0; i < 256; i++) {
            // Index i maps to p = i/256. Red rises with p, green falls to 0 as p nears 1, and blue
            // peaks in between, so index 0 is the dark green (0, 25, 0) used for the background.
            float p = (float) i/256;
            int r, g, b;
            r = (int) (255.0 * (0.4f + 0.6f * p) * Math.pow(p, 0.55));
            g = (int) (255.0 * (0.1f + 0.5f * p) * Math.pow(1-p, 0.5));
             b = (int) (255.0 * p * Math.pow(1-p, 0.75));
            colorArray[i] = new Color(r, g, b);
        }

        // Buffernertia is used to make the bar move smoother and slower.
        buffernertia = new float[bufferSize];
        for (int i = 0; i < bufferSize; i++) {
            buffernertia[i] = 0;
        }

        nAcross = 10;
        xArrays = new int[nAcross][bufferSize];
        yArrays = new int[nAcross][bufferSize];
        for (int i = 0; i < nAcross; i++) {
            for (int j = 0; j < bufferSize; j++) {
                xArrays[i][j] = 0;
                yArrays[i][j] = 0;
            }
        }

        nPolygons = nAcross/2;
        polys = new Polygon[nPolygons];
        // Room for both lines' 128 points plus the six corner points that makePolygon() adds: 2 *
        // 128 + 6 = 262.
        nPolygonPoints = 2 * bufferSize + 6;
        for (int i = 0; i < nPolygons; i++) {
            int[] x = new int[nPolygonPoints];
            int[] y = new int[nPolygonPoints];
            // makePolygon() rewrites each polygon's xpoints and ypoints in place every frame, with
            // the point count fixed at 262.
            polys[i] = new Polygon(x, y, nPolygonPoints);
        }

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
        // Get frequency
        fft();

        float ssum = 0;
        int q = bufferSize/2;
        for (int i = q; i < bufferSize; i++) {
            ssum += psd[i];
        }
        float ff = prevFF;
        for (int i = q; i < bufferSize; i++) {
            ff += i * (psd[i]/ssum);
        }
        // Upper-half bins mirror the lower half for real input, so 128 minus the weighted index,
        // divided by 64, places the result on a scale from the lowest bin to the Nyquist
        // frequency.
        ff = Math.abs((bufferSize - ff)/q);
        if (Float.isNaN(ff)) {
            ff = prevFF;
        }
        // The 0.35 power and an equal average with the previous value ease the change. The NaN
        // check comes first so that silence keeps the old value.
        ff = (float) Math.pow(ff, 0.35);
        ff = (prevFF + ff)/2;
        frequencies[current] = ff;
        prevFF = ff;

        // Advance to the next reading in the loop.
        current = (current == historyLengthm1) ? 0 : current + 1;
        int cur1 = current + 1,
            curm1 = current - 1;

        // Get the waveform and compute a smoothed version.
        float a = 8.0f,
              a1 = a + 1;
        for (int i = 0; i < bufferSize; i++) {
            float b = buffer[i];
            // Smoothing over frames: each call moves a sample one ninth of the way toward the new
            // reading, so a step from 0 to 90 reads 10 after one frame and about 18.9 after two.
            buffernertia[i] = (a * buffernertia[i] + b)/a1;
        }

        // Smooth buffernertia
        for (int i = 1; i < bufferSizem1; i++) {
            float f = buffernertia[i],
             fm1 = buffernertia[i-1],
             fp1 = buffernertia[i+1];
            // Smoothing along the waveform with weights 1, 4, 1. It runs in place, so fm1 is the
            // already smoothed left neighbour, and the first and last samples keep their values.
            buffernertia[i] = (1 * fm1 + 4 * f + 1 * fp1)/(1 + 4 + 1);
        }

            // cd = 256/5 - 1 = 50, the palette step between polygon colours.
            int cd = (256/nPolygons) - 1;
            int nextColor = cd;

            g.setColor(colorArray[0]);
            g.fillRect(0, 0, width, height);

            g.setColor(Color.white);
            // 768 / 128 = 6 px between successive samples, so before warping the lines run from y
            // = 0 to 762.
            int dtaro = height/bufferSize;

            float force = 0.0f;
            float y = 0;

            boolean isod = nAcross % 2 == 1;
            // For the even nAcross of 10, j runs from -5 to 4, and the offsets (j + 0.5) * amp are
            // symmetric, from -4.5 to 4.5 times amp.
            int nad2 = nAcross/2,
                lim1 = -nad2,
                lim2 = isod ? nad2 : nad2 - 1;

            // Spreads the lines over the width minus a 64 px margin on each side: (1024 - 128) /
            // 10 = 89.6 px apart.
            float amp = (width-64.0f*2)/nAcross;
            float inertiaScale = 1.4f;

            for (int i = 0; i < bufferSize; i++) {
                // All ten lines share the same sideways displacement, taken from the smoothed
                // sample and scaled by 1.4.
                float x = widthd2 + inertiaScale * buffernertia[i];
                for (int j = lim1; j <= lim2; j++) {
                    // j - lim1 turns j into the line index 0..9 used by xArrays and yArrays.
                    computeWarpedLine(j - lim1,
                                                                                                i,
                                                                                                x + (j + 0.5f) * amp,
                                                                                                y);
                }
                y += dtaro;
            }

            int nca = cd;
            // The spectral value shifts the palette index of every polygon but the last. For
            // example, ff = 0.8 gives fcol = 30, so polygons 0 to 4 use indices 80, 130, 180, 230
            // and 250.
            int fcol = (int) (ff*cd * 0.75f);

            for (int i = 0; i < nPolygons; i++) {
                makePolygon(i);
                nextColor = i == (nPolygons-1) ? 0 : fcol;
                g.setColor(colorArray[nextColor+nca]);
                nca += cd;
                g.fillPolygon(polys[i]);
            }
    }

    private void makePolygon(int n)
    {
        int p = 0;
        Polygon poly = polys[n];
        for (int i = 0; i < bufferSize; i++) {
            poly.xpoints[p] = xArrays[n][i];
            poly.ypoints[p] = yArrays[n][i];
            p++;
        }
        // Extends 30 px straight down from line n's last point.
        poly.xpoints[p] = poly.xpoints[p-1];
        int d = 30;
        poly.ypoints[p] = poly.ypoints[p-1] + d;
        p++;

        // n2 pairs line n with its mirror line: 0 with 9, 1 with 8, and so on up to 4 with 5.
        int n2 = xArrays.length-1-n;
        poly.xpoints[p] = xArrays[n2][bufferSizem1];
        poly.ypoints[p] = poly.ypoints[p-1];
        p++;
        for (int i = bufferSizem1; i >= 0; i--) {
            poly.xpoints[p] = xArrays[n2][i];
            poly.ypoints[p] = yArrays[n2][i];
            p++;
        }
        // These last four points step 30 px right of line n2's top, rise to y = -30, move left to
        // 30 px short of line n's first x, and drop to line n's first y, closing the shape above
        // the window's top edge.
        poly.xpoints[p] = poly.xpoints[p-1] + d;
        poly.ypoints[p] = poly.ypoints[p-1];
        p++;
        poly.xpoints[p] = poly.xpoints[p-1];
        poly.ypoints[p] = -d;
        p++;
        poly.xpoints[p] = xArrays[n][0] - d;
        poly.ypoints[p] = poly.ypoints[p-1];
        p++;
        poly.xpoints[p] =  poly.xpoints[p-1];
        poly.ypoints[p] = poly.ypoints[0];
    }

    private void computeWarpedLine(int n, int i, float x, float y)
    {
        float scanDistort = 0.5f;

        // location is the horizontal offset from the centre in half-widths, about -1..1 for
        // on-screen x, and location2 is the fraction of the height.
        float location = (x - widthd2f)/widthd2f,
            location2 = y/heightf;
        // Dividing by location2 makes the lines fan outward toward the top. An offset of 0.7875
        // stays at x = 915.2 at mid height, where location2 = 0.5, but reaches 1318.4 at y = 192,
        // which the clamp limits to width + 2 = 1026. On the first row location2 is 0, and a
        // nonzero offset becomes infinite and is clamped as well.
        x = Math.min(Math.max(-2.0f, widthd2f + (location * scanDistort/location2) * widthd2f), width + 2);
        // Outer lines sag: an offset of 0.7875 half-widths moves a point down 0.62 * 60 ≈ 37 px.
        y = y + Math.abs(location * location) * 60;
        xArrays[n][i] = (int) x;
        yArrays[n][i] = (int) y;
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
        new Raisin();
    }
}
