/*
 * Saves and restores game state in numbered persisted records, writing fields in a fixed order
 * through GameController's buffer helpers. Record 4 holds progress and record 5 the skin index.
 * Records 0 to 2 hold level data in 492-byte slots, with names at slot offset 0, an int list at
 * offset 300, and 32 spare bytes after the last slot. The levelData fields cache the last bytes
 * written for records 0 to 2, so later saves can extend them without rereading storage. Every
 * reader must take fields in exactly the order its writer produced them.
 */
package unnamed;

import java.io.IOException;

/**
 * Persists progress through GameController's shared static read and write buffers. Every load or
 * save resets readPos or writePos, so calls must not interleave.
 */
public final class PreferenceStore
{
    private static PreferenceStore _instance;
    public GameController canvas;
    /**
     * Must stay declared above the arrays below. Field initializers run in order, so if it moved
     * after them the arrays would be created with length 0.
     */
    private int slotCount = 3;
    public int[] starsPerSlot = new int[slotCount];
    public int[] timesPerSlot = new int[slotCount];
    public int[] scoresPerSlot = new int[slotCount];
    public int[] timesPerSlotExtra = new int[slotCount];
    /**
     * The index of the last downloaded puzzle per difficulty; -1 (none) until loadProgress reads
     * saved values.
     */
    public int[] lastDownloaded = new int[] { -1, -1, -1 };
    /**
     * Cached contents of records 0, 1 and 2. Each is filled from storage on the first save of that
     * record and replaced by each successful save.
     */
    public byte[] levelData0 = null;
    public byte[] levelData1 = null;
    public byte[] levelData2 = null;
    /**
     * The grown copy that saveLevelNames builds when it appends a slot; after the write it becomes
     * the cache for that record.
     */
    public byte[] savedBuffer = null;
    
    private PreferenceStore(GameController canvas)
    {
        this.canvas = canvas;
        loadProgress();
    }
    
    /**
     * Synchronized so each canvas gets one instance. The constructor loads progress at once, so
     * GameController.getInstance must be usable by then.
     */
    public static synchronized PreferenceStore getInstance()
    {
        // A new instance, with progress freshly loaded, is built whenever
        // GameController.getInstance returns a controller other than the one held here.
        if (_instance == null || _instance.canvas != GameController.getInstance())
            _instance = new PreferenceStore(GameController.getInstance());
        return _instance;
    }
    
