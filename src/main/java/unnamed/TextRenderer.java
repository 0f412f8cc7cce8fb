/*
 * Measures and draws text with either a sprite bitmap font or a platform Font. With glyphs set,
 * the first array entries carry metrics in frameDelay: height, ascent, default advance, a decoding
 * marker and a kerning value. Each glyph holds its character code in startFrame, its advance in
 * frameIndex, and its bearings and size in x, y, width and height. Without glyphs, setStyle picks
 * a Font from a style index, and a color is optional. Every public call copies its text into one
 * static char buffer, so calls must not interleave across threads.
 */
package unnamed;

public final class TextRenderer {

    private boolean hasColor;
    private int color;
    public Sprite[] glyphs;
    private Font font = Font.getFont(0, 0, 0);
    /**
     * Starts at 1 with a default Font, so setStyle(1) keeps that font.
     */
    private int fontIndex = 1;
    private int alignment;
    private boolean kerningPending;
    private IntStringMap glyphMap;
    /**
     * Built lazily on the first setStyle and indexed directly by the style index, so the index
     * must be 0 to 5.
     */
    private static byte[] styleTable;
    /**
     * Shared by all instances; it grows but never shrinks.
     */
    private static char[] charBuffer;

    public TextRenderer() {
    }

    /**
     * Copies either the glyph font and its orientation, or the style index and any color.
     */
    public TextRenderer(TextRenderer other) {
        if (other.hasGlyphs()) {
            this.setGlyphs(other.glyphs);
            this.alignment = other.alignment;
        } else {
            this.setStyle(other.fontIndex);
            if (other.hasColor) {
                this.setColor(other.color);
            }
        }
    }

    private int getAscent() {
        int ascent = 0;
        if (this.glyphs != null) {
            // Glyph fonts keep the ascent in the second entry's frameDelay.
            ascent = this.glyphs[1].frameDelay;
        } else if (this.font != null) {
            ascent = this.font.getAscent();
        }
        return ascent;
    }

    private int getLeftBearing(char[] chars, int index) {
        short bearing = 0;
        if (this.glyphs != null && index < chars.length) {
            Sprite glyph = this.findGlyph(chars[index]);
            if (glyph != null) {
                bearing = glyph.x;
            }
        }
        return bearing;
    }

    /**
     * Returns the right edge of the last known glyph: the advance before it plus its x and width.
     * Glyphs (x 1, width 5, advance 7) then (x 0, width 6) give 6, then 13, and a bearing of -2
     * widens that to 15. Unknown characters add the default advance but do not move the edge.
     */
    private int measureChars(char[] chars, int offset, int count, int bearing) {
        int advance = 0;
        if (this.glyphs != null) {
            int end = count + offset;
            int width = 0;
            while (offset < end) {
                Sprite glyph = this.findGlyph(chars[offset]);
                if (glyph != null) {
                    width = advance + glyph.x + glyph.width;
                    advance += glyph.frameIndex;
                } else {
                    advance += this.glyphs[2].frameDelay;
                }
                offset++;
            }
            return bearing >= 0 ? width : width - bearing;
        } else {
            return this.sumAdvances(chars, offset, count);
        }
    }

