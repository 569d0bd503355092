import java.awt.Color;
import java.awt.Graphics;
import java.util.Arrays;

/**
 * A polyline drawn by hand whose points are held by springs toward their first segment lengths and
 * bend angles. Point 0 is tied to the point where the stroke began.
 */
public class Stroke {

    // public variables for accessing data
    public float xptsPos[], yptsPos[], left, right, top, bottom;
    public int nPoints;
    // private variables
    private float xptsVel[], yptsVel[];
    private float initDis[], initAng[];
    private float birthX, birthY, length;
    private int capacity = 100;
    private final Color strokeColor;
    /**
     * Static, so all strokes share one gradient and each new Stroke replaces it.
     */
    private static Color colorArray[];

    // constant values
    private static final int CAPACITY_INCREMENT = 100;
    private static final float rad2deg = 57.29578f;
    private static final float MAX_SEG_LENGTH = 40.0f; // max segment length
    /**
     * Holds cos(i/10 degrees) for i in 0..1799. The values fall from 1 to about -1, and
     * findAngle's binary search depends on that order.
     */
    private static final float[] cosArray = makeCosArray();

    // spring and damping constants
    private final static float linearSpringConstant = 0.46f;
    private final static float damping = 0.87f;

    public Stroke() {
        colorArray = new Color[capacity];
        xptsPos = new float[capacity];
        yptsPos = new float[capacity];
        xptsVel = new float[capacity];
        yptsVel = new float[capacity];
        initDis = new float[capacity];
        initAng = new float[capacity];

        // Each channel lies in 0..126.
        strokeColor = new Color((int) (Math.random() * 127), (int) (Math.random() * 127), (int) (Math.random() * 127));
        // Sentinels are set and then zeroed below, so a new stroke's bounds include the origin
        // until move() recomputes them.
        initBounds();
        nPoints = 0;
        length = 0;
        left = 0;
        right = 0;
        top = 0;
        bottom = 0;
    }

    // put absurd values in bounds
    public void initBounds() {
        // Chosen so the first real point replaces every bound. Until then left > right.
        left = Float.MAX_VALUE;
        right = -Float.MAX_VALUE;
        top = Float.MAX_VALUE;
        bottom = -Float.MAX_VALUE;
    }

    // cosine lookup table in tenths of a degree, from 0 to 179.9
    public static float[] makeCosArray() {
        float[] cos = new float[1800];
        for (int i = 0; i < 1800; i++) {
            cos[i] = (float) Math.cos(i / 10.0 / rad2deg);
        }
        return (cos);
    }

    // fills the color gradient for the current points
    public void makeColorArray() {
        float ratio;
        int r, g, b;
        for (int i = 0; i < nPoints; i++) {
            // The ratio lies in [0, 1), so point 0 gets (85, 35, 35) and the last point stays just
            // below full brightness.
            ratio = (float) i / nPoints;
            g = 35 + (int) (220 * Math.pow(ratio, 0.750)); //(35,0.75,220)
            r = 85 + (int) (170 * Math.pow(ratio, 0.500)); //(85,0.5,170)
            b = 35 + (int) (220 * Math.pow(ratio, 0.950)); //(35,0.95,220)
            colorArray[i] = new Color(r, g, b);
        }
    }

