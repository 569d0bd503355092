import java.awt.Color;

/**
 * Draws nBlobs nested closed outlines around the window centre. Blob 0 is a circle of radius 80
 * that is bent by the smoothed band amplitudes and moved by a swinging offset. Each later blob is
 * built from the one before it, so it comes out larger and brighter.
 */
public class Squirpy extends Senseless {
    private static boolean wireframe = false;
    private static float frequencies[];
    private static int nBands;
    private static float cx, cy, damp, epsilon;
    private static float radius, radiusInv, radInverseForceScale;
    private static int nPoints, nPointsm1, nPointsp1;
    private static float xAnchors[], yAnchors[], xExtreme[], yExtreme[];
    private static float xp[][], yp[][]; // moving positions
    private static int xpts[], ypts[];
    private static float scal[];
    private static float sines[][];
    private static int nBlobs, nBlobsm1;
    private static float beta, betaInverse, forceScale;
    private static Color c0[];
    private static float cdx0, cdy0, cvx0, cvy0;
    private static int colorScale;

    public void init() {
        setSize(768, 768);
        c0 = new Color[256];
        for (int c = 0; c < 256; c++) {
            float x = c / 255.0f;
            // Red rises almost at once, blue only near the top. For c = 128 (x ≈ 0.502) the colour
            // is about (246, 146, 16).
            int r = (int) (255 * Math.pow(x, 0.050)),
                g = (int) (255 * Math.pow(x, 0.800)),
                b = (int) (255 * Math.pow(x, 4.000));
            c0[c] = new Color(r,g,b);
        }

        beta = 0.66f;
        betaInverse = 1.0f - beta;
        forceScale = 0.16f;

        cx = width / 2;
        cy = height / 2;
        cdx0 = 0;
        cdy0 = 100;
        cvx0 = 0;
        cvy0 = 0;
        nBlobs = 6;
        nBlobsm1 = nBlobs - 1;
        // With 6 blobs this is 215/5 = 43, so the index 40 + i*43 runs from 40 to 255 and stays
        // inside c0. Integer division keeps it within 255 for other counts, but nBlobs must be at
        // least 2 or this divides by zero.
        colorScale = 215/nBlobsm1;
        
        radius = 80;
        radiusInv = 1.0f/radius;
        nPoints = 100;
        nPointsm1 = nPoints - 1;
        nPointsp1 = nPoints + 1;
        xAnchors = new float[nPoints];
        yAnchors = new float[nPoints];
        xExtreme = new float[nPoints];
        yExtreme = new float[nPoints];
        xp = new float[nBlobs][nPoints];
        yp = new float[nBlobs][nPoints];
        xpts = new int[nPoints];
        ypts = new int[nPoints];
        float d = 0;
        float t2 = (float) (2.0 * Math.PI);
        nBands = 16;
        sines = new float[nBands][nPoints];
        scal = new float[nBands];
        for (int i = 0; i < nBands; i++) {
            float offset = (float) (t2 * Math.random());
            // Gives weights from 0.5 for band 0 up to 1.25 for band 15, so higher bands bend the
            // outline more.
            scal[i] = 0.25f + (float) Math.sqrt((float) (i+1)/nBands);
            for (int j = 0; j < nPoints; j++) {
                // Dividing by nPointsm1 puts point 0 at angle 0 and point 99 at a whole number of
                // turns. Band i makes i+2 waves around the ring, so both ends get the same value
                // and the outline closes.
                float angle2 = ((float) j/nPointsm1) * t2 * (i + 2);
                sines[i][j] = (float) Math.sin(angle2 + offset);
            }
        }
        float n = 4.0f;
        for (int j = 0; j < nPoints; j++) {
            float angle = ((float) j/nPointsm1) * t2;
            xAnchors[j] = (float) (radius * Math.cos(angle));
            yAnchors[j] = (float) (radius * Math.sin(angle));
            // This is 1.36 × anchor. With updatePositions' shift from blob to blob applied again
            // and again, a point tends to 4 × its anchor, so rings settle toward radius 320.
            xExtreme[j] = xAnchors[j] * n * betaInverse;
            yExtreme[j] = yAnchors[j] * n * betaInverse;
            xpts[j] = Math.round(cx + xAnchors[j]);
            ypts[j] = Math.round(cy + yAnchors[j]);
        }
        // initialize the frame positions array to the anchors
        for (int frame = 0; frame < nBlobs; frame++) {
            for (int j = 0; j < nPoints; j++) {
                xp[frame][j] = xAnchors[j];
                yp[frame][j] = yAnchors[j];
            }
        }
        damp = 0.2f;
        epsilon = 0.001f;
        
        // fake audio
        frequencies = new float[nBands];
        for (int i = 0; i < nBands; i++) {
            frequencies[i] = 0;
        }
        // Needs to run before the first draw, because updatePositions reads psd.
        fft(); // initializes psd[]
    }

