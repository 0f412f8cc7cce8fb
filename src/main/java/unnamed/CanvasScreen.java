/*
 * Draws each frame into an off-screen RGB_565 image sized to the view, then copies it to the
 * surface on flush. getBufferGraphics creates or resizes that image, so it has to run before flush
 * reads buffer.bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public class CanvasScreen extends ScreenView {
	private Image buffer;
	private Canvas bufferCanvas;

	public CanvasScreen(boolean semi) {
		Rect dirtyRegion = new Rect();
	}

	private void ensureBuffer(int width, int height) {
		if (buffer != null) {
			if (buffer.getWidth() != width || buffer.getHeight() != height) {
				// A size change recycles the old bitmap before a new image replaces it.
				buffer.bitmap.recycle();
				buffer = null;
			} else {
				return;
			}
		}

		buffer = Image.createBlank(width, height, Bitmap.Config.RGB_565);
	}

	public final Graphics getBufferGraphics() {
		if (buffer == null || buffer.getHeight() != getHeight() || buffer.getWidth() != getWidth()) {
			ensureBuffer(getWidth(), getHeight());
		}

		return buffer.getGraphics();
	}

	public final void flush() {
		SurfaceHolder holder = DisplayContext.getSurfaceHolder();
		if (holder != null) {
			bufferCanvas = holder.lockCanvas();
			if (bufferCanvas != null) {
				bufferCanvas.drawBitmap(buffer.bitmap, 0.0F, 0.0F, null);
				holder.unlockCanvasAndPost(bufferCanvas);
			}
		}
	}
}
