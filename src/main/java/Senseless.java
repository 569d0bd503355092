/*
 * Base class for the visualizers: an undecorated frame covering the screen that captures mono
 * 8-bit audio at 8000 samples per second in 128-byte blocks and drives a subclass through init(),
 * idle(), draw() and key(). The constructor prepares audio, the FFT arrays and the subclass's
 * state, then shows the frame and starts a thread. That thread's run() reads each block into
 * buffer, calls idle() and repaints. paint() either has draw() render into a double-buffer image
 * or, after makeSuperFancy(), shows a pixel array the subclass writes. fft() turns the current
 * buffer into the power spectrum psd.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.MemoryImageSource;

import javax.media.sound.sampled.AudioFormat;
import javax.media.sound.sampled.AudioFormat.Encoding;
import javax.media.sound.sampled.AudioSystem;
import javax.media.sound.sampled.AudioUnavailableException;
import javax.media.sound.sampled.InputChannel;
import javax.media.sound.sampled.Mixer;
import javax.media.sound.sampled.OutputChannel;

public class Senseless extends Frame implements Runnable, KeyListener
{

    /**
     * The width and height of the screen size.
     */
    static int screenWidth, screenHeight;

    /**
     * Compute screen width and height constants.
     */
    static
    {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        screenWidth = d.width;
        screenHeight = d.height;
    }

    /**
     * Set the default backgroundColor.  Subclasses can override this and
     * reset to any color.
     */
    static Color bgColor = Color.black;

    Senseless app;

    /**
     * Width of the applet.  Subclasses must set the value of width.
     */
    int width;

    /**
     * Height of the applet.  Subclasses must set the value of height.
     */
    int height;

    /**
     * width * height
     */
    int count;

    /**
     * Whether or not the applet is to be rendered full screen.
     */
    boolean fullScreen;

    /**
     * In case the applet is to be rendered in window mode, these
     * instance variables are set to the coordinates within the window
     * where the upper left and lower right of the applet should be
     * drawn.
     */
    int appletX1, appletY1, appletX2, appletY2;

    /**
     * Offscreen buffer used for double buffering.
     */
    boolean offscreenValid;
    Image offscreen;
    Graphics offscreeng;

    // For fancy applets only.
    boolean superFancy;
    Image image;
    int[] pixels;
    MemoryImageSource source;

    /**
     * Samples per block and FFT length; calc() works on 1 << numBits points, so this value needs
     * to be a power of two.
     */
    int bufferSize;
    byte[] buffer;
    int bufferCount;

    AudioFormat format;
    InputChannel input;

    boolean monitor;
    OutputChannel output;
    Mixer mixer;

    Thread thread;
    /**
     * volatile because the render thread and the thread calling stop() both read and write them.
     */
    volatile boolean stopping, stopped;

    /**
     * Real and imaginary FFT working arrays and the resulting power per bin, each bufferSize long.
     */
    float[] rcomp, icomp, psd;

    int numBits;

    public Senseless()
    {
        // Undecorated, so it covers the screen with no title bar.
        setUndecorated(true);

        // The frame spans the whole screen; setSize() below only records the drawing area and
        // centres it.
        setBounds(0, 0, screenWidth, screenHeight);

        Encoding encoding = Encoding.PCM_SIGNED;
        double rate = 8000.0;
        int sizeInBits = 8;
        int channels = 1;
        format = new AudioFormat(encoding, rate, sizeInBits, channels,
                                 sizeInBits * channels, rate);

        // Set before init(), since subclasses size their arrays and images from it.
        bufferSize = 128;
        buffer = new byte[bufferSize];

        mixer = AudioSystem.getMixer(null);
        try {
            // If this fails, input stays null and run() leaves its loop at once without reading.
            input = AudioSystem.getInputDevice(null).getInputChannel(format, bufferSize);
        } catch (AudioUnavailableException e) {
            e.printStackTrace();
        }

        addKeyListener(this);
        // setupFFT() must come before init(), because subclass init() methods call fft(), which
        // needs these arrays.
        setupFFT();
        setBackground(bgColor);
        // init() runs before show() and start() so that subclass state exists before any paint or
        // idle() call.
        init();
        show();
        toFront();
        start();
    }

    public void start()
    {
        stopping = false;
        stopped = false;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Asks run() to finish and polls every 10 ms until it sets stopped; a later start() can then
     * create a new thread.
     */
    public void stop()
    {
        if (thread == null) {
            return;
        }
        stopping = true;
        while (!stopped) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {}
        }
        thread = null;
    }

    /**
     * Turning monitoring on opens an output channel so run() echoes each block. If that fails,
     * monitor goes back to false, so run() never writes to a null channel.
     */
    public void setMonitor(boolean monitor)
    {
        this.monitor = monitor;
        if (this.monitor == true) {
            try {
                if (mixer == null) {
                    mixer = AudioSystem.getMixer(null);
                }
                AudioSystem.getOutputDevice(null);
                output = mixer.getOutputChannel(format, bufferSize);
            } catch (AudioUnavailableException e) {
                e.printStackTrace();
                this.monitor = false;
            }
        }
    }

    /**
     * Overrides Frame.setSize without calling it. It only records the drawing size and centres it
     * on the screen; for example, 1024 × 768 on a 1920 × 1080 screen starts at (448, 156).
     */
    public void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
        count = width * height;
        fullScreen = (width == screenWidth && height == screenHeight);
        appletX1 = (screenWidth - width)/2;
        appletY1 = (screenHeight - height)/2;
        appletX2 = appletX1 + width;
        appletY2 = appletY1 + height;
    }

    /**
     * Needs setSize() first, because the pixel array is sized from count. Pixels start as opaque
     * black, with alpha 0xff.
     */
    public void makeSuperFancy()
    {
        superFancy = true;
        pixels = new int[count];
        for (int i = 0; i < count; i++) {
            pixels[i] = 0xff000000;
        }
        source = new MemoryImageSource(width, height, pixels, 0, width);
        // Animated, so a later newPixels() call pushes the changed pixels into image.
        source.setAnimated(true);
        image = createImage(source);
    }

    /**
     * Reached only when a class does not override init(): prints a message and ends the program.
     */
    public void init()
    {
        System.out.println("Sorry, you have to use a subclass");
        System.exit(0);
    }

    public void idle() {}

    public void draw(Graphics g) {}

    /**
     * Handle keypresses.
     */
    public void key(int keycode, char ch)
    {
        // Escape stops the render thread before exiting; the subclasses shown call super.key()
        // first and then handle their own keys.
        if (keycode == KeyEvent.VK_ESCAPE) {
            stop();
            System.exit(0);
        }
    }

    public void keyPressed(KeyEvent e)
    {
        key(e.getKeyCode(), e.getKeyChar());
    }

    public void keyReleased(KeyEvent e) {}

    public void keyTyped(KeyEvent e) {}

    /**
     * Called from the render thread. It paints straight onto the window's Graphics and disposes
     * it, because getGraphics() returns a new context on each call.
     */
    public void update()
    {
        Graphics g = getGraphics();
        paint(g);
        g.dispose();
    }

    /**
     * Goes straight to paint() instead of AWT's default update, which clears the background first.
     */
    public void update(Graphics g)
    {
        paint(g);
    }

    /**
     * synchronized because both the render thread and AWT's repaint can call it. The offscreen
     * image is created once at width × height and reused, and the subclasses shown clear it
     * themselves in draw().
     */
    public synchronized void paint(Graphics g)
    {
        if (superFancy == false) {
            if (offscreen == null) {
                offscreen = createImage(width, height);
            }
            offscreeng = offscreen.getGraphics();
            draw(offscreeng);
            offscreeng.dispose();
            g.drawImage(offscreen, appletX1, appletY1, null);
        }
        else {
            g.drawImage(image, appletX1, appletY1, null);
        }
    }

    public void run()
    {
        // Each pass reads a block, plays it back while monitoring, runs idle(), paints and pauses
        // 10 ms; end of input (-1) also ends the loop, and with no input it does not run.
        while (stopping == false && input != null) {
            try {
                bufferCount = input.read(buffer, 0, bufferSize);
                // -1 marks the end of the input stream
                if (bufferCount == -1) {
                    if (monitor == true) {
                        output.flush();
                        output.close();
                    }
                    break;
                }
                if (monitor == true) {
                    output.write(buffer, 0, bufferCount);
                }
                idle();
                update();
                Thread.sleep(10);
            } catch (InterruptedException e) {}
        }
        stopped = true;
    }

    private void setupFFT()
    {
        rcomp  = new float[bufferSize];
        icomp = new float[bufferSize];
        psd = new float[bufferSize];
        // log2(128) = 7 butterfly stages.
        numBits = (int) (Math.log(bufferSize)/Math.log(2));
    }

    /**
     * Takes 1-based positions as bitReverse2() produces them and swaps both the real and imaginary
     * entries.
     */
    private void swapInt(int a, int b)
    {
        b--;
        a--;
        float tempr = rcomp[b];
        rcomp[b] = rcomp[a];
        rcomp[a] = tempr;
        tempr = icomp[b];
        icomp[b] = icomp[a];
        icomp[a] = tempr;
    }

    /**
     * Reorders rcomp and icomp into bit-reversed index order, as the in-place butterflies need. j
     * tracks the reversed counterpart of i, both 1-based, by carrying from the top bit down, and
     * each pair is swapped once, when i < j. For bufferSize 8 this swaps 0-based 1 with 4 and 3
     * with 6.
     */
    private void bitReverse2()
    {
        int i, j, m;
        for (i = j = 1; i < bufferSize; i++) {
            if (i < j) {
                swapInt(i, j);
            }

            m = bufferSize >> 1;
            while (((m >= 1) && (m < j))) {
                j -= m;
                m >>= 1;
            }

            j += m;
        }
    }

    /**
     * Copies the signed samples into the real part, zeroes the imaginary part and runs the forward
     * transform, which fills psd. For real input psd[k] equals psd[bufferSize - k], so only half
     * of it holds distinct values.
     */
    public void fft()
    {
        int i;
        for (i=0; i < bufferSize; i++) {
            rcomp[i] = buffer[i];
            icomp[i] = 0.0f;
        }

        calc(true);
    }

    private void calc(boolean forward)
    {
        float wr, wi, wpr, wpi, theta;
        float wtemp, tempr, tempi;
        int i, j, k, i2, l, l1;

        // 128 when numBits is 7.
        int n = 1 << numBits;

        // Do the bit reversal
        bitReverse2();

        // Do the FFT itself
        l = 1;
        // Each stage combines entries l1 apart into blocks of l = 2 * l1, so the spans are 1, 2, 4
        // and so on up to 64 for 128 samples.
        for (k = 1; k <= numBits; k++) {
            l1 = l;
            l *= 2;
            wr = 1.0f;
            wi = 0.0f;
            // The twiddle factor starts at 1 and is rotated by theta = π/l1 after each j by
            // multiplying with (wpr, wpi); the backward transform rotates the opposite way.
            theta = (float) (Math.PI/l1);
            wpr = (float) Math.cos(theta);
            wpi = (float)(forward ? Math.sin(theta) : 0.0f - Math.sin(theta));
            for (j = 0; j < l1; j++) {
                for (i = j; i < n; i += l) {
                    i2 = i + l1;
                    // Butterfly: the twiddled value at i2 is subtracted into i2 and added into i,
                    // in place.
                    tempr = wr * rcomp[i2] - wi * icomp[i2];
                    tempi = wr * icomp[i2] + wi * rcomp[i2];
                    rcomp[i2] = rcomp[i] - tempr;
                    icomp[i2] = icomp[i] - tempi;
                    rcomp[i] += tempr;
                    icomp[i] += tempi;
                }
                wtemp = wr;
                wr = wr*wpr - wi*wpi;
                wi = wi*wpr + wtemp*wpi;
            }
        }
        // Only the forward transform is scaled by 1/n and turned into power; a constant buffer of
        // value c gives psd[0] = c² and zero elsewhere.
        if (forward) {
            for (i = 0; i < bufferSize; i++) {
                rcomp[i] = rcomp[i]/n;
                icomp[i] = icomp[i]/n;
                psd[i] = rcomp[i] * rcomp[i] + icomp[i] * icomp[i];
            }
        }
    }

    /**
     * Constructing the base class runs its own init(), which prints a message and exits.
     */
    public static void main(String[] args)
    {
        new Senseless();
    }
}
