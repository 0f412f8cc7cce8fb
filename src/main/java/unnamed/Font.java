/*
 * Wraps an Android Paint set up from three integer flags: a face (0, 32 or 64), a style bit set (1
 * bold, 2 italic, 4 underline) and a size (8, 0 or 16). getFont and getDefault share one instance
 * per combination through a static table keyed by the OR of the flags, which is the same value
 * hashCode returns. Width, ascent and height are all measured through that instance's Paint.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class Font {

	/**
	 * Face goes first because applyStyle derives its typeface from the one already on the Paint;
	 * an unknown face throws before anything is cached.
	 */
	private Font(int i, int j, int k) {
		applyFace(i);
		applyStyle(j);
		setSize(k);
		face = i;
		style = j;
		size = k;
		metrics = new Paint.FontMetricsInt();
	}

	private static String styleName(int styleFlag) {
		return styleFlag == 1 ? "STYLE_BOLD" : styleFlag == 2 ? "STYLE_ITALIC" : styleFlag == 4 ? "STYLE_UNDERLINED" : "STYLE_PLAIN";
	}

	private static String sizeName(int sizeFlag) {
		return sizeFlag == 0 ? "SIZE_MEDIUM" : sizeFlag == 16 ? "SIZE_LARGE" : "SIZE_SMALL";
	}

	private static String faceName(int faceFlag) {
		return faceFlag == 32 ? "FACE_MONOSPACE" : faceFlag != 64 ? "FACE_SYSTEM" : "FACE_PROPORTIONAL";
	}

	public static Font getDefault() {
		Font font = (Font) cache.get(0);
		if (font == null) {
			font = new Font(0, 0, 0);
			cache.put(0, font);
		}
		return font;
	}

	public static Font getFont(int i, int j, int k) throws IllegalArgumentException {
		// The flags use separate bits, so each valid combination gets its own key; face 32, style
		// 1 and size 16 give 49.
		int l = i | j | k;
		Font f = (Font) cache.get(l);
		if (f == null) {
			f = new Font(i, j, k);
			cache.put(l, f);
		}
		return f;
	}

	/**
	 * Any other value leaves the Paint's default text size.
	 */
	private void setSize(int i) throws IllegalArgumentException {
		if (i == 8) {
			paint.setTextSize(12F);
		} else if (i == 0) {
			paint.setTextSize(16F);
		} else if (i == 16) {
			paint.setTextSize(22F);
		}
	}

	private void applyFace(int i) throws IllegalArgumentException {
		switch (i) {
		case 0: // '\0'
			paint.setTypeface(Typeface.SERIF);
			break;

		case 32: // ' '
			paint.setTypeface(Typeface.MONOSPACE);
			break;

		case 64: // '@'
			paint.setTypeface(Typeface.SANS_SERIF);
			break;

		default:
			throw new IllegalArgumentException("Font face is not a known type");
		}
	}

	private void applyStyle(int i) throws IllegalArgumentException {
		boolean bold;
		boolean italic;
		if (i == 0) {
			// 0 is Typeface.NORMAL; 1, 2 and 3 below are BOLD, ITALIC and BOLD_ITALIC.
			paint.setTypeface(Typeface.create(paint.getTypeface(), 0));
		} else {
			// Underline is independent of the typeface, so style 4 alone changes nothing else.
			if ((i & 4) == 4) {
				paint.setUnderlineText(true);
			}
			bold = (i & 1) == 1;
			italic = (i & 2) == 2;
			if (bold && italic) {
				paint.setTypeface(Typeface.create(paint.getTypeface(), 3));
			} else if (bold) {
				paint.setTypeface(Typeface.create(paint.getTypeface(), 1));
			} else if (italic) {
				paint.setTypeface(Typeface.create(paint.getTypeface(), 2));
			}
		}
	}

	public final int getAscent() {
		paint.getFontMetricsInt(metrics);
		// Android gives ascent as a negative offset above the baseline, so it is negated.
		return -metrics.ascent;
	}

	public final int charsWidth(char chars[], int i, int j) {
		// The advance width, spaces included, as drawing moves by it.
		return (int) Math.ceil(paint.measureText(chars, i, j));
	}

	public final int stringWidth(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj != null && (obj instanceof Font)) {
			if (((Font) obj).face != face) {
				return false;
			}
			if (((Font) obj).style != style) {
				return false;
			}
			if (((Font) obj).size != size) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	public final int getHeight() {
		paint.getFontMetricsInt(metrics);
		// With descent 4, ascent -15 and leading 1 this gives 4 + 15 + 1 = 20.
		return metrics.descent - metrics.ascent + metrics.leading;
	}

	@Override
	public final int hashCode() {
		return face | style | size;
	}

	@Override
	public final String toString() {
		// Built once, since the flags never change after construction.
		if (description == null) {
			StringBuilder stringbuilder = new StringBuilder();
			stringbuilder.append("Font.getFont(");
			stringbuilder.append("Font.").append(faceName(face));
			stringbuilder.append(", Font.").append(styleName(style));
			stringbuilder.append(", Font.").append(sizeName(size));
			stringbuilder.append(")");
			description = stringbuilder.toString();
		}
		return description;
	}

	public Paint paint = new Paint();

	private int face;

	private int style;

	private int size;

	private Paint.FontMetricsInt metrics;

	private String description;

	private static IntHashtable cache = new IntHashtable(5);
}
