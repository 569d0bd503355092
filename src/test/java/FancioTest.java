/*
 * After a sine has played, checks that the pixels from count − width onward match the buffer byte
 * by byte.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FancioTest
{
    @Test
    public void bottomRowHoldsTheLastBlock() throws Exception
    {
        Fancio app = Tone.play(Fancio::new, Tone.sine(4096, 7.3));
        int row = app.count - app.width;
        for (int i = 0; i < app.bufferSize; i++) {
            // & 255 reads the signed sample as 0 to 255, so -1 becomes 255.
            int mask = app.buffer[i] & 255;
            assertEquals(0xff000000 | ((100 - (mask << 16)) | ((mask/2) << 8)), app.pixels[row + i]);
        }
        app.dispose();
    }
}
