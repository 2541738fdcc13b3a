// Stand-in for the ESC/POS printer library (am.util.printer): builds the ESC/POS command bytes of
// a receipt. Commands go into a buffer that getDataAndReset/getDataAndClose hand out; images are
// returned as separate chunks (GS v 0 raster bands of at most `parting` dot rows each). Text is
// encoded as GBK, the code page of Chinese receipt printers.
package am.util.printer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

public abstract class PrinterWriter {
    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final byte LF = 0x0A;
    private static final Charset TEXT_CHARSET = Charset.forName("GBK");

    private final int parting;
    private final int imageWidth;
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private boolean closed;

    /**
     * parting: dot rows per image chunk (1..255, anything else means 255); width: widest image in
     * dots, capped at lineDots, the printable dots of one line of this paper.
     */
    protected PrinterWriter(int parting, int width, int lineDots) {
        this.parting = parting >= 1 && parting <= 255 ? parting : 255;
        this.imageWidth = width > 0 ? Math.min(width, lineDots) : lineDots;
    }

    private void write(byte[] bytes) {
        if (closed) {
            throw new IllegalStateException("writer closed");
        }
        buffer.write(bytes, 0, bytes.length);
    }

    /** A command: each value is one byte. */
    private void command(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        write(bytes);
    }

    /** ESC a 0 */
    public void setAlignLeft() {
        command(ESC, 'a', 0);
    }

    /** ESC a 1 */
    public void setAlignCenter() {
        command(ESC, 'a', 1);
    }

    /**
     * GS ! n. size 0 is normal; 1..7 magnify width and height (size + 1 times); other values
     * mean normal.
     */
    public void setFontSize(int size) {
        int s = size >= 0 && size <= 7 ? size : 0;
        command(GS, '!', (s << 4) | s);
    }

    public void print(String text) {
        write(text.getBytes(TEXT_CHARSET));
    }

    public void printLineFeed() {
        command(LF);
    }

    /** GS V 66 0: feed to the cutting position, then cut leaving one point uncut. */
    public void feedPaperCutPartial() {
        command(GS, 'V', 66, 0);
    }

    /** The bytes written so far; the buffer starts empty again. */
    public byte[] getDataAndReset() {
        byte[] data = buffer.toByteArray();
        buffer = new ByteArrayOutputStream();
        return data;
    }

    /** The bytes written so far; the writer takes no more commands. */
    public byte[] getDataAndClose() {
        byte[] data = buffer.toByteArray();
        closed = true;
        return data;
    }

    /** The image file as raster chunks; empty when it cannot be decoded. */
    public ArrayList<byte[]> getImageByte(String path) {
        return rasterChunks(BitmapFactory.decodeFile(path));
    }

    /** The drawable resource as raster chunks; empty when it has no size. */
    public ArrayList<byte[]> getImageByte(Resources res, int resId) {
        Drawable drawable = res.getDrawable(resId, null);
        if (drawable instanceof BitmapDrawable) {
            return rasterChunks(((BitmapDrawable) drawable).getBitmap());
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return new ArrayList<>();
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return rasterChunks(bitmap);
    }

    /**
     * Scales the bitmap down to imageWidth if wider, then turns it into GS v 0 bands: dark opaque
     * pixels print, light or transparent ones do not.
     */
    private ArrayList<byte[]> rasterChunks(Bitmap source) {
        ArrayList<byte[]> chunks = new ArrayList<>();
        if (source == null || source.getWidth() == 0 || source.getHeight() == 0) {
            return chunks;
        }
        Bitmap bitmap = source;
        if (source.getWidth() > imageWidth) {
            int h = Math.max(1, Math.round(source.getHeight() * imageWidth / (float) source.getWidth()));
            bitmap = Bitmap.createScaledBitmap(source, imageWidth, h, true);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        int[] row = new int[width];
        for (int top = 0; top < height; top += parting) {
            int rows = Math.min(parting, height - top);
            byte[] chunk = new byte[8 + rowBytes * rows];
            chunk[0] = GS;
            chunk[1] = 'v';
            chunk[2] = '0';
            chunk[3] = 0;
            chunk[4] = (byte) rowBytes;
            chunk[5] = (byte) (rowBytes >> 8);
            chunk[6] = (byte) rows;
            chunk[7] = (byte) (rows >> 8);
            for (int r = 0; r < rows; r++) {
                bitmap.getPixels(row, 0, width, 0, top + r, width, 1);
                for (int x = 0; x < width; x++) {
                    if (isDark(row[x])) {
                        chunk[8 + r * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                    }
                }
            }
            chunks.add(chunk);
        }
        return chunks;
    }

    private static boolean isDark(int argb) {
        int alpha = argb >>> 24;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        return alpha >= 128 && (299 * r + 587 * g + 114 * b) / 1000 < 128;
    }
}
