/*
 * Animates seven strands of 64 points that fan across the upper window and narrow toward the
 * centre lower down, shaken each frame by the audio spectrum. init() lays out each strand's points
 * and hands them to a Stroke. draw() runs the FFT and rescales the lower half of psd into
 * psdScaled. advanceFilament() then pushes every point by its bin's value along a randomly
 * wandering heading, and renderFilament() paints the strands.
 */
import java.awt.Color;
import java.awt.Graphics;

public class Bonky extends Senseless
{
    static private Color grayful = new Color(90, 90, 90);
    static private boolean usingFFT = false;

    /**
     * The string behind the trains of waveform shock
     */
    static private int nSegments, nSegmentsm1;

    /**
     * Length of each string segment
     */
    static private float segLength;

    static private float[] psdScaled;

    static private Stroke[] strokeArray;

    static private int nStrokes;

    public void init()
    {
        usingFFT = false;
        setSize(1024, 768);

        // One segment per bin in the lower half of the spectrum, which with the base class's
        // bufferSize of 128 gives 64 segments.
        nSegments = bufferSize/2;
        nSegmentsm1 = nSegments-1;
        segLength = 7.6f;

        // Start height chosen so the column of segments ends near the bottom edge: 768 - 7.6 * 64
        // - 30 = 251.6.
        float baseY = height - segLength * nSegments - 30;

        psdScaled = new float[nSegments];
        for (int i = 0; i < nSegments; i++) {
            psdScaled[i] = 0;
        }

        nStrokes = 7;

        strokeArray = new Stroke[nStrokes];
        for (int i = 0; i < nStrokes; i++) {
            strokeArray[i] = new Stroke();
            // Strand tops spread over the middle 80% of the width and strand ends over the middle
            // 20%: for strand 0, bx = 102.4 and cx = 409.6; for strand 6, bx = 921.6 and cx =
            // 614.4.
            float bx = width/2 + ((float)i/(nStrokes-1)) * (width * 0.8f) - width * 0.4f,
            cx = width/2 + ((float)i/(nStrokes-1)) * (width * 0.2f) - width * 0.1f;
            for (int j = 0; j < nSegments; j++) {
                // x moves linearly from bx to cx along the strand, and y adds a term that grows
                // with the square of the distance from the centre, so strand 0's first point at x
                // = 102.4 drops by about 40.96² / 12 ≈ 139.8 px.
                float
                    x = bx + ((float) j/(nSegments-1)) * (cx - bx),
                    y = baseY + (float) Math.pow(Math.abs((width/2) - x)/10, 2)/12.0f + j * segLength;
                strokeArray[i].addPoint(x, y);
            }
        }
        strokeArray[0].makeColorArray();

        fft();
    }

    public void idle() {}

    /**
     * Each strand gets one random starting heading. Every segment j is pushed by psdScaled[j] *
     * 0.035 along the current heading, which then turns by a random amount in [-1, 1) radians.
     * move() runs only after all of that strand's segments have been pushed.
     */
    private void advanceFilament()
    {
        // Amount to scale impulse
        float M = 0.035f;

        int i = 0;
        while (i < nStrokes) {
            // Start in a random direction.
            float a = (float) (Math.random() * 2 * Math.PI);
            for (int j = 0; j < nSegments; j++) {
                float sin = (float) Math.sin(a),
                   cos = (float) Math.cos(a),
                   r = (float) (Math.random() * 2 - 1);

                // Turn a little to add some "random wiggle"
                a += r;

                float ix =     psdScaled[j] * cos * M,
                      iy =     psdScaled[j] * sin * M;

                strokeArray[i].impulse(j, ix, iy);
            }
            strokeArray[i].move();
            i++;
        }
    }

    /**
     * With seven strands nsm1 is 3, so the pairs (0,6), (1,5) and (2,4) are drawn before strand 3,
     * which ends up on top.
     */
    private void renderFilament(Graphics g)
    {
        // Draw the outer strokes in pairs, the middle one last
        int nsm1 = nStrokes / 2;
        for (int i = 0; i < nsm1; i++) {
            strokeArray[i].renderFat(g, 10);
            strokeArray[nStrokes-i-1].renderFat(g, 10);
        }

        strokeArray[nsm1].renderFat(g, 10);
    }

    public void draw(Graphics g)
    {
        fft();
        {
            // For 64 segments p is 25.6. The factor (p+i)/(nSegments-p) rises from about 0.67 at
            // bin 0 to about 2.33 at bin 63, which favours higher bins, and the 0.43 power
            // compresses the range of psd.
            float p = nSegments * 0.4f;
            for (int i = 0; i < nSegments; i++) {
                psdScaled[i] = 256 * (p+i)/(nSegments-p) * (float) Math.pow(psd[i]/256, 0.43);
            }
        }

        // Cleared every frame because draw() paints into the offscreen image that Senseless
        // reuses.
        g.setColor(Color.black);
        g.fillRect(0, 0, width, height);

        advanceFilament();
        renderFilament(g);
    }

    /**
     * Handle keypresses.
     */
    public void key(int keycode, char ch)
    {
        // Calls super first so that Escape still stops the thread and exits.
        super.key(keycode, ch);

        if (ch == ' ') {
            usingFFT = !usingFFT;
        }
    }

    public static void main(String[] args)
    {
        new Bonky();
    }
}
