/*
 * Draws onto an Android Canvas, using anchor bits to pick which corner or centre of an image or
 * text lands on the given point. Colour and alpha live in one Paint, while text uses the Font's
 * own Paint. drawRegion can mirror or rotate a region through one of eight orientation matrices
 * and puts the canvas matrix back afterwards. The clip is kept in clipRegion in untranslated
 * coordinates and rebuilt by replaceClip, while translate keeps a running offset in offsetX and
 * offsetY so clip calls can convert between the two systems.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;

public final class Graphics {
    /**
     * These scratch objects are static and shared by every instance, so their contents are only
     * meaningful within a single method call.
     */
    private static final Region clipRegion = new Region();
    private static final Rect tmpRect = new Rect();
    private static final Rect dstRect = new Rect();
    private static final Matrix savedMatrix = new Matrix();
    /**
     * Indexed by orientation code 0 to 7 and built once by createOrientationMatrices.
     */
    private static final Matrix[] orientationMatrices = createOrientationMatrices();
    private static final Matrix scratchMatrix = new Matrix();
    private boolean hasPivot;
    private boolean transformActive;
    private float rotation;
    private float scaleX;
    private float scaleY;
    private float pivotX;
    private float pivotY;
    private boolean scaleEnabled;
    private Canvas canvas;
    private Paint paint = new Paint();
    public Font font;
    /**
     * Sum of all translate calls since the last reset; setClip and drawRegion add it to move
     * between translated and untranslated coordinates.
     */
    public int offsetX;
    public int offsetY;

    static {
        new DashPathEffect(new float[]{2f, 2f}, 0f);
        new RectF();
        new Path();
        new PorterDuffXfermode(PorterDuff.Mode.SRC);
    }

    /**
     * Antialiasing, dithering and bitmap filtering are turned off so shapes and scaled bitmaps
     * keep hard pixel edges.
     */
    public Graphics(Canvas canvas) {
        paint.setAntiAlias(false);
        paint.setDither(false);
        paint.setFilterBitmap(false);
        setCanvas(canvas);
    }

    public final void setCanvas(Canvas canvas) {
        this.canvas = canvas;
        reset();
    }

    /**
     * Returns the instance to its starting state: clip covering the whole canvas, default font,
     * opaque black, no offset and an identity matrix. The clip is rebuilt before setMatrix because
     * replaceClip first restores the canvas to its first save.
     */
    private void reset() {
        clipRegion.set(0, 0, canvas.getWidth(), canvas.getHeight());
        replaceClip();
        font = Font.getDefault();
        paint.setColor(0xff000000);
        paint.setPathEffect(null);
        offsetX = 0;
        offsetY = 0;
        savedMatrix.reset();
        canvas.setMatrix(savedMatrix);
    }

    /**
     * Entry i is the base transform for orientation code i. Code 1 flips vertically, 2 mirrors
     * horizontally and 3 rotates by 180 degrees. Codes 5 and 6 rotate by 90 and 270 degrees, and 4
     * and 7 mirror and then rotate by 270 and 90 degrees.
     */
    private static Matrix[] createOrientationMatrices() {
        Matrix[] matrixes = new Matrix[8];
        for (int i = 0; i < 8; i++) {
            Matrix m = new Matrix();
            matrixes[i] = m;
            switch (i) {
                case 0:
                    break;
                case 1:
                    m.setScale(1f, -1f);
                    break;
                case 2:
                    m.setScale(-1f, 1f);
                    break;
                case 3:
                    m.setRotate(180f);
                    break;
                case 4:
                    m.setScale(-1f, 1f);
                    m.postRotate(270f);
                    break;
                case 5:
                    m.setRotate(90f);
                    break;
                case 6:
                    m.setRotate(270f);
                    break;
                case 7:
                    m.setScale(-1f, 1f);
                    m.postRotate(90f);
                    break;
            }
        }
        return matrixes;
    }

    /**
     * Copies the base matrix into the shared scratchMatrix, so the result is overwritten by the
     * next call. The index is masked, but an orientation outside 0 to 7 still throws in
     * applyOrientation.
     */
    private static Matrix getOrientationMatrix(int orientation, int x, int y, int width, int height) {
        scratchMatrix.set(orientationMatrices[orientation & 7]);
        applyOrientation(orientation, scratchMatrix, x, y, width, height);
        return scratchMatrix;
    }

    // anchor bits: 1 horizontal center, 8 right
    private static int anchorOffsetX(int anchor, int imgWidth) {
        // Right (8) wins over centre (1). Centring shifts by half the width using an arithmetic
        // shift, so a width of 30 gives -15 and an odd width of 31 gives -16.
        if (anchor == 0) {
            return 0;
        }
        if ((anchor & 8) != 0) {
            return -imgWidth;
        }
        if ((anchor & 1) != 0) {
            return -imgWidth >> 1;
        }
        return 0;
    }

    // anchor bits: 0x20 bottom, 2 or 0x40 vertical center
    private static int anchorOffsetY(int anchor, int imgHeight) {
        // Bottom (0x20) wins over either centre bit; a centred height of 21 gives -21 >> 1 = -11.
        if (anchor == 0) {
            return 0;
        }
        if ((anchor & 0x20) != 0) {
            return -imgHeight;
        }
        if ((anchor & 2) != 0 || (anchor & 0x40) != 0) {
            return -imgHeight >> 1;
        }
        return 0;
    }

    /**
     * Only horizontal alignment is set here, and left (4) wins over right and centre. An anchor
     * with none of bits 4, 8 or 1 leaves the paint's current alignment unchanged.
     */
    private static void setTextAnchor(Paint paint, int anchor) {
        if (anchor == 0 || (anchor & 4) != 0) {
            paint.setTextAlign(Paint.Align.LEFT);
        } else if ((anchor & 8) != 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
        } else if ((anchor & 1) != 0) {
            paint.setTextAlign(Paint.Align.CENTER);
        }
    }

    /**
     * Adds the translation that moves the flipped or rotated region back onto its destination box.
     * For orientation 2, the mirror sends x to -x; adding width + 2x then maps the left edge x to
     * x + width and the right edge x + width to x. The region keeps its box, with its columns
     * reversed.
     */
    private static void applyOrientation(int orientation, Matrix matrix, int x, int y, int width, int height) {
        int mtxXTrans;
        int mtxYTrans;
        switch (orientation) {
            case 0:
                mtxXTrans = 0;
                mtxYTrans = 0;
                break;
            case 1:
                mtxXTrans = 0;
                mtxYTrans = height + (y << 1);
                break;
            case 2:
                mtxXTrans = width + (x << 1);
                mtxYTrans = 0;
                break;
            case 3:
                mtxXTrans = width + (x << 1);
                mtxYTrans = height + (y << 1);
                break;
            case 4:
                mtxXTrans = x - y;
                mtxYTrans = y - x;
                break;
            case 5:
                mtxXTrans = height + x + y;
                mtxYTrans = y - x;
                break;
            case 6:
                mtxXTrans = x - y;
                mtxYTrans = width + x + y;
                break;
            case 7:
                mtxXTrans = height + x + y;
                mtxYTrans = width + x + y;
                break;
            default:
                throw new IllegalArgumentException("Invalid transformation: " + orientation);
        }
        matrix.postTranslate(mtxXTrans, mtxYTrans);
    }

    /**
     * Returns true only if it changed the canvas matrix; savedMatrix then holds the earlier matrix
     * for drawRegion to put back. With transformActive set, rotation and scale are applied around
     * the pivot before the orientation matrix is appended.
     */
    private boolean applyTransform(int orientation, int x, int y, int width, int height) {
        boolean applied = true;
        int transform = orientation != 0 ? 1 : 0;
        if (!transformActive && transform == 0) {
            applied = false;
        }
        if (applied) {
            canvas.getMatrix(savedMatrix);
            if (transformActive) {
                if (hasPivot) {
                    canvas.translate(pivotX, pivotY);
                }
                if (rotation != 0f) {
                    canvas.rotate(rotation);
                }
                if (scaleEnabled) {
                    canvas.scale(scaleX, scaleY);
                }
                if (hasPivot) {
                    canvas.translate(-pivotX, -pivotY);
                }
            }
            if (transform != 0) {
                Matrix orientationMatrix = getOrientationMatrix(orientation, x, y, width, height);
                canvas.concat(orientationMatrix);
            }
        }
        return applied;
    }

    /**
     * Uses the same placement as drawString, but for a slice of a char array.
     */
    public final void drawChars(char[] data, int offset, int length, int drawX, int drawY, int anchor) {
        Paint fontPaint = font.paint;
        fontPaint.setStyle(Paint.Style.STROKE);
        Paint.Align initialAlign = fontPaint.getTextAlign();
        setTextAnchor(fontPaint, anchor);
        drawY += anchorOffsetY(anchor, font.getHeight()) + font.getAscent();
        canvas.drawText(data, offset, length, drawX, drawY, fontPaint);
        fontPaint.setTextAlign(initialAlign);
    }

    public final void drawImage(Image image, int x, int y, int anchor) {
        drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, anchor);
    }

    public final void drawLine(int startX, int startY, int endX, int endY) {
        if (canvas != null) {
            paint.setStyle(Paint.Style.STROKE);
            // the end point is extended by one pixel along the line so the last pixel is drawn
            canvas.drawLine(startX, startY, endX + Integer.signum(endX - startX), endY + Integer.signum(endY - startY), paint);
        }
    }

    public final void drawRect(int x, int y, int width, int height) {
        if (canvas != null) {
            paint.setStyle(Paint.Style.STROKE);
            tmpRect.set(x, y, x + width, y + height);
            canvas.drawRect(tmpRect, paint);
        }
    }

    /**
     * Draws the source box (sx, sy, width, height) of the image with its anchored corner at (dstX,
     * dstY), under the given orientation code. With a fully opaque paint the box goes through
     * drawBitmap. With any other alpha the whole image goes through its shared BitmapDrawable,
     * clipped to the destination box.
     */
    public final void drawRegion(Image image, int sx, int sy, int width, int height, int orientation, int dstX, int dstY, int anchor) {
        int alpha = getAlpha();
        boolean alphaDrag = false;
        if (alpha != 255) {
            alphaDrag = true;
        }
        // Saves the current clip into clipRegion, converted to untranslated coordinates by adding
        // the offset, so replaceClip can undo the narrowing clipRect below.
        if (alphaDrag) {
            canvas.getClipBounds(tmpRect);
            clipRegion.set(tmpRect.left + offsetX, tmpRect.top + offsetY, tmpRect.right + offsetX, tmpRect.bottom + offsetY);
        }
        // The anchor offset uses the unturned width and height, so for orientations 4 to 7 it is
        // computed from the box before rotation.
        dstX += anchorOffsetX(anchor, width);
        dstY += anchorOffsetY(anchor, height);
        boolean hasTransform = applyTransform(orientation, dstX, dstY, width, height);
        if (!alphaDrag) {
            dstRect.set(dstX, dstY, dstX + width, dstY + height);
            tmpRect.set(sx, sy, sx + width, sy + height);
            canvas.drawBitmap(image.bitmap, tmpRect, dstRect, paint);
        } else {
            canvas.clipRect(dstX, dstY, dstX + width, dstY + height);
            // Shifts the whole image so source pixel (sx, sy) lands on (dstX, dstY). With sx 16
            // and dstX 100, the image's left edge goes to 84, and the clip hides everything
            // outside the destination box.
            int drawLeft = dstX - sx;
            int drawTop = dstY - sy;
            BitmapDrawable drw = image.getDrawable();
            drw.setAlpha(alpha);
            drw.setBounds(drawLeft, drawTop, drawLeft + image.getWidth(), drawTop + image.getHeight());
            drw.draw(canvas);
        }
        // Restores the matrix from before applyTransform; without this, later draws would inherit
        // the flip or rotation.
        if (hasTransform) {
            canvas.setMatrix(savedMatrix);
        }
        if (alphaDrag) {
            replaceClip();
        }
    }

    /**
     * Horizontal placement comes from the text alignment. Vertically, the anchor offset uses the
     * font height and the font's ascent is then added, since drawText places y at the baseline.
     * The old alignment is put back because the Paint belongs to the Font and is shared with it.
     */
    public final void drawString(String string, int drawX, int drawY, int anchor) {
        Paint fontPaint = font.paint;
        fontPaint.setStyle(Paint.Style.STROKE);
        Paint.Align initialAlign = fontPaint.getTextAlign();
        setTextAnchor(fontPaint, anchor);
        drawY += anchorOffsetY(anchor, font.getHeight());
        drawY += font.getAscent();
        canvas.drawText(string, drawX, drawY, fontPaint);
        fontPaint.setTextAlign(initialAlign);
    }

    /**
     * The filled area covers x to x + width by y to y + height; nothing is drawn while no canvas
     * is set.
     */
    public final void fillRect(int x, int y, int width, int height) {
        if (canvas != null) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
    }

    /**
     * Alpha from 0 to 255 of the drawing paint; drawRegion uses it to choose between its two
     * drawing paths.
     */
    public final int getAlpha() {
        return paint.getAlpha();
    }

    /**
     * This and getClipY read the clip in current, translated coordinates and return 0 when there
     * is no canvas.
     */
    public final int getClipHeight() {
        if (canvas != null) {
            canvas.getClipBounds(tmpRect);
            return tmpRect.height();
        }
        return 0;
    }

    public final int getClipY() {
        if (canvas != null) {
            canvas.getClipBounds(tmpRect);
            return tmpRect.top;
        }
        return 0;
    }

    /**
     * Returns 0xRRGGBB with the alpha byte masked off.
     */
    public final int getColor() {
        return canvas != null ? paint.getColor() & 0xFFFFFF : 0;
    }

    /**
     * setColor resets alpha to opaque, so alpha must be set after the colour. Alpha set here is
     * not copied to the font's paint.
     */
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    /**
     * Takes the rectangle in translated coordinates and stores it untranslated by adding the
     * offset, which is what replaceClip expects. A clip set at (0, 0) after translate(10, 20) is
     * stored at (10, 20).
     */
    public final void setClip(int x, int y, int width, int height) {
        if (canvas != null) {
            x += offsetX;
            y += offsetY;
            clipRegion.set(x, y, x + width, y + height);
            replaceClip();
        }
    }

    /**
     * Sets the clip to clipRegion. Android 9 and later ignore Region.Op.REPLACE, so the previous
     * clip is dropped by restoring the canvas to its first save.
     */
    private void replaceClip() {
        canvas.restoreToCount(1);
        canvas.save();
        canvas.clipRect(clipRegion.getBounds());
    }

    /**
     * The alpha byte is forced to 0xFF, so 0x00FF00 becomes opaque green. The same colour is
     * copied to the font's paint so text matches shapes.
     */
    public final void setColor(int rgb) {
        if (canvas != null) {
            rgb |= 0xFF000000;
            paint.setColor(rgb);
            font.paint.setColor(rgb);
        }
    }

    /**
     * Components are not masked, so each must be 0 to 255; a green of 256 carries into red, giving
     * 0x010000.
     */
    public final void setColor(int red, int green, int blue) {
        if (canvas != null) {
            setColor((red << 16) + (green << 8) + blue);
        }
    }

    /**
     * A null font selects the default. The font's paint takes the current colour, alpha included.
     */
    public final void setFont(Font f) {
        if (canvas != null) {
            this.font = f == null ? Font.getDefault() : f;
            this.font.paint.setColor(paint.getColor());
        }
    }

    /**
     * Moves both the canvas and the running offset, so clip calls can convert between the two
     * coordinate systems.
     */
    public final void translate(int dx, int dy) {
        if (canvas != null) {
            offsetX += dx;
            offsetY += dy;
            canvas.translate(dx, dy);
        }
    }
}
