/*
 * Wraps an Android Bitmap, loaded from a raw resource path, a stream, a byte range or an int pixel
 * array. Byte data goes to the platform decoder first, and to ImageDecoder only when that returns
 * null. A mutable bitmap gets its own Canvas and Graphics at construction, which getGraphics
 * resets and hands out; an immutable one has neither.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.javaground.android.AndroidBridgeActivity;

import java.io.IOException;
import java.io.InputStream;

public class Image {
    private Graphics graphics;
    private Canvas canvas;
    private BitmapDrawable bitmapDrawable;
    public Bitmap bitmap;

    /**
     * The bitmap is filled with white before it is wrapped.
     */
    public static Image createBlank(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        bitmap.eraseColor(Color.WHITE);
        return new Image(bitmap);
    }

    /**
     * Paths are placed under /res/raw unless they already start with it, so "logo.png" and
     * "/logo.png" both become "/res/raw/logo.png". The stream is closed even when decoding throws,
     * and a failure while closing is ignored.
     */
    public static Image createImage(String resource) throws IOException {
        if (!resource.startsWith("/res/raw")) {
            StringBuffer sb = new StringBuffer();
            sb.append("/res/raw");
            if (!resource.startsWith("/")) {
                sb.append('/');
            }
            resource = sb.append(resource).toString();
        }
        InputStream is = Image.class.getResourceAsStream(resource);
        if (is == null) {
            throw new IOException("Image.createImage failed, resource not found: " + resource);
        }
        try {
            return createImage(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static Image createImage(InputStream in) throws IOException {
        byte[] buf = AndroidBridgeActivity.readAll(in);
        return createImage(buf, 0, buf.length);
    }

    /**
     * Only the end of the range is checked against the array length; a range that runs past the
     * end throws before any decoding.
     */
    public static Image createImage(byte[] imageData, int offset, int length) {
        if (offset + length > imageData.length) {
            throw new ArrayIndexOutOfBoundsException("Failed to create image, invalid offset/length: " + offset + " + " + length + " > " + imageData.length);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, offset, length);
        if (bitmap != null) {
            return new Image(bitmap);
        }
        // fall back to the own decoder for data the platform cannot decode
        if (ImageDecoder.isDecodable(imageData, offset, length)) {
            ImageDecoder decoder = new ImageDecoder(imageData, offset, length);
            return decoder.decode();
        }
        throw new IllegalArgumentException("Failed to decode image!");
    }

    public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
        // Pixels are scanned for transparency only when processAlpha is set. An opaque result uses
        // RGB_565, which keeps 16 bits per pixel.
        boolean hasAlpha = processAlpha ? hasAlpha(rgb) : processAlpha;
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(rgb, width, height, hasAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } catch (Throwable e) {
            // Logs the array size and dimensions, then rethrows the same error.
            System.out.println("Exception in createRGBImage: " + (rgb == null ? null : rgb.length + " " + width + " " + height));
            e.printStackTrace();
            throw e;
        }
        return new Image(bitmap);
    }

    public Image(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Only mutable bitmaps can be drawn into. Immutable ones leave graphics null, so
        // getGraphics cannot be used on them.
        if (bitmap.isMutable()) {
            canvas = new Canvas(bitmap);
            graphics = new Graphics(canvas);
        }
    }

    /**
     * Returns true as soon as one pixel's top byte is not 0xFF; an empty array gives false.
     */
    public static boolean hasAlpha(int[] colors) {
        for (int i = colors.length - 1; i >= 0; i--) {
            int color = colors[i];
            if ((color & 0xFF000000) != 0xFF000000) {
                return true;
            }
        }
        return false;
    }

    /**
     * Created once and cached, with filtering off for exact pixels. drawRegion changes its alpha
     * and bounds on each use, so the settings of the last draw stay on it.
     */
    public final BitmapDrawable getDrawable() {
        if (bitmapDrawable == null) {
            bitmapDrawable = new BitmapDrawable(bitmap);
            bitmapDrawable.setDither(false);
            bitmapDrawable.setAntiAlias(false);
            bitmapDrawable.setFilterBitmap(false);
        }
        return bitmapDrawable;
    }

    public final int getHeight() {
        return bitmap.getHeight();
    }

    public final int getWidth() {
        return bitmap.getWidth();
    }

    /**
     * Each call resets the shared Graphics through setCanvas, so any clip, font, colour or
     * translation set by an earlier caller is lost.
     */
    public final Graphics getGraphics() {
        graphics.setCanvas(canvas);
        return graphics;
    }
}