    /**
     * Adds a point to the stroke
     * @param newX The new point's x position
     * @param newY The new point's y position
     * This method handles keeping the stroke CV bounds straight, as well
     * as taking care of an initial point if necessary.
     * It also breaks the gestural point fed from the mouse into smaller, equal
     * sized line segments.
     */
    public void addPoint(float newX, float newY) {
        float adjustedX = newX + (float)(Math.random() / 10000); // deals with divide by zero problem
        float adjustedY = newY + (float)(Math.random() / 10000);

        // update bounds
        if (left > adjustedX) left = adjustedX; // left
        if (right < adjustedX) right = adjustedX; // right
        if (top > adjustedY) top = adjustedY; // top
        if (bottom < adjustedY) bottom = adjustedY; // bottom

        if (nPoints == 0) { // add birth point
            xptsPos[nPoints] = adjustedX;
            yptsPos[nPoints] = adjustedY;
            xptsVel[nPoints] = 0;
            yptsVel[nPoints] = 0;
            initDis[nPoints] = 0;
            initAng[nPoints] = 0;
            birthX = adjustedX;
            birthY = adjustedY;
            ++nPoints;

        //it is assumed that the first one is the initial point
        //a point for now is a gesturally generated one
        //no MAX_SEGMENT_LENGTH factor applied to the initial length
        } else if (nPoints > 0) {
            float dx = adjustedX - xptsPos[nPoints - 1];
            float dy = adjustedY - yptsPos[nPoints - 1];
            float newLength = (float)Math.sqrt(dx * dx + dy * dy);
            // A move of 100 gives nDiv 2 and remainder 20: the first new point is at 60 (40 + 20),
            // the next 40 further. A move of 25 gives nDiv 0, and the code below turns that into
            // one point at 25, so every call adds at least one point.
            int nDiv = (int) Math.floor(newLength / MAX_SEG_LENGTH); // # divisions
            float lastLength = newLength - (nDiv * MAX_SEG_LENGTH);
            float split = MAX_SEG_LENGTH;
            float cosA = dx / newLength;
            float sinA = dy / newLength;
            // here we must accommodate for segments less than MAX_SEG_LENGTH
            if (nDiv == 0) {
                nDiv = 1;
                split = 0;
            }
            for (int i = 0; i < nDiv; i++) {
                // Grows the arrays before the write at index nPoints, which would otherwise run
                // past the end.
                if (nPoints == capacity) // time to expand!
                    expandArrays();
                float dx2, dy2, length2;
                
                // take care of very first point, which sometimes holds last line length
                if (i == 0) {
                    dx2 = split + lastLength;
                } else {
                    dx2 = split;
                }
                
                // new point
                float x = xptsPos[nPoints - 1] + cosA * dx2;
                float y = yptsPos[nPoints - 1] + sinA * dx2;
                xptsPos[nPoints] = x;
                yptsPos[nPoints] = y;
                xptsVel[nPoints] = 0;
                yptsVel[nPoints] = 0;
                // segment length and its components
                length2 = dx2;
                dx2 = cosA * length2;
                dy2 = sinA * length2;
                initDis[nPoints] = length2;
                length += length2; // for measuring total length of the stroke -- currently unused
                // initAng[k] is the bend at point k between segments k-1→k and k→k+1. It can only
                // be recorded once point k+1 exists. The 0 written for the second point is
                // replaced when the third arrives.
                if (nPoints > 1) { // or reals start at the second point -- initAng zero index is unused
                    initAng[nPoints - 1] = findAngle(xptsPos[nPoints - 1] - xptsPos[nPoints - 2],
                            yptsPos[nPoints - 1] - yptsPos[nPoints - 2],
                            initDis[nPoints - 1],
                            dx2, dy2, length2);
                } else {
                    // the initial point really has no angle
                    initAng[nPoints] = 0;
                }
                nPoints++;
            }
        }
    }

    /*
     *   findAngle
     *   Helper function to return an angle
     *   given the coordinates of two connecting
     *   vectors and their lengths. Uses dot and
     *   cross product methods to determine angle
     *   based on a full 360-degree rotation.
     */
    public float findAngle(float x1, float y1, float vl1, float x2, float y2, float vl2) {
        // dp/(vl1*vl2) is the cosine of the angle between the vectors, and the sign of cp says
        // which way it turns. The result is in degrees, roughly in (-180, 180), with 180 reported
        // as 0.
        float dp = (x1 * x2) + (y1 * y2); // the inner product
        float cp = (x1 * y2) - (y1 * x2); // the magnitude of the cross product
        float ad = dp / vl1 / vl2;
        int low, high, middle = 0;
        boolean found = false;
        high = 1799;
        low = 0;
        middle = (high + low) / 2;
        // Searches the falling cosine table for the index whose value matches ad, which gives the
        // angle to roughly a tenth of a degree. If ad is pushed past ±1 by rounding, the search
        // ends at the table's ends.
        while (!found && (high >= low)) { // binary search
            if ((middle == high) || (middle == low)) {
                found = true;
            } else if (ad < cosArray[middle]) {
                low = middle + 1;
            } else {
                high = middle - 1;
            }
            middle = (high + low) / 2;
        }
        float b = middle / 10.0f;
        if (cp < 0) b = 0 - b;
        if (b > 180) b -= 360;
        else if (b < -180) b += 360;
        else if (b == 180) b = 0; // this may be an error, but it takes care of mirror
        return (b);
    }

    /*
     *   calcAngle(x1,y1,x2,y2,x3,y3)
     *   This is an angle calculation that uses direction rather than
     *   vector product.
     */
    public float calcAngle(float ux, float uy, float wx, float wy, float vx, float vy) {
        // Heading of w→v taken from heading of u→w, in degrees, wrapped to [-180, 180]. For u
        // (0,0), w (1,0), v (1,1) the result is about -90.
        double ang1, ang2;
        float angDiff;
        double vx2 = vx - wx;
        double vy2 = vy - wy;
        double ux2 = wx - ux;
        double uy2 = wy - uy;
        if (vx2 == 0) vx2 = 0.00001f;
        if (ux2 == 0) ux2 = 0.00001f;
        ang1 = Math.atan2(vy2, vx2);
        ang2 = Math.atan2(uy2, ux2);
        angDiff = rad2deg * (float) (ang2 - ang1);
        if (angDiff > 180) angDiff -= 360;
        else if (angDiff < -180) {
            angDiff += 360;
        }
        return (angDiff);
    }