    private void drawChars(Graphics g, char[] chars, int offset, int count, int x, int y, int anchor) {
        int orientation;
        if (this.glyphs != null) {
            orientation = this.alignment;
        } else {
            orientation = 0;
        }
        // Orientations 3 and 6 draw toward negative coordinates, and a transposed orientation
        // advances along y.
        boolean transposed = Sprite.isTransposed(orientation);
        boolean reversed = orientation == 3 || orientation == 6;
        int shift = 0;
        // Anchor bit 64 shifts the text by the ascent and bit 32 by the full height, along the
        // axis that the orientation selects.
        if ((anchor & 64) != 0) {
            shift = this.getAscent();
        } else if ((anchor & 32) != 0) {
            shift = this.getHeight();
        }
        if (orientation == 3) {
            y += shift;
        } else if (orientation == 5) {
            x += shift;
        } else if (orientation == 6) {
            x -= shift;
        } else {
            y -= shift;
        }
        // Anchor bit 1 shifts back by half the width and bit 8 by all of it; width 41 with bit 1
        // shifts by 20, or by -21 when reversed.
        if ((anchor & 9) != 0) {
            int bearing = this.getLeftBearing(chars, offset);
            // Kerned fonts are sized by advances alone; other fonts use measureChars, which also
            // counts the first glyph's bearing.
            int width = this.usesKerning() ? this.sumAdvances(chars, offset, count) : this.measureChars(chars, offset, count, bearing);
            int delta = width >> (anchor & 1);
            if (reversed) {
                delta = -(delta + (width & (anchor & 1)));
            }
            if (transposed) {
                y -= delta;
            } else {
                x -= delta;
            }
        }
        if (this.glyphs != null) {
            int end = count + offset;
            while (offset < end) {
                Sprite glyph = this.findGlyph(chars[offset]);
                int step;
                if (glyph != null) {
                    glyph.draw(g, x, y, orientation);
                    step = glyph.frameIndex;
                } else {
                    // Missing characters advance by the default from the third metrics entry and
                    // draw nothing.
                    step = this.glyphs[2].frameDelay;
                }
                if (reversed) {
                    step = -step;
                }
                if (transposed) {
                    y += step;
                } else {
                    x += step;
                }
                offset++;
            }
        } else if (count != 0 && this.font != null) {
            // The font and color are changed only when they differ, and the previous color is
            // restored afterwards.
            if (g.font != this.font) {
                g.setFont(this.font);
            }
            int previousColor = 0;
            if (this.hasColor) {
                previousColor = g.getColor() & 16777215;
                if (previousColor != this.color) {
                    g.setColor(this.color);
                }
            }
            // The caller's anchor was already applied to x and y, so a fixed anchor is passed
            // here.
            g.drawChars(chars, offset, count, x, y, 20);
            if (this.hasColor && previousColor != this.color) {
                g.setColor(previousColor);
            }
        }
    }

    private void setColor(int rgb) {
        // Only the low 24 bits are kept, which matches the masked comparison in drawChars.
        this.color = 16777215 & rgb;
        this.hasColor = true;
    }

    private void setStyle(int index) {
        // Switching to a platform style always drops the glyph font, even when the index is
        // unchanged.
        this.glyphs = null;
        if (this.fontIndex != index) {
            this.fontIndex = index;
            if (styleTable == null) {
                byte[] table = new byte[]{8, 0, 16, 9, 1, 17};
                styleTable = table;
            }
            byte style = styleTable[index];
            // The three masks split one table byte into the three getFont arguments.
            this.font = Font.getFont(style & 96, style & 7, style & 24);
            if (this.font == null) {
                // fall back to the other font faces
                int face = style & 96;
                int candidate = 0;
                // Tries faces 0, 32 and 64, skipping the one that failed; if all fail, font stays
                // null, so text measures as 0 wide and is not drawn.
                while (candidate <= 64) {
                    if (candidate != face) {
                        this.font = Font.getFont(candidate, style & 7, style & 24);
                        if (this.font != null) {
                            return;
                        }
                    }
                    candidate += 32;
                }
            }
        }
    }

    private static void ensureCharBuffer(int i) {
        // Reallocates only when the buffer is too small, and the earlier contents are lost when it
        // grows.
        if (charBuffer == null || charBuffer.length < i) {
            charBuffer = new char[i];
        }
    }

    private int measureStringKerned(String text, int offset, int count) {
        copyToCharBuffer(text, offset, count);
        return this.measureKerned(charBuffer, 0, count);
    }

    private int sumAdvances(char[] chars, int offset, int count) {
        int advance = 0;
        if (this.glyphs != null) {
            int end = count + offset;
            while (offset < end) {
                Sprite glyph = this.findGlyph(chars[offset]);
                advance += glyph != null ? glyph.frameIndex : this.glyphs[2].frameDelay;
                offset++;
            }
            return advance;
        } else {
            if (count != 0 && this.font != null) {
                advance = this.font.charsWidth(chars, offset, count);
            }
            return advance;
        }
    }

    /**
     * With glyphs, returns the lowest glyph bottom (y + height) minus top; otherwise it returns
     * the Font height, or 0 without a font.
     */
    private int computeAscentOffset(char[] chars, int offset, int count, int top) {
        int bottom = 0;
        if (this.glyphs != null) {
            int index = offset;
            while (index < count) {
                Sprite glyph = this.findGlyph(chars[index]);
                if (glyph != null) {
                    int glyphBottom = glyph.height + glyph.y;
                    if (bottom < glyphBottom) {
                        bottom = glyphBottom;
                    }
                }
                index++;
            }
            return bottom - top;
        } else {
            bottom = this.font != null ? this.font.getHeight() : 0;
        }
        return bottom;
    }

    private boolean usesKerning() {
        return this.getKerningValue() != 0;
    }

    private int getKerningValue() {
        // A nonzero frameDelay in the seventh entry makes drawChars size text by advances only.
        return this.glyphs != null ? this.glyphs[6].frameDelay : 0;
    }

