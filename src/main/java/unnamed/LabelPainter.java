package unnamed;

import java.util.Vector;

/**
 * Text wrapped at spaces and '\n' to lines no wider than a width, drawn with a TextRenderer.
 */
public final class LabelPainter {
    private final Vector lines = new Vector();
    private TextRenderer renderer;
    private int width;
    private int lineHeight;

    /** The owner is not kept: setText brings the renderer. */
    public LabelPainter(GameController owner) {
    }

    public final void setText(TextRenderer renderer, String text, int width) {
        reset();
        this.renderer = renderer;
        this.width = width;
        this.lineHeight = renderer.getHeight();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0)
                end = text.length();
            wrap(text.substring(start, end));
            start = end + 1;
        }
    }

    /** Adds one paragraph; a word wider than the width stands on a line of its own. */
    private void wrap(String paragraph) {
        String line = "";
        int from = 0;
        while (from <= paragraph.length()) {
            int space = paragraph.indexOf(' ', from);
            if (space < 0)
                space = paragraph.length();
            String word = paragraph.substring(from, space);
            String longer = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && renderer.stringWidth(longer) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = longer;
            }
            from = space + 1;
        }
        lines.addElement(line);
    }

    public final int getLineCount() {
        return lines.size();
    }

    public final int getHeight() {
        return lines.size() * lineHeight;
    }

    /** Bit 1 (HCENTER) centres each line inside the width, bit 8 (RIGHT) right-aligns it. */
    public final void draw(Graphics g, int x, int y, int anchor) {
        if ((anchor & 1) != 0)
            x += width >> 1;
        else if ((anchor & 8) != 0)
            x += width;
        for (int i = 0; i < lines.size(); i++)
            renderer.drawString(g, (String) lines.elementAt(i), x, y + i * lineHeight, anchor);
    }

    public final void reset() {
        lines.removeAllElements();
    }
}