    /**
     * copies the first capacity values into a new array of the given size
     * @param oldArray
     */
    public float[] expandArray(float[] oldArray, int newSize) {
        float[] newArray = new float[newSize];
        // Copies capacity elements, so it must run before capacity is raised, and newSize must be
        // at least capacity.
        System.arraycopy(oldArray, 0, newArray, 0, capacity);
        return (newArray);
    }

    /**
     * utility function to increase the array sizes whenever a stroke requires 
     * extra space
     */
    public void expandArrays() {
        int nCap = capacity + CAPACITY_INCREMENT;
        xptsPos = expandArray(xptsPos, nCap);
        yptsPos = expandArray(yptsPos, nCap);
        xptsVel = expandArray(xptsVel, nCap);
        yptsVel = expandArray(yptsVel, nCap);
        initDis = expandArray(initDis, nCap);
        initAng = expandArray(initAng, nCap);
        // The shared gradient grows with the longest stroke.
        if (colorArray.length < nCap) {
            colorArray = Arrays.copyOf(colorArray, nCap);
        }
        // Updated only after every array is copied, because expandArray reads the old capacity.
        capacity = nCap;
    }

    /**
     * Pushes both ends of segment index→index+1.
     */
    public void impulse(int index, float xImp, float yImp) {
        if (index < nPoints - 1) {
            xptsVel[index] += xImp;
            yptsVel[index] += yImp;
            xptsVel[index + 1] += xImp;
            yptsVel[index + 1] += yImp;
        }
    }

    /**
     * the movement method
     */
    public synchronized void move() {
        float x1, y1, x2, y2; // the two points to calculate angles
        float dx, dy, length, xDiff, yDiff, oldLength, totAngle;
        float xLastDiff = 0, yLastDiff = 0; // previous segment vector
        // Tiny, not zero, so the division by lastLength below is finite on the first segment,
        // where totAngle is 0 anyway.
        float lastLength = 0.00001f; // previous segment length

        // Covers every segment i→i+1 with i up to nPoints-2. With fewer than 2 points nothing
        // runs.
        int nPoints2 = nPoints - 1; // don't do the last point
        initBounds();
        // The last point stays put but still counts in the bounds.
        if (nPoints > 0) {
            left = right = xptsPos[nPoints - 1];
            top = bottom = yptsPos[nPoints - 1];
        }
        // process springs
        for (int i = 0; i < nPoints2; i++) {

            x1 = xptsPos[i];
            y1 = yptsPos[i];
            // The first segment is measured from the birth point, which ties the stroke's start to
            // it.
            if (i == 0) {
                x1 = birthX;
                y1 = birthY;
            }
            x2 = xptsPos[i + 1];
            y2 = yptsPos[i + 1];
            // spring from i to ii
            dx = x2 - x1;
            dy = y2 - y1;
            length = (float)Math.sqrt((dx * dx) + (dy * dy));
            if (length == 0) length = 0.00001f;
            // Stretch beyond the rest length taken when the point was added. It is negative when
            // the segment is compressed.
            oldLength = length - initDis[i + 1];


            // For a segment along x with rest length 40 and current length 50, xDiff is 10*0.23 =
            // 2.3. Point i gains 2.3 and point i+1 loses 2.3, pulling the ends together.
            xDiff = (dx / length * oldLength) * linearSpringConstant / 2.0f;
            yDiff = (dy / length * oldLength) * linearSpringConstant / 2.0f;

            // determine angle diff from initial
            if (i > 0) {
                // Bend measured against the bend recorded when the stroke was drawn, so the stroke
                // keeps its first shape rather than straightening.
                totAngle = findAngle(xLastDiff, yLastDiff, lastLength, dx, dy, length)
                        - initAng[i];
            } else totAngle = 0;

            // angular force on the current segment
            float angleFactor = totAngle / 500.0f / length;
            // Perpendicular to the current segment and scaled by 1/length, so short and long
            // segments turn at similar rates.
            float xDiffVel = -dy * angleFactor;
            float yDiffVel = dx * angleFactor;

            // angular force on the previous segment
            float lastAngleFactor = totAngle / 500.0f / lastLength;
            float xDiffVel2 = -yLastDiff * lastAngleFactor;
            float yDiffVel2 = xLastDiff * lastAngleFactor;

            float xDiffTot = xDiffVel + xDiffVel2;
            float yDiffTot = yDiffVel + yDiffVel2;

            // hold onto differences
            xLastDiff = dx;
            yLastDiff = dy;
            lastLength = length;

            // apply vector forces to the two endpoints of line bseg
            xptsVel[i] += xDiff;
            // Equal and opposite pushes, so the spring adds no net drift.
            yptsVel[i] += yDiff;
            xptsVel[i + 1] += -xDiff;
            yptsVel[i + 1] += -yDiff;

            // angle forces
            xptsVel[i] += xDiffTot;
            yptsVel[i] += yDiffTot;
            xptsVel[i + 1] -= xDiffVel;
            yptsVel[i + 1] -= yDiffVel;

            // apply angle 2
            if (i > 0) {
                // Each angle force is added at point i and subtracted at i+1 or i-1, so the pairs
                // add up to zero.
                xptsVel[i - 1] -= xDiffVel2;
                yptsVel[i - 1] -= yDiffVel2;
            }
        }

        // The last point's velocity is never applied, so it stays where addPoint put it.
        // update all points with incremented positions
        for (int i = 0; i < nPoints2; i++) {
            xptsVel[i] *= damping;
            yptsVel[i] *= damping;
            // Point 0 is rebuilt from the birth point each step rather than moved by accumulated
            // velocity, so it only moves slightly around the birth point.
            if (i == 0) {
                xptsPos[i] = birthX + xptsVel[i];
                yptsPos[i] = birthY + yptsVel[i];
            } else {
                xptsPos[i] += xptsVel[i];
                yptsPos[i] += yptsVel[i];
            }

            // update bounds
            float xTemp = xptsPos[i];
            float yTemp = yptsPos[i];
            if (left > xTemp) left = xTemp; // left
            if (right < xTemp) right = xTemp; // right
            if (top > yTemp) top = yTemp; // top
            if (bottom < yTemp) bottom = yTemp; // bottom

        }

    }

