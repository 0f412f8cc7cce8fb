/*
 * Drives the game's menus and level pickers as one state machine keyed on the static screenId. Key
 * and touch codes arrive through onPress and onRelease. Codes 27 and 21 go to selectItem, 29 goes
 * to goBack, and the arrow codes scroll. selectItem and goBack change screenId and the page and
 * level scroll state, then either call showScreen or rebuild the list touch areas themselves
 * through layoutRows. onRender paints the current screen through the menu manager, runs the
 * frame-by-frame theme load, and moves screen 13 onward once the puzzle downloader finishes. The
 * arrays levels and selected, indexed by pageIndex, hold what goBack restores.
 */
package unnamed;

import java.io.DataInputStream;

import main.WordHuntMIDlet;

/**
 * Menu and level-picker screens of the game. screenId is the screen on display; selectItem, goBack
 * and showScreen change it, onRelease routes input by it, and the paint methods draw by it. Touch
 * areas are rebuilt on each screen change. Rows and items raise code 27, the right soft key 29
 * (goBack), the left soft key 27, the up and down arrows 1 and 6, and the left and right arrows 2
 * and 5.
 */
public final class WordHuntScreen extends Engine {
    /**
     * Item id for the extra main-menu entry. The constructor picks 67 or 68 for two recognized
     * label texts and 66 for any other text, and does so only when upsell is enabled. Choosing any
     * of the three ids on the main menu leads to screen 24.
     */
    public static int moreGamesId;
    /**
     * Static, so it is shared by every path that reads or sets the screen. Some branches assign it
     * directly instead of calling showScreen; previousScreen is then left unchanged and the touch
     * areas are rebuilt by hand.
     */
    public static int screenId;
    /**
     * 0, 1 or 2 for the three difficulties. It indexes GameData.wordStore.lastDownloaded and picks
     * which progress array expandLevels grows.
     */
    public static int difficulty = 0;
    /**
     * Shared puzzle fetcher. Selecting on screen 22 resets it and runs it on loaderThread. While
     * screen 13 shows, onRender polls its idle, loaded and errorMessage fields.
     */
    public static PuzzleDownloader downloader;
    /**
     * Set by item 59 on screen 11. It is cleared by the constructor, by item 37 on screen 1 and by
     * screen 14. While it is set, choosing a difficulty on screen 2 opens the download prompt on
     * screen 22 instead of the page list on screen 3.
     */
    public static boolean downloadRequested;
    public GameController game;
    public ItemListMenu menuManager;
    /**
     * The engine's user data cast to GameData. It is handed to the menu manager and draws the soft
     * keys in paintPuzzle, paintTitle and paintLevelList.
     */
    public GameData overlay = (GameData) getUserData();
    /**
     * Text rows from resource 10240, one array per page. pageIndex selects the page, countTexts
     * counts its non-null rows, and paintLevelList uses a row's entry as the prefix of each level
     * label.
     */
    public String[][] textTable;
    /**
     * The screen that showScreen replaced. Screen 6 calls releaseKeys only when this is 0.
     */
    public int previousScreen;
    public int puzzleSlot;
    /**
     * Row count of the list on display. For the page list it is capped at pageStarts.length, and
     * paintLevelList sets it to 5 on every paint.
     */
    public int itemCount;
    /**
     * Chooses the textTable page and the slot in levels and selected. It is set equal to screenId
     * whenever a list screen is entered, and also for screens 14, 15, 17 and 22.
     */
    public int pageIndex;
    /**
     * Remembered row on a list. On screen 4 it is the row of the first unsolved level, at most 4.
     * Both the down key in onRelease and the down arrow in paintLevelList test the level at
     * firstLevel + selectedItem + levelScroll - 1.
     */
    public int selectedItem;
    public Thread loaderThread;
    /**
     * Top y of each row, written by layoutRows. paintPuzzle draws row i at rowYs[i], so the array
     * has to be rebuilt whenever itemCount grows.
     */
    public int[] rowYs;
    /**
     * Computed by layoutRows together with listHeight. paintPuzzle puts its up arrow tileGap plus
     * hintHeight above listTop and its down arrow tileGap plus hintHeight below listTop +
     * listHeight.
     */
    public int listTop;
    public int listHeight;
    /**
     * First level number of each ten-level page, and paintPuzzle labels entry p as "p - p+9".
     * Screen 2's select, screen 14's select and expandLevels replace it when the page count
     * derived from elementaryCount and lastDownloaded changes.
     */
    public int[] pageStarts = {1, 11, 21, 31, 41, 51, 61, 71, 81, 91};
    /**
     * Index into pageStarts of the top visible page row, from 0 to pageStarts.length - itemCount.
     * With 7 pages and 5 rows it runs from 0 to 2.
     */
    public int pageScroll = 0;
    /**
     * Offset of the top visible level row within the ten-level page, from 0 to 5, so five rows can
     * reach all ten levels. With firstLevel 11 and levelScroll 5 the rows show levels 16 to 20.
     */
    public int levelScroll = 0;
    /**
     * One-based number of the page's first level. Labels show firstLevel + row + levelScroll, and
     * isSolved checks use that value minus one.
     */
    public int firstLevel = 1;
    /**
     * Per-page memory with six slots indexed by pageIndex. levels holds the difficulty for page 2
     * and a first level for pages 3 and 4, and selected holds the row to restore. goBack reads
     * both back.
     */
    public int[] levels = new int[6];
    public int[] selected = new int[6];
    /**
     * Difficulty shown on stats screen 10, from 0 to 2. The left and right codes cycle it with
     * wrap-around, and paintStats indexes the stat arrays with it.
     */
    public int optionIndex = 0;
    /**
     * One entry per difficulty. These are placeholders until the stats item is chosen; then the
     * first three are replaced by GameData.wordStore's arrays.
     */
    public int[] wordCounts;
    public int[] pointCounts;
    public int[] timeCounts;
    /**
     * Stored per difficulty as timesPerSlotExtra[i] / wordCounts[i], an integer quotient, and as 0
     * when the count is 0. paintStats draws 0 as a dash.
     */
    public int[] averageScores;
    /**
     * Sum of the three scoresPerSlot entries, recomputed each time item 79 is chosen. The same
     * total shows for every difficulty.
     */
    public int totalScores;
    /**
     * Each key pattern has a buffer of the last five key codes seen on screen 7. Pattern A sets
     * GameData.soundOn and pattern B clears it. Codes 2 and 5 are what the top-left and top-right
     * corner areas of screen 7 raise.
     */
    public int[] keySequenceA;
    /**
     * Rolling history compared with keySequenceA. It starts as zeros and is set to null after
     * either pattern matches.
     */
    public int[] sequenceA;
    public int[] keySequenceB;
    public int[] sequenceB;

    /**
     * Sets a 70 ms frame interval and muted engine settings, binds the shared GameController, and
     * builds the menu manager over overlay. It then loads the text table and creates a downloader
     * for the controller. maxTouchAreas starts at GameData.maxLevels, and each screen sets its own
     * value later.
     */
    public WordHuntScreen() {
        settings.frameInterval = 70L;
        settings.muted = true;
        this.game = GameController.instance;
        // onFocusChanged restores this value as the group selection, so starting at 0 focuses the
        // first item.
        GameData.level = 0;
        this.menuManager = new ItemListMenu(this.overlay);
        this.textTable = loadTextTable(10240);
        downloader = new PuzzleDownloader(this.game);
        downloadRequested = false;
        settings.maxTouchAreas = GameData.maxLevels;
        // The labels are compared case-sensitively with equals. Two spellings of each of two
        // labels are recognized, and any other text gets 66.
        if (WordHuntMIDlet.upsellEnabled) {
            if (WordHuntMIDlet.moreGamesText.equals("MORE ACME GAMES") || WordHuntMIDlet.moreGamesText.equals("More Acme Games")) {
                moreGamesId = 67;
            } else if (WordHuntMIDlet.moreGamesText.equals("MORE GAMES") || WordHuntMIDlet.moreGamesText.equals("More Games")) {
                moreGamesId = 68;
            } else {
                moreGamesId = 66;
            }
        }
        // Placeholder 8s per difficulty. Choosing item 79 swaps the first three arrays for the
        // store's own arrays, while averageScores keeps this array and has its three entries
        // overwritten.
        this.wordCounts = new int[]{8, 8, 8};
        this.pointCounts = new int[]{8, 8, 8};
        this.timeCounts = new int[]{8, 8, 8};
        this.averageScores = new int[]{8, 8, 8};

        // Pattern A is the codes 2, 2, 5, 5, 2, the left and right corners on screen 7. Pattern B
        // is its mirror, 5, 5, 2, 2, 5.
        this.keySequenceA = new int[]{2, 2, 5, 5, 2};

        this.sequenceA = new int[this.keySequenceA.length];
        this.keySequenceB = new int[]{5, 5, 2, 2, 5};
        this.sequenceB = new int[this.keySequenceB.length];
    }

    /**
     * Reads the resource twice. The first pass only sizes the table: '%' starts a new page and
     * skips the next character, '\n' counts rows, and '~' ends the data. The second pass fills
     * table[page][row] with each trimmed, non-empty line. Every page is sized to the largest row
     * count, so shorter pages keep null slots that countTexts skips. Any exception returns null.
     */
    private static String[][] loadTextTable(int resId) {
        String[][] table;
        try {
            DataInputStream r = ResourceLoader.openResource(resId);
            StringBuffer line = new StringBuffer();
            int maxRows = 0;
            int rows = 0;
            int currentPage = 1;
            while (true) {
                char c = (char) r.read();
                if (c == '~') {
                    table = new String[currentPage][maxRows];
                    r.close();
                    break;
                } else if (c == '%') {
                    r.read(); // skip the character following '%'
                    currentPage++;
                    rows = 0;
                } else if (c == '\n' && ++rows > maxRows) {
                    if (currentPage > 1) {
                        maxRows = rows - 1;
                    } else {
                        maxRows = rows;
                    }
                }
            }

            r = ResourceLoader.openResource(resId);
            // arrayIndex[0] is the page and arrayIndex[1] the next row to fill. A newline that
            // ends an empty buffer stores nothing and does not advance the row.
            int[] arrayIndex = {0, 0};
            do {
                char c = (char) r.read();
                if (c == '~') {
                    break;
                }
                if (c == '%') {
                    // Skips the same character after '%' as the sizing pass did, so both passes
                    // count pages alike.
                    r.read();
                    arrayIndex[0]++;
                    arrayIndex[1] = 0;
                } else if (c == '\n') {
                    if (line.length() > 0) {
                        table[arrayIndex[0]][arrayIndex[1]] = line.toString().trim();
                        arrayIndex[1]++;
                        line.delete(0, line.length());
                    }
                } else {
                    line.append(c);
                }
            } while (true);
            r.close();
        } catch (Exception exception) {
            table = null;
        }

        return table;
    }

    /**
     * Shifts key into pattern A's five-slot history and, on a full match, turns sound on. After a
     * match both histories are dropped, so neither pattern can fire on keys typed before it; each
     * is rebuilt as zeros on the next key. Setting flashCounter to 0 makes onRelease ignore input
     * until it reaches 20 again.
     */
    private void checkSoundOnSequence(int key) {
        if (this.sequenceA == null) {
            this.sequenceA = new int[this.keySequenceA.length];
        }

        // Shifts everything one slot left, dropping the oldest key, and puts the new key in the
        // last slot. Example: history 0, 2, 2, 5, 5 followed by key 2 gives 2, 2, 5, 5, 2, which
        // matches pattern A.
        for (int i = 0; i < this.keySequenceA.length - 1; i++) {
            this.sequenceA[i] = this.sequenceA[i + 1];
        }

        this.sequenceA[this.keySequenceA.length - 1] = key;
        boolean keysMatched = true;
        // Every slot is compared, without stopping at the first mismatch; the result is the same
        // as an early exit.
        for (int i = 0; i < this.keySequenceA.length; i++) {
            if (this.keySequenceA[i] != this.sequenceA[i]) {
                keysMatched = false;
            }
        }

        if (keysMatched) {
            GameData.soundOn = true;
            this.menuManager.flashCounter = 0;
            this.sequenceB = null;
            this.sequenceA = null;
        }
    }

