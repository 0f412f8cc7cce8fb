package unnamed;

/**
 * The game screen (screen item 2): one level's 10x10 letter grid and its words. A word is selected
 * by pressing its first letter and releasing on its last. Callers enter with GameData.mode 1, which
 * holds input while the level loads; play then runs on mode 0, where the canvas passes presses to
 * onPress (and the back key as 15) and releases to onRelease, with the point in touchX / touchY.
 */
public final class PuzzleScreen extends Engine {
    /** Built-in grids and solutions per difficulty: 63488 + difficulty and 63491 + difficulty. */
    private static final int GRIDS = 63488, SOLUTIONS = 63491;
    /** Touch area codes: the grid, the hint area, the back soft key. */
    private static final int GRID = 21, HINT = 27, BACK = 29;
    /** The level the found words below belong to, as difficulty * 1000 + level; -1 for none. */
    public static int selectedLevel = -1;
    /** Cells of found words, and how many found words cross each; [row][column]. */
    public static boolean[][] cellFlags = new boolean[10][10];
    public static int[][] cellCounts = new int[10][10];
    /** The level in play; PuzzleDownloader parses downloads with it too. */
    public static LevelData puzzleReader;
    public GameController game = GameController.instance;
    public GameData overlay = (GameData) getUserData();
    private int startColumn = -1, startRow;
    private int hintWord = -1;
    private long startTime;

    public PuzzleScreen() {
        settings.muted = true;
        settings.frameInterval = 70L;
        settings.maxTouchAreas = 3;
        puzzleReader = new LevelData();
    }

    /** The value of the current difficulty: Elementary, Intermediate or Expert. */
    private static int pick(int elementary, int intermediate, int expert) {
        return WordHuntScreen.difficulty == 0 ? elementary : WordHuntScreen.difficulty == 1 ? intermediate : expert;
    }

