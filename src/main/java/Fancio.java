/**
 * Scrolls a 128 × 128 pixel image up one row on each idle() call and writes the latest 128-sample
 * block into the bottom row, one pixel per sample, coloured from the sample's unsigned byte value,
 * then pushes the change with newPixels().
 */
public class Fancio extends Senseless
{
    int offset;

    public void init()
    {
        setSize(bufferSize, bufferSize);
        makeSuperFancy();
    }

    public void idle()
    {
        offset = count - width;

        System.arraycopy(pixels, width, pixels, 0, count - width);

        for (int i = 0; i < bufferSize; i++) {
            int mask = buffer[i] & 255;
            pixels[offset + i] = 0xff000000 | ((100 - (mask << 16)) | ((mask/2) << 8));
        }
        source.newPixels(0, 0, width, height);
    }

    public static void main(String[] args)
    {
        new Fancio();
    }
}