    private int measureKerned(char[] chars, int offset, int count) {
        int top = 0;
        // When the flag is set, it is cleared and the smallest glyph y becomes the reference top.
        if (this.kerningPending) {
            this.kerningPending = false;
            top = this.getMinTop(chars, offset, count);
        }
        return this.computeAscentOffset(chars, offset, count, top);
    }

    private Sprite findGlyph(char c) {
        if (this.glyphs != null) {
            Sprite glyph = null;
            // The optional map is checked first, and a miss falls back to the search.
            if (this.glyphMap != null) {
                glyph = (Sprite) this.glyphMap.get(c);
            }
            if (glyph == null) {
                // binary search over glyphs sorted by character code
                int high = this.glyphs.length - 1;
                int low = 0;
                while (low <= high) {
                    int mid = low + high >> 1;
                    char code = (char) this.glyphs[mid].startFrame;
                    if (code < c) {
                        low = mid + 1;
                        continue;
                    } else if (code <= c) {
                        return this.glyphs[mid];
                    } else {
                        high = mid - 1;
                    }
                }
            }
            // Holds the map's hit, or null when the search found no match.
            return glyph;
        } else {
            return null;
        }
    }

    private void copyToCharBuffer(String text, int offset, int count) {
        ensureCharBuffer(count);
        text.getChars(offset, offset + count, charBuffer, 0);
    }

    private int getMinTop(char[] chars, int offset, int count) {
        if (this.glyphs != null) {
            int end = count + offset;
            // Starts at the largest int so that any glyph lowers it; if no glyph is found, 0 is
            // returned instead.
            int minTop = 0x7fffffff;
            while (offset < end) {
                Sprite glyph = this.findGlyph(chars[offset]);
                if (glyph != null && minTop > glyph.y) {
                    minTop = glyph.y;
                }
                offset++;
            }
            return minTop == 0x7fffffff ? 0 : minTop;
        } else {
            return 0;
        }
    }

    public final int measureSubstring(String text, int offset, int count) {
        copyToCharBuffer(text, offset, count);
        // The width is the sum of advances and ignores bearings.
        return this.sumAdvances(charBuffer, 0, count);
    }

    public final void drawString(Graphics g, String text, int x, int y, int anchor) {
        int length = text.length();
        copyToCharBuffer(text, 0, length);
        this.drawChars(g, charBuffer, 0, length, x, y, anchor);
    }

    public final void drawStringRange(Graphics g, String text, int offset, int count, int x, int y, int anchor) {
        copyToCharBuffer(text, offset, count);
        this.drawChars(g, charBuffer, 0, count, x, y, anchor);
    }

    public final void setGlyphs(Sprite[] glyphs) {
        short code;
        this.glyphs = glyphs;
        // a marker of 255 means the character codes are stored as deltas and still need decoding
        if (this.glyphs != null && glyphs[3].frameDelay == 255) {
            // Clearing the marker makes the decoding run only once per array, even if the same
            // array is set again.
            glyphs[3].frameDelay = 0;
            code = 0;
            int i = 0;
            while (i < glyphs.length) {
                Sprite glyph = glyphs[i];
                // Each glyph adds (x << 8) + (y & 255) to a running code; x 0, y 32 and then x 0,
                // y 1 give codes 32 and 33.
                code = (short) (code + (glyph.x << 8) + (glyph.y & 255));
                // The fields that held the delta are refilled from startFrame and frameCount
                // before startFrame takes the code.
                glyph.x = glyph.startFrame;
                glyph.y = glyph.frameCount;
                glyph.startFrame = code;
                i++;
            }
        }
    }

    public final boolean hasGlyphs() {
        return this.glyphs != null;
    }

    public final int charWidth(char c) {
        ensureCharBuffer(1);
        charBuffer[0] = c;
        return this.sumAdvances(charBuffer, 0, 1);
    }

    public final int kernedCharWidth(char c) {
        ensureCharBuffer(1);
        charBuffer[0] = c;
        return this.measureKerned(charBuffer, 0, 1);
    }

    public final int getHeight() {
        // Glyph fonts keep the line height in the first entry's frameDelay; with neither glyphs
        // nor a font, the height is 0.
        return this.glyphs != null ? this.glyphs[0].frameDelay : this.font != null ? this.font.getHeight() : 0;
    }

    public final int stringWidth(String text) {
        return this.measureSubstring(text, 0, text.length());
    }

    public final int kernedStringWidth(String text) {
        // Returns measureKerned's result: with glyphs, the lowest glyph bottom minus the reference
        // top; otherwise the font height.
        return this.measureStringKerned(text, 0, text.length());
    }
}