    /**
     * Mirrors checkSoundOnSequence for pattern B. A full match clears GameData.soundOn, resets
     * flashCounter so onRelease pauses input, and drops both histories. onRelease feeds every
     * screen-7 code to both checks in turn, so each history sees the same keys.
     */
    private void checkSoundOffSequence(int key) {
        if (this.sequenceB == null) {
            this.sequenceB = new int[this.keySequenceB.length];
        }

        for (int i = 0; i < this.keySequenceB.length - 1; i++) {
            this.sequenceB[i] = this.sequenceB[i + 1];
        }

        this.sequenceB[this.keySequenceB.length - 1] = key;
        boolean keysMatched = true;
        for (int i = 0; i < this.keySequenceB.length; i++) {
            if (this.keySequenceB[i] != this.sequenceB[i]) {
                keysMatched = false;
            }
        }

        if (keysMatched) {
            GameData.soundOn = false;
            this.menuManager.flashCounter = 0;
            this.sequenceB = null;
            this.sequenceA = null;
        }
    }

    /**
     * Acts on the chosen item or row index for the current screen, after storing the index as that
     * group's selection. Depending on the screen it handles menu actions, the difficulty choice,
     * page and level choice, game start, sound toggles, progress reset, the download and theme
     * loading. Unless a branch returns or sets skipCheck, it then follows the menu's hint link for
     * the item. A branch that changed screenId changes which screen's link is looked up.
     */
    private void selectItem(int selection) {
        this.menuManager.groups[screenId].selected = selection;
        boolean skipCheck = false;
        switch (screenId) {
            case 0:
                // Actions -1 and -2 do nothing. The checks below test different action values, so
                // at most one of them fires.
                if (this.menuManager.items[this.menuManager.groups[screenId].selected].action != -1
                        && this.menuManager.items[this.menuManager.groups[screenId].selected].action != -2) {
                    // Any of the three extra-item ids clears vibrateOn and shows screen 24, whose
                    // select starts StartTask.
                    if (this.menuManager.items[this.menuManager.groups[screenId].selected].action == 66
                            || this.menuManager.items[this.menuManager.groups[screenId].selected].action == 68
                            || this.menuManager.items[this.menuManager.groups[screenId].selected].action == 67) {
                        GameData.vibrateOn = false;
                        this.game.releaseKeys();
                        screenId = 24;
                        showScreen(screenId, false);
                    }

                    // Item 79 reloads the stats panel, opens screen 10 and takes the store's three
                    // arrays by reference, so later writes to them show on screen. Example:
                    // scoresPerSlot 10, 20 and 30 give totalScores 60. timesPerSlotExtra[1] of 90
                    // with wordCounts[1] of 4 gives an average of 22.
                    if (this.menuManager.items[this.menuManager.groups[screenId].selected].action == 79) {
                        this.game.clearStatsPanel();
                        this.game.loadStatsPanel();
                        screenId = 10;
                        this.wordCounts = GameData.wordStore.starsPerSlot;
                        this.pointCounts = GameData.wordStore.scoresPerSlot;
                        this.timeCounts = GameData.wordStore.timesPerSlot;
                        this.totalScores = 0;
                        for (int i = 0; i < 3; i++) {
                            this.totalScores += GameData.wordStore.scoresPerSlot[i];
                            if (this.wordCounts[i] != 0) {
                                this.averageScores[i] = GameData.wordStore.timesPerSlotExtra[i] / this.wordCounts[i];
                            } else {
                                this.averageScores[i] = 0;
                            }
                        }
                        showScreen(screenId, false);
                    }

                    // Item 9 starts play directly. Mode 1 makes onPress and onRelease ignore
                    // input, loadStep restarts at 0, and skipCheck keeps the hint link from being
                    // followed.
                    if (this.menuManager.items[this.menuManager.groups[screenId].selected].action == 9) {
                        this.game.releaseKeys();
                        GameData.mode = 1;
                        forwardFlag(2, true);
                        GameData.loadStep = 0;
                        skipCheck = true;
                    }
                }
                break;

            case 1:
                // Item 37 prepares the difficulty list: its row count, page scroll 0, no pending
                // download and difficulty 0. Any screen change comes afterwards from the hint
                // link.
                if (this.menuManager.items[this.menuManager.groups[screenId].selected].action == 37) {
                    this.itemCount = countTexts(this.pageIndex);
                    this.pageScroll = 0;
                    downloadRequested = false;
                    difficulty = 0;
                }
                break;

            case 2:
                // Maps the three items to the name that isSolved takes and to the index used for
                // lastDownloaded and for picking the solved array.
                if (this.menuManager.items[this.menuManager.groups[screenId].selected].action == 40) {
                    this.game.difficultyName = "Elementary";
                    difficulty = 0;
                } else if (this.menuManager.items[this.menuManager.groups[screenId].selected].action == 41) {
                    this.game.difficultyName = "Intermediate";
                    difficulty = 1;
                } else if (this.menuManager.items[this.menuManager.groups[screenId].selected].action == 42) {
                    this.game.difficultyName = "Expert";
                    difficulty = 2;
                }

                // With no download pending, the page list is built in place. Setting screenId to 3
                // directly skips showScreen, so previousScreen is untouched and the group is not
                // reset. The difficulty and row are saved in the slot for the current pageIndex.
                if (!downloadRequested) {
                    this.levels[this.pageIndex] = difficulty;
                    this.selected[this.pageIndex] = this.selectedItem;
                    // Ten levels per page, counting the base levels plus the downloaded ones for
                    // this difficulty. For example, elementaryCount 50 and lastDownloaded 19 give 5 +
                    // 2 = 7 pages starting 1, 11, ..., 61.
                    int pageCount = this.game.elementaryCount / 10 + (GameData.wordStore.lastDownloaded[difficulty] + 1) / 10;
                    // pageStarts is rebuilt only when the count changes; its entries are always 1,
                    // 11, 21 and so on.
                    if (pageCount != this.pageStarts.length) {
                        int[] starts = new int[pageCount];

                        for (int i = 0; i < starts.length; i++) {
                            starts[i] = i * 10 + 1;
                        }

                        this.pageStarts = null;
                        this.pageStarts = starts;
                    }

                    // The row count comes from text page 3, capped at the page count so there are
                    // never more rows than pages. With 10 text rows and 7 pages, 7 rows show.
                    this.pageIndex = 3;
                    screenId = 3;
                    this.itemCount = countTexts(this.pageIndex);
                    if (this.itemCount > this.pageStarts.length) {
                        this.itemCount = this.pageStarts.length;
                    }

                    // firstLevel is zeroed here, and choosing a page row sets it from pageStarts
                    // before any level is shown.
                    this.firstLevel = 0;
                    this.selectedItem = 0;
                    // Room for one area per row, the two scroll arrows that layoutRows puts at
                    // indexes itemCount and itemCount + 1, and the back key.
                    settings.maxTouchAreas = this.itemCount + 3;
                    clearTouchAreas();
                    layoutRows();
                    touchAreaCount = this.itemCount + 2;
                    addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                    break;
                }

                // With a download pending, the difficulty and row are still saved. The download
                // prompt, screen 22, is then shown, and the method returns before the hint check.
                this.game.releaseKeys();
                this.levels[this.pageIndex] = difficulty;
                this.selected[this.pageIndex] = this.selectedItem;
                this.pageIndex = 22;
                screenId = 22;
                showScreen(screenId, false);
                return;

            // A page row was chosen. The page is pageScroll plus the focused row, and firstLevel
            // becomes that page's first level. The previous firstLevel and the chosen page index
            // are stored in slot 4.
            case 3: {
                this.pageIndex = 4;
                screenId = 4;
                this.levels[this.pageIndex] = this.firstLevel;
                this.selected[this.pageIndex] = this.pageScroll + ItemSelector.focusedIndex;
                this.firstLevel = this.pageStarts[this.pageScroll + ItemSelector.focusedIndex];
                this.itemCount = countTexts(this.pageIndex);
                // Counts the solved levels at the start of the page and stops at the first
                // unsolved one. isSolved takes zero-based indexes, hence the -1.
                int solved = 0;
                while (solved < 10 && GameController.isSolved(this.firstLevel + solved - 1, this.game.difficultyName)) {
                    ++solved;
                }
                // Puts the cursor on the first unsolved level while five rows stay in view. 3
                // solved gives row 3 and no scroll. 7 solved gives row 4 with scroll 3, so the
                // last row shows level firstLevel + 7. All 10 solved gives row 4 with scroll 5.
                if (solved < 5) {
                    this.selectedItem = solved;
                    this.levelScroll = 0;
                } else if (solved == 10) {
                    this.selectedItem = 4;
                    this.levelScroll = 5;
                } else {
                    this.selectedItem = 4;
                    this.levelScroll = solved - 4;
                }

                settings.maxTouchAreas = this.itemCount + 3;
                clearTouchAreas();
                layoutRows();
                touchAreaCount = this.itemCount + 2;
                addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                break;
            }

            // A level row was chosen, and currentLevel is the zero-based level under the focused
            // row. The choice is ignored when the level is locked: it is neither level 0 nor the
            // page's first level, and the level before it is unsolved.
            case 4:
                this.game.lockedIcon = null;
                this.game.currentLevel = this.firstLevel + ItemSelector.focusedIndex + this.levelScroll - 1;
                if (this.game.currentLevel != 0 && this.game.currentLevel != this.firstLevel - 1
                        && !GameController.isSolved(this.game.currentLevel - 1, this.game.difficultyName)) {
                    return;
                }

                // firstLevel grows by the row and the scroll, so afterwards it holds the number
                // shown on the remembered row rather than the page start.
                this.game.solvedIcon = null;
                this.levels[this.pageIndex] = this.firstLevel;
                this.selected[this.pageIndex] = this.selectedItem;
                this.firstLevel = this.firstLevel + this.selectedItem + this.levelScroll;
                this.game.releaseKeys();
                // An already-solved level first shows text 71 on screen 19 with back and select
                // soft keys. Selecting there continues to the tutorial or the game.
                if (GameController.isSolved(this.game.currentLevel, this.game.difficultyName)) {
                    screenId = 19;
                    this.menuManager.cursor.setBounds(GameData.leftMargin, GameData.rightMargin, GameController.screenWidth - GameData.leftMargin, GameController.screenHeight - (GameData.rightMargin << 1));
                    String text = GameController.instance.getString(71);
                    // Visible text lines are the cursor height minus padding at both ends, divided
                    // by the line height. Height 400, padding 10 and line height 20 give 19 lines.
                    int numLines = (this.menuManager.cursor.height - (GameData.padding << 1)) / GameData.buttonTextHeight;
                    this.game.textScroller.showText(text, numLines);
                    this.menuManager.setGroupData(screenId, null, null, 72, -1, 0, -1, 4, 27, 1);
                    clearTouchAreas();
                    settings.maxTouchAreas = 2;
                    addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                    addTouchArea(0, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 27);
                    break;
                }

                // The tutorial text (118) shows before a game until screen 5's select sets
                // helpShown.
                if (!this.game.helpShown) {
                    screenId = 5;
                    this.menuManager.cursor.setBounds(GameData.leftMargin, GameData.rightMargin, GameController.screenWidth - GameData.leftMargin, GameController.screenHeight - (GameData.rightMargin << 1));
                    String text = GameController.instance.getString(118);
                    int numLines = (this.menuManager.cursor.height - (GameData.padding << 1)) / GameData.buttonTextHeight;
                    this.game.textScroller.showText(text, numLines);
                    this.menuManager.setGroupData(screenId, null, null, 46, -1, 0, -1, 4, 27, 1);
                    settings.maxTouchAreas = 4;
                    clearTouchAreas();
                    addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                    addTouchArea(0, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 27);
                    // Up and down arrow hit areas above the soft keys; maxHints widens each box
                    // on every side.
                    int upX = GameController.centerX - (GameController.menuArrowImages[1].width + (GameController.menuArrowImages[1].width >> 1));
                    int upY = GameController.screenHeight - (GameController.softKeyImages[0].height + (GameController.menuArrowImages[1].height << 1));
                    int downX = GameController.centerX + (GameController.menuArrowImages[1].width >> 1);
                    int downY = GameController.screenHeight - (GameController.softKeyImages[0].height + (GameController.menuArrowImages[1].height << 1));
                    addTouchArea(upX - GameData.maxHints, upY - GameData.maxHints, (GameData.maxHints << 1) + GameData.hintWidth, (GameData.maxHints << 1) + GameData.hintHeight, 1);
                    addTouchArea(downX - GameData.maxHints, downY - GameData.maxHints, (GameData.maxHints << 1) + GameData.hintWidth, (GameData.maxHints << 1) + GameData.hintHeight, 6);
                    break;
                }

                // Otherwise the game starts at once with the same three steps as item 9. Here
                // skipCheck stays false, so a hint link for the item is still followed.
                GameData.mode = 1;
                forwardFlag(2, true);
                GameData.loadStep = 0;
                break;

            // Selecting on the tutorial sets helpShown, so later level starts skip it, and starts
            // the game without following the hint link.
            case 5:
                this.game.helpShown = true;
                GameData.mode = 1;
                forwardFlag(2, true);
                GameData.loadStep = 0;
                skipCheck = true;
                break;

            case 6:
                if (this.menuManager.items[this.menuManager.groups[screenId].selected].action == -1
                        || this.menuManager.items[this.menuManager.groups[screenId].selected].action == -2) {
                    break;
                }

                // GameData.score holds the id of the sound item shown on screens 6 and 20.
                // Choosing 6 turns sound off and makes the item 7; choosing 7 turns it on, starts
                // music and makes the item 6.
                switch (this.menuManager.items[this.menuManager.groups[screenId].selected].action) {
                    case 6:
                        GameData.score = 7;
                        GameController.soundEnabled = false;
                        this.game.releaseKeys();
                        break;

                    case 7:
                        GameData.score = 6;
                        GameController.soundEnabled = true;
                        this.game.releaseKeys();
                        this.game.playMusic((byte) 1);
                        break;

                    default:
                        break;
                }
                break;

            case 9:
                // Selection on screen 9, reached by going back from the main menu, calls
                // GameController.destroy.
                GameController.destroy();
                break;

            // Item 59 only marks a download as wanted. Screen 2's select reads the flag after the
            // hint link has moved on.
            case 11:
                if (this.menuManager.items[this.menuManager.groups[screenId].selected].action == 59) {
                    downloadRequested = true;
                }
                break;

            // Reached after a successful download. It counts the pages again and grows the current
            // difficulty's solved array by ten zeroed entries, keeping the old flags. It then
            // opens the page list scrolled to the end with the last row selected. This repeats
            // expandLevels and then lays out the list.
            case 14: {
                downloadRequested = false;
                int[] starts = new int[this.game.elementaryCount / 10 + (GameData.wordStore.lastDownloaded[difficulty] + 1) / 10];

                for (int i = 0; i < starts.length; i++) {
                    starts[i] = i * 10 + 1;
                }

                if (difficulty == 0) {
                    byte[] grown = new byte[GameController.elementarySolved.length + 10];
                    System.arraycopy(GameController.elementarySolved, 0, grown, 0, GameController.elementarySolved.length);
                    GameController.elementarySolved = grown;
                } else if (difficulty == 1) {
                    byte[] grown = new byte[GameController.intermediateSolved.length + 10];
                    System.arraycopy(GameController.intermediateSolved, 0, grown, 0, GameController.intermediateSolved.length);
                    GameController.intermediateSolved = grown;
                } else if (difficulty == 2) {
                    byte[] grown = new byte[GameController.expertSolved.length + 10];
                    System.arraycopy(GameController.expertSolved, 0, grown, 0, GameController.expertSolved.length);
                    GameController.expertSolved = grown;
                }

                this.pageStarts = null;
                this.pageStarts = starts;
                this.pageIndex = 3;
                screenId = 3;
                this.itemCount = countTexts(this.pageIndex);
                if (this.itemCount > this.pageStarts.length) {
                    this.itemCount = this.pageStarts.length;
                }

                // Example: 7 pages and 5 rows give selectedItem 4 and pageScroll 2. Pages 3 to 7
                // show, with the newest page selected.
                this.selectedItem = this.itemCount - 1;
                this.pageScroll = this.pageStarts.length - this.itemCount;
                this.firstLevel = this.levels[this.pageIndex];
                settings.maxTouchAreas = this.itemCount + 3;
                clearTouchAreas();
                layoutRows();
                touchAreaCount = this.itemCount + 2;
                addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                break;
            }

            // Goes straight to the download prompt on screen 22 with the first row remembered, and
            // returns before the hint check.
            case 18:
                this.selectedItem = 0;
                this.pageIndex = 22;
                screenId = 22;
                showScreen(screenId, false);
                return;

            // Same start logic as on screen 4: the tutorial if it has not been shown, else the
            // game. This tutorial uses addArrowAreas for its arrows and passes 118 and -1 to
            // setGroupData where screen 4 passes 46 and 4.
            case 19:
                if (!this.game.helpShown) {
                    screenId = 5;
                    this.menuManager.cursor.setBounds(GameData.leftMargin, GameData.rightMargin, GameController.screenWidth - GameData.leftMargin, GameController.screenHeight - (GameData.rightMargin << 1));
                    String text = GameController.instance.getString(118);
                    int numLines = (this.menuManager.cursor.height - (GameData.padding << 1)) / GameData.buttonTextHeight;
                    this.game.textScroller.showText(text, numLines);
                    this.menuManager.setGroupData(screenId, null, null, 118, -1, 0, -1, -1, 27, 1);
                    settings.maxTouchAreas = 4;
                    clearTouchAreas();
                    addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                    addTouchArea(0, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 27);
                    addArrowAreas();
                    break;
                }

                GameData.mode = 1;
                forwardFlag(2, true);
                GameData.loadStep = 0;
                break;

            // Toggles sound as screen 6 does, and also sets vibrateOn. Turning sound on clears
            // wordFound, so a later rebuild of screen 20 skips releaseKeys.
            case 20:
                if (this.menuManager.items[this.menuManager.groups[screenId].selected].action == 6) {
                    GameData.vibrateOn = true;
                    GameData.score = 7;
                    GameController.soundEnabled = false;
                    this.game.releaseKeys();
                }

                if (this.menuManager.items[this.menuManager.groups[screenId].selected].action == 7) {
                    GameData.vibrateOn = true;
                    GameData.score = 6;
                    GameController.soundEnabled = true;
                    this.game.releaseKeys();
                    this.game.playMusic((byte) 1);
                    GameData.wordFound = false;
                }
                break;

            // Confirming clears both scores, the pack index, the store's progress and each
            // per-pack score below maxLevels. It then shows screen 20 and clears helpShown so the
            // tutorial shows again. It returns before the hint check.
            case 21:
                this.game.currentScore = 0;
                this.game.bestScore = 0;
                this.game.currentPack = 0;
                GameData.wordStore.resetProgress();

                for (short i = 0; i < GameData.maxLevels; i++) {
                    this.game.scoresPerPack[i] = 0;
                }

                screenId = 20;
                showScreen(screenId, false);
                this.game.helpShown = false;
                return;

            // Resets the downloader and starts it on a new thread. onRender then watches screen 13
            // for the outcome; any screen change in between comes from the hint link.
            case 22:
                downloader.reset();
                loaderThread = new Thread(downloader);
                loaderThread.start();
                break;

            // Starts the theme load that onRender steps through, and returns before the hint
            // check.
            case 23:
                GameController.themeLoading = true;
                GameController.loadingTick = 0;
                return;

            // Runs StartTask on its own thread and returns to the main menu without waiting for
            // it.
            case 24:
                new Thread(new StartTask(this)).start();
                screenId = 0;
                showScreen(screenId, false);
                break;

            default:
                break;
        }

        // The link is looked up with screenId as it is now. A link to a different screen resets
        // that screen's group, while a link to the same screen keeps its selection.
        if (!skipCheck && this.menuManager.hasHint(screenId, selection)) {
            int next = this.menuManager.getHint(screenId, selection);
            showScreen(next, next != screenId);
        }
    }