    @Override
    public final void onFocusChanged(boolean gainedFocus) {
        if (gainedFocus)
            return;
        game.loadGameImages();
        LevelData level = puzzleReader = new LevelData();
        if (game.currentLevel < game.elementaryCount) {
            level.loadGrid(game.currentLevel, GRIDS + WordHuntScreen.difficulty);
            level.solutionIndexes = level.readSolutionIndexes(SOLUTIONS + WordHuntScreen.difficulty, game.currentLevel);
        } else {
            level.loadLevel(game.currentLevel, game.difficultyName);
        }
        // Each word is listed as the column and row of its first and its last letter.
        int[] ends = level.solutionIndexes;
        level.words = new String[ends.length / 4];
        for (int i = 0; i < level.words.length; i++)
            level.words[i] = level.joinLetters(ends[4 * i], ends[4 * i + 1], ends[4 * i + 2], ends[4 * i + 3]);

        // Found words are kept only for the level they were found in.
        int key = WordHuntScreen.difficulty * 1000 + game.currentLevel;
        if (selectedLevel != key || game.dirtyFlags == null || game.dirtyFlags.length != level.words.length) {
            selectedLevel = key;
            game.dirtyFlags = new boolean[level.words.length];
            cellFlags = new boolean[10][10];
            cellCounts = new int[10][10];
        }
        game.currentScore = 0;
        for (int i = 0; i < level.words.length; i++)
            if (game.dirtyFlags[i])
                game.currentScore += pick(game.pointsElementary, game.pointsIntermediate, game.pointsExpert);
        game.hintsUsed = 0;
        GameData.retries = 0;
        hintWord = -1;
        startColumn = -1;
        startTime = System.currentTimeMillis();

        clearTouchAreas();
        addTouchArea(level.originX, level.originY, level.cellSize * 10, level.cellSizeY * 10, GRID);
        addTouchArea(GameController.screenWidth - 100, 0, 100, level.originY - 2, HINT);
        addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, BACK);
        GameData.mode = 0;
    }

    /** A press: the back key (15), or the first letter of a selection. */
    @Override
    public final void onPress(int code, int index) {
        if (code == 15) {
            leave();
        } else if (code == GRID) {
            startColumn = (GameController.touchX - puzzleReader.originX) / puzzleReader.cellSize;
            startRow = (GameController.touchY - puzzleReader.originY) / puzzleReader.cellSizeY;
            if (startColumn > 9 || startRow > 9)
                startColumn = -1;
        }
    }

    /** A release: the last letter of a selection, a hint, or back. */
    @Override
    public final void onRelease(int code, int index) {
        if (code == BACK) {
            leave();
        } else if (code == HINT) {
            for (int i = 0; i < game.dirtyFlags.length && game.hintsUsed < pick(game.hintsElementary, game.hintsIntermediate, game.hintsExpert); i++) {
                if (!game.dirtyFlags[i] && i != hintWord) {
                    hintWord = i;
                    game.hintsUsed++;
                    break;
                }
            }
        } else if (code == GRID && startColumn >= 0) {
            int column = (GameController.touchX - puzzleReader.originX) / puzzleReader.cellSize;
            int row = (GameController.touchY - puzzleReader.originY) / puzzleReader.cellSizeY;
            if (column < 10 && row < 10)
                select(startColumn, startRow, column, row);
            startColumn = -1;
        }
    }

    /**
     * The letters from one cell to another along a row, a column or a diagonal, read either way,
     * find the first word not found yet that they spell. Such a line that spells none is a miss.
     */
    private void select(int column, int row, int endColumn, int endRow) {
        int dx = Integer.signum(endColumn - column), dy = Integer.signum(endRow - row);
        int length = Math.max(Math.abs(endColumn - column), Math.abs(endRow - row));
        if (length == 0 || dx != 0 && dy != 0 && Math.abs(endColumn - column) != Math.abs(endRow - row))
            return;
        String letters = puzzleReader.joinLetters(column + 1, row + 1, endColumn + 1, endRow + 1);
        String reversed = new StringBuffer(letters).reverse().toString();
        String[] words = puzzleReader.words;
        for (int i = 0; i < words.length; i++) {
            if (!game.dirtyFlags[i] && (words[i].equals(letters) || words[i].equals(reversed))) {
                game.dirtyFlags[i] = true;
                for (int k = 0; k <= length; k++) {
                    cellFlags[row + k * dy][column + k * dx] = true;
                    cellCounts[row + k * dy][column + k * dx]++;
                }
                game.currentScore += pick(game.pointsElementary, game.pointsIntermediate, game.pointsExpert);
                for (int j = 0; j < words.length; j++)
                    if (!game.dirtyFlags[j])
                        return;
                finish();
                return;
            }
        }
        GameData.retries++;
    }

    /**
     * The last word is found: the level is solved and the difficulty's stats take its words,
     * points and seconds. Finishing within the time limit, with fewer than maxMisses misses, adds
     * the seconds left as a bonus.
     */
    private void finish() {
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        int limit = pick(game.limitLow, game.limitMid, game.limitHigh);
        if (GameData.retries < GameData.maxMisses && seconds < limit)
            game.currentScore += limit - seconds;
        if (game.currentScore > game.bestScore)
            game.bestScore = game.currentScore;
        GameController.markSolved(game.currentLevel, game.difficultyName);
        int d = WordHuntScreen.difficulty;
        PreferenceStore store = GameData.wordStore;
        // As the stats screen reads them: words, points, time, and the points it averages per word.
        store.starsPerSlot[d] += puzzleReader.words.length;
        store.scoresPerSlot[d] += game.currentScore;
        store.timesPerSlot[d] += seconds;
        store.timesPerSlotExtra[d] += game.currentScore;
        selectedLevel = -1;
        leave();
    }

    /**
     * Saves progress, with the found words of an unsolved level, and returns to the level list
     * (menu screen 4), rebuilt as the menu's own back from screen 19 does.
     */
    private void leave() {
        GameData.wordStore.saveProgress();
        GameData.mode = 0;
        WordHuntScreen menu = game.menuScreen;
        menu.pageIndex = 4;
        WordHuntScreen.screenId = 4;
        menu.itemCount = menu.countTexts(4);
        menu.settings.maxTouchAreas = menu.itemCount + 3;
        clearTouchAreas();
        menu.layoutRows();
        touchAreaCount = menu.itemCount + 2;
        menu.addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, BACK);
        menu.firstLevel = menu.levels[4];
        // The first unsolved level of the page comes into view, as goBack places it.
        int solved = 0;
        while (solved < 10 && GameController.isSolved(menu.firstLevel + solved - 1, game.difficultyName))
            solved++;
        menu.selectedItem = solved < 5 ? solved : 4;
        menu.levelScroll = solved < 5 ? 0 : solved == 10 ? 5 : solved - 4;
        forwardFlag(1, true);
    }

    @Override
    public final void onRender(Graphics g) {
        LevelData level = puzzleReader;
        TextRenderer text = game.textRenderer;
        int width = GameController.screenWidth;
        g.setClip(0, 0, width, GameController.screenHeight);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, GameController.screenHeight);

        text.setGlyphs(GameController.fontTitle);
        String title = GameController.instance.getString(45).toUpperCase() + " " + (game.currentLevel + 1);
        text.drawString(g, title, GameController.centerX - (text.stringWidth(title) >> 1), 4, 20);
        text.setGlyphs(GameController.buttonImages);
        int y = level.originY - GameData.buttonTextHeight - 6;
        long seconds = (System.currentTimeMillis() - startTime) / 1000;
        text.drawString(g, game.currentScore + "  " + seconds / 60 + (seconds % 60 < 10 ? ":0" : ":") + seconds % 60, 10, y, 20);
        String hints = "HINT " + (pick(game.hintsElementary, game.hintsIntermediate, game.hintsExpert) - game.hintsUsed);
        text.drawString(g, hints, width - 10 - text.stringWidth(hints), y, 20);

        // Found cells, the hinted word's first letter and a pressed first letter are shaded.
        int[] ends = level.solutionIndexes;
        text.setGlyphs(GameController.fontNormal);
        for (int row = 0; row < 10; row++) {
            for (int column = 0; column < 10; column++) {
                int x = level.originX + column * level.cellSize;
                int cellY = level.originY + row * level.cellSizeY;
                g.setColor(cellFlags[row][column] ? 0xA0E0A0 : 0xFFFFFF);
                if (column == startColumn && row == startRow)
                    g.setColor(0x80C0FF);
                else if (hintWord >= 0 && !game.dirtyFlags[hintWord] && column == ends[4 * hintWord] - 1 && row == ends[4 * hintWord + 1] - 1)
                    g.setColor(0xFFD060);
                g.fillRect(x, cellY, level.cellSize, level.cellSizeY);
                g.setColor(0x808080);
                g.drawRect(x, cellY, level.cellSize, level.cellSizeY);
                String letter = level.wordBuffer[row * 10 + column].trim();
                text.drawString(g, letter, x + (level.cellSize - text.stringWidth(letter) >> 1), cellY + (level.cellSizeY - GameData.padding >> 1), 20);
            }
        }

        // The words in three columns under the grid; found ones are struck through.
        text.setGlyphs(GameController.buttonImages);
        g.setColor(0);
        for (int i = 0; i < level.words.length; i++) {
            int x = level.originX + i % 3 * (level.cellSize * 10 / 3);
            int wordY = level.originY + level.cellSizeY * 10 + 3 + i / 3 * GameData.buttonTextHeight;
            text.drawString(g, level.words[i], x, wordY, 20);
            if (game.dirtyFlags[i])
                g.drawLine(x, wordY + (GameData.buttonTextHeight >> 1), x + text.stringWidth(level.words[i]), wordY + (GameData.buttonTextHeight >> 1));
        }
        overlay.drawSoftKeys(-1, 1, g);
    }
}