    /**
     * Reads dest.length strings starting at slotIndex * 492; for example, slot 2 starts at 984. If
     * the record is missing, dest is left untouched, and read errors are printed, not rethrown.
     */
    public final void loadLevelNames(int recordStore, int slotIndex, String[] dest) throws IOException, StorageException
    {
        GameController.readPos = 0;
        try
        {
            GameController.readBuffer = GameController.readPersistedData(recordStore);
        }
        catch (Exception e)
        {
            System.out.println("wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww");
        }
        try
        {
            if (GameController.readBuffer != null)
            {
                GameController.readPos = slotIndex * 492;
                for (int i = 0;i < dest.length;++i)
                    dest[i] = GameController.readString();
                return;
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception in pref load level");
        }
    }
    
    /**
     * Writes data.length, then each value, into the int block of the last slot, at record length
     * minus 224. For a one-slot, 524-byte record that offset is 300; for two slots (1016 bytes) it
     * is 792, which is 492 + 300. The record is never grown, so the slot must already exist,
     * normally from a preceding saveLevelNames. With no stored record, a fresh 524-byte buffer is
     * used and the ints go to offset 0.
     */
    public final void saveLevelInts(int recordStore, int[] data) throws IOException, StorageException
    {
        GameController.writePos = 0;
        
        switch (recordStore)
        {
            case 0:
                if (levelData0 == null)
                {
                    levelData0 = GameController.readPersistedData(recordStore);
                    if (levelData0 == null)
                    {
                        levelData0 = new byte[524];
                        GameController.writeBuffer = levelData0;
                        break;
                    }
                    else
                    {
                        GameController.writePos = levelData0.length - 192 - 32;
                        GameController.writeBuffer = levelData0;
                        break;
                    }
                }
                else
                {
                    GameController.writePos = levelData0.length - 192 - 32;
                    GameController.writeBuffer = levelData0;
                    break;
                }
                
            case 1:
                if (levelData1 == null)
                {
                    levelData1 = GameController.readPersistedData(recordStore);
                    if (levelData1 == null)
                    {
                        levelData1 = new byte[524];
                        GameController.writeBuffer = levelData1;
                        break;
                    }
                    else
                    {
                        GameController.writePos = levelData1.length - 192 - 32;
                        GameController.writeBuffer = levelData1;
                        break;
                    }
                }
                else
                {
                    GameController.writePos = levelData1.length - 192 - 32;
                    GameController.writeBuffer = levelData1;
                    break;
                }
                
            case 2:
                if (levelData2 == null)
                {
                    levelData2 = GameController.readPersistedData(recordStore);
                    if (levelData2 == null)
                    {
                        levelData2 = new byte[524];
                        GameController.writeBuffer = levelData2;
                        break;
                    }
                    else
                    {
                        GameController.writePos = levelData2.length - 192 - 32;
                        GameController.writeBuffer = levelData2;
                        break;
                    }
                }
                else
                {
                    GameController.writePos = levelData2.length - 192 - 32;
                    GameController.writeBuffer = levelData2;
                    break;
                }
                
            default:
                break;
        }
        if (GameController.writeBuffer != null)
        {
            GameController.writeInt(data.length);
            for (int i = 0;i < data.length;++i)
                GameController.writeInt(data[i]);
        }
        // Writes the whole buffer back, then keeps it as the cache, so the next save of this
        // record starts from it instead of rereading storage.
        GameController.writePersistedData(recordStore, GameController.writeBuffer);
        switch (recordStore)
        {
            case 0:
                levelData0 = GameController.writeBuffer;
                return;
                
            case 1:
                levelData1 = GameController.writeBuffer;
                return;
                
            case 2:
                levelData2 = GameController.writeBuffer;
                return;
                
            default:
                break;
        }
    }
    
    /**
     * Appends a new slot holding the names. An existing record of n slots (n * 492 + 32 bytes) is
     * copied into a buffer 492 bytes longer, and the names are written at n * 492; for example,
     * 524 bytes become 1016 with the names at 492. With no stored record, the names go to slot 0
     * of a fresh 524-byte buffer. Exceptions are printed and swallowed.
     */
    public final void saveLevelNames(int recordStore, String[] names) throws IOException, StorageException
    {
        GameController.writePos = 0;
        try
        {
            switch (recordStore)
            {
                case 0:
                    if (levelData0 == null)
                    {
                        levelData0 = GameController.readPersistedData(recordStore);
                        if (levelData0 == null)
                        {
                            levelData0 = new byte[524];
                            GameController.writeBuffer = levelData0;
                            break;
                        }
                        else
                        {
                            GameController.writePos = levelData0.length - 32;
                            savedBuffer = new byte[levelData0.length + 492];
                            for (int i = 0;i < levelData0.length;++i)
                                savedBuffer[i] = levelData0[i];
                            
                            GameController.writeBuffer = savedBuffer;
                            // The cache stays null until the write below succeeds; if anything
                            // throws first, the next call rereads the record from storage.
                            levelData0 = null;
                            break;
                        }
                    }
                    else
                    {
                        GameController.writePos = levelData0.length - 32;
                        savedBuffer = new byte[levelData0.length + 492];
                        for (int i = 0;i < levelData0.length;++i)
                            savedBuffer[i] = levelData0[i];
        
                        GameController.writeBuffer = savedBuffer;
                        levelData0 = null;
                        break;
                    }
        
                case 1:
                    if (levelData1 == null)
                    {
                        levelData1 = GameController.readPersistedData(recordStore);
                        if (levelData1 == null)
                        {
                            levelData1 = new byte[524];
                            GameController.writeBuffer = levelData1;
                            break;
                        }
                        else
                        {
                            GameController.writePos = levelData1.length - 32;
                            savedBuffer = new byte[levelData1.length + 492];
                            for (int i = 0;i < levelData1.length;++i)
                                savedBuffer[i] = levelData1[i];
        
                            GameController.writeBuffer = savedBuffer;
                            levelData1 = null;
                            break;
                        }
                    }
                    else
                    {
                        GameController.writePos = levelData1.length - 32;
                        savedBuffer = new byte[levelData1.length + 492];
                        for (int i = 0; i < levelData1.length; ++i)
                            savedBuffer[i] = levelData1[i];

                        GameController.writeBuffer = savedBuffer;
                        levelData1 = null;
                        break;
                    }

                case 2:
                    if (levelData2 == null)
                    {
                        levelData2 = GameController.readPersistedData(recordStore);
                        if (levelData2 == null)
                        {
                            levelData2 = new byte[524];
                            GameController.writeBuffer = levelData2;
                            break;
                        }
                        else
                        {
                            GameController.writePos = levelData2.length - 32;
                            savedBuffer = new byte[levelData2.length + 492];
                            for (int i = 0;i < levelData2.length;++i)
                                savedBuffer[i] = levelData2[i];
        
                            GameController.writeBuffer = savedBuffer;
                            levelData2 = null;
                            break;
                        }
                    }
                    else
                    {
                        GameController.writePos = levelData2.length - 32;
                        savedBuffer = new byte[levelData2.length + 492];
                        for (int i = 0;i < levelData2.length;++i)
                            savedBuffer[i] = levelData2[i];
        
                        GameController.writeBuffer = savedBuffer;
                        levelData2 = null;
                        break;
                    }
        
                default:
                    break;
            }
            if (GameController.writeBuffer != null)
            {
                for (int j = 0;j < names.length;++j)
                    GameController.writeString(names[j]);
            }
            GameController.writePersistedData(recordStore, GameController.writeBuffer);
            switch (recordStore)
            {
                case 0:
                    levelData0 = GameController.writeBuffer;
                    return;
                    
                case 1:
                    levelData1 = GameController.writeBuffer;
                    return;
                    
                case 2:
                    levelData2 = GameController.writeBuffer;
                    return;
                    
                default:
                    return;
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception in pref savelevel");
        }
    }
    
    /**
     * Reads the skin index from record 5; with no record, skinIndex keeps its current value.
     */
    public final void loadSettings()
    {
        GameController.readPos = 0;
        GameController.readBuffer = GameController.readPersistedData(5);
        if (GameController.readBuffer == null)
        {
            return;
        }
        GameController.skinIndex = GameController.readInt();
    }
    
    /**
     * Stores skinIndex alone in record 5, in a new 36-byte buffer; loadSettings reads it back from
     * offset 0.
     */
    public final void saveSettings()
    {
        GameController.writePos = 0;
        GameController.writeBuffer = new byte[36];
        GameController.writeInt(GameController.skinIndex);
        GameController.writePersistedData(5, GameController.writeBuffer);
    }
    
    /**
     * Reads record 4 in the order saveProgress writes it. That order is four ints per slot, the
     * lastDownloaded ints, the three solved-array lengths and their bytes, difficultyName,
     * pendingScreen, the dirty-flag count, selectedLevel, the dirty flags, 100 cell flags, 100
     * cell counts and the sound setting. With no record, it only zeroes the four per-slot arrays
     * and leaves everything else as it is.
     */
    public final void loadProgress()
    {
        GameController.readPos = 0;
        GameController.readBuffer = GameController.readPersistedData(4);
        if (GameController.readBuffer == null)
        {
            for (int i = 0;i < slotCount;++i)
            {
                starsPerSlot[i] = 0;
                timesPerSlot[i] = 0;
                scoresPerSlot[i] = 0;
                timesPerSlotExtra[i] = 0;
            }
            return;
        }
        for (int i = 0;i < slotCount;++i)
        {
            starsPerSlot[i] = GameController.readInt();
            timesPerSlot[i] = GameController.readInt();
            scoresPerSlot[i] = GameController.readInt();
            timesPerSlotExtra[i] = GameController.readInt();
        }
        
        for (int i = 0;i < lastDownloaded.length;++i)
            lastDownloaded[i] = GameController.readInt();
        
        // The canvas totals are overwritten from the save; resetProgress later uses them as loop
        // bounds.
        canvas.elementaryTotal = GameController.readInt();
        System.out.println("_canvas.easyArrLength :" + canvas.elementaryTotal);
        canvas.intermediateTotal = GameController.readInt();
        canvas.expertTotal = GameController.readInt();
        // The solved arrays are reallocated here, so their sizes come from the saved totals.
        GameController.elementarySolved = new byte[canvas.elementaryTotal];
        GameController.intermediateSolved = new byte[canvas.intermediateTotal];
        GameController.expertSolved = new byte[canvas.expertTotal];
        for (int i = 0;i < canvas.elementaryTotal;++i)
            GameController.elementarySolved[i] = GameController.readByte();
        
        for (int i = 0;i < canvas.intermediateTotal;++i)
            GameController.intermediateSolved[i] = GameController.readByte();
        
        for (int i = 0;i < canvas.expertTotal;++i)
            GameController.expertSolved[i] = GameController.readByte();
        
        GameController.instance.difficultyName = GameController.readString();
        canvas.pendingScreen = GameController.readInt();
        canvas.menuCursor = GameController.readInt();
        PuzzleScreen.selectedLevel = GameController.readInt();
        // menuCursor serves as the dirty-flag count; saveProgress stores dirtyFlags.length in that
        // field.
        canvas.dirtyFlags = new boolean[canvas.menuCursor];
        for (int i = 0;i < canvas.menuCursor;++i)
            canvas.dirtyFlags[i] = GameController.readBoolean();
        
        // cellFlags and cellCounts are not allocated here, so each must already be at least 10 by
        // 10.
        for (int i = 0;i < 10;++i)
            for (int j = 0;j < 10;++j)
                PuzzleScreen.cellFlags[i][j] = GameController.readBoolean();
        
        for (int i = 0;i < 10;++i)
            for (int j = 0;j < 10;++j)
                PuzzleScreen.cellCounts[i][j] = GameController.readInt();
        
        GameData.soundOn = GameController.readBoolean();
    }
    
    /**
     * Builds record 4 in a fresh 5032-byte buffer. Fields must be written in the order
     * loadProgress reads them, so a change to one method needs the same change in the other.
     */
    public final void saveProgress()
    {
        GameController.writePos = 0;
        GameController.writeBuffer = new byte[5032];
        for (int i = 0;i < slotCount;++i)
        {
            GameController.writeInt(starsPerSlot[i]);
            GameController.writeInt(timesPerSlot[i]);
            GameController.writeInt(scoresPerSlot[i]);
            GameController.writeInt(timesPerSlotExtra[i]);
        }
        
        for (int i = 0;i < lastDownloaded.length;++i)
            GameController.writeInt(lastDownloaded[i]);
        
        // The totals are recomputed from the solved arrays' lengths before they are written, so
        // each count matches the bytes that follow it.
        canvas.elementaryTotal = GameController.elementarySolved.length;
        GameController.writeInt(canvas.elementaryTotal);
        canvas.intermediateTotal = GameController.intermediateSolved.length;
        GameController.writeInt(canvas.intermediateTotal);
        canvas.expertTotal = GameController.expertSolved.length;
        GameController.writeInt(canvas.expertTotal);
        for (int i = 0;i < canvas.elementaryTotal;++i)
            GameController.writeByte(GameController.elementarySolved[i]);
        
        for (int i = 0;i < canvas.intermediateTotal;++i)
            GameController.writeByte(GameController.intermediateSolved[i]);
        
        for (int i = 0;i < canvas.expertTotal;++i)
            GameController.writeByte(GameController.expertSolved[i]);
        
        GameController.writeString(GameController.instance.difficultyName);
        GameController.writeInt(canvas.pendingScreen);
        
        // With no dirty flags yet, ten false flags are written. menuCursor then ends up equal to
        // dirtyFlags.length, which loadProgress uses as the count.
        if (canvas.dirtyFlags == null)
        {
            canvas.menuCursor = 10;
            canvas.dirtyFlags = new boolean[canvas.menuCursor];
        }
        canvas.menuCursor = canvas.dirtyFlags.length;
        GameController.writeInt(canvas.menuCursor);
        
        GameController.writeInt(PuzzleScreen.selectedLevel);
        for (int i = 0;i < canvas.menuCursor;++i)
            GameController.writeBoolean(canvas.dirtyFlags[i]);
        
        for (int i = 0;i < 10;++i)
            for (int j = 0;j < 10;++j)
                GameController.writeBoolean(PuzzleScreen.cellFlags[i][j]);
        
        for (int i = 0;i < 10;++i)
            for (int j = 0;j < 10;++j)
                GameController.writeInt(PuzzleScreen.cellCounts[i][j]);
        
        GameController.writeBoolean(GameData.soundOn);
        GameController.writePersistedData(4, GameController.writeBuffer);
    }
    
    /**
     * Zeroes the solved flags, using the canvas totals as counts, and the four per-slot arrays,
     * then saves at once. lastDownloaded, the cell grids and the other saved fields are written
     * back unchanged.
     */
    public final void resetProgress()
    {
        for (int i = 0;i < canvas.elementaryTotal;++i)
            GameController.elementarySolved[i] = 0;
        
        for (int i = 0;i < canvas.intermediateTotal;++i)
            GameController.intermediateSolved[i] = 0;
        
        for (int i = 0;i < canvas.expertTotal;++i)
            GameController.expertSolved[i] = 0;
        
        for (int i = 0;i < slotCount;++i)
        {
            starsPerSlot[i] = 0;
            timesPerSlot[i] = 0;
            scoresPerSlot[i] = 0;
            timesPerSlotExtra[i] = 0;
        }
        
        saveProgress();
    }
    
    
    /**
     * Reads the list saveLevelInts stored for a slot: a count at index * 492 + 300 (792 for slot
     * 1), followed by that many ints. Returns null when the record does not exist.
     */
    public final int[] loadIntArray(int recordStore, int index) throws IOException, StorageException
    {
        int[] unlocked = null;
        GameController.readPos = 0;
        GameController.readBuffer = GameController.readPersistedData(recordStore);
        if (GameController.readBuffer == null)
        {
            return unlocked;
        }
        GameController.readPos = index * 492 + 300;
        
        unlocked = new int[GameController.readInt()];
        for (int i = 0;i < unlocked.length;++i)
            unlocked[i] = GameController.readInt();
        
        return unlocked;
    }
}