    /**
     * Up (code 1) and down (code 6) areas for the text screens. Both sit a quarter of an arrow
     * height below screenHeight - rightMargin, one left and one right of centre, and each is
     * widened by maxHints on every side.
     */
    private void addArrowAreas() {
        int upX = GameController.centerX - (GameController.menuArrowImages[1].width + (GameController.menuArrowImages[1].width >> 1));
        int bottom = GameController.screenHeight - GameData.rightMargin;
        int upY = (GameController.menuArrowImages[1].height >> 2) + bottom;
        int downX = GameController.centerX + (GameController.menuArrowImages[1].width >> 1);
        int downY = GameController.screenHeight - GameData.rightMargin + (GameController.menuArrowImages[1].height >> 2);
        addTouchArea(upX - GameData.maxHints, upY - GameData.maxHints, (GameData.maxHints << 1) + GameData.hintWidth, (GameData.maxHints << 1) + GameData.hintHeight, 1);
        addTouchArea(downX - GameData.maxHints, downY - GameData.maxHints, (GameData.maxHints << 1) + GameData.hintWidth, (GameData.maxHints << 1) + GameData.hintHeight, 6);
    }

    /**
     * Back soft key. Each listed screen names its parent here. Any other screen goes to the menu's
     * own back target from getBackScreen, but only when the menu reports focus for it.
     */
    private void goBack() {
        // Screen 9's select calls destroy. Backing out drops the splash image, so paintSplash
        // loads it again.
        if (screenId == 9) {
            this.game.splashImage = null;
            screenId = 0;
            showScreen(screenId, false);
        } else if (screenId == 0) {
            this.game.textRenderer.setGlyphs(GameController.fontInfo);
            GameController.labelPainter.setText(this.game.textRenderer, GameController.instance.getString(19), GameController.screenWidth);
            int height = GameController.labelPainter.getHeight();
            ItemListMenu.messageY = GameController.screenHeight - GameData.padding - height >> 1;
            screenId = 9;
            showScreen(screenId, false);
        } else if (screenId == 15) {
            GameData.wordStore.loadProgress();
            this.selectedItem = 1;
            this.pageIndex = 0;
            screenId = 0;
            this.itemCount = countTexts(this.pageIndex);
            GameData.level = 0;
            forwardFlag(1, true);
        } else if (screenId == 3) {
            this.pageIndex = 2;
            screenId = 2;
            this.itemCount = countTexts(this.pageIndex);
            forwardFlag(1, true);
            this.itemCount = countTexts(this.pageIndex);
            this.pageScroll = 0;
            difficulty = this.levels[this.pageIndex];
            this.selectedItem = this.selected[this.pageIndex];
        } else if (screenId == 17) {
            this.pageIndex = 0;
            screenId = 0;
            this.itemCount = countTexts(this.pageIndex);
            this.pageScroll = 0;
            GameData.level = 0;
            forwardFlag(1, true);
        } else if (screenId == 18) {
            this.pageIndex = 0;
            screenId = 0;
            this.itemCount = countTexts(this.pageIndex);
            GameData.level = 0;
            forwardFlag(1, true);
        } else if (screenId == 4) {
            this.game.lockedIcon = null;
            this.pageIndex = 3;
            screenId = 3;
            this.itemCount = countTexts(this.pageIndex);
            this.pageScroll = 0;
            if (this.itemCount > this.pageStarts.length) {
                this.itemCount = this.pageStarts.length;
            }

            this.selectedItem = this.selected[this.pageIndex];
            this.firstLevel = this.levels[this.pageIndex];
            settings.maxTouchAreas = this.itemCount + 3;
            clearTouchAreas();
            layoutRows();
            touchAreaCount = this.itemCount + 2;
            addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
        } else if (screenId == 5) {
            this.pageIndex = 4;
            screenId = 4;
            this.itemCount = countTexts(this.pageIndex);
            settings.maxTouchAreas = this.itemCount + 3;
            clearTouchAreas();
            layoutRows();
            touchAreaCount = this.itemCount + 2;
            addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
            this.selectedItem = this.selected[this.pageIndex];
            this.firstLevel = this.levels[this.pageIndex];

            int solved;
            for (solved = 0; solved < 10 && GameController.isSolved(this.firstLevel + solved - 1, this.game.difficultyName); ++solved) {
            }

            if (solved < 5) {
                this.selectedItem = solved;
                this.levelScroll = 0;
            } else if (solved == 10) {
                this.selectedItem = 4;
                this.levelScroll = 5;
            } else {
                this.selectedItem = 4;
                this.levelScroll = solved - 4;
            }
        } else if (screenId == 19) {
            this.pageIndex = 4;
            screenId = 4;
            this.itemCount = countTexts(this.pageIndex);
            settings.maxTouchAreas = this.itemCount + 3;
            clearTouchAreas();
            layoutRows();
            touchAreaCount = this.itemCount + 2;
            addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
            this.selectedItem = this.selected[this.pageIndex];
            this.firstLevel = this.levels[this.pageIndex];

            int solved;
            for (solved = 0; solved < 10 && GameController.isSolved(this.firstLevel + solved - 1, this.game.difficultyName); ++solved) {
            }

            if (solved < 5) {
                this.selectedItem = solved;
                this.levelScroll = 0;
            } else if (solved == 10) {
                this.selectedItem = 4;
                this.levelScroll = 5;
            } else {
                this.selectedItem = 4;
                this.levelScroll = solved - 4;
            }
        } else if (this.menuManager.hasBackScreen(screenId)) {
            if (screenId == 10) {
                this.game.clearStatsPanel();
            }

            showScreen(this.menuManager.getBackScreen(screenId), false);
        }
    }