    /**
     * kStroke is the starting diameter. Above 1, each segment is a filled quad with a round cap
     * and the width grows along the stroke. Otherwise plain lines are drawn. colorArray must
     * already cover nPoints.
     */
    public void renderFat(Graphics g, int kStroke) {
        int nSegs = nPoints - 1;
        if (nSegs > 0) {

            float diameter = kStroke;
            int nDiameter = kStroke;

            // persistent variables
            int radius = nDiameter / 2;
            // Diameter grows to d*1.035 + 0.5 per segment. For kStroke 4 that gives 4.64, 5.30,
            // 5.99, so nDiameter goes 4, 5, 5.
            float fatnessScale = 1.035f;

            int x = (int) xptsPos[0];
            int y = (int) yptsPos[0];
            int nx, ny;

            double ddx, ddy;
            int bdx, bdy;
            g.setColor(colorArray[0]);
            if (kStroke > 1) g.fillOval(x - radius, y - radius, nDiameter, nDiameter);
            for (int i = 0; i < nSegs; i++) {
                // get next x, y points
                nx = (int) xptsPos[i + 1];
                ny = (int) yptsPos[i + 1];

                g.setColor(colorArray[i]);
                if (kStroke > 1) {

                    // The 0.0001 keeps both square roots and the ratio below away from division
                    // by zero.
                    ddx = nx - x + 0.0001;
                    ddy = ny - y + 0.0001;
                    // Makes (bdx, -bdy) perpendicular to the segment with length radius-1, so the
                    // quad's long sides are offset across the segment by that amount.
                    ddx = (radius - 1) * ddy / Math.sqrt((ddx * ddx) + (ddy * ddy));
                    ddy = ddx * (nx - x + 0.0001) / (ny - y + 0.0001);
                    bdx = (int)Math.round(ddx);
                    bdy = (int)Math.round(ddy);
                     g.fillPolygon(
                     new int[]{x + bdx, x - bdx, nx - bdx, nx + bdx},
                     new int[]{y - bdy, y + bdy, ny + bdy, ny - bdy},
                     4);
                    g.fillOval(nx-radius, ny-radius, nDiameter, nDiameter);
                    // Grows after the cap at nx is drawn, so each cap matches the segment that
                    // ends there.
                    diameter = diameter * fatnessScale + 0.5f;
                    nDiameter = (int) diameter;
                    radius = (int) (diameter / 2);


                } else {
                    g.drawLine(x, y, nx, ny);
                }
                // reset x n y for next segment
                x = nx;
                y = ny;
            }
        }
    }

    public void render(Graphics g) {


        int nSegs = nPoints - 1;

        if (nSegs > 0) {

            int x = (int) xptsPos[0];
            int y = (int) yptsPos[0];

            int nx, ny;

            // make it same as display color for line too
            for (int i = 0; i < nSegs; i++) {
                // Segment i uses gradient entry i, so colorArray must be filled for at least
                // nPoints-1 entries.
                g.setColor(colorArray[i]);
                // get next x, y points
                nx = (int) xptsPos[i + 1];
                ny = (int) yptsPos[i + 1];

                g.drawLine(x, y, nx, ny);
                // reset x n y for next segment
                x = nx;
                y = ny;
            }
        }
    }

}
