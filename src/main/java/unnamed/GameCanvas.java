/*
 * Runs a game on its own thread. The constructor starts a loop that waits for the host to signal
 * readiness. It then repeatedly throttles to a frame time, runs queued tasks, calls the subclass's
 * update, plays sound and paints into a centered viewport through renderFrame. Lifecycle callbacks
 * do not act directly: requestState records a pending suspend or stop under the game thread's
 * monitor, and pollState applies it from inside the loop. Key events from the UI thread collect in
 * a back buffer guarded by tableLock, and swapKeyStates publishes them as a per-frame snapshot.
 */
package unnamed;

import android.content.pm.ActivityInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public abstract class GameCanvas extends CanvasScreen implements Runnable
{
    /**
     * Source for the static read methods; each read advances readPos, so values must be read in
     * the order they were written.
     */
    public static byte readBuffer[];

    /**
     * Destination for the static write methods, filled from writePos in big-endian order; it must
     * be allocated large enough first, since a write past its end throws
     * ArrayIndexOutOfBoundsException.
     */
    public static byte writeBuffer[];

    public static int readPos;

    public static int writePos;
    // Per-key state byte: low six bits count presses, bit 6 marks the key as down, bit 7 marks a release
    private static final int KEY_FLAGS_HELD = (1 << 6);
    private static final int KEY_FLAGS_PRESSED = (1 << 7);
    /**
     * Evaluates to 0x3F, the press-count field, which also serves as the saturation limit of 63 in
     * updateKeyBit.
     */
    private static final int KEY_FLAGS_COUNT = ~(KEY_FLAGS_HELD | KEY_FLAGS_PRESSED) & 0xFF;
    /**
     * Maps each key slot index to a platform key code; updateKey scans it for matches, and slot 0
     * stays 0 and is never used.
     */
    private static final int keyCodeMap[] = new int[16 * 4];
    public static GameCanvas instance;
    public static Thread gameThread;
    /**
     * When set, processTasks drops cachedData on the next frame.
     */
    private volatile boolean pendingTasks;
    /**
     * Set when pendingRunnables has work; processTasks runs the queue and then clears it.
     */
    private volatile boolean dataDirty;
    private volatile byte[] cachedData;
    private Object lazyLock;
    private boolean closed;
    public boolean closeFlag;
    /**
     * STATE_NONE until run starts its loop, STATE_QUIT while the loop is live, STATE_DESTROYED
     * once resources are released, which ends the loop.
     */
    private static volatile byte state;
    private static final byte STATE_NONE = 0;
    private static final byte STATE_QUIT = 3;
    private static final byte STATE_DESTROYED = 4;
    /**
     * Set only by onPause; run polls it every 50 ms before doing any startup work.
     */
    private static volatile boolean ready;
    private static int screenWidth;
    private static int screenHeight;
    private boolean pauseRequested;
    private byte[] stringBytes;
    private char[] stringOffsets;
    private String[] strings;
    private TextRenderer ui;
    private volatile boolean textInputEnabled;
    /**
     * Set by any non-ignored key press since the last swap or reset.
     */
    private boolean keysChanged;
    /**
     * Key codes whose presses do not set keysChanged; null means none are ignored.
     */
    private static int[] ignoredKeys;
    private volatile boolean multiTapPending;
    private volatile long lastKeyTime;
    /**
     * When non-zero, letters from key input are upper-cased; a value of 1 drops back to 0 after
     * one character.
     */
    private volatile int multiTapState;
    private volatile char lastChar;
    private long lastFrameTime;
    public SoundPlayerPool soundEngine;
    private Vector pendingRunnables;
    private volatile boolean keyHeld;
    private boolean resetTiming;
    /**
     * Running sum of the gap between the targeted and actual frame time, kept within -500..500 by
     * throttleFrame.
     */
    private int lagAccumulator;
    private boolean profiling;
    private int profileData[];
    public int viewportWidth;
    public int viewportHeight;
    public int offsetX;
    public int offsetY;
    /**
     * Copied from needsRepaint at the start of each drawn frame; renderFrame fills the bars
     * outside the viewport only when it is set.
     */
    private volatile boolean letterbox;
    private volatile boolean needsRepaint;
    /**
     * Guards both key state arrays, because updateKey runs on the input thread while swapKeyStates
     * and resetKeyStates run on the game thread.
     */
    private Object tableLock;
    public MidletBase host;
    /**
     * Snapshot read through getKeyState; previousKeyState is the back buffer that key events write
     * into, and swapKeyStates exchanges the two.
     */
    private byte currentKeyState[];
    private byte previousKeyState[];
    /**
     * Time of the last suspend or stop request; pollState waits until 750 ms after it before
     * resuming.
     */
    private volatile long pauseTime;
    /**
     * Set by pollState when it suspends the game, so the loop runs one more frame in that
     * iteration.
     */
    private boolean justResumed;
    private int frameTime, minFrameTime, maxFrameTime;
    /**
     * Frame time limits as last given; computeFrameTimes orders and clamps them into minFrameTime
     * and maxFrameTime.
     */
    private int requestedMinFrameTime, requestedMaxFrameTime;
    /**
     * Viewport size last passed to setViewport, reapplied by updateSize; -1 means the full screen.
     */
    private int requestedWidth, requestedHeight;
    /**
     * Suspend or stop request not yet applied, or PENDING_NONE; written by requestState and
     * cleared by pollState or waitForStop, each under the game thread's monitor.
     */
    private volatile int pendingState;
    private static final int STATE_SUSPENDED = 1;
    private static final int STATE_STOPPED = 2;
    private static final int PENDING_NONE = -1;
    /**
     * Applied state: STATE_SUSPENDED keeps frames from running, STATE_STOPPED lets them run.
     */
    private int currentState;

    static
    {
        // Some codes sit in more than one slot, such as -1 in slots 1 and 30, so one key event
        // updates every matching slot.
        keyCodeMap[1] = -1;
        keyCodeMap[2] = -3;
        keyCodeMap[3] = '#';
        keyCodeMap[4] = -8;
        keyCodeMap[5] = -4;
        keyCodeMap[6] = -2;
        keyCodeMap[7] = -8;
        keyCodeMap[8] = -5;
        keyCodeMap[9] = -10;
        keyCodeMap[10] = '*';
        keyCodeMap[11] = -16;
        keyCodeMap[12] = -17;
        keyCodeMap[13] = -13;
        keyCodeMap[14] = -14;
        keyCodeMap[15] = -9;

        // Slots 16 to 25 hold the codes of '0' to '9', so slot 21 maps to 53, the code of '5'.
        for(int i = 0; i < 10; i++)
        {
            keyCodeMap[16 + i] = 48 + i;
        }

        keyCodeMap[27] = -6;
        keyCodeMap[29] = -7;
        keyCodeMap[30] = -1;
        keyCodeMap[31] = -2;
        keyCodeMap[32] = -3;
        keyCodeMap[33] = -4;
        keyCodeMap[34] = -5;
        keyCodeMap[35] = -23;
        keyCodeMap[36] = -20;
        keyCodeMap[37] = -21;
        keyCodeMap[39] = -22;
        keyCodeMap[40] = -15;
    }

    /**
     * The game thread starts here, but its run method waits for ready, which only onPause sets, so
     * it does no startup work before onPause has been called.
     */
    public GameCanvas(MidletBase midlet)
    {
        super(false);
        tableLock = new Object();
        currentKeyState = new byte[16 * 4];
        previousKeyState = new byte[16 * 4];
        frameTime = 10;
        minFrameTime = 10;
        maxFrameTime = 100;
        requestedMinFrameTime = minFrameTime;
        requestedMaxFrameTime = maxFrameTime;
        requestedWidth = -1;
        requestedHeight = -1;
        pendingState = PENDING_NONE;
        currentState = STATE_STOPPED;
        System.currentTimeMillis();
        instance = this;
        host = midlet;
        state = STATE_NONE;
        ready = false;
        gameThread = new Thread(this);
        gameThread.start();
        computeFrameTimes();
        // Records the canvas size and lays out a full-screen viewport, since the requested width
        // and height start at -1.
        updateSize();
    }

    private void renderFrame(Graphics graphics)
    {
        // With no graphics context nothing is drawn, and a repaint is requested so the next frame
        // also redraws the bars.
        if(graphics == null)
        {
            needsRepaint = true;
            return;
        }

        // Bars and translation are only needed when the viewport size differs from the screen.
        boolean needsLetterbox = (screenWidth != viewportWidth || screenHeight != viewportHeight);

        if(needsLetterbox)
        {
            if(letterbox)
            {
                // The bottom bar takes the larger half of an odd gap: an 801-pixel screen with a
                // 600-pixel viewport gives a 101-pixel bottom bar, and setViewport puts offsetY at
                // 100 for the top bar, covering all 201 rows.
                int letterboxHeight = (screenHeight - viewportHeight + 1) >>> 1;
                graphics.setColor(0xFF000000);

                if(letterboxHeight > 0)
                {
                    if(offsetY > 0)
                        graphics.fillRect(0, 0, screenWidth, offsetY);

                    graphics.fillRect(0, screenHeight - letterboxHeight, screenWidth, letterboxHeight);
                }

                // Side bars use the same rounding and span only the viewport's rows, since the top
                // and bottom bars already cover the full width.
                int pillarbox = (screenWidth - viewportWidth + 1) >>> 1;

                if(pillarbox > 0)
                {
                    if(offsetX > 0)
                        graphics.fillRect(0, offsetY, offsetX, viewportHeight);

                    graphics.fillRect(screenWidth - pillarbox, offsetY, pillarbox, viewportHeight);
                }
            }

            // Moves the origin to the viewport's corner so paint draws in viewport coordinates;
            // the clip set next is applied after this translation.
            graphics.translate(offsetX, offsetY);
        }

        clipToViewport(graphics);
        paint(graphics);
    }

    public static Image createImage(int[] pixels, int width, int height, boolean hasAlpha)
    {
        return Image.createRGBImage(pixels, width, height, hasAlpha);
    }

    /**
     * Queues a pointer event of type 1 for a press; dragged and released use types 2 and 3.
     * Nothing is queued while InputHandler is disabled.
     */
    public static void recordPointerPressed(int touchX, int touchY, int unused, long time)
    {
        if(InputHandler.isEnabled())
            InputHandler.queuePointerEvent((byte)0, touchX, touchY, (byte)1, time);
    }

    public static void appendInt(StringBuffer out, int value)
    {
        appendIntPadded(out, value, 0);
    }

    public static void appendIntPadded(StringBuffer out, int value, int minDigits)
    {
        appendIntFull(out, value, minDigits, out.length());
    }

    /**
     * Digits come out least significant first and each is inserted at the same position, pushing
     * earlier digits right. For example, 305 with minDigits 5 inserts '5', '0', then '3', leaving
     * minDigits at 2, so two zeros go in front to give 00305.
     */
    public static void appendIntFull(StringBuffer out, int value, int minDigits, int pos)
    {
        if(value < 0)
        {
            // Advances pos past the sign so that digits and padding land after it.
            out.insert(pos++, '-');
            value = -value;
        }

        // Values of 65536 and above go straight through StringBuffer.insert, which ignores
        // minDigits.
        if(value >= 0x10000)
        {
            out.insert(pos, value);
        } else
        {
            int quotient;

            do
            {
                // (52429 * value) >>> 19 equals value / 10 for values below 0x10000
                quotient = (52429 * value) >>> 19;
                // The remainder is value minus quotient times ten, built from shifts by 3 and 1;
                // adding 48 turns it into an ASCII digit.
                out.insert(pos, (char)(value - ((quotient << 3) + (quotient << 1)) + 48));
                minDigits--;
                value = quotient;
            } while(value != 0);

            while(minDigits > 0)
            {
                out.insert(pos, '0');
                minDigits--;
            }
        }
    }

    public static void setGameThread(Thread gameThread)
    {
        GameCanvas.gameThread = gameThread;
    }

    /**
     * High byte first, matching the order readShort reads back.
     */
    public static void writeShort(short value)
    {
        writeBuffer[writePos++] = (byte)(value >> 8);
        writeBuffer[writePos++] = (byte)(value >> 0);
    }

    private boolean testFlag(byte keyCode, byte flag)
    {
        return (getKeyState(keyCode) & flag) != 0;
    }

    /**
     * Returns at once for zero or negative durations; an interrupt ends the wait early without
     * being reported.
     */
    public static void sleep(int durationMs)
    {
        if(durationMs <= 0)
            return;

        // Longer sleeps yield first so other threads can run before this one blocks.
        if(durationMs >= 50)
            Thread.yield();

        try
        {
            Thread.sleep(durationMs);
        } catch(InterruptedException e) { }
    }

    public static void writeInt(int value)
    {
        writeBuffer[writePos++] = (byte)(value >> 24);
        writeBuffer[writePos++] = (byte)(value >> 16);
        writeBuffer[writePos++] = (byte)(value >> 8);
        writeBuffer[writePos++] = (byte)(value >> 0);
    }

    /**
     * Each slot is a private app file named by a fixed prefix plus the slot number. Returns null
     * when the file cannot be opened or closed, as when it does not exist; a read error also
     * leaves the result null.
     */
    public static byte[] readPersistedData(int slotId)
    {
        String filename = "JgDataPersistence" + slotId;
        byte allBytes[] = null;

        try
        {
            BufferedInputStream in = new BufferedInputStream(DisplayContext.getActivity().openFileInput(filename));
            int availableEstimate = in.available();
            // available() only sizes the buffer, with 1024 used when it gives nothing; reading
            // goes on until end of stream.
            ByteArrayOutputStream dataOut = new ByteArrayOutputStream(availableEstimate <= 0 ? 1024 : availableEstimate);

            try
            {
                int b;

                while((b = in.read()) != -1)
                {
                    dataOut.write(b);
                }

                allBytes = dataOut.toByteArray();
            } catch(IOException e) { }

            in.close();
            dataOut.close();
        } catch(IOException e)
        {
            allBytes = null;
        }

        return allBytes;
    }

    /**
     * Modes 0, 1 and 2 request unspecified, portrait and landscape; any other mode changes nothing
     * and returns false.
     */
    private static boolean setOrientation(int orientationMode)
    {
        boolean applied;

        switch(orientationMode)
        {
            case 0:
                DisplayContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                applied = true;
                break;

            case 1:
                DisplayContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                applied = true;
                break;

            case 2:
                DisplayContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                applied = true;
                break;

            default:
                applied = false;
                break;
        }

        return applied;
    }

    /**
     * Turns a slot number into an index for the key state arrays, giving -1 for zero, negative
     * values and 64 or more.
     */
    private static int toKeyIndex(int keyCode)
    {
        if(keyCode == 0 || keyCode >= 64 || keyCode < 0)
            return -1;

        if(keyCode < 0)
            keyCode = 63 - keyCode;

        return keyCode;
    }

    private static int normalizeKey(int keyCode)
    {
        return keyCode;
    }

    /**
     * Turns a key event into the character in lastChar for text input; does nothing when text
     * input is off or the code is 0.
     */
    private void updateKeyState(int unicodeChar)
    {
        if(!textInputEnabled || unicodeChar == 0)
        {
            return;
        }

        boolean keyProcessed = false;
        // Holds the current time, stored into lastKeyTime once the key is handled so
        // updateMultiTap can measure its 750 ms window.
        long timeSinceLastKey = System.currentTimeMillis();
        int tableIndex = 0;

        do
        {

            if(tableIndex >= "".length())
                break;

            short transitionLength = (short)"".charAt(tableIndex + 0);
            short nextChar = (short)"".charAt(tableIndex + 1);

            if(nextChar == unicodeChar)
            {
                keyProcessed = true;
                lastChar = "".charAt(tableIndex + 2);

                if(lastChar >= 'a' && lastChar <= 'z' && multiTapState != 0)
                {
                    lastChar = (char)(lastChar - 32);
                }

                if(!multiTapPending && multiTapState == 1)
                {
                    multiTapState = 0;
                }

                break;
            }

            tableIndex += transitionLength;
        } while(true);

        // Keys with no table entry are still accepted when they are printable ASCII 32 to 127,
        // backspace 8 or newline 10; anything else leaves lastChar unchanged.
        if(!keyProcessed && ((unicodeChar >= 32 && unicodeChar <= 127) || unicodeChar == 8 || unicodeChar == 10))
        {
            lastChar = (char)unicodeChar;
            multiTapPending = false;
            keyHeld = false;

            // A non-zero multiTapState upper-cases letters: 'a' minus 32 gives 'A'.
            if(lastChar >= 'a' && lastChar <= 'z' && multiTapState != 0)
            {
                lastChar = (char)(lastChar - 32);
            }

            // A state of 1 covers only one character, then drops to 0.
            if(multiTapState == 1)
            {
                multiTapState = 0;
            }
        }

        lastKeyTime = timeSinceLastKey;
    }

    public static void recordPointerReleased(int touchX, int touchY, int unused, long time)
    {
        if(InputHandler.isEnabled())
            InputHandler.queuePointerEvent((byte)0, touchX, touchY, (byte)3, time);
    }

    public static void fillRect(Graphics graphics, int x, int y, int width, int height)
    {
        graphics.fillRect(x, y, width, height);
    }

    private Object getLock()
    {
        if(lazyLock == null)
            lazyLock = new Object();

        return lazyLock;
    }

    /**
     * Any non-zero byte reads as true, matching the 1 that writeBoolean writes.
     */
    public static boolean readBoolean()
    {
        return readByte() != 0;
    }

    public static byte readByte()
    {
        return readBuffer[readPos++];
    }

    public static short readShort()
    {
        // The low byte is masked so its sign does not spread into the high byte; the cast to short
        // keeps the high byte's sign.
        return (short)((readBuffer[readPos++] << 8) | (readBuffer[readPos++] & 0xFF));
    }

    public static char readChar()
    {
        return (char)readShort();
    }

    public static int readInt()
    {
        // The three lower bytes are masked before shifting; the top byte needs no mask, since a
        // shift by 24 discards its sign-extended bits.
        return (readBuffer[readPos++] << 24) | (readBuffer[readPos++] & 0xFF) << 16 | (readBuffer[readPos++] & 0xFF) << 8 | readBuffer[readPos++] & 0xFF;
    }

    public static long readLong()
    {
        // The low word is masked to 32 bits so its sign does not flip the high word.
        return (long)readInt() << 32 | (readInt() & 0xFFFFFFFFL);
    }

    /**
     * Reads a 2-byte length and then one byte per character, as writeString writes them, so each
     * character comes back in the range 0..255.
     */
    public static String readString()
    {
        char stringLength = readChar();
        char chars[] = new char[stringLength];

        for(int i = 0; i < stringLength; i++)
        {
            chars[i] = (char)(readBuffer[readPos + i] & 0xFF);
        }

        readPos += stringLength;
        return new String(chars);
    }

    /**
     * Maps Android's requested orientation back to setOrientation's codes: portrait (1) gives 1,
     * landscape (0) gives 2, and any other value gives 0.
     */
    private static int getOrientation()
    {
        int result;

        switch(DisplayContext.getActivity().getRequestedOrientation())
        {
            case 1:
                result = 1;
                break;

            case 0:
                result = 2;
                break;

            default:
                result = 0;
                break;
        }

        return result;
    }

    /**
     * When an orientation is forced, requests it and polls every 20 ms until the device reports it
     * or 250 ms pass. Once it matches, it waits out the rest of the 250 ms unless a resume sets
     * pauseRequested.
     */
    private void waitForOrientation()
    {
        boolean forceOrientation = false;
        boolean requestPortrait = false;

        if("PORTRAIT".equalsIgnoreCase("NONE"))
        {
            forceOrientation = true;
            requestPortrait = true;
        } else
        if("LANDSCAPE".equalsIgnoreCase("NONE"))
        {
            forceOrientation = true;
            requestPortrait = false;
        }

        if(!forceOrientation)
            return;

        int desiredOrientation = requestPortrait ? 1 : 2;
        setOrientation(desiredOrientation);
        long waitUntil = System.currentTimeMillis() + 250L;

        do
        {
            if(System.currentTimeMillis() >= waitUntil)
                return;

            sleep(20);
        } while(currentOrientation() != desiredOrientation);

        if(desiredOrientation != 0)
        {
            for(; System.currentTimeMillis() < waitUntil && !pauseRequested; sleep(20));
        }
    }

    /**
     * Decodes every entry into strings once, then drops the raw bytes and offsets so getString
     * reads from the array; with no bytes loaded the table stays null.
     */
    private void buildStringTable()
    {
        strings = null;

        if(stringBytes != null)
        {
            // Offsets hold one more entry than there are strings, marking where the last string
            // ends.
            String built[] = new String[stringOffsets.length - 1];

            for(int i = 0; i < built.length; i++)
            {
                built[i] = getString(i);
            }

            strings = built;
            stringBytes = null;
            stringOffsets = null;
        }
    }

    /**
     * Called each frame from swapKeyStates. A pending multi-tap expires once 750 ms separate the
     * last frame time from the last key. lastChar and keyHeld are cleared, so a character is
     * reported for a single frame only.
     */
    private void updateMultiTap()
    {
        if(!textInputEnabled)
            return;

        if(multiTapPending && lastFrameTime - lastKeyTime >= 750L)
        {
            multiTapPending = false;

            if(multiTapState == 1)
                multiTapState = 0;
        }

        lastChar = '\0';
        keyHeld = false;
    }

    private static void initPlatform()
    {
        InputHandler.init();
    }

    private static void syncPlatform()
    {
        InputHandler.onViewportChanged();
    }

    /**
     * Accepts the two requested limits in either order, so 100 and 10 give a min of 10 and a max
     * of 100; min is kept at 0 or more and max at 1 or more.
     */
    private void computeFrameTimes()
    {
        minFrameTime = Math.min(requestedMinFrameTime, requestedMaxFrameTime);
        minFrameTime = Math.max(minFrameTime, 0);
        maxFrameTime = Math.max(requestedMinFrameTime, requestedMaxFrameTime);
        maxFrameTime = Math.max(maxFrameTime, 1);
    }

    public static void writeByte(byte value)
    {
        writeBuffer[writePos++] = value;
    }

    public static void recordPointerDragged(int touchX, int touchY, int unused, long time)
    {
        if(InputHandler.isEnabled())
            InputHandler.queuePointerEvent((byte)0, touchX, touchY, (byte)2, time);
    }

    private static long now()
    {
        return System.currentTimeMillis();
    }

    /**
     * Paces the loop and sets frameTime, the step the game should advance by. Each frame's
     * shortfall against minFrameTime, clamped to ±250 ms, is added to lagAccumulator, which is
     * clamped to ±500. Once the sum passes 40, the thread sleeps an eighth of it.
     */
    private void throttleFrame()
    {
        long currentTime = now();

        // After a reset, the first frame skips measurement so that a gap such as a pause is not
        // counted as lag.
        if(resetTiming)
        {
            resetTiming = false;
            frameTime = minFrameTime;
            lagAccumulator = 0;

            if(profiling)
            {
            }
        } else
        {
            int expectedFrameTime;
            int actualDelta = (int)(currentTime - lastFrameTime);

            // With minFrameTime 10 and 4 ms elapsed, the frame counts as 10 ms and adds 6 to the
            // accumulator; seven such frames reach 42 and trigger a sleep.
            if(actualDelta < minFrameTime)
                expectedFrameTime = minFrameTime;
            else
                expectedFrameTime = actualDelta;

            // profileData slots: 1 is the raw elapsed time, 2 the sleep requested, 3 the sleep
            // shortfall, 4 the oversleep and 5 the resulting frameTime.
            if(profiling)
                profileData[1] = actualDelta;

            if(actualDelta < 0)
                actualDelta = 0;

            int deltaError = expectedFrameTime - actualDelta;

            if(deltaError > 250)
                deltaError = 250;
            else
            if(deltaError < -250)
                deltaError = -250;

            lagAccumulator += deltaError;

            if(lagAccumulator > 500)
                lagAccumulator = 500;
            else
            if(lagAccumulator < -500)
                lagAccumulator = -500;

            if(lagAccumulator > 40)
            {
                lagAccumulator -= -actualDelta;
                int catchUpDelay = lagAccumulator / 8;
                sleep(catchUpDelay);
                currentTime = now();
                int sleepTime = Math.max((int)(currentTime - lastFrameTime), 0);

                if(profiling)
                {
                    int expectedLag = catchUpDelay + profileData[1];

                    if(sleepTime >= expectedLag)
                    {
                        profileData[4] = sleepTime - expectedLag;
                        profileData[3] = 0;
                    } else
                    {
                        profileData[4] = 0;
                        profileData[3] = expectedLag - sleepTime;
                        catchUpDelay -= expectedLag - sleepTime;
                    }

                    profileData[2] = catchUpDelay;
                }

                lagAccumulator += -sleepTime;
            } else
            if(profiling)
            {
                profileData[2] = 0;
                profileData[4] = 0;
                profileData[3] = 0;
            }

            // frameTime is capped so a long stall does not produce one huge step: 300 ms elapsed
            // with a max of 100 gives 100.
            if(expectedFrameTime > maxFrameTime)
                frameTime = maxFrameTime;
            else
                frameTime = expectedFrameTime;

            if(profiling)
                profileData[5] = frameTime;
        }

        // Kept for the next measurement and for updateMultiTap's timeout.
        lastFrameTime = currentTime;
    }

    public static int getScreenWidth()
    {
        return screenWidth;
    }

    public static int getScreenHeight()
    {
        return screenHeight;
    }

    /**
     * Applies an onResume on the game thread: the screen size is read again and subclasses are
     * notified with state 4.
     */
    private void checkPause()
    {
        if(pauseRequested)
        {
            if(updateSize())
                onStateChanged(4);

            pauseRequested = false;
        }
    }

    /**
     * Reapplies the last requested viewport against the new screen size and always reports a
     * change.
     */
    private boolean updateSize()
    {
        int width = getWidth();
        int height = getHeight();
        screenWidth = width;
        screenHeight = height;
        setViewport(requestedWidth, requestedHeight);
        return true;
    }

    /**
     * Marks the game destroyed first, which stops the loop in run, then frees loaded resources and
     * shuts sound down.
     */
    private void releaseResources()
    {
        state = STATE_DESTROYED;
        ResourceLoader.releaseAll();

        if(soundEngine != null)
        {
            soundEngine.shutdown();
        }
    }

    /**
     * Applies pending requests on the game thread. Any request first suspends the game if it is
     * not already suspended: input is suspended and cleared, and subclasses get state 1. A suspend
     * request is then just consumed. A stop request waits until the canvas is shown and 750 ms
     * have passed since the request, then resumes input and reports states 2 and 5.
     */
    private void pollState()
    {
        while(pendingState != PENDING_NONE)
        {
            if(currentState != STATE_SUSPENDED)
            {
                InputHandler.setSuspended(true);
                InputHandler.clear();
                InputHandler.setPaused(false);
                onStateChanged(1);
                currentState = STATE_SUSPENDED;
                justResumed = true;
            }

            Thread activeThread = GameCanvas.gameThread;

            if(activeThread == null)
            {
                break;
            }

            // This is the monitor requestState writes under, so a request arriving now is not lost
            // when this one is cleared.
            synchronized(activeThread)
            {
                if(pendingState == STATE_SUSPENDED)
                {
                    pendingState = PENDING_NONE;
                }
            }

            for(; pendingState == STATE_STOPPED && !isShown(); sleep(50));

            while(pendingState == STATE_STOPPED && isShown())
            {
                if((int)(System.currentTimeMillis() - pauseTime) < 750)
                {
                    sleep(250);
                    continue;
                }

                synchronized(activeThread)
                {
                    // Rechecked under the lock because a new request may have replaced the stop
                    // during the sleep; the outer loop then handles that request.
                    if(pendingState != STATE_STOPPED)
                        continue;

                    pendingState = PENDING_NONE;
                }

                onStateChanged(2);
                InputHandler.setPaused(false);
                InputHandler.setSuspended(false);
                currentState = STATE_STOPPED;
                onStateChanged(5);
            }
        }
    }

    public static Thread getGameThread()
    {
        return gameThread;
    }

    /**
     * At startup, if a request is already pending, blocks in 100 ms steps until a stop request is
     * seen and consumed or the game is destroyed.
     */
    private void waitForStop()
    {
        if(pendingState == PENDING_NONE)
            return;

        while(state != STATE_DESTROYED)
        {
            synchronized(GameCanvas.gameThread)
            {
                if(pendingState == STATE_STOPPED)
                {
                    pendingState = PENDING_NONE;
                    return;
                }
            }

            sleep(100);
        }
    }

    /**
     * Replaces the slot's file with the given bytes, or deletes it when they are null. Returns
     * false on a write or close error; for a deletion it returns the result of deleteFile.
     */
    public static boolean writePersistedData(int slotId, byte allBytes[])
    {
        boolean posted = true;
        String storeName = "JgDataPersistence" + slotId;

        if(allBytes != null)
        {
            try
            {
                // Mode 0 is private mode, which overwrites any earlier content.
                FileOutputStream out = DisplayContext.getActivity().openFileOutput(storeName, 0);

                try
                {
                    out.write(allBytes);
                } catch(IOException e)
                {
                    posted = false;
                }

                out.close();
            } catch(IOException e)
            {
                posted = false;
            }
        } else
        {
            posted = DisplayContext.getActivity().deleteFile(storeName);
        }

        return posted;
    }

    /**
     * Reads the published snapshot, so the result reflects the last swapKeyStates and not events
     * since then.
     */
    private byte getKeyState(byte keyCode)
    {
        int index = toKeyIndex(keyCode);
        return index >= 0 ? currentKeyState[index] : 0;
    }

    public static void writeChar(char value)
    {
        writeShort((short)value);
    }

    /**
     * Runs on the input thread and writes into previousKeyState, the back buffer, under tableLock.
     */
    private void updateKey(int keyCode, boolean pressed)
    {
        if(keyCode == 0)
            return;

        synchronized(tableLock)
        {
            if(pressed)
            {
                boolean ignored = false;

                if(ignoredKeys != null)
                {
                    for(int i = ignoredKeys.length - 1; i >= 0; i--)
                    {
                        if(keyCode == ignoredKeys[i])
                        {
                            ignored = true;
                            break;
                        }
                    }
                }

                if(!ignored)
                    keysChanged = true;
            }

            // Updates every slot mapped to this code, starting at 1 since slot 0 is unused.
            for(int i = 1; i < 16 * 4; i++)
            {
                if(keyCodeMap[i] != keyCode)
                    continue;

                // Digit keys are skipped while text input is on, so typing does not also act as
                // game input.
                if(textInputEnabled && keyCode >= 48 && keyCode <= 57)
                    continue;

                // A press on a key already held is a repeat and is not counted again.
                if(pressed && (previousKeyState[i] & KEY_FLAGS_HELD) != 0)
                    continue;

                updateKeyBit(i, pressed);
            }
        }
    }

    /**
     * A press bumps the count, saturating at 63, and sets the held bit. Releasing a held key
     * clears held and sets bit 7 while keeping the count, so a tap shorter than a frame still
     * shows as a press.
     */
    private void updateKeyBit(int i, boolean pressed)
    {
        int count = previousKeyState[i] & KEY_FLAGS_COUNT;

        if(pressed)
        {
            if(count < KEY_FLAGS_COUNT)
                count++;

            previousKeyState[i] = (byte)(count | KEY_FLAGS_HELD);
            keysChanged = true;
        } else
        if((previousKeyState[i] & KEY_FLAGS_HELD) != 0)
        {
            previousKeyState[i] = (byte)(count | KEY_FLAGS_PRESSED);
        }
    }

    public static void writeBoolean(boolean value)
    {
        writeByte((byte)(value ? 1 : 0));
    }

    /**
     * Writes a 2-byte length, then each character as its low byte only.
     */
    public static void writeString(String value)
    {
        int stringLen = value.length();
        writeChar((char)stringLen);

        for(int i = 0; i < stringLen; i++)
            writeBuffer[writePos++] = (byte)value.charAt(i);
    }

    public final void clipToViewport(Graphics graphics)
    {
        graphics.setClip(0, 0, viewportWidth, viewportHeight);
    }

    @Override
    public final void onKeyDown(int keyCode)
    {
        // The key table is updated first, then text input, so a digit typed while text input is on
        // reaches only lastChar.
        keyCode = normalizeKey(keyCode);
        updateKey(keyCode, true);
        updateKeyState(keyCode);
        super.onKeyDown(keyCode);
    }

    @Override
    public final void onKeyUp(int keyCode)
    {
        keyCode = normalizeKey(keyCode);
        updateKey(keyCode, false);
        super.onKeyUp(keyCode);
    }

    public final boolean setOrientationAndWait(int orientationMode)
    {
        boolean result = setOrientation(orientationMode);
        sleep(20);
        return result;
    }

    /**
     * Before the table is built, decodes the UTF-8 bytes between this entry's offset and the next;
     * returns null if decoding throws.
     */
    public final String getString(int index)
    {
        if(strings != null)
            return strings[index];

        int stringStart = stringOffsets[index];
        int stringLen = stringOffsets[index + 1] - stringStart;

        if(stringOffsets[0] != '\0')
            stringLen -= 2;

        String result = null;

        try
        {
            result = new String(stringBytes, stringStart, stringLen, "UTF-8");
        } catch(Exception exception) { }

        return result;
    }

    /**
     * Resource layout: a short count, then for each string a short length and that many bytes. The
     * data size is the resource size minus the count and length fields, 2 bytes each. For example,
     * three strings of 4, 0 and 5 bytes in a 17-byte resource give 9 data bytes and offsets 0, 4,
     * 4, 9.
     */
    public final void loadStringTable(int resourceId)
    {
        strings = null;
        stringBytes = null;
        stringOffsets = null;

        if(resourceId != -1)
        {
            try (DataInputStream in = ResourceLoader.openResource(resourceId))
            {
                stringOffsets = new char[in.readShort() + 1];
                int bytesRemaining = ResourceLoader.getSize(resourceId) - (stringOffsets.length << 1);
                stringBytes = new byte[bytesRemaining];
                char byteOffset = 0;
                int i = 0;

                for(; i < stringOffsets.length - 1; i++)
                {
                    stringOffsets[i] = byteOffset;
                    short stringLen = (short)in.readShort();

                    if(stringLen > 0)
                    {
                        in.readFully(stringBytes, byteOffset, stringLen);
                    }

                    byteOffset += stringLen;
                }

                stringOffsets[i] = byteOffset;
            } catch(Exception exception) { }

            buildStringTable();
        }
    }

    /**
     * Quit (3) takes effect at once. Suspend (1) and stop (2) are only recorded for the game
     * thread, after stopping sound and, for suspend, pausing input while the loop is live. Other
     * states go straight to onStateChanged, and nothing happens once destroyed.
     */
    public final void requestState(int newState)
    {
        if(state == STATE_DESTROYED)
            return;

        if(newState == STATE_QUIT)
        {
            onStateChanged(newState);
        } else
        if(newState == STATE_SUSPENDED || newState == STATE_STOPPED)
        {
            if(state == STATE_QUIT)
            {
                if(newState == 1)
                {
                    if(soundEngine != null)
                        soundEngine.cancel(-1);

                    InputHandler.setPaused(true);
                } else
                {
                    if(soundEngine != null)
                        soundEngine.cancel(-1);
                }
            }

            if(gameThread == null)
            {
                pendingState = newState;
                pauseTime = System.currentTimeMillis();
            } else
            {
                // Written under the game thread's monitor so that pollState's check-and-clear sees
                // the request and its time together.
                synchronized(gameThread)
                {
                    pendingState = newState;
                    pauseTime = System.currentTimeMillis();
                }
            }
        } else
        {
            onStateChanged(newState);
        }
    }

    @Override
    public final void onStop()
    {
        requestState(STATE_SUSPENDED);
    }

    /**
     * The stop request is recorded before ready is set, so waitForStop in run finds it pending.
     */
    @Override
    public final void onPause()
    {
        requestState(STATE_STOPPED);
        ready = true;
    }

    /**
     * Only flags the work; checkPause rereads the size on the game thread.
     */
    @Override
    public final void onResume()
    {
        requestRepaint();
        pauseRequested = true;
    }

    public final void drawText(Graphics graphics, String text, int x, int y, int align)
    {
        getUi().drawString(graphics, text, x, y, align);
    }

    /**
     * The volatile flags are checked without the lock, so frames with nothing to do skip locking.
     * Queued runnables run on the calling thread in queue order; with no queue, dataDirty stays
     * set.
     */
    public final void processTasks()
    {
        if(pendingTasks || dataDirty)
        {
            synchronized(getLock())
            {
                if(pendingTasks)
                {
                    pendingTasks = false;
                    cachedData = null;
                }

                if(dataDirty && pendingRunnables != null)
                {
                    while(!pendingRunnables.isEmpty())
                    {
                        Runnable task = (Runnable)pendingRunnables.elementAt(0);
                        pendingRunnables.removeElementAt(0);
                        task.run();
                    }

                    dataDirty = false;
                }
            }
        }
    }

    /**
     * Sets both flags on the first call only.
     */
    public final synchronized void markClosed()
    {
        if(!closed)
        {
            closed = true;
            closeFlag = true;
        }
    }

    public final int currentOrientation()
    {
        return getOrientation();
    }

    public final TextRenderer getUi()
    {
        if(ui == null)
            ui = new TextRenderer();

        return ui;
    }

    public final int getUiHeight()
    {
        return getUi().getHeight();
    }

    /**
     * Publishes key input for the new frame. The back buffer becomes the snapshot, and the new
     * back buffer keeps only each key's held bit. A slot with presses in the snapshot is also
     * marked held there, so a key pressed and released within one frame reads as down for that
     * frame.
     */
    public final void swapKeyStates()
    {
        synchronized(tableLock)
        {
            byte swap[] = currentKeyState;
            currentKeyState = previousKeyState;
            previousKeyState = swap;

            for(int i = 0; i < 16 * 4; i++)
            {
                previousKeyState[i] = (byte)(currentKeyState[i] & KEY_FLAGS_HELD);

                if((currentKeyState[i] & KEY_FLAGS_COUNT) != 0)
                    currentKeyState[i] |= KEY_FLAGS_HELD;
            }

            keysChanged = false;
            updateMultiTap();
        }
    }

    /**
     * Clears the snapshot. Keys that were held get only the release bit in the back buffer, so the
     * next swap reports them released rather than held.
     */
    public final void resetKeyStates()
    {
        synchronized(tableLock)
        {
            for(int i = 1; i < 16 * 4; i++)
            {
                if((currentKeyState[i] & KEY_FLAGS_HELD) != 0)
                    previousKeyState[i] = (byte)KEY_FLAGS_PRESSED;
                else
                    previousKeyState[i] = 0;

                currentKeyState[i] = 0;
            }

            keysChanged = false;
        }
    }

    /**
     * The next throttleFrame then skips measurement and clears the lag.
     */
    public final void resetFrameTiming()
    {
        frameTime = minFrameTime;
        resetTiming = true;
    }

    public final void setComponents(Sprite components[])
    {
        getUi().setGlyphs(components);
    }

    public final void requestRepaint()
    {
        needsRepaint = true;
    }

    public final int measureText(String text, int startIndex, int endIndex)
    {
        return getUi().measureSubstring(text, startIndex, endIndex);
    }

    /**
     * True when the key was pressed at least once in the interval published by the last
     * swapKeyStates, whether or not it is still down.
     */
    public final boolean isKeyPressed(byte keyCode)
    {
        return testFlag(keyCode, (byte)KEY_FLAGS_COUNT);
    }

    /**
     * Subclasses override this. State 3 releases resources and finishes the app, once only; states
     * 0, 1 and 2 force a repaint, reset frame timing and clear keys; other states do nothing here.
     */
    public void onStateChanged(int newState)
    {
        if(newState == 3)
        {
            if(state == STATE_DESTROYED)
                return;

            releaseResources();
            MidletBase.finishApp();
        }

        if(newState == 0 || newState == 1 || newState == 2)
        {
            requestRepaint();
            resetTiming = true;
            resetKeyStates();
        }
    }

    public abstract void paint(Graphics graphics);

    public final boolean requestLaunch(String url)
    {
        return tryLaunch(url);
    }

    @Override
    public final void onTouchDown(int x, int y)
    {
        // Touch events pass 0 as their time.
        recordPointerPressed(x, y, 0, 0L);
        super.onTouchDown(x, y);
    }

    @Override
    public final void onTouchMove(int x, int y)
    {
        recordPointerDragged(x, y, 0, 0L);
        super.onTouchMove(x, y);
    }

    @Override
    public final void onTouchUp(int x, int y)
    {
        recordPointerReleased(x, y, 0, 0L);
        super.onTouchUp(x, y);
    }

    /**
     * Startup waits for onPause, orientation and the first stop request; the loop then runs frames
     * until the state becomes destroyed.
     */
    @Override
    public final void run()
    {
        for(; !ready; sleep(50));

        waitForOrientation();
        initPlatform();
        waitForStop();
        pauseRequested = false;
        updateSize();
        // Marks the loop live; requestState checks this before stopping sound on a suspend or
        // stop.
        state = STATE_QUIT;
        onStateChanged(0);
        System.gc();
        System.runFinalization();
        System.gc();
        System.runFinalization();

        do
        {
            if(state == STATE_DESTROYED)
                break;

            checkPause();
            justResumed = false;
            pollState();

            // Frames run while the canvas is shown and not suspended, and for one more pass right
            // after pollState suspends the game, so that change is updated and drawn.
            if(isShown() && currentState != STATE_SUSPENDED || justResumed)
            {
                throttleFrame();
                processTasks();
                update();

                // update can end the game, for example through a quit request, so the loop stops
                // before touching sound or drawing.
                if(state == STATE_DESTROYED)
                    return;

                // Sound is skipped on the pass right after suspending.
                if(soundEngine != null && isShown() && currentState != STATE_SUSPENDED && !justResumed)
                    soundEngine.run();

                if(state == STATE_DESTROYED)
                    return;

                if(isShown() && currentState != STATE_SUSPENDED || justResumed)
                {
                    // Bars are redrawn only on frames where a repaint was requested.
                    letterbox = needsRepaint;
                    needsRepaint = false;
                    renderFrame(getBufferGraphics());
                    flush();
                }
            } else
            {
                // While hidden or suspended, the loop idles in 100 ms steps and flags a timing
                // reset so the idle time is not counted as lag.
                sleep(100);
                resetTiming = true;
            }

            Thread.yield();
        } while(true);

        if(state == STATE_DESTROYED)
        {
            InputHandler.setEnabled(false);
            InputHandler.release();
            InputHandler.setSuspended(false);
            InputHandler.setPaused(false);
            instance = null;
        }
    }

    public final int measureString(String text)
    {
        return measureText(text, 0, text.length());
    }

    public abstract void update();

    /**
     * Stops sound, then asks the host to open the target; if the host reports true, the game
     * quits. Returns false only when opening throws.
     */
    public final boolean tryLaunch(String target)
    {
        boolean success = true;

        if(soundEngine != null)
            soundEngine.cancel(-1);

        try
        {
            if(MidletBase.openUrl(target))
                requestState(STATE_QUIT);
        } catch(Throwable t)
        {
            success = false;
        }

        return success;
    }

    /**
     * Non-positive sizes mean the full screen. The offsets center the viewport, rounding toward
     * zero when the viewport is larger than the screen: a gap of -3 becomes -2 and then -1, and a
     * gap of 201 becomes 100.
     */
    public final void setViewport(int width, int height)
    {
        requestRepaint();
        requestedWidth = width;
        requestedHeight = height;
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();

        if(width <= 0)
            width = screenWidth;

        if(height <= 0)
            height = screenHeight;

        viewportWidth = width;
        viewportHeight = height;
        offsetX = screenWidth - width;
        offsetY = screenHeight - height;

        if(offsetX < 0)
            offsetX++;

        if(offsetY < 0)
            offsetY++;

        offsetX >>= 1;
        offsetY >>= 1;
        syncPlatform();
    }
}