    /**
     * Makes a screen current and rebuilds its menu group, text and touch areas. Passing -1 shows
     * the main menu with its group reset. isHint true resets the group's state; hint links to
     * another screen and the theme load pass it. Each screen case here clears the old touch areas
     * before adding its own.
     */
    private void showScreen(int screen, boolean isHint) {
        // While vibrateOn is false, bonusPoints and penaltyPoints become 7. onRelease blocks input
        // on screen 20 while bonusPoints is above 0.
        if (!GameData.vibrateOn) {
            GameData.bonusPoints = 7;
            GameData.penaltyPoints = 7;
        }

        // Setting screenId to 0 first means the next assignment records 0 as previousScreen as
        // well.
        if (screen == -1) {
            this.previousScreen = 0;
            screenId = 0;
            screen = 0;
            isHint = true;
        }

        this.previousScreen = screenId;
        screenId = screen;
        this.menuManager.setVisibleSlots(10);
        this.menuManager.setMode(0);
        if (isHint) {
            this.menuManager.groups[screen].reset();
        }

        this.menuManager.layoutCursor(6);
        switch (screen) {
            // With upsell the main menu lists six items including moreGamesId, otherwise five.
            // Both layouts differ only in the first entry of the second array, chosen by
            // configMissing.
            case 0:
                if (WordHuntMIDlet.upsellEnabled) {
                    GameData.wordFound = true;
                    GameData.vibrateOn = false;
                    GameData.bonusPoints = GameData.penaltyPoints;
                    int[] ids = {8, moreGamesId, 99, 56, 12, 79};
                    if (GameController.configMissing) {
                        // The first entry is 2 without download settings, else 1.
                        int[] groupNumbers = {2, -1, 20, 7, 8, -1};
                        int length = ids.length;
                        this.menuManager.layoutCursor(length);
                        this.menuManager.setGroupData(screen, ids, groupNumbers, -1, -1, length, -1, -1, -1, 93);
                        this.menuManager.layoutGroup(screen, ids, length);
                        settings.maxTouchAreas = length + 1;
                        clearTouchAreas();
                        // Each item gets a full-width area inset by minColumn on both sides at its
                        // laid-out y, raising 27. One more area follows for the back key.
                        for (int i = 0; i < length; i++) {
                            setTouchArea(i, GameData.minColumn, this.menuManager.positions[i].y, GameController.screenWidth - (GameData.minColumn << 1), GameData.cellWidth, 27);
                        }
                        touchAreaCount = length;
                        addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                    } else {
                        int[] groupNumbers = {1, -1, 20, 7, 8, -1};
                        int length = ids.length;
                        this.menuManager.layoutCursor(length);
                        this.menuManager.setGroupData(screen, ids, groupNumbers, -1, -1, length, -1, -1, -1, 93);
                        this.menuManager.layoutGroup(screen, ids, length);
                        settings.maxTouchAreas = length + 1;
                        clearTouchAreas();
                        for (int i = 0; i < length; i++) {
                            setTouchArea(i, GameData.minColumn, this.menuManager.positions[i].y, GameController.screenWidth - (GameData.minColumn << 1), GameData.cellWidth, 27);
                        }
                        touchAreaCount = length;
                        addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                    }
                } else {
                    GameData.wordFound = true;
                    GameData.vibrateOn = false;
                    GameData.bonusPoints = GameData.penaltyPoints;
                    int[] ids = {8, 99, 56, 12, 79};
                    if (GameController.configMissing) {
                        int[] groupNumbers = {2, 20, 7, 8, -1};
                        int length = ids.length;
                        this.menuManager.layoutCursor(length);
                        this.menuManager.setGroupData(screen, ids, groupNumbers, -1, -1, length, -1, -1, -1, 93);
                        this.menuManager.layoutGroup(screen, ids, length);
                        settings.maxTouchAreas = length + 1;
                        clearTouchAreas();
                        for (int i = 0; i < length; i++) {
                            setTouchArea(i, GameData.minColumn, this.menuManager.positions[i].y, GameController.screenWidth - (GameData.minColumn << 1), GameData.cellWidth, 27);
                        }
                        touchAreaCount = length;
                        addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                    } else {
                        int[] groupNumbers = {1, 20, 7, 8, -1};
                        int length = ids.length;
                        this.menuManager.layoutCursor(length);
                        this.menuManager.setGroupData(screen, ids, groupNumbers, -1, -1, length, -1, -1, -1, 93);
                        this.menuManager.layoutGroup(screen, ids, length);
                        settings.maxTouchAreas = length + 1;
                        clearTouchAreas();
                        for (int i = 0; i < length; i++) {
                            setTouchArea(i, GameData.minColumn, this.menuManager.positions[i].y, GameController.screenWidth - (GameData.minColumn << 1), GameData.cellWidth, 27);
                        }
                        touchAreaCount = length;
                        addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                    }
                }

                // Entering the main menu starts music 0.
                this.game.releaseKeys();
                this.game.playMusic((byte) 0);
                break;

            // Setting menuSource to 0 tells screen 2 that it was reached from this menu.
            case 1: {
                GameController.menuSource = 0;
                GameData.vibrateOn = false;
                this.game.releaseKeys();
                int[] ids = {37, 38};
                int[] groupNumbers = {2, 11};
                int length = ids.length;
                this.menuManager.layoutCursor(length);
                this.menuManager.setGroupData(screen, ids, groupNumbers, -1, -1, length, -1, 0, -1, 1);
                this.menuManager.layoutGroup(screen, ids, length);
                settings.maxTouchAreas = length + 1;
                clearTouchAreas();
                for (int i = 0; i < length; i++) {
                    setTouchArea(i, GameData.minColumn, this.menuManager.positions[i].y, GameController.screenWidth - (GameData.minColumn << 1), GameData.cellWidth, 27);
                }
                touchAreaCount = length;
                addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                break;
            }

            case 2: {
                this.game.releaseKeys();
                int[] ids = {40, 41, 42};
                int[] groupNumbers = {-1, -1, -1};
                int length = ids.length;
                this.menuManager.layoutCursor(length);
                // menuSource is 0 when this list comes from screen 1 and 1 when it comes from
                // screen 11. From screen 1, the eighth setGroupData value is 0 or 1 depending on
                // configMissing; from screen 11 it is 11.
                if (GameController.menuSource == 0) {
                    if (GameController.configMissing) {
                        this.menuManager.setGroupData(screen, ids, groupNumbers, -1, -1, length, -1, 0, -1, 1);
                    } else {
                        this.menuManager.setGroupData(screen, ids, groupNumbers, -1, -1, length, -1, 1, -1, 1);
                    }
                } else {
                    this.menuManager.setGroupData(screen, ids, groupNumbers, -1, -1, length, -1, 11, -1, 1);
                }

                this.menuManager.layoutGroup(screen, ids, length);
                settings.maxTouchAreas = length + 1;
                clearTouchAreas();
                for (int i = 0; i < length; i++) {
                    setTouchArea(i, GameData.minColumn, this.menuManager.positions[i].y, GameController.screenWidth - (GameData.minColumn << 1), GameData.cellWidth, 27);
                }
                touchAreaCount = length;
                addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                break;
            }

            // A single item whose id is GameData.score, the sound item that selectItem flips
            // between 6 and 7.
            case 6: {
                if (this.previousScreen == 0) {
                    this.game.releaseKeys();
                }

                int[] ids = {GameData.score};
                int[] groupNumbers = {6};
                int length = ids.length;
                this.menuManager.layoutCursor(length);
                this.menuManager.setGroupData(screen, ids, groupNumbers, -1, -1, length, -1, 0, -1, 1);
                this.menuManager.layoutGroup(screen, ids, length);
                settings.maxTouchAreas = length + 1;
                clearTouchAreas();
                for (int i = 0; i < length; i++) {
                    setTouchArea(i, GameData.minColumn, this.menuManager.positions[i].y, GameController.screenWidth - (GameData.minColumn << 1), GameData.cellWidth, 27);
                }
                touchAreaCount = length;
                addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                break;
            }

            case 7: {
                GameData.vibrateOn = false;
                this.game.releaseKeys();
                // Text 117 scrolls inside the margins. onRelease sends the up and down codes to
                // textScroller on screens 5, 7, 8 and 12 instead of the menu.
                this.menuManager.cursor.reset();
                this.menuManager.cursor.setBounds(GameData.leftMargin, GameData.rightMargin, GameController.screenWidth - GameData.leftMargin, GameController.screenHeight - (GameData.rightMargin << 1));
                int numLines = (this.menuManager.cursor.height - (GameData.padding << 1)) / GameData.buttonTextHeight;
                String text = GameController.instance.getString(117);
                this.game.textScroller.showText(text, numLines);
                this.menuManager.setGroupData(screen, null, null, 56, -1, 0, -1, 0, -1, 1);
                // Five areas: the back key, the up and down arrows, and the two corners whose
                // codes 2 and 5 feed the sound key patterns in onRelease.
                settings.maxTouchAreas = 5;
                clearTouchAreas();
                addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                addArrowAreas();
                addTouchArea(0, 0, GameData.barHeight, GameData.barHeight, 2);
                addTouchArea(GameController.screenWidth - GameData.barHeight, 0, GameData.barHeight, GameData.barHeight, 5);
                break;
            }

            // The about text joins the app name, string 23 with a fixed version string, and
            // strings 24 and 25, separated by blank lines.
            case 8: {
                GameData.vibrateOn = false;
                this.game.releaseKeys();
                this.menuManager.cursor.setBounds(GameData.leftMargin, GameData.rightMargin, GameController.screenWidth - GameData.leftMargin, GameController.screenHeight - (GameData.rightMargin << 1));
                String text = WordHuntMIDlet.appName + "\n" + "\n" + GameController.instance.getString(23) + "2.0.1" + "\n" + "\n"
                        + GameController.instance.getString(24) + "\n" + "\n" + GameController.instance.getString(25);
                int numLines = (this.menuManager.cursor.height - (GameData.padding << 1)) / GameData.buttonTextHeight;
                this.game.textScroller.showText(text, numLines);
                this.menuManager.setGroupData(screen, null, null, 12, -1, 0, -1, 0, -1, 1);
                settings.maxTouchAreas = 3;
                clearTouchAreas();
                addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                addArrowAreas();
                break;
            }

            // Exit prompt with both soft keys. The left key raises 27, which selectItem turns into
            // GameController.destroy.
            case 9:
                GameData.vibrateOn = false;
                this.game.releaseKeys();
                this.menuManager.setGroupData(screen, null, null, -1, -1, 0, -1, -1, 2, 3);
                settings.maxTouchAreas = 2;
                clearTouchAreas();
                addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                addTouchArea(0, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 27);
                break;

            // Stats screen: the back key plus left and right areas beside the difficulty label.
            // Both are placed from the width of string 41, the width paintStats uses for its
            // arrows, at the same y as those arrows.
            case 10: {
                this.game.releaseKeys();
                this.menuManager.setGroupData(screen, null, null, 79, -1, 0, -1, 0, -1, 1);
                settings.maxTouchAreas = 3;
                clearTouchAreas();
                addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                this.game.titleImage.getHeight();
                int titleHeight = this.game.titleImage.getHeight();
                int labelWidth = this.game.textRenderer.stringWidth(GameController.instance.getString(41).toUpperCase());
                short arrowW = GameController.menuArrowImages[2].width;
                short arrowH = GameController.menuArrowImages[2].height;
                int leftX = GameController.centerX - (labelWidth >> 1) - GameData.tileGap - arrowW;
                int leftY = GameData.minRow + titleHeight + (GameData.minRow >> 1) - ((arrowH >> 1) + (this.game.textRenderer.kernedCharWidth('W') >> 1) >> 1);
                System.out.println(" x1 =" + leftX + "widthTouch =" + labelWidth);
                // Left area raising 2, tileWidth by tileHeight plus maxHints on every side. The
                // right area below raises 5.
                addTouchArea(leftX - GameData.maxHints, leftY - GameData.maxHints, (GameData.maxHints << 1) + GameData.tileWidth, (GameData.maxHints << 1) + GameData.tileHeight, 2);
                int rightY = GameData.minRow + titleHeight + (GameData.minRow >> 1) - ((arrowH >> 1) + (this.game.textRenderer.kernedCharWidth('W') >> 1) >> 1);
                int rightX = GameController.centerX + (labelWidth >> 1) + GameData.tileGap - GameData.maxHints;
                addTouchArea(rightX, rightY - GameData.maxHints, (GameData.maxHints << 1) + GameData.tileWidth, (GameData.maxHints << 1) + GameData.tileHeight, 5);
                break;
            }

            // Setting menuSource to 1 tells screen 2 that it was reached from this menu. Depending
            // on a WordHuntMIDlet flag, the list holds item 59 alone or items 59 and 61.
            case 11: {
                GameController.menuSource = 1;
                if (!WordHuntMIDlet.bigpondEnabled) {
                    int[] ids = {59};
                    int[] groupNumbers = {2};
                    int length = ids.length;
                    this.menuManager.layoutCursor(length);
                    this.menuManager.setGroupData(screen, ids, groupNumbers, -1, -1, length, -1, 1, -1, 1);
                    this.menuManager.layoutGroup(screen, ids, length);
                    settings.maxTouchAreas = length + 1;
                    clearTouchAreas();
                    for (int i = 0; i < length; i++) {
                        setTouchArea(i, GameData.minColumn, this.menuManager.positions[i].y, GameController.screenWidth - (GameData.minColumn << 1), GameData.cellWidth, 27);
                    }
                    touchAreaCount = length;
                    addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                    break;
                }
                int[] ids = {59, 61};
                int[] groupNumbers = {2, 12};
                int length = ids.length;
                this.menuManager.layoutCursor(length);
                this.menuManager.setGroupData(screen, ids, groupNumbers, -1, -1, length, -1, 1, -1, 1);
                this.menuManager.layoutGroup(screen, ids, length);
                settings.maxTouchAreas = length + 1;
                clearTouchAreas();
                for (int i = 0; i < length; i++) {
                    setTouchArea(i, GameData.minColumn, this.menuManager.positions[i].y, GameController.screenWidth - (GameData.minColumn << 1), GameData.cellWidth, 27);
                }
                touchAreaCount = length;
                addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                break;
            }

            // Message 58 shows as scrolling text, with the back key and the two arrow areas from
            // addArrowAreas.
            case 12: {
                this.game.releaseKeys();
                this.menuManager.cursor.reset();
                this.menuManager.cursor.y = 100;
                this.menuManager.cursor.height = GameController.screenHeight - this.menuManager.cursor.y;
                this.menuManager.cursor.setBounds(GameData.leftMargin, GameData.rightMargin, GameController.screenWidth - GameData.leftMargin, GameController.screenHeight - (GameData.rightMargin << 1));
                int numLines = (this.menuManager.cursor.height - (GameData.padding << 1)) / GameData.buttonTextHeight;
                this.game.textScroller.showMessage(58, numLines);
                this.menuManager.setGroupData(screen, null, null, 61, -1, 0, -1, 11, -1, 1);
                settings.maxTouchAreas = 3;
                clearTouchAreas();
                addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                addArrowAreas();
                break;
            }

            case 20: {
                int[] ids = {GameData.score, 86, 17};
                int[] groupNumbers = {20, 23, 21};
                int length = ids.length;
                this.menuManager.layoutCursor(length);
                this.menuManager.setGroupData(screen, ids, groupNumbers, -1, -1, length, -1, 0, -1, 1);
                this.menuManager.layoutGroup(screen, ids, length);
                settings.maxTouchAreas = length + 1;
                clearTouchAreas();
                for (int i = 0; i < length; i++) {
                    setTouchArea(i, GameData.minColumn, this.menuManager.positions[i].y, GameController.screenWidth - (GameData.minColumn << 1), GameData.cellWidth, 27);
                }
                touchAreaCount = length;
                addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                // releaseKeys runs only while wordFound is set. The main menu sets it, and turning
                // sound on from this screen clears it.
                if (GameData.wordFound) {
                    this.game.releaseKeys();
                }
                break;
            }

            // Prompt text 102 is centred vertically as for the exit prompt. The left key raises
            // 27, which selectItem turns into the progress reset.
            case 21: {
                this.game.textRenderer.setGlyphs(GameController.fontInfo);
                GameController.labelPainter.setText(this.game.textRenderer, GameController.instance.getString(102), GameController.screenWidth);
                int height = GameController.labelPainter.getHeight();
                ItemListMenu.messageY = GameController.screenHeight - GameData.padding - height >> 1;
                this.menuManager.setGroupData(screen, null, null, -1, -1, 0, 20, 20, 2, 3);
                settings.maxTouchAreas = 2;
                clearTouchAreas();
                addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                addTouchArea(0, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 27);
                break;
            }

            // Download prompt with text 101. The left key reaches selectItem, which starts the
            // downloader.
            case 22: {
                this.game.textRenderer.setGlyphs(GameController.fontInfo);
                GameController.labelPainter.setText(this.game.textRenderer, GameController.instance.getString(101), GameController.screenWidth);
                int height = GameController.labelPainter.getHeight();
                ItemListMenu.messageY = GameController.screenHeight - GameData.padding - height >> 1;
                this.menuManager.setGroupData(screen, null, null, -1, -1, 0, 13, 2, 2, 3);
                settings.maxTouchAreas = 2;
                clearTouchAreas();
                addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                addTouchArea(0, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 27);
                break;
            }

            case 23: {
                // The picker starts from the current skin and rebuilds the preview. The left and
                // right areas flank the preview; on screens taller than 427 the region starts
                // padding lower.
                GameController.selectedTheme = GameController.skinIndex;
                GameController.themePreview = null;
                GameController.updateThemePreview();
                this.menuManager.setGroupData(screen, null, null, 85, -1, -1, -1, 20, 0, 1);
                settings.maxTouchAreas = 4;
                clearTouchAreas();
                addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                addTouchArea(0, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 27);
                int top;
                if (GameController.screenHeight > 427) {
                    top = this.game.titleImage.getHeight() + GameData.minRow + GameData.padding;
                } else {
                    top = this.game.titleImage.getHeight() + GameData.minRow;
                }
                // Centres the preview in the space below top. Height 480, top 100 and a preview
                // 120 tall give 100 + 190 - 60 = 230.
                int previewY = top + ((GameController.screenHeight - top >> 1) - (GameController.themePreview.getHeight() >> 1));
                int leftX = GameController.centerX - ((GameController.themePreview.getWidth() >> 1) + GameController.menuArrowImages[3].width + GameData.tileGap + GameData.stepSize);
                int leftY = previewY + (GameController.themePreview.getWidth() >> 1);
                addTouchArea(leftX - GameData.maxHints, leftY - GameData.maxHints, (GameData.maxHints << 1) + GameData.tileWidth, (GameData.maxHints << 1) + GameData.tileHeight, 2);
                int rightX = GameController.centerX + ((GameController.themePreview.getWidth() >> 1) + GameData.tileGap + GameData.stepSize);
                int rightY = previewY + (GameController.themePreview.getWidth() >> 1);
                addTouchArea(rightX - GameData.maxHints, rightY - GameData.maxHints, (GameData.maxHints << 1) + GameData.tileWidth, (GameData.maxHints << 1) + GameData.tileHeight, 5);
                break;
            }

            // Same prompt layout as screen 22 with text 101. Its left key starts StartTask in
            // selectItem.
            case 24: {
                this.game.textRenderer.setGlyphs(GameController.fontInfo);
                GameController.labelPainter.setText(this.game.textRenderer, GameController.instance.getString(101), GameController.screenWidth);
                int height = GameController.labelPainter.getHeight();
                ItemListMenu.messageY = GameController.screenHeight - GameData.padding - height >> 1;
                this.menuManager.setGroupData(screen, null, null, -1, -1, 0, -1, 0, 2, 3);
                settings.maxTouchAreas = 2;
                clearTouchAreas();
                addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                addTouchArea(0, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 27);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Counts the non-null rows of one textTable page. Slots past a page's own lines are null,
     * because every page is sized to the longest one.
     */
    public final int countTexts(int page) {
        int count = 0;

        for (int i = 0; i < this.textTable[page].length; ++i) {
            if (this.textTable[page][i] != null) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Stacks itemCount rows centred vertically below the title and sets touch areas 0 to itemCount
     * - 1 on them with code 27, then the up and down arrows. It needs at least one row, because
     * the arrow areas read rowYs[0].
     */
    public final void layoutRows() {
        this.rowYs = new int[this.itemCount];
        int count = this.itemCount;
        int rowHeight = GameData.rowHeight;
        // Odd heights are rounded up to even. rowHeight 41 becomes 42, and 5 rows with gap 5 then
        // give listHeight 4*5 + 5*42 = 230.
        if (rowHeight % 2 != 0) {
            rowHeight++;
        }

        int gap;
        // Taller screens use half the padding between rows and smaller ones a third.
        if (GameController.screenHeight > 427) {
            gap = GameData.padding >> 1;
        } else {
            gap = GameData.padding / 3;
        }

        this.listHeight = (count - 1) * gap + count * rowHeight;
        if (this.listHeight % 2 != 0) {
            this.listHeight--;
        }

        int top = this.game.titleImage.getHeight() + (rowHeight << 1);
        // Centres the list between top and a bottom margin of two row heights. Title 60 and row
        // height 42 give top 144, and a 480 screen gives listTop 144 + (480 - 144 - 84 - 230 >> 1)
        // = 155.
        this.listTop = top + (GameController.screenHeight - top - (rowHeight << 1) - this.listHeight >> 1);
        int y = this.listTop;
        // The row touch areas are as tall as rowImages[9], which is not necessarily rowHeight.
        short spriteHeight = GameController.rowImages[9].height;
        int width = GameController.screenWidth - (GameData.minColumn << 1);
        int x = GameController.centerX - (width >> 1);
        this.game.textRenderer.kernedCharWidth('R');
        for (int i = 0; i < this.itemCount; i++) {
            this.rowYs[i] = y;
            setTouchArea(i, x, this.rowYs[i], width, spriteHeight, 27);
            y = rowHeight + gap + y;
        }

        // Arrow hit areas sit tileGap above the first row and below the list, widened by
        // maxHints.
        setTouchArea(this.itemCount, (GameController.screenWidth - GameData.hintWidth >> 1) - GameData.maxHints,
                this.rowYs[0] - GameData.hintHeight - GameData.tileGap - GameData.maxHints,
                (GameData.maxHints << 1) + GameData.hintWidth, (GameData.maxHints << 1) + GameData.hintHeight, 1);
        setTouchArea(this.itemCount + 1, (GameController.screenWidth - GameData.hintWidth >> 1) - GameData.maxHints,
                this.rowYs[0] + this.listHeight + GameData.tileGap - GameData.maxHints,
                (GameData.maxHints << 1) + GameData.hintWidth, (GameData.maxHints << 1) + GameData.hintHeight, 6);
    }

    /**
     * Grows pageStarts and the current difficulty's solved array by ten zeroed entries, keeping
     * the old flags. The page count is elementaryCount / 10 plus (lastDownloaded + 1) / 10. Unlike
     * screen 14's select, it leaves the list layout and scroll state alone.
     */
    public final void expandLevels() {
        int[] starts = new int[this.game.elementaryCount / 10 + (GameData.wordStore.lastDownloaded[difficulty] + 1) / 10];
        for (int i = 0; i < starts.length; i++) {
            starts[i] = i * 10 + 1;
        }

        if (difficulty == 0) {
            byte[] grown = new byte[GameController.elementarySolved.length + 10];
            System.arraycopy(GameController.elementarySolved, 0, grown, 0, GameController.elementarySolved.length);
            GameController.elementarySolved = grown;
        } else if (difficulty == 1) {
            byte[] grown = new byte[GameController.intermediateSolved.length + 10];
            System.arraycopy(GameController.intermediateSolved, 0, grown, 0, GameController.intermediateSolved.length);
            GameController.intermediateSolved = grown;
        } else if (difficulty == 2) {
            byte[] grown = new byte[GameController.expertSolved.length + 10];
            System.arraycopy(GameController.expertSolved, 0, grown, 0, GameController.expertSolved.length);
            GameController.expertSolved = grown;
        }

        this.pageStarts = null;
        this.pageStarts = starts;
    }

    @Override
    public final void onPress(int keyCode, int index) {
        // Pressing code 15 acts at once as the back key by feeding 29 to onRelease, under the same
        // mode and finished guards.
        if (GameData.mode != 1 && !GameData.finished && keyCode == 15) {
            this.onRelease(29, index);
        }
    }

    @Override
    public final void onFocusChanged(boolean gainedFocus) {
        // On losing focus, the current screen is rebuilt and its selection set from
        // GameData.level.
        if (!gainedFocus) {
            // The selection from GameData.level is set after showScreen, so it is the last value
            // written to the group.
            this.menuManager.allocate(10, 25);
            showScreen(screenId, false);
            this.menuManager.groups[screenId].selected = GameData.level;
        }
    }

    @Override
    public final void onRelease(int keyCode, int index) {
        // Input is dropped while a game is loading (mode 1), once finished, while the menu is
        // still scrolling, and until flashCounter reaches 20. A sound-pattern match resets
        // flashCounter to 0.
        if (GameData.mode != 1 && !GameData.finished && this.menuManager.scrollOffset <= 0) {
            if (this.menuManager.flashCounter >= 20) {
                // On screen 7 every code, arrows and soft keys included, feeds both sound patterns
                // before its normal handling.
                if (screenId == 7) {
                    this.checkSoundOnSequence(keyCode);
                    this.checkSoundOffSequence(keyCode);
                }

                // && binds tighter than ||. Screens other than 20 always pass; screen 20 waits
                // until bonusPoints is 0 or less.
                if (this.menuManager.scrollOffset <= 0 && GameData.bonusPoints <= 0 || screenId != 20) {
                    switch (keyCode) {
                        case 1:
                        case 18:
                            switch (screenId) {
                                // Up lowers pageScroll on the page list or levelScroll on the
                                // level list, stopping at 0.
                                case 3:
                                    if (this.pageScroll > 0) {
                                        --this.pageScroll;
                                    }
                                    break;

                                case 4:
                                    if (this.levelScroll > 0) {
                                        --this.levelScroll;
                                    }
                                    break;

                                default:
                                    break;
                            }

                            // Text screens 5, 7, 8 and 12 scroll their text; every other screen
                            // scrolls its menu group.
                            if (screenId != 7 && screenId != 8 && screenId != 5 && screenId != 12) {
                                this.menuManager.scrollBack(screenId);
                            } else {
                                this.game.textScroller.scroll(true);
                            }
                            break;

                        case 2:
                        case 20:
                            switch (screenId) {
                                case 10:
                                    // The stats difficulty wraps: left from 0 goes to 2.
                                    if (this.optionIndex > 0) {
                                        this.optionIndex--;
                                    } else {
                                        this.optionIndex = 2;
                                    }
                                    break;

                                case 23:
                                    // The theme index stops at 0 instead of wrapping, and the
                                    // preview is refreshed either way.
                                    if (GameController.selectedTheme > 0) {
                                        GameController.selectedTheme--;
                                    } else {
                                        GameController.selectedTheme = 0;
                                    }
                                    GameController.updateThemePreview();
                                    break;

                                default:
                                    break;
                            }
                            break;

                        case 5:
                        case 22:
                            switch (screenId) {
                                case 10:
                                    if (this.optionIndex < 2) {
                                        this.optionIndex++;
                                    } else {
                                        this.optionIndex = 0;
                                    }
                                    break;

                                case 23:
                                    // The theme index stops at themeCount - 1.
                                    if (GameController.selectedTheme < this.game.themeCount - 1) {
                                        GameController.selectedTheme++;
                                    } else {
                                        GameController.selectedTheme = this.game.themeCount - 1;
                                    }
                                    GameController.updateThemePreview();
                                    break;

                                default:
                                    break;
                            }
                            break;

                        case 6:
                        case 24:
                            switch (screenId) {
                                case 3:
                                    // Down scrolls the page list until the last page sits on the
                                    // last row.
                                    if (this.pageScroll < this.pageStarts.length - this.itemCount) {
                                        ++this.pageScroll;
                                    }
                                    break;

                                case 4:
                                    // Down scrolls the level list only when the level under
                                    // selectedItem is solved, up to 5. For an unsolved level the
                                    // method returns before scrollForward, so focus stays put.
                                    this.game.currentLevel = this.firstLevel + this.selectedItem + this.levelScroll - 1;
                                    if (!GameController.isSolved(this.game.currentLevel, this.game.difficultyName)) {
                                        return;
                                    }

                                    if (this.levelScroll < 5) {
                                        ++this.levelScroll;
                                    }
                                    break;

                                default:
                                    break;
                            }

                            if (screenId != 7 && screenId != 8 && screenId != 5 && screenId != 12) {
                                this.menuManager.scrollForward(screenId);
                            } else {
                                this.game.textScroller.scroll(false);
                            }
                            break;

                        case 21:
                            // Code 21 is ignored on prompt screens 9, 18, 21, 22 and 24, so only
                            // their left soft key selects there.
                            if (screenId != 9 && screenId != 21 && screenId != 22 && screenId != 24 && screenId != 18) {
                                this.selectItem(index);
                            }
                            break;

                        case 27:
                            this.selectItem(index);
                            break;

                        case 29:
                            this.goBack();
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public final void onRender(Graphics g) {
        // Fills the whole screen with cyan before any drawing.
        g.setColor(0, 255, 255);
        g.fillRect(0, 0, GameController.screenWidth, GameController.screenHeight);
        if (GameController.themeLoading) {
            GameController.drawLoadingScreen(g);
            // One step per frame. Work runs on even steps from 4 to 16, and the other frames just
            // redraw the loading screen. Loading ends at step 25. The order is: choose the theme,
            // save the skin, reset images, load game images, load menu images, then set screen 20
            // and rebuild it with its selection reset.
            GameController.loadingTick++;
            switch (GameController.loadingTick) {
                case 4:
                    GameController.skinIndex = GameController.selectedTheme;
                    break;

                case 6:
                    GameData.wordStore.saveSettings();
                    break;

                case 8:
                    this.game.resetImages();
                    break;

                case 10:
                    this.game.loadGameImages();
                    break;

                case 12:
                    this.game.loadImages();
                    break;

                case 14:
                    screenId = 20;
                    break;

                case 16:
                    this.showScreen(screenId, true);
                    break;

                default:
                    break;
            }

            // Work ends at step 16, but the loading screen keeps showing until step 25.
            if (GameController.loadingTick >= 25) {
                GameController.themeLoading = false;
            }
        } else {
            this.menuManager.paintScreen(g, screenId);
            // While screen 13 shows, the first frame on which the downloader is no longer idle
            // chooses the next screen. Success gives 14. The "Puzzles not available" error gives
            // 17, with prompt text 78 prepared here. Any other error gives 15. None of these goes
            // through showScreen.
            if (screenId == 13 && !downloader.idle) {
                if (downloader.loaded) {
                    this.pageIndex = 14;
                    screenId = 14;
                } else if (downloader.errorMessage.equals("Puzzles not available")) {
                    this.game.textRenderer.setGlyphs(GameController.fontInfo);
                    GameController.labelPainter.setText(this.game.textRenderer, GameController.instance.getString(78), GameController.screenWidth);
                    int height = GameController.labelPainter.getHeight();
                    ItemListMenu.messageY = GameController.screenHeight - GameData.padding - height >> 1;
                    this.pageIndex = 17;
                    screenId = 17;
                } else {
                    this.pageIndex = 15;
                    screenId = 15;
                }
            }
        }

        // While GameData.musicOn is set, the bounds of every Engine.touchAreas entry are outlined in
        // black.
        if (GameData.musicOn) {
            g.setColor(0);
            for (int i = 0; i < Engine.touchAreas.length; ++i) {
                g.drawRect(Engine.touchAreas[i].bounds.x, Engine.touchAreas[i].bounds.y, Engine.touchAreas[i].bounds.width, Engine.touchAreas[i].bounds.height);
            }
        }
    }

    /**
     * Draws the page list: header text 43, one row per visible page labelled "first - last", the
     * highlight on the focused row when focus is on code 27, and the scroll arrows. Row i shows
     * pageStarts[pageScroll + i], so with pageScroll 2 the top row reads "21 - 30".
     */
    public final void paintPuzzle(Graphics g) {
        GameController.drawBackground(g);
        this.game.drawHeaderText(g, 43);
        this.game.textRenderer.setGlyphs(GameController.fontNormal);

        for (int i = 0; i < this.itemCount; ++i) {
            // textWidth is measured on the same label that is drawn below, so x centres it.
            String num = this.pageStarts[this.pageScroll + i] + " " + "-" + " " + (this.pageStarts[this.pageScroll + i] + 9);
            int textWidth = this.game.textRenderer.stringWidth(num.toString());
            int x = GameController.centerX - (textWidth >> 1);
            switch (GameController.skinIndex) {
                case 0:
                    // The row body is tiled in steps of the tile width up to offsetX, then the
                    // left and right caps are drawn over its ends. Each skin uses its own three
                    // images, and the focused row uses the next three.
                    for (int rowX = GameData.minColumn; rowX <= GameData.offsetX; rowX += GameController.rowImages[1].width) {
                        GameController.rowImages[1].draw(g, GameData.minColumn + rowX, this.rowYs[i], 0);
                    }

                    GameController.rowImages[0].draw(g, GameData.minColumn, this.rowYs[i], 0);
                    GameController.rowImages[2].draw(g, GameController.screenWidth - GameData.minColumn
                            - GameController.rowImages[2].width, this.rowYs[i], 0);
                    if (i == ItemSelector.focusedIndex && ItemSelector.isFocusedAt(27)) {
                        for (int rowX = GameData.minColumn; rowX <= GameData.offsetX; rowX += GameController.rowImages[4].width) {
                            GameController.rowImages[4].draw(g, GameData.minColumn + rowX, this.rowYs[ItemSelector.focusedIndex], 0);
                        }

                        GameController.rowImages[3].draw(g, GameData.minColumn, this.rowYs[ItemSelector.focusedIndex], 0);
                        GameController.rowImages[5].draw(g, GameController.screenWidth - GameData.minColumn
                                - GameController.rowImages[2].width, this.rowYs[ItemSelector.focusedIndex], 0);
                    }
                    break;

                case 1:
                    for (int rowX = GameData.minColumn; rowX <= GameData.offsetX; rowX += GameController.rowImages[7].width) {
                        GameController.rowImages[7].draw(g, GameData.minColumn + rowX, this.rowYs[i], 0);
                    }

                    GameController.rowImages[6].draw(g, GameData.minColumn, this.rowYs[i], 0);
                    GameController.rowImages[8].draw(g, GameController.screenWidth - GameData.minColumn
                            - GameController.rowImages[2].width, this.rowYs[i], 0);
                    if (i == ItemSelector.focusedIndex && ItemSelector.isFocusedAt(27)) {
                        for (int rowX = GameData.minColumn; rowX <= GameData.offsetX; rowX += GameController.rowImages[10].width) {
                            GameController.rowImages[10].draw(g, GameData.minColumn + rowX, this.rowYs[ItemSelector.focusedIndex], 0);
                        }

                        GameController.rowImages[9].draw(g, GameData.minColumn, this.rowYs[ItemSelector.focusedIndex], 0);
                        GameController.rowImages[11].draw(g, GameController.screenWidth - GameData.minColumn
                                - GameController.rowImages[2].width, this.rowYs[ItemSelector.focusedIndex], 0);
                    }
                    break;

                case 2:
                    for (int rowX = GameData.minColumn; rowX <= GameData.offsetX; rowX += GameController.rowImages[13].width) {
                        GameController.rowImages[13].draw(g, GameData.minColumn + rowX, this.rowYs[i], 0);
                    }

                    GameController.rowImages[12].draw(g, GameData.minColumn, this.rowYs[i], 0);
                    GameController.rowImages[14].draw(g, GameController.screenWidth - GameData.minColumn
                            - GameController.rowImages[2].width, this.rowYs[i], 0);
                    if (i == ItemSelector.focusedIndex && ItemSelector.isFocusedAt(27)) {
                        for (int rowX = GameData.minColumn; rowX <= GameData.offsetX; rowX += GameController.rowImages[16].width) {
                            GameController.rowImages[16].draw(g, GameData.minColumn + rowX, this.rowYs[ItemSelector.focusedIndex], 0);
                        }

                        GameController.rowImages[15].draw(g, GameData.minColumn, this.rowYs[ItemSelector.focusedIndex], 0);
                        GameController.rowImages[17].draw(g, GameController.screenWidth - GameData.minColumn
                                - GameController.rowImages[2].width, this.rowYs[ItemSelector.focusedIndex], 0);
                    }
                    break;

                default:
                    break;
            }

            g.setClip(0, 0, GameController.screenWidth, GameController.screenHeight);
            // Text sits half a character height above cellHeight, rounded down to an even value.
            int y = GameData.cellHeight - (this.game.textRenderer.kernedCharWidth('R') >> 1);
            if (y % 2 != 0) {
                --y;
            }

            // The focused row uses the highlight font only while focus is on a row (code 27);
            // otherwise it gets the normal font like the others.
            if (i == ItemSelector.focusedIndex) {
                if (ItemSelector.isFocusedAt(27)) {
                    this.game.textRenderer.setGlyphs(GameController.fontHighlight);
                } else {
                    this.game.textRenderer.setGlyphs(GameController.fontNormal);
                }

                this.game.textRenderer.stringWidth(GameController.instance.getString(11).toString());
                this.game.textRenderer.drawString(g, this.pageStarts[this.pageScroll + i]
                        + " " + "-" + " "
                        + (this.pageStarts[this.pageScroll + i] + 9), x, this.rowYs[i] + y, 20);
            } else {
                this.game.textRenderer.setGlyphs(GameController.fontNormal);
                if (i < 1 && this.pageScroll == 0) {
                    this.game.textRenderer.drawString(g, this.pageStarts[this.pageScroll + i]
                            + " " + "-" + " "
                            + (this.pageStarts[this.pageScroll + i] + 9), x, this.rowYs[i] + y, 20);
                } else {
                    this.game.textRenderer.drawString(g, this.pageStarts[this.pageScroll + i]
                            + " " + "-" + " "
                            + (this.pageStarts[this.pageScroll + i] + 9), x, this.rowYs[i] + y, 20);
                }
            }

            // Both arrows are centred on the screen, above and below the list band stored by
            // layoutRows.
            int upX = GameController.screenWidth / 2 - (GameController.menuArrowImages[0].width >> 1);
            int upY = this.listTop - GameData.tileGap - GameData.hintHeight;
            int downY = this.listTop + this.listHeight + GameData.tileGap + GameData.hintHeight;
            int downX = GameController.screenWidth / 2 - (GameController.menuArrowImages[0].width >> 1);
            // The up arrow shows only when scrolled down, and the down arrow only when more pages
            // lie below. menuArrowImages[1] is the focused look.
            if (this.pageScroll > 0) {
                if (ItemSelector.isFocusedAt(1)) {
                    GameController.menuArrowImages[1].draw(g, upX, upY, 0);
                } else {
                    GameController.menuArrowImages[0].draw(g, upX, upY, 0);
                }
            }

            if (this.pageScroll < this.pageStarts.length - this.itemCount) {
                if (ItemSelector.isFocusedAt(6)) {
                    GameController.menuArrowImages[1].draw(g, downX, downY, 1);
                } else {
                    GameController.menuArrowImages[0].draw(g, downX, downY, 1);
                }
            }
        }

        this.overlay.drawSoftKeys(-1, 1, g);
    }

    /**
     * Draws the wrapped prompt text at the messageY set when the prompt was opened.
     */
    public final void paintTitle(Graphics g) {
        GameController.drawBackground(g);
        this.game.textRenderer.setGlyphs(GameController.fontInfo);
        GameController.labelPainter.draw(g, 0, ItemListMenu.messageY, 17);
        this.overlay.drawSoftKeys(2, 3, g);
    }

    /**
     * Draws the splash for the current skin. Its image is loaded once from resource 9216, 9217 or
     * 9218 and kept on game until goBack from screen 9 clears it. For a skin index outside 0 to 2
     * nothing is drawn, not even the background.
     */
    public final void paintSplash(Graphics g) {
        int point;
        if (this.game.splashImage == null) {
            switch (GameController.skinIndex) {
                case 0:
                    this.game.splashImage = ResourceLoader.getImage(9216);
                    break;

                case 1:
                    this.game.splashImage = ResourceLoader.getImage(9217);
                    break;

                case 2:
                    this.game.splashImage = ResourceLoader.getImage(9218);
                    break;

                default:
                    break;
            }
        }

        if (this.game.splashImage != null) {
            GameController.drawBackground(g);
            this.game.textRenderer.setGlyphs(GameController.fontTitle);

            int x = GameController.centerX - (this.game.splashImage.getWidth() >> 1);
            // The image is centred and raised by one text height. Title 93 sits two text heights
            // above it, and strings 106 and 107 one and two text heights below it.
            int y = GameController.centerY - (this.game.splashImage.getHeight() >> 1)
                    - this.game.textRenderer.getHeight();

            g.drawImage(this.game.splashImage, x, y, 20);
            point = this.game.textRenderer.stringWidth(GameController.instance.getString(93).toUpperCase());
            this.game.textRenderer.setGlyphs(GameController.fontTitle);
            this.game.textRenderer.drawString(g, GameController.instance.getString(93).toUpperCase(), GameController.centerX - (point >> 1), y - (this.game.textRenderer.getHeight() << 1), 20);
            this.game.textRenderer.setGlyphs(GameController.fontInfo);
            point = this.game.textRenderer.stringWidth(GameController.instance.getString(106).toString());
            this.game.textRenderer.drawString(g, GameController.instance.getString(106), GameController.centerX - (point >> 1), this.game.splashImage.getHeight() + y + (this.game.textRenderer.getHeight() << 1) - this.game.textRenderer.getHeight(), 20);
            point = this.game.textRenderer.stringWidth(GameController.instance.getString(107).toString());
            this.game.textRenderer.drawString(g, GameController.instance.getString(107), GameController.centerX - (point >> 1), (this.game.textRenderer.getHeight() << 1) + (this.game.splashImage.getHeight() + y), 20);
        }
    }

    public final void paintStats(Graphics g) {
        GameData.vibrateOn = false;
        GameController.drawBackground(g);
        this.game.drawHeaderText(g, 79);
        int height = this.game.titleImage.getHeight();
        int top;
        if (GameController.screenHeight > 427) {
            top = (GameData.minRow << 1) + height;
        } else {
            top = (GameData.minRow << 1) + height + (GameData.minRow >> 1);
        }

        this.game.textRenderer.setGlyphs(GameController.fontTitle);
        switch (this.optionIndex) {
            case 0: {
                int width = this.game.textRenderer.stringWidth(GameController.instance.getString(40).toUpperCase());
                String text = GameController.instance.getString(40).toUpperCase();
                this.game.textRenderer.drawString(g, text, GameController.centerX - (width >> 1), (GameData.minRow >> 1) + (GameData.minRow + height), 20);
                break;
            }

            case 1: {
                int width = this.game.textRenderer.stringWidth(GameController.instance.getString(41).toUpperCase());
                String text = GameController.instance.getString(41).toUpperCase();
                this.game.textRenderer.drawString(g, text, GameController.centerX - (width >> 1), (GameData.minRow >> 1) + (GameData.minRow + height), 20);
                break;
            }

            case 2: {
                int width = this.game.textRenderer.stringWidth(GameController.instance.getString(42).toUpperCase());
                String text = GameController.instance.getString(42).toUpperCase();
                this.game.textRenderer.drawString(g, text, GameController.centerX - (width >> 1), (GameData.minRow >> 1) + (GameData.minRow + height), 20);
                break;
            }

            default:
                break;
        }

        // The arrows are always placed from the width of string 41, so they stay put when the
        // label changes. menuArrowImages[3] is the focused look.
        int labelWidth = this.game.textRenderer.stringWidth(GameController.instance.getString(41).toUpperCase());
        short arrowW = GameController.menuArrowImages[2].width;
        short arrowH = GameController.menuArrowImages[2].height;
        int leftX = GameController.centerX - (labelWidth >> 1) - GameData.tileGap - arrowW;
        int leftY = GameData.minRow + height + (GameData.minRow >> 1) - ((arrowH >> 1) + (this.game.textRenderer.kernedCharWidth('W') >> 1) >> 1);
        int rightY = GameData.minRow + height + (GameData.minRow >> 1) - ((arrowH >> 1) + (this.game.textRenderer.kernedCharWidth('W') >> 1) >> 1);
        int rightX = (labelWidth >> 1) + GameController.centerX + GameData.tileGap + arrowW;
        if (ItemSelector.isFocusedAt(2)) {
            GameController.menuArrowImages[3].draw(g, leftX, leftY, 0);
        } else {
            GameController.menuArrowImages[2].draw(g, leftX, leftY, 0);
        }

        if (ItemSelector.isFocusedAt(5)) {
            GameController.menuArrowImages[3].draw(g, rightX, rightY, 2);
        } else {
            GameController.menuArrowImages[2].draw(g, rightX, rightY, 2);
        }

        this.game.textRenderer.setGlyphs(GameController.fontStats);
        // The panel is centred in the space below top and then raised 98 pixels. panelX centres a
        // 320-pixel panel and clamps at 0: a 240-wide screen gives -40, so 0.
        int panelY = (GameController.screenHeight - top - this.game.statsPanel.getHeight() >> 1) + top - 98;
        int panelX = GameController.centerX - 160;
        if (panelX < 0) {
            panelX = 0;
        }

        g.drawImage(this.game.statsPanel, panelX, panelY, 20);
        panelY += 16;
        // The first line's text is centred in a 30-pixel band: 15 minus half the text height.
        int lineY = panelY + (15 - (this.game.textRenderer.getHeight() >> 1));
        int labelX = panelX + 5;
        this.game.textRenderer.drawString(g, GameController.instance.getString(50).toUpperCase(), labelX, lineY, 20);
        int width = this.game.textRenderer.stringWidth("" + this.wordCounts[this.optionIndex]);
        this.game.textRenderer.drawString(g, "" + this.wordCounts[this.optionIndex], panelX + 320 - 168 + (84 - (width >> 1)), lineY, 20);
        lineY += 34;
        width = this.game.textRenderer.stringWidth("" + this.pointCounts[this.optionIndex]);
        this.game.textRenderer.drawString(g, GameController.instance.getString(51).toUpperCase(), labelX, lineY, 20);
        this.game.textRenderer.drawString(g, "" + this.pointCounts[this.optionIndex], panelX + 320 - 168 + (84 - (width >> 1)), lineY, 20);
        lineY += 34;
        this.game.textRenderer.drawString(g, GameController.instance.getString(52).toUpperCase(), labelX, lineY, 20);
        width = this.game.textRenderer.stringWidth("" + this.timeCounts[this.optionIndex]);
        this.game.textRenderer.drawString(g, "" + this.timeCounts[this.optionIndex], panelX + 320 - 168 + (84 - (width >> 1)), lineY, 20);
        lineY += 34;
        this.game.textRenderer.drawString(g, GameController.instance.getString(53).toUpperCase(), labelX, lineY, 20);
        // An average of 0 covers both no words and a quotient below 1, and it is drawn as " - ".
        if (this.averageScores[this.optionIndex] == 0) {
            width = this.game.textRenderer.stringWidth(" - ");
            this.game.textRenderer.drawString(g, " - ", panelX + 320 - 168 + (84 - (width >> 1)), lineY, 20);
        } else {
            width = this.game.textRenderer.stringWidth("" + this.averageScores[this.optionIndex]);
            this.game.textRenderer.drawString(g, "" + this.averageScores[this.optionIndex], panelX + 320 - 168 + (84 - (width >> 1)), lineY, 20);
        }

        lineY += 34;
        width = this.game.textRenderer.stringWidth("" + this.totalScores);
        this.game.textRenderer.drawString(g, GameController.instance.getString(54).toUpperCase(), labelX, lineY, 20);
        this.game.textRenderer.drawString(g, "" + this.totalScores, 84 - (width >> 1) + (panelX + 320 - 168), lineY, 20);
    }

    /**
     * Draws five level rows starting at firstLevel + levelScroll, each labelled with the row's
     * textTable entry and the level number. A solved level gets the solved icon. A level whose
     * previous level is unsolved gets the locked icon, except on the top row. Icons are loaded
     * once and kept on game until selectItem or goBack clears them.
     */
    public final void paintLevelList(Graphics g) {
        if (this.game.solvedIcon == null) {
            this.game.solvedIcon = ResourceLoader.getImage(45057);
        }

        if (this.game.lockedIcon == null) {
            this.game.lockedIcon = ResourceLoader.getImage(45056);
        }

        GameController.drawBackground(g);
        this.game.drawHeaderText(g, 44);
        this.game.textRenderer.setGlyphs(GameController.fontNormal);
        byte padding = GameData.padding;
        // itemCount is set to 5 on every paint. The vertical layout is recomputed here with
        // padding-based margins, where layoutRows uses two row heights.
        this.itemCount = 5;
        int count = this.itemCount;
        int rowHeight = GameData.rowHeight;
        if (rowHeight % 2 != 0) {
            ++rowHeight;
        }

        int gap;
        if (GameController.screenHeight > 427) {
            gap = GameData.padding >> 1;
        } else {
            gap = GameData.padding / 3;
        }

        int listH = (count - 1) * gap + count * rowHeight;
        if (listH % 2 != 0) {
            --listH;
        }

        int top = this.game.titleImage.getHeight() + (padding << 1);
        // Title 60, padding 10, screen 480 and list 230 give top 80 and listY 80 + (480 - 80 - 20
        // - 230 >> 1) = 155.
        int listY = top + (GameController.screenHeight - top - (padding << 1) - listH >> 1);
        int row = 0;
        int y = listY;
        while (row < this.itemCount) {
            int textWidth = this.game.textRenderer.stringWidth(GameController.instance.getString(45).toUpperCase() + " " + (this.firstLevel + row + this.levelScroll));
            int x = GameController.centerX - (textWidth >> 1);
            int textY = GameData.cellHeight - (this.game.textRenderer.kernedCharWidth('R') >> 1);
            if (textY % 2 != 0) {
                --textY;
            }
            switch (GameController.skinIndex) {
                case 0:
                    for (int rowX = GameData.minColumn; rowX <= GameData.offsetX; rowX += GameController.rowImages[1].width) {
                        GameController.rowImages[1].draw(g, GameData.minColumn + rowX, y, 0);
                    }

                    GameController.rowImages[0].draw(g, GameData.minColumn, y, 0);
                    GameController.rowImages[2].draw(g, GameController.screenWidth - GameData.minColumn - GameController.rowImages[2].width, y, 0);
                    if (row == ItemSelector.focusedIndex && ItemSelector.isFocusedAt(27)) {
                        for (int rowX = GameData.minColumn; rowX <= GameData.offsetX; rowX += GameController.rowImages[4].width) {
                            GameController.rowImages[4].draw(g, GameData.minColumn + rowX, y, 0);
                        }

                        GameController.rowImages[3].draw(g, GameData.minColumn, y, 0);
                        GameController.rowImages[5].draw(g, GameController.screenWidth - GameData.minColumn - GameController.rowImages[2].width, y, 0);
                    }
                    break;

                case 1:
                    for (int rowX = GameData.minColumn; rowX <= GameData.offsetX; rowX += GameController.rowImages[7].width) {
                        GameController.rowImages[7].draw(g, GameData.minColumn + rowX, y, 0);
                    }

                    GameController.rowImages[6].draw(g, GameData.minColumn, y, 0);
                    GameController.rowImages[8].draw(g, GameController.screenWidth - GameData.minColumn - GameController.rowImages[2].width, y, 0);
                    if (row == ItemSelector.focusedIndex && ItemSelector.isFocusedAt(27)) {
                        for (int rowX = GameData.minColumn; rowX <= GameData.offsetX; rowX += GameController.rowImages[10].width) {
                            GameController.rowImages[10].draw(g, GameData.minColumn + rowX, y, 0);
                        }

                        GameController.rowImages[9].draw(g, GameData.minColumn, y, 0);
                        GameController.rowImages[11].draw(g, GameController.screenWidth - GameData.minColumn - GameController.rowImages[2].width, y, 0);
                    }
                    break;

                case 2:
                    for (int rowX = GameData.minColumn; rowX <= GameData.offsetX; rowX += GameController.rowImages[13].width) {
                        GameController.rowImages[13].draw(g, GameData.minColumn + rowX, y, 0);
                    }

                    GameController.rowImages[12].draw(g, GameData.minColumn, y, 0);
                    GameController.rowImages[14].draw(g, GameController.screenWidth - GameData.minColumn - GameController.rowImages[2].width, y, 0);
                    if (row == ItemSelector.focusedIndex && ItemSelector.isFocusedAt(27)) {
                        for (int rowX = GameData.minColumn; rowX <= GameData.offsetX; rowX += GameController.rowImages[16].width) {
                            GameController.rowImages[16].draw(g, GameData.minColumn + rowX, y, 0);
                        }

                        GameController.rowImages[15].draw(g, GameData.minColumn, y, 0);
                        GameController.rowImages[17].draw(g, GameController.screenWidth - GameData.minColumn - GameController.rowImages[2].width, y, 0);
                    }
                    break;

                default:
                    break;
            }

            g.setClip(0, 0, GameController.screenWidth, GameController.screenHeight);
            if (row == ItemSelector.focusedIndex) {
                if (ItemSelector.isFocusedAt(27)) {
                    this.game.textRenderer.setGlyphs(GameController.fontHighlight);
                } else {
                    this.game.textRenderer.setGlyphs(GameController.fontNormal);
                }

                this.game.textRenderer.stringWidth(GameController.instance.getString(11).toUpperCase());
                if ((GameData.cellHeight - (this.game.textRenderer.kernedCharWidth('R') >> 1)) % 2 != 0) {
                }
            } else {
                this.game.textRenderer.setGlyphs(GameController.fontNormal);
                this.game.textRenderer.drawString(g, "   ", x - 20, y + textY, 20);
            }

            // Zero-based level of this row, the index isSolved takes; the label shows levelIndex +
            // 1.
            int levelIndex = this.firstLevel + row - 1 + this.levelScroll;
            if (GameController.isSolved(levelIndex, this.game.difficultyName)) {
                if (this.firstLevel > 10) {
                    g.drawImage(this.game.solvedIcon, x - ((this.game.solvedIcon.getWidth() << 1) - (this.game.solvedIcon.getWidth() >> 1)), y + textY, 20);
                    this.game.textRenderer.drawString(g, this.textTable[this.pageIndex][row].toUpperCase() + " " + (this.firstLevel + row + this.levelScroll), x, y + textY, 20);
                } else {
                    g.drawImage(this.game.solvedIcon, x - ((this.game.solvedIcon.getWidth() << 1) - (this.game.solvedIcon.getWidth() >> 1)), y + textY, 20);
                    this.game.textRenderer.drawString(g, this.textTable[this.pageIndex][row].toUpperCase() + " " + (this.firstLevel + row + this.levelScroll), x, y + textY, 20);
                }
            } else if (row != 0 && !GameController.isSolved(levelIndex - 1, this.game.difficultyName)) {
                if (this.firstLevel > 10) {
                    g.drawImage(this.game.lockedIcon, x - ((this.game.lockedIcon.getWidth() << 1) - (this.game.lockedIcon.getWidth() >> 1)), y - (this.game.lockedIcon.getHeight() >> 3) + textY, 20);
                    this.game.textRenderer.drawString(g, this.textTable[this.pageIndex][row].toUpperCase() + " " + (this.firstLevel + row + this.levelScroll), x, y + textY, 20);
                } else {
                    g.drawImage(this.game.lockedIcon, x - ((this.game.lockedIcon.getWidth() << 1) - (this.game.lockedIcon.getWidth() >> 1)), y - (this.game.lockedIcon.getHeight() >> 3) + textY, 20);
                    this.game.textRenderer.drawString(g, this.textTable[this.pageIndex][row].toUpperCase() + " " + (this.firstLevel + row + this.levelScroll), x, y + textY, 20);
                }
            } else if (this.firstLevel > 10) {
                this.game.textRenderer.drawString(g, this.textTable[this.pageIndex][row].toUpperCase() + " " + (this.firstLevel + row + this.levelScroll), x, y + textY, 20);
            } else {
                this.game.textRenderer.drawString(g, this.textTable[this.pageIndex][row].toUpperCase() + " " + (this.firstLevel + row + this.levelScroll), x, y + textY, 20);
            }

            row++;
            y = rowHeight + gap + y;
        }

        // Same index onRelease uses before scrolling down, so the down arrow shows exactly when that
        // key would scroll.
        int lastLevel = this.firstLevel + this.selectedItem - 1 + this.levelScroll;
        int upX = GameController.screenWidth / 2 - (GameController.menuArrowImages[0].width >> 1);
        int upY = listY - GameData.tileGap - GameData.hintHeight;
        int downY = listY + listH + GameData.tileGap + GameData.hintHeight;
        int downX = GameController.screenWidth / 2 - (GameController.menuArrowImages[0].width >> 1);
        // The up arrow shows whenever the level list is scrolled; menuArrowImages[1] is its
        // focused look.
        if (this.levelScroll > 0) {
            if (ItemSelector.isFocusedAt(1)) {
                GameController.menuArrowImages[1].draw(g, upX, upY, 0);
            } else {
                GameController.menuArrowImages[0].draw(g, upX, upY, 0);
            }
        }

        if (this.levelScroll < 5 && GameController.isSolved(lastLevel, this.game.difficultyName)) {
            if (ItemSelector.isFocusedAt(6)) {
                GameController.menuArrowImages[1].draw(g, downX, downY, 1);
            } else {
                GameController.menuArrowImages[0].draw(g, downX, downY, 1);
            }
        }

        this.overlay.drawSoftKeys(-1, 1, g);
    }
}