    private void updatePositions() {
        // update the current and current velocity
        // Simple low pass filter to acquire the amplitudes of the frequency bands 
        float n = 2.0f;
        // New amplitude is (2*old + input)/3, so each frame moves one third of the way toward the
        // current band value.
        float c = n + 1.0f;
        float bandTerm;
        for (int band = 0; band < nBands; band++) {
            bandTerm = scal[band] * psd[band];
            frequencies[band] = (n * frequencies[band] + bandTerm) / c;
        }

        // Maints ribbon attached to one another
        for (int i = 0; i < nBlobsm1; i++) { // move behind ones toward levels ahead
            int i1 = i + 1; // look toward front
            float oxp[] = xp[i], oyp[] = yp[i];
            float nxp[] = xp[i1], nyp[] = yp[i1];
            for (int j = 0; j < nPoints; j++) { // set floaters' anchors as shifts of the next one ahead
                // For example, anchor x 80 with blob 0 at 80 gives blob 1 at 0.66*80 + 108.8 =
                // 161.6 and blob 2 at 215.5. The offset of blob 0 shrinks by 0.66 at each step.
                nxp[j] = oxp[j] * beta + xExtreme[j];
                nyp[j] = oyp[j] * beta + yExtreme[j];
            }
        }

        // update location of anchor
        // Fake air resistance and center of mass position of anchor
        float rx = (float) (Math.random() * .2), ry = (float) (Math.random() * .2); // randomizer
        float airr = -0.14f;
        float mass = 0.98f;

        // air resistance
        float l = (float) Math.sqrt(cdx0 * cdx0 + cdy0 * cdy0);
        // A pull of fixed size 0.14 pointing back toward the centre. The offset starts at (0,
        // 100), so the shape swings about the middle.
        float drx = 0.0f, dry = 0.0f;
        // At exactly zero offset there is no direction, so no pull is applied and there is no
        // division by zero.
        if (l > 0) {
            drx += (cdx0 / l * airr);
            dry += (cdy0 / l * airr);
        }
        // Col momentum and center of mass position
        cvx0 += drx;
        cvy0 += dry;
        // Keeps 98% of the velocity each frame, so the swing slowly dies down.
        cvx0 = cvx0 * mass;
        cvy0 = cvy0 * mass;
        cdx0 += cvx0;
        cdy0 += cvy0;

        // update current frame
        // Compute each ribbon geometry
        float absForce;
        float forceSum;
        // Optimizing and factoring common math out of the loop below
        radInverseForceScale = radiusInv*forceScale; 
        absForce = 0;
        // The current ribbon in motion.  This will be translated off of the child anchor and shaped by the force
        float xCurrentRibbon[] = xp[0], yCurrentRibbon[] = yp[0]; 
        // Compute each point in the current ribbon
        for (int j = 0; j < nPoints; j++) {

            // Using the sine waves for each FFT band to shape the position at j
            forceSum = 0; // accumulate
            for (int k = 0; k < nBands; k++) {
                // Multiply peak values with each sine wave and sum them
                forceSum += sines[k][j] * frequencies[k];
            }
            // The radial change in pixels is forceSum * forceScale, because radius*absForce = 80 +
            // forceSum*0.16.
            absForce = 1 + forceSum*radInverseForceScale;
            xCurrentRibbon[j] = xAnchors[j] * absForce + cdx0; // position of current ribbon
            yCurrentRibbon[j] = yAnchors[j] * absForce + cdy0; 
        }
    }

    public void idle() {
    }

    public void draw(java.awt.Graphics graphics) {
        // The spectrum must be read before the positions are computed, so the shapes use this
        // frame's bands.
        fft(); // gets spectrum
        updatePositions(); // computes blob shapes
        graphics.setColor(Color.black);
        graphics.fillRect(0, 0, width, height);
        if(wireframe) {
            // Outermost blob first, so the smaller and darker ones are painted over it and stay
            // visible.
            for (int i = nBlobsm1; i >= 0; i--) {
                float xp0[] = xp[i], yp0[] = yp[i];
                for (int j = 0; j < nPoints; j++) {
                    xpts[j] = (int) (cx + xp0[j]);
                    ypts[j] = (int) (cy + yp0[j]);
                }
                graphics.setColor(c0[40 + i * colorScale]);
                graphics.drawPolygon(xpts,ypts,nPoints);
                if(!wireframe) {
                    graphics.setColor(c0[40 + i * colorScale]);
                    graphics.fillPolygon(xpts,ypts,nPoints);                    
                }
            }
        } else {
            // Same outer-to-inner order as the wireframe branch.
            for (int i = nBlobsm1; i >= 0; i--) {
                float xp0[] = xp[i], yp0[] = yp[i];
                for (int j = 0; j < nPoints; j++) {
                    xpts[j] = (int) (cx + xp0[j]);
                    ypts[j] = (int) (cy + yp0[j]);
                }
                graphics.setColor(c0[40 + i * colorScale]);
                graphics.fillPolygon(xpts,ypts,nPoints);
            }
        }
    }

    @Override
    public void key(int keyCode, char key) {
        super.key(keyCode, key);
        switch (key) {
            case '=':
                forceScale = forceScale + 0.01f;
                break;
            case '-':
                // There is a lower limit of 0.01 but no upper limit on '='.
                forceScale = Math.max(0.01f, forceScale - 0.01f);
                break;
            case ' ':
                wireframe = !wireframe;
        }
    }

    public static void main(String[] args) {
        new Squirpy();
    }
}
