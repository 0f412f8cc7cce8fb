/*
 * Plays a frame sequence that is described by a FontData's packed tables. It moves the sprite's
 * position and picks which frame to paint. setSequence unpacks a charOffsets entry into a frame
 * count, the first frame's table index and a loop count, and setFrame jumps to one frame. advance
 * adds elapsed time and steps through frames by their durations, keeping the highest-priority
 * frame passed since the last paint; it moves posX/posY by the change in frame offset, mirrored or
 * swapped by mirrorFlags. paint draws the chosen frame, so data must be set before any other call.
 */
package unnamed;

public final class AnimatedSprite extends Entity {

    /**
     * Time already spent in the current frame; advance adds it to the incoming delta.
     */
    private char frameTime;
    public FontData data;
    public short frameIndex;
    private short frameNumber;
    public char length;
    private char baseIndex;
    /**
     * Offset of the current frame that has already been applied to posX/posY; advance moves the
     * position by the difference to the new offset.
     */
    private short deltaX;
    private short deltaY;
    public short posX;
    public short posY;
    public byte mirrorFlags;
    /**
     * Remaining loops: 0 means finished, and a negative count never runs out, since advance only
     * decrements positive values.
     */
    private byte loopsLeft;
    private byte priority;


    public final void setSequence(int seqIndex) {
        // Entry layout: bits 0-9 hold the frame count, bits 10-15 a signed loop count, and the top
        // 16 bits the first frame's index in the per-frame tables.
        int index = data.charOffsets[seqIndex];
        this.length = (char) (index & 1023);
        this.baseIndex = (char) (index >>> 16);
        int frameCount = index << 16 >> 26;
        this.loopsLeft = (byte) frameCount;
        setFrame(0);
        // setFrame set the offset from frame 0; clearing it here makes the first advance move the
        // position by that offset.
        this.deltaX = 0;
        this.deltaY = 0;
    }

    public final void setFrame(int frameIdx) {
        int calc = data.pageOffsets[baseIndex + frameIdx];
        frameTime = 0;
        // Bits 12-21 hold a signed x offset and bits 2-11 a signed y offset; shifting left and
        // then arithmetically right sign-extends each 10-bit field.
        deltaX = (short) (calc << 10 >> 22);
        deltaY = (short) (calc << 20 >> 22);
        frameIndex = (short) frameIdx;
        frameNumber = frameIndex;
        // Bits 6-7 of the frame's index byte give its paint priority, from 0 to 3.
        priority = (byte) (data.pageIndices[baseIndex + frameNumber] >> 6 & 3);
    }


    public final boolean advance(int delta) {
        if (loopsLeft == 0 || length == 0) {
            return false;
        }

        int currentPriority = 0;
        short finalFrame = 0;
        // Example: with frameTime 5, delta 30 and durations 20, 10, 50, delta becomes 35, then 15
        // on frame 1, then 5 on frame 2, where the loop stops.
        delta += frameTime;
        finalFrame = frameIndex;

        int duration;
        while (true) {
            // The low 6 bits of the index byte select this frame's duration in extras.
            int durationIndex = data.pageIndices[baseIndex + frameIndex] & 63;
            duration = data.extras[durationIndex];
            if (delta < duration) {
                break;
            }
            delta -= duration;
            if (++frameIndex == length) {
                // Infinite sequences (negative loopsLeft) skip this; on the last loop the sprite
                // stays on the final frame, with delta pinned to its full duration.
                if (loopsLeft > 0 && --loopsLeft == 0) {
                    frameIndex--;
                    delta = duration;
                    break;
                }
                frameIndex = 0;
                // Offsets are relative to the loop start, so subtracting the last frame's offset
                // lets the next loop continue from where this one ended.
                int offset = data.pageOffsets[baseIndex + (length - 1)];
                deltaX -= offset << 10 >> 22;
                deltaY -= offset << 20 >> 22;
            }
            currentPriority = data.pageIndices[baseIndex + frameIndex] >> 6 & 3;
            // Only a frame of equal or higher priority becomes the painted frame; priority 3 ends
            // the catch-up at once.
            if (priority > currentPriority)
                continue;
            priority = (byte) currentPriority;
            finalFrame = frameIndex;
            if (currentPriority == 3)
                break;
        }

        int frameOffset = data.pageOffsets[baseIndex + frameIndex];
        int newDeltaX = frameOffset << 10 >> 22;
        int newDeltaY = frameOffset << 20 >> 22;
        // interpolate towards the next frame's offset
        if ((frameOffset & 3) > 0
                && loopsLeft != 0
                && !(frameIndex + 1 == length && loopsLeft == 1)) {
            int nextX;
            int nextY;
            int nextFrame;
            // Past the last frame, the target is frame 0's offset added to this frame's offset,
            // which matches the wrap adjustment above.
            if (frameIndex + 1 == length) {
                nextX = newDeltaX;
                nextY = newDeltaY;
                nextFrame = 0;
            } else {
                nextFrame = frameIndex + 1;
                nextX = 0;
                nextY = 0;
            }
            int nextOffset = data.pageOffsets[baseIndex + nextFrame];
            // ratio is the elapsed fraction in 12-bit fixed point; for example delta 5 of duration
            // 20 gives 1024, so moving from offset 0 toward 8 yields 2.
            int ratio = (delta << 12) / duration;
            newDeltaY = (ratio * (nextY + (nextOffset << 20 >> 22) - newDeltaY) >> 12) + newDeltaY;
            newDeltaX += (nextX + (nextOffset << 10 >> 22) - newDeltaX) * ratio >> 12;
        }

        int dx = newDeltaX - deltaX;
        int dy = newDeltaY - deltaY;
        frameTime = (char) delta;
        deltaX = (short) newDeltaX;
        deltaY = (short) newDeltaY;
        frameNumber = finalFrame;
        // Bit 4 makes dx and dy go to the other axis; bit 2 negates dx and bit 1 negates dy,
        // whichever axis they are added to.
        if (mirrorFlags == 0) {
            posX += dx;
            posY += dy;
        } else if ((mirrorFlags & 4) == 0) {
            posX += (mirrorFlags & 2) == 0 ? dx : -dx;
            posY += (mirrorFlags & 1) == 0 ? dy : -dy;
        } else {
            posX += (mirrorFlags & 1) == 0 ? dy : -dy;
            posY += (mirrorFlags & 2) == 0 ? dx : -dx;
        }
        // Returns false once the last loop has ended.
        return loopsLeft != 0;
    }

    public final void paint(Graphics g) {
        if (data == null || length == 0)
            return;
        int entry = data.pageOffsets[baseIndex + frameNumber];
        // The top 10 bits select the ranges entry that FontData.draw renders.
        int startGlyph = entry >>> 22;
        data.draw(g, startGlyph, posX, posY, mirrorFlags);
        // Cleared so that the next advance picks the highest-priority frame anew.
        priority = 0;
    }

    public final void setX(int x) {
        posX = (short) x;
    }

    public final void setY(int y) {
        posY = (short) y;
    }

}
