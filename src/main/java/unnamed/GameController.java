/*
 * Drives the game's canvas from startup to play. While loading is set, each paint call runs one
 * startup stage through updateLayout (resource ids and grid metrics by screen height, hud and
 * screen manager, glyph sets, text renderer, sounds and settings, solved-flag arrays, screens and
 * stored progress) and then advances GameData.loadStep until it reaches 25. After that, paint
 * hands drawing to the screen manager, update feeds keys and pointer events to it through
 * handlePress and handleRelease, and onStateChanged suspends and resumes it. Most images and
 * layout values are static fields that screens read through the class or getInstance. Several skin
 * loaders skip fields that are already set, so the matching clear method must run before a skin
 * change can take effect.
 */
package unnamed;

import main.WordHuntMIDlet;

/**
 * Main game canvas.
 *
 * Runs the staged startup loading from paint, picks resource ids and layout
 * values for the screen size, holds the shared images and the solved flags
 * of the three difficulties, and routes painting, keys and pointer events
 * to the screen manager.
 */
public final class GameController extends GameCanvas {

    /**
     * Host MIDlet; loading steps 9 and 12 read application properties from it.
     */
    public MidletBase midlet;

    /**
     * Set by the constructor and cleared by paint once loadStep reaches 25; while it is set, paint
     * runs loading steps, and handlePress and onStateChanged leave the screen manager alone.
     */
    public boolean loading;

    /**
     * Static and false by default; while it is false, playMusic and logCurrentMenu return without
     * doing anything.
     */
    public static boolean soundEnabled;

    public int pendingScreen = 0;

    /**
     * Refreshed from getWidth and getHeight on every loading paint; the drawing helpers centre
     * against these cached values, while paint and update read the live canvas size.
     */
    public static int screenWidth, screenHeight;
    /**
     * Half of the screen size, recomputed on every loading step and again for canvas state 0.
     */
    public static int centerX, centerY;

    /**
     * Set by loading step 24; update does nothing, and paint never draws the screens, until it is
     * true.
     */
    private boolean started;

    /**
     * Cleared at step 24; paint draws the screen manager only while this is false.
     */
    private boolean loadingDone;

    /**
     * Cleared at step 4; state 1 switches to the pause screen only when this is true.
     */
    private boolean wasPaused;

    /**
     * While true, paint shows text table entry 4 on a white screen instead of the screens, and the
     * next press clears it and resumes them.
     */
    private boolean pausedByUser;

    /**
     * Created lazily with five slots by initSoundPool, from loading step 8 or the first playMusic
     * call.
     */
    private SoundPlayerPool soundPool;

    /**
     * One entry per pointer index, which is touchKind, so only pointers 0 and 1 fit; each entry
     * holds the item returned by hitTestFocus, or -1 for a miss.
     */
    public int[] touchState;
    /**
     * Percentage of the 25 loading steps done; for example loadStep 10 gives 10 * 100 / 25 = 40,
     * capped at 100.
     */
    public int loadProgress;

    /**
     * True while the canvas is wider than tall; update sets it, and a state 4 resize back to
     * portrait clears it.
     */
    public boolean landscape;
    /**
     * Mirrors landscape in update; handlePress ignores screen touches while it is set.
     */
    public boolean orientationChanged;

    /**
     * Loaded at step 5; step 6 measures buttonImages, fontTitle and fontNormal through the text
     * renderer.
     */
    public static Sprite[] fontNormal;
    public static Sprite[] fontInfo;
    public static Sprite[] fontHighlight;
    public static Sprite[] buttonImages;
    public static Sprite[] fontStats;
    public static Sprite[] fontTitle;


    /**
     * Filled by loadGameImages when null and released by clearGameImages.
     */
    public static Sprite[] iconImages;
    /**
     * Skin-dependent board frames; loadBoardImages fills this only when null, so clear it first to
     * switch skins.
     */
    public static Sprite[] boardImages;
    /**
     * Reloaded on every loadBoardImages call from the row sprite id chosen by step 2.
     */
    public static Sprite[] rowImages;
    /**
     * Frame 0 supplies GameData.softKeyWidth and softKeyHeight at step 12; loadGameImages replaces
     * the array on every call.
     */
    public static Sprite[] softKeyImages;
    public static Sprite[] arrowImages;
    /**
     * Loaded per skin by loadGameImages; frame 1's height feeds GameData.bottomOffset.
     */
    public static Sprite[] cursorImages;
    public static Sprite[] cursorMaskImages;
    public static Sprite[] overlayImages;
    /**
     * Frame 0 is the image drawn twice by drawBackground and drawBannerAndTitle, so it must be
     * loaded before either runs.
     */
    public static Sprite[] sideImages;
    /**
     * loadHintIcons always reloads this for the current skin; drawThemePicker uses frames 2 and 3
     * as the unfocused and focused arrows.
     */
    public static Sprite[] menuArrowImages;
    public static Sprite[] letterImages;

    /**
     * Set by the constructor and returned by getInstance.
     */
    public static GameController instance;

    /**
     * Created at step 4, initialised at step 7, and used by the draw methods to paint the soft key
     * bar.
     */
    public GameData hud;

    /**
     * Created at step 4 with three slots, which step 12 fills with the game, menu and puzzle
     * screens.
     */
    public ItemSelector screenManager;

    public TextScroller textScroller;

    /**
     * Created at step 6; the glyph set it holds is shared state, so each draw method here selects
     * its set before measuring or drawing.
     */
    public TextRenderer textRenderer;
    /**
     * Created at step 7 with this controller; drawHelpScreen and drawMenuScreen draw its label 0.
     */
    public static LabelPainter labelPainter;

    /**
     * Pointer position of the last press or release event read in update.
     */
    public static int touchX, touchY;

    public static Sprite[] wordImages;

    public static Image titleBackground;
    /**
     * Preview image for selectedTheme; drawThemePicker loads it when null, and clearThemePreview
     * forces a reload.
     */
    public static Image themePreview;

    /**
     * Values 0 to 2 choose both the preview image and the caption (text table entries 87 to 89) in
     * drawThemePicker.
     */
    public static int selectedTheme = 0;

    /**
     * Values 0 to 2 choose each skin-dependent resource id; any other value leaves the skin fields
     * unset.
     */
    public static int skinIndex = 0;

    /**
     * Set at step 12 when any of the ten checked application properties is missing or empty;
     * nothing shown here sets it back to false.
     */
    public static boolean configMissing = false;

    public static int menuSource = 0;
    /**
     * Drives the dots of drawLoadingScreen: 0–1 none, 2–4 one, 5–7 two, anything else three.
     */
    public static int loadingTick = 0;
    public static boolean themeLoading = false;
    /**
     * In MIDP, face 0 is the system face, style 1 is bold and size 16 is large; the loading and
     * landscape messages use this font.
     */
    public static Font font = Font.getFont(0, 1, 16);
    /**
     * Created by loadGameImages, which gives it imageSource as data and starts sequence 0.
     */
    public AnimatedSprite animator;
    public Image statsPanel;
    public Image splashImage;
    public int menuChoice;
    /**
     * Font data 2048 whose glyphs are set to menuImages, so the two are always loaded together.
     */
    public FontData imageSource;
    public static Sprite[] menuImages;
    public int cursorX;
    public int cursorY;
    public boolean[] dirtyFlags;

    /**
     * Pointer index of the current event, stored by update before the handlers use it to index
     * touchState.
     */
    public byte touchKind;
    /**
     * Result of hitTest for the last press or release, passed to the screen manager with the
     * focused item; update also passes it with key 15.
     */
    public int touchResult;
    /**
     * Created at step 8 and handed to screen slot 0 at step 12.
     */
    public Options gameSettings;
    /**
     * Frame 0–9 of the dot animation in drawAnimatedTitle; delay accumulates frame time for it.
     */
    public int animFrame;
    public Image titleImage;
    public Image lockedIcon;
    public Image solvedIcon;
    public WordHuntScreen menuScreen;
    /**
     * Rebuilt on every drawThemePicker call as the frame around the theme preview; the arrows are
     * placed against it.
     */
    public Bounds dialogRect;

    /**
     * Puzzle counts per difficulty, all set at step 9 to NO_OF_PUZZLE_PACK times ten; getPuzzleId
     * adds to them.
     */
    public int elementaryCount;
    public int intermediateCount;
    public int expertCount;
    public int elementaryTotal;
    public int intermediateTotal;
    public int expertTotal;
    /**
     * One flag per puzzle, where nonzero means solved; these are null until step 9 creates them,
     * so isSolved, markSolved and allSolved need step 9 to have run first.
     */
    public static byte[] elementarySolved;
    public static byte[] intermediateSolved;
    public static byte[] expertSolved;


    public int menuCursor;

    public boolean helpShown;
    public int hintCount;
    public int levelCount;

    public int selectedIndex = 0;
    public int limitLow = 120;
    public int limitMid = 200;
    public int limitHigh = 240;
    public int elementaryLevel = 0;
    public int intermediateLevel = 1;
    public int expertLevel = 2;
    public int currentScore = 0;
    public int bestScore = 0;
    /**
     * Filled at step 24 from GameData.wordStore.timesPerSlot, one entry per level.
     */
    public int[] scoresPerPack = new int[3];
    public int pointsElementary = 100;
    public int pointsIntermediate = 300;
    public int pointsExpert = 500;
    public int hintsElementary = 2;
    public int hintsIntermediate = 4;
    public int hintsExpert = 5;
    public int hintsUsed = 0;
    /**
     * drawThemePicker hides the right arrow when selectedTheme equals themeCount minus 1.
     */
    public int themeCount = 3;
    public String difficultyName = "Elementary";
    public int currentPack = 1;
    public int currentLevel = 1;
    public int idleFrames = 0;
    /**
     * Frame time collected by drawAnimatedTitle; it is reset only when animFrame wraps around.
     */
    public int delay = 0;

    /**
     * Stores the MIDlet, registers this instance and resets the loading step.
     * Resources are loaded step by step while the loading screen is painted.
     */
    public GameController(MidletBase gameHost) {
        // The base canvas gets the MIDlet before this class stores its own reference.
        super(gameHost);
        // instance is set first so getInstance works for objects created during loading.
        instance = this;
        midlet = gameHost;
        loading = true;
        // With loadStep at 0, the first paint runs only the metric update, then counts up to step
        // 1.
        GameData.loadStep = 0;
        // Two slots, for pointer indices 0 and 1.
        touchState = new int[2];
    }

    /**
     * Handles a pointer event of type 3: hit-tests the touch point, passes
     * a hit of the first pointer to the screen manager and clears the focus.
     */
    private void handleRelease() {
        touchState[touchKind] = -1;

        // The focused item under the release point, or -1 when nothing is hit.
        touchState[touchKind] = screenManager.hitTestFocus(
                touchX, touchY);
        touchResult = screenManager.hitTest(touchX, touchY);

        // Focus is cleared whether or not an item was hit; only pointer 0 sends a release to the
        // screen manager.
        if (touchState[touchKind] == -1) {
            ItemSelector.clearFocus();
        } else {
            if (touchKind == 0)
                screenManager.release(touchState[0], touchResult);
            ItemSelector.clearFocus();
        }
    }

    /**
     * Creates the sound pool and loads the five sound resources into their slots.
     */
    private void initSoundPool() {
        // Five slots, matching the five sound resources loaded below into slots 0 to 4.
        if (soundPool == null)
            soundPool = new SoundPlayerPool(this, 5);

        // Only slots not yet loaded are filled, so repeat calls from playMusic load nothing
        // twice.
        if (!soundPool.hasPlayer(0))
            soundPool.play(0, 7168, 1, 1);
        if (!soundPool.hasPlayer(1))
            soundPool.play(1, 6144, 1, 1);
        if (!soundPool.hasPlayer(2))
            soundPool.play(2, 41984, 1, 1);
        if (!soundPool.hasPlayer(3))
            soundPool.play(3, 44032, 1, 1);
        if (!soundPool.hasPlayer(4))
            soundPool.play(4, 43008, 1, 1);
        // Runs after the slot loads, once their resources have been read.
        ResourceLoader.finishLoading();
    }

    /**
     * Debug output of the current menu. Only prints when soundEnabled is set,
     * the pause screen is not shown and the current screen is 1.
     */
    private void logCurrentMenu() {
        if (!soundEnabled)
            return;
        if (pausedByUser)
            return;
        // Screen index 1 is the menu screen placed at step 12.
        if (screenManager.getCurrentIndex() == 1)
            System.out.println("CMenu.current_menu =" + WordHuntScreen.screenId);
    }

    /**
     * Draws a horizontally centred box of five nested coloured rectangles.
     */
    public static void drawFramedBox(Graphics g, int y, int width, int height, int[] colors) {
        // The outer box is width + 6 wide; for example screenWidth 240 and width 100 give x = 134
        // >> 1 = 67, so the 106-pixel box spans 67 to 173, centred. Each later colour is inset by
        // 2, 4, 5 and 6 pixels, leaving colors[4] a width - 6 by height - 6 core, and colors needs
        // at least five entries.
        int x = ((screenWidth - 6 - width) >> 1);

        g.setColor(colors[0]);
        g.fillRect(x, y, width + 6, height + 6);
        g.setColor(colors[1]);
        g.fillRect(x + 2, y + 2, width + 6 - 4, height + 6 - 4);
        g.setColor(colors[2]);
        g.fillRect(x + 4, y + 4, width + 6 - 8, height + 6 - 8);
        g.setColor(colors[3]);
        g.fillRect(x + 5, y + 5, width + 6 - 10, height + 6 - 10);
        g.setColor(colors[4]);
        g.fillRect(x + 6, y + 6, width + 6 - 12, height + 6 - 12);
    }

    /**
     * Same nested fill as drawFramedBox, centred vertically too; for example screenHeight 320 and
     * height 100 give y = 214 >> 1 = 107.
     */
    public static void drawCenteredFrame(Graphics g, int width, int height, int[] colors) {
        int x = ((screenWidth - 6 - width) >> 1);
        int y = ((screenHeight - 6 - height) >> 1);

        g.setColor(colors[0]);
        g.fillRect(x, y, width + 6, height + 6);
        g.setColor(colors[1]);
        g.fillRect(x + 2, y + 2, width + 6 - 4, height + 6 - 4);
        g.setColor(colors[2]);
        g.fillRect(x + 4, y + 4, width + 6 - 8, height + 6 - 8);
        g.setColor(colors[3]);
        g.fillRect(x + 5, y + 5, width + 6 - 10, height + 6 - 10);
        g.setColor(colors[4]);
        g.fillRect(x + 6, y + 6, width + 6 - 12, height + 6 - 12);
    }

    /**
     * Resets the clip to the whole screen, fills the bounds light blue-grey, then draws a 5-pixel
     * dark blue border inside the bounds on all four sides.
     */
    private static void drawDialogBackground(Graphics g, Bounds bounds) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xC2CCDF);
        g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        g.setColor(0x00002E8A);
        g.fillRect(bounds.x, bounds.y, bounds.width, 5);
        g.fillRect(bounds.x, bounds.y + bounds.height - 5, bounds.width, 5);
        g.fillRect(bounds.x, bounds.y, 5, bounds.height);
        g.fillRect(bounds.x + bounds.width - 5, bounds.y, 5, bounds.height);
    }

    /**
     * Returns whether a given level has been completed in the specified pack type.
     * Valid types: "Elementary", "Intermediate", "Expert".
     */
    public static boolean isSolved(int index, String name) {
        // An unknown name returns false, and index must lie within the chosen array.
        if (name.equals("Elementary"))
            return elementarySolved[index] == 0 ? false : true;
        if (name.equals("Intermediate"))
            return intermediateSolved[index] == 0 ? false : true;
        if (name.equals("Expert"))
            return expertSolved[index] == 0 ? false : true;
        return false;
    }

    /**
     * Marks a level as solved by setting its completion flag to 1.
     * Always returns false.
     */
    public static boolean markSolved(int index, String name) {
        // An unknown name changes no flag; a flag that is already set stays as it is.
        if (name.equals("Elementary")) {
            if (elementarySolved[index] == 0)
                elementarySolved[index] = 1;
        } else if (name.equals("Intermediate")) {
            if (intermediateSolved[index] == 0)
                intermediateSolved[index] = 1;
        } else if (name.equals("Expert"))
            if (expertSolved[index] == 0)
                expertSolved[index] = 1;
        return false;
    }

    /**
     * Returns true when every flag of the named difficulty is nonzero, and also for an empty
     * array. The name must be one of the three known ones, because otherwise solved stays null and
     * reading its length throws.
     */
    public static boolean allSolved(String name) {
        byte[] solved = null;
        if (name.equals("Elementary"))
            solved = elementarySolved;
        else if (name.equals("Intermediate"))
            solved = intermediateSolved;
        else if (name.equals("Expert"))
            solved = expertSolved;
        for (int i = 0; i < solved.length; i++)
            if (solved[i] == 0)
                return false;
        return true;
    }

    /**
     * Stops the application through the running WordHuntMIDlet.
     */
    public static void destroy() {
        WordHuntMIDlet.getInstance().onStop();
    }

    /**
     * Draws a white screen with a "LOADING" text whose dots follow loadingTick.
     */
    public static void drawLoadingScreen(Graphics g) {
        // 16777215 is 0xFFFFFF (white) and 0 is black. The text is placed using the width of
        // "LOADING...", so it does not move as the dots change; for example w 240 and a text width
        // of 100 give x = (240 - 100) >> 1 = 70, since >> binds looser than minus. Anchor 20 is
        // TOP | LEFT.
        g.setColor(16777215);
        g.fillRect(0, 0, GameController.screenWidth, GameController.screenHeight);
        g.setColor(0);
        g.setFont(font);

        int textWidth = font.stringWidth("LOADING...");
        int fontHeight = font.getHeight();
        int w = GameController.screenWidth;
        int h = GameController.screenHeight;

        if (loadingTick >= 0 && loadingTick < 2) {
            g.drawString("LOADING", w - textWidth >> 1, h - fontHeight >> 1, 20);
        } else if (loadingTick >= 2 && loadingTick < 5) {
            g.drawString("LOADING.", w - textWidth >> 1, h - fontHeight >> 1, 20);
        } else if (loadingTick >= 5 && loadingTick < 8) {
            g.drawString("LOADING..", w - textWidth >> 1, h - fontHeight >> 1, 20);
        } else {
            if (loadingTick >= 8 && loadingTick <= 10) {
            }
            g.drawString("LOADING...", w - textWidth >> 1, h - fontHeight >> 1, 20);
        }
    }

    /**
     * The field is cleared before the switch, so every call reloads the arrows for the current
     * skin; a skin outside 0 to 2 leaves it null.
     */
    public static void loadHintIcons() {
        menuArrowImages = null;
        switch (skinIndex) {
            case 0:
                if (menuArrowImages == null)
                    menuArrowImages = ResourceLoader.loadSprites(59392);
                break;
            case 1:
                if (menuArrowImages == null)
                    menuArrowImages = ResourceLoader.loadSprites(59393);
                break;
            case 2:
                if (menuArrowImages == null)
                    menuArrowImages = ResourceLoader.loadSprites(59394);
                break;
        }
    }

    /**
     * The board is loaded only when null, using the skin's id; the row frames are reloaded every
     * time from the id step 2 chose by screen height.
     */
    public static void loadBoardImages() {
        if (boardImages == null)
            switch (skinIndex) {
                case 0:
                    boardImages = ResourceLoader.loadSprites(18432);
                    break;
                case 1:
                    boardImages = ResourceLoader.loadSprites(18433);
                    break;
                case 2:
                    boardImages = ResourceLoader.loadSprites(18434);
                    break;
            }
        rowImages = ResourceLoader.loadSprites(ResourceIds.rowSprites);
    }

    public static void clearBoardImages() {
        boardImages = null;
    }

    public static void drawBackground(Graphics g) {
        // The side image is centred vertically but never placed above the top edge. Two copies of
        // frame 0 are drawn at centerX minus and plus the frame width, so sideImages must be
        // loaded first.
        int y = (centerY - (sideImages[0].height >> 1));
        if (y < 0)
            y = 0;

        sideImages[0].draw(g, centerX - sideImages[0].width, y, 0);
        sideImages[0].draw(g, centerX + sideImages[0].width, y, 2);
    }

    /**
     * The side ids are the ones loading step 10 chose by screen height, so step 10 must run before
     * this loader.
     */
    public static void loadSideImages() {
        if (sideImages == null)
            switch (skinIndex) {
                case 0:
                    sideImages = ResourceLoader.loadSprites(ResourceIds.side1);
                    break;
                case 1:
                    sideImages = ResourceLoader.loadSprites(ResourceIds.side2);
                    break;
                case 2:
                    sideImages = ResourceLoader.loadSprites(ResourceIds.side3);
                    break;
            }
    }

    /**
     * Clears sideImages, so the next loadSideImages call reloads them for the current skin.
     */
    public static void clearScoreImages() {
        sideImages = null;
    }

    /**
     * Runs the current loading step, selected by GameData.loadStep.
     */
    private void updateLayout() {
        // Screen metrics are refreshed on every loading step, before the step-specific work below.
        screenWidth = getWidth();
        screenHeight = getHeight();
        centerX = (screenWidth >> 1);
        centerY = (screenHeight >> 1);

        // Step 2 picks resource ids and grid metrics by screen height: 480 pixels and taller use
        // one set, everything shorter the other. These ids must be in place before any later load
        // reads them through ResourceIds.
        if (GameData.loadStep == 2) {
            if (screenHeight >= 480) {
                ResourceIds.rowSprites = 57345;
                ResourceIds.softKey1 = 23552;
                ResourceIds.softKey2 = 23553;
                ResourceIds.softKey3 = 23554;

                ResourceIds.arrow1 = 60416;
                ResourceIds.arrow2 = 60417;
                ResourceIds.arrow3 = 60418;

                ResourceIds.cursor1 = 37888;
                ResourceIds.cursor2 = 37889;
                ResourceIds.cursor3 = 37890;

                GameData.rowHeight = 36;
                GameData.tileWidth = 22;
                GameData.tileHeight = 22;
                GameData.tileGap = 5;
                GameData.hintWidth = 26;
                GameData.hintHeight = 18;
                GameData.stepSize = 1;
                GameData.maxHints = 4;
                GameData.centerX = 44;
            } else {
                ResourceIds.rowSprites = 57344;
                ResourceIds.softKey1 = 22528;
                ResourceIds.softKey2 = 22529;
                ResourceIds.softKey3 = 22530;
                ResourceIds.arrow1 = 56320;
                ResourceIds.arrow2 = 56321;
                ResourceIds.arrow3 = 56322;
                ResourceIds.cursor1 = 35840;
                ResourceIds.cursor2 = 35841;
                ResourceIds.cursor3 = 35842;

                GameData.rowHeight = 24;
                GameData.tileWidth = 23;
                GameData.tileHeight = 19;
                GameData.tileGap = 6;
                GameData.hintWidth = 26;
                GameData.hintHeight = 10;
                GameData.stepSize = 1;
                GameData.maxHints = 3;
                GameData.centerX = 36;
            }

            // Skin 0's board is loaded here only to measure it, then dropped, so loadBoardImages
            // later loads the board of the actual skin.
            if (boardImages == null) {
                boardImages = ResourceLoader.loadSprites(18432);
                rowImages = ResourceLoader.loadSprites(ResourceIds.rowSprites);

                // offsetY and cellWidth are both the height of row frame 1.
                if (screenHeight >= 533)

                    GameData.offsetY = rowImages[1].height;
                else
                    GameData.offsetY = rowImages[1].height;

                // offsetX is what is left of the width after two board frames and
                // GameData.minColumn; for example 360 - 2 * 150 - 10 = 50.
                if (screenHeight >= 533)

                    GameData.offsetX = screenWidth - (boardImages[0].width << 1) - GameData.minColumn;
                else
                    GameData.offsetX = screenWidth - (boardImages[0].width << 1) - GameData.minColumn;

                if (screenHeight >= 533)

                    GameData.cellWidth = rowImages[1].height;
                else
                    GameData.cellWidth = rowImages[1].height;

                // cellWidth is rounded up to an even number so that cellHeight, half of it, comes
                // out exact; for example 25 becomes 26 and cellHeight 13.
                if (GameData.cellWidth % 2 != 0) {
                    GameData.cellWidth += 1;
                }

                boardImages = null;

                GameData.cellHeight = GameData.cellWidth >> 1;

            }
        }

        // Step 4 creates hud and the screen manager. Later steps call hud.initGame and setItem on
        // them, so this step must stay before steps 7 and 12.
        if (GameData.loadStep == 4) {
            // Touch input is turned on before the screens exist; update reads pointer events only
            // once started is set.
            InputHandler.setTouchEnabled(true);

            wasPaused = false;
            pausedByUser = false;
            hud = new GameData();
            screenManager = new ItemSelector();
            // Three slots, filled by setItem at step 12.
            screenManager.init(3, hud);
            menuScreen = new WordHuntScreen();
            WordHuntScreen.screenId = 0;
        }

        if (GameData.loadStep == 5) {
            fontNormal = ResourceLoader.loadSprites(17408);
            // fontInfo is built on the same sprite id as fontNormal, with the bytes of resource
            // 52224 as extra data; fontStats is built the same way on buttonImages' id.
            fontInfo = ResourceLoader.loadSpritesWithData(17408, ResourceLoader.getBytes(52224));
            fontHighlight = ResourceLoader.loadSprites(17409);
            buttonImages = ResourceLoader.loadSprites(26624);
            fontStats = ResourceLoader.loadSpritesWithData(26624, ResourceLoader.getBytes(26626));
            fontTitle = ResourceLoader.loadSprites(25600);
        }

        // Each glyph set's height is stored as a byte, so heights above 127 would wrap.
        // fontNormal is left as the selected glyph set afterwards.
        if (GameData.loadStep == 6) {
            textRenderer = new TextRenderer();
            textRenderer.setGlyphs(buttonImages);
            GameData.buttonTextHeight = (byte) textRenderer.getHeight();
            textRenderer.setGlyphs(fontTitle);
            GameData.titleTextHeight = (byte) textRenderer.getHeight();
            textRenderer.setGlyphs(fontNormal);
            GameData.padding = (byte) textRenderer.getHeight();
        }

        // hud.initGame needs the hud created at step 4; labelPainter and textScroller both receive
        // this controller.
        if (GameData.loadStep == 7) {
            labelPainter = new LabelPainter(this);
            hud.initGame();
            textScroller = new TextScroller(this);
        }

        // Step 8 creates gameSettings, which step 12 hands to screen 0, so this step must stay
        // before step 12.
        if (GameData.loadStep == 8) {
            // Loads all five sound slots before any playMusic call can.
            initSoundPool();

            gameSettings = new Options();
            // These values are the defaults handed to screen slot 0 at step 12.
            gameSettings.muted = true;
            gameSettings.vibrate = true;
            gameSettings.frameInterval = 70L;
        }

        // Only steps 9, 10 and 12 do work inside this range.
        if (GameData.loadStep >= 9 && GameData.loadStep < 23) {
            if (GameData.loadStep == 9) {
                // Three packs, for example, give 30 puzzles per difficulty. If the property is
                // absent, Integer.parseInt(null) throws NumberFormatException, which stops loading
                // at this step.
                int packs = Integer.parseInt(midlet.getProperty("NO_OF_PUZZLE_PACK")) * 10;

                elementaryCount = packs;
                intermediateCount = packs;
                expertCount = packs;

                elementarySolved = new byte[elementaryCount];
                intermediateSolved = new byte[intermediateCount];
                expertSolved = new byte[expertCount];

                // The totals equal the counts, since each array has exactly count entries.
                elementaryTotal = elementarySolved.length;
                intermediateTotal = intermediateSolved.length;
                expertTotal = expertSolved.length;
            }

            if (GameData.loadStep == 12) {
                // Slot 0 is the game screen with the settings from step 8, slot 1 the menu screen
                // from step 4, and slot 2 the puzzle screen.
                screenManager.setItem(0, new GameScreen(), gameSettings);
                screenManager.setItem(1, menuScreen, null);
                screenManager.setItem(2, new PuzzleScreen(), null);

                // Stored settings and progress are read before the images below are loaded.
                GameData.wordStore = PreferenceStore.getInstance();
                GameData.wordStore.loadSettings();
                GameData.wordStore.loadProgress();

                // The images are cleared first because the loaders only load into null fields.
                // softKeyWidth and softKeyHeight then come from the first soft key frame, whose id
                // step 2 chose.
                resetImages();
                loadImages();
                GameData.softKeyWidth = softKeyImages[0].width;
                GameData.softKeyHeight = softKeyImages[0].height;

                // The ten properties are only tested for presence and never stored; when all of
                // them have values, configMissing keeps its previous value.
                String url = midlet.getProperty("DownloadURL");
                String vUrl = midlet.getProperty("ValidateURL");
                String item = midlet.getProperty("Item_ID");
                String manu = midlet.getProperty("Manufacturer_Name");
                String price = midlet.getProperty("Price_ID");
                String id = midlet.getProperty("id");
                String opid = midlet.getProperty("opid");
                String server = midlet.getProperty("server");
                String ph = midlet.getProperty("x-up-calling-line-id");
                String sNo = midlet.getProperty("x-up-subno");

                if (url == null || url.equals("") || vUrl == null || vUrl.equals("")
                        || item == null || item.equals("") || manu == null || manu.equals("")
                        || price == null || price.equals("") || id == null || id.equals("")
                        || opid == null || opid.equals("") || server == null || server.equals("")
                        || ph == null || ph.equals("") || sNo == null || sNo.equals("")) {
                    // if any of these has no value the application is not fully configured
                    configMissing = true;
                }
            }

            // The thresholds are tested from the tallest down; for example height 500 fails 569
            // and 533 and takes the 480 branch. Heights below 427 set no ids here, and step 12's
            // loadImages then reads whatever ids ResourceIds already holds.
            if (GameData.loadStep == 10) {
                if (screenHeight >= 569) {
                    ResourceIds.side1 = 49152;
                    ResourceIds.side2 = 49153;
                    ResourceIds.side3 = 49154;
                    ResourceIds.leftEdge1 = 15360;
                    ResourceIds.leftEdge2 = 15361;
                    ResourceIds.leftEdge3 = 15362;
                    ResourceIds.rightEdge1 = 15363;
                    ResourceIds.rightEdge2 = 15364;
                    ResourceIds.rightEdge3 = 15365;
                    ResourceIds.keyF1 = 21504;
                    ResourceIds.keyF2 = 21505;
                    ResourceIds.keyF3 = 21506;
                } else if (screenHeight >= 533) {
                    ResourceIds.side1 = 50176;
                    ResourceIds.side2 = 50177;
                    ResourceIds.side3 = 50178;
                    ResourceIds.leftEdge1 = 16384;
                    ResourceIds.leftEdge2 = 16385;
                    ResourceIds.leftEdge3 = 16386;
                    ResourceIds.rightEdge1 = 16387;
                    ResourceIds.rightEdge2 = 16388;
                    ResourceIds.rightEdge3 = 16389;
                    ResourceIds.keyF1 = 27651;
                    ResourceIds.keyF2 = 27652;
                    ResourceIds.keyF3 = 27653;
                } else if (screenHeight >= 480) {
                    ResourceIds.side1 = 14336;
                    ResourceIds.side2 = 14337;
                    ResourceIds.side3 = 14338;
                    ResourceIds.leftEdge1 = 13312;
                    ResourceIds.leftEdge2 = 13313;
                    ResourceIds.leftEdge3 = 13314;
                    ResourceIds.rightEdge1 = 13315;
                    ResourceIds.rightEdge2 = 13316;
                    ResourceIds.rightEdge3 = 13317;
                    ResourceIds.keyF1 = 28675;
                    ResourceIds.keyF2 = 28676;
                    ResourceIds.keyF3 = 28677;
                } else if (screenHeight >= 427) {
                    ResourceIds.side1 = 51200;
                    ResourceIds.side2 = 51201;
                    ResourceIds.side3 = 51202;
                    ResourceIds.leftEdge1 = 19456;
                    ResourceIds.leftEdge2 = 19457;
                    ResourceIds.leftEdge3 = 19458;
                    ResourceIds.rightEdge1 = 19459;
                    ResourceIds.rightEdge2 = 19460;
                    ResourceIds.rightEdge3 = 19461;
                    ResourceIds.keyF1 = 27648;
                    ResourceIds.keyF2 = 27649;
                    ResourceIds.keyF3 = 27650;
                }
            }
        }

        // Step 24 is the last step. It copies one stored value per level into scoresPerPack, which
        // has three entries, so GameData.maxLevels must not exceed 3 here. It then requests
        // screen 0 and sets started, so paint and update hand over to the screens.
        if (GameData.loadStep == 24) {
            for (int i = 0; i < GameData.maxLevels; i++) {
                scoresPerPack[i] = GameData.wordStore.timesPerSlot[i];
            }

            // Screen 0 is requested before started is set, so the first post-loading paint already
            // has a screen to draw.
            screenManager.requestPending(0, true);
            loadingDone = false;
            started = true;
            themeLoading = false;
            return;
        }
    }

    /**
     * drawThemePicker calls this when themePreview is null.
     */
    public static void updateThemePreview() {
        // A selectedTheme outside 0 to 2 keeps the previous image.
        switch (selectedTheme) {
            case 0:
                themePreview = ResourceLoader.getImage(28672);
                break;
            case 1:
                themePreview = ResourceLoader.getImage(28673);
                break;
            case 2:
                themePreview = ResourceLoader.getImage(28674);
                break;
        }
    }

    /**
     * The next drawThemePicker call reloads the preview for the current selectedTheme.
     */
    public static void clearThemePreview() {
        themePreview = null;
    }

    /**
     * Handles a pointer event of type 1. While the game runs a hit of the
     * first pointer is passed to the screen manager; while the pause screen
     * is shown the touch leaves it and resumes the screens.
     */
    private void handlePress() {
        touchState[touchKind] = -1;
        // Touches reach the screens only after loading, outside the pause screen and in portrait.
        if (!loading && !pausedByUser && !orientationChanged) {
            touchState[touchKind] = screenManager.hitTestFocus(
                    touchX, touchY);
            touchResult = screenManager.hitTest(touchX, touchY);

            // A press that hits no item returns here; that is sound, since this block runs only
            // when the pause screen is not shown.
            if (touchState[touchKind] == -1)
                return;

            // Only pointer 0 sends a press to the screen manager; pointer 1 just records its
            // focus.
            if (touchKind == 0)
                screenManager.press(touchState[0], touchResult);
        }

        // While the pause screen is shown, a press anywhere clears it, resumes the screens and
        // logs the current menu.
        if (pausedByUser) {
            touchState[0] = 1;
            if (touchState[0] != -1) {
                pausedByUser = false;
                screenManager.resume();
                logCurrentMenu();
            }
        }
    }

    /**
     * Stops all currently playing sounds and disables the sound player pool.
     */
    public final void releaseKeys() {
        if (soundPool != null) {
            soundPool.cancel(-1);
            soundPool.setEnabled(false);
        }
    }

    /**
     * Returns the number of the next puzzle of the given difficulty.
     * For unrecognized types, returns 0.
     */
    public final int getPuzzleId(String name) {
        // For example, elementaryCount 30 and lastDownloaded[0] at 2 give 33.
        if (name.equals("Elementary"))
            return elementaryCount + GameData.wordStore.lastDownloaded[0] + 1;
        if (name.equals("Intermediate"))
            return intermediateCount + GameData.wordStore.lastDownloaded[1] + 1;
        if (name.equals("Expert"))
            return expertCount + GameData.wordStore.lastDownloaded[2] + 1;
        else
            return 0;
    }

    /**
     * Queues the given sound on slot 0 when soundEnabled is set and slot 0 is not playing.
     */
    public final void playMusic(byte key) {
        if (!soundEnabled)
            return;
        // The first call creates the pool and loads all five slots.
        if (soundPool == null)
            initSoundPool();

        if (!soundPool.isPlaying(0)) {
            // The pool is re-enabled here because state 1 and releaseKeys disable it.
            soundPool.setEnabled(true);
            soundPool.queue(0, key);
        }
    }

    /**
     * Draws the title image and, centred below it, the text table entry at
     * the given index.
     */
    public final void drawHeaderText(Graphics g, int index) {
        textRenderer.setGlyphs(fontTitle);
        // The text is centred on centerX and drawn right below the title image, which
        // loadTitleImage must have loaded first.
        int stringWidth = textRenderer.stringWidth(getString(index).toUpperCase());
        int textX = (centerX - (stringWidth >> 1));
        g.drawImage(titleImage, (centerX - (titleImage.getWidth() >> 1)), 0, 20);
        int textY = titleImage.getHeight();
        textRenderer.drawString(g, getString(index).toUpperCase(), textX, textY, 20);
        // Leaves fontNormal selected, the set the pause screen also uses.
        textRenderer.setGlyphs(fontNormal);
    }

    /**
     * Handles canvas state changes: 0 centres the layout and asks for portrait
     * mode, 1 stops sounds and suspends the screens, 2 resets the frame timing
     * and resumes the screens, 4 (a resize) resumes after landscape, 5 re-enables sounds.
     */
    @Override
    public final void onStateChanged(int state) {
        if (state == 0) {
            centerX = (screenWidth >> 1);
            centerY = (screenHeight >> 1);
            // Asks the base canvas for orientation 1 and waits for it.
            setOrientationAndWait(1);
        } else if (state == 1) {
            if (soundPool != null) {
                soundPool.cancel(-1);
                soundPool.setEnabled(false);
            }
            // The screens are suspended only after loading and when GameData.mode is not 1; state
            // 2 applies the same test before resuming.
            if (!loading && GameData.mode != 1)
                screenManager.suspend();
            // The pause screen is entered only when wasPaused is set, and never on screen index 2.
            if (wasPaused && !loading && GameData.mode != 1) {
                pausedByUser = true;
                if (screenManager.getCurrentIndex() == 2)
                    pausedByUser = false;
            }
            if ("GOOGLE".equals("NOKIA") && loading) {
            }
        } else if (state == 2) {
            resetFrameTiming();
            if (!pausedByUser && !loading && GameData.mode != 1)
                screenManager.resume();
        } else if (state == 5) {
            if (soundPool != null) {
                soundPool.setEnabled(true);
            }
            if (!landscape)
                logCurrentMenu();
        } else if (state == 4 && landscape && getWidth() <= getHeight()) {
            // A resize back to portrait resumes what landscape suspended; update does not run
            // while suspended.
            landscape = false;
            requestState(2);
        }
        // The base canvas processes every state after the handling above.
        super.onStateChanged(state);
    }

    @Override
    public final void paint(Graphics g) {
        // The live canvas size is used here, not the cached screenWidth, so a rotation is seen at
        // once.
        int w = getWidth();
        int h = getHeight();

        g.setClip(0, 0, w, h);

        // In landscape only the rotate message is drawn, so loading steps do not advance until the
        // device is back in portrait.
        if (w > h) {
            g.setColor(16777215);
            g.fillRect(0, 0, w, h);
            g.setColor(0);
            g.setFont(font);

            int textWidth = font.stringWidth("PLEASE SWITCH THE SCREEN");
            int fontHeight = font.getHeight();

            // The two lines sit half a line above and half a line below the middle; for example h
            // 320 and fontHeight 20 give y = 140 and 160.
            g.drawString("PLEASE SWITCH THE SCREEN", w - textWidth >> 1, (h - fontHeight >> 1) - (fontHeight >> 1), 20);
            g.drawString("BACK TO THE PORTRAIT MODE", w - font.stringWidth("BACK TO THE PORTRAIT MODE") >> 1, (h - fontHeight >> 1) + (fontHeight >> 1), 20);
        } else {
            if (!loading) {
                // The pause screen is white with text table entry 4 centred on the screen.
                if (pausedByUser) {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    textRenderer.setGlyphs(fontNormal);
                    textRenderer.drawString(g, getString(4), screenWidth >> 1, screenHeight - GameData.padding >> 1, 17);
                } else if (started && !loadingDone) {
                    screenManager.paint(g);
                }
            }
            else {
                // Each loading paint runs one step for the current loadStep and then advances it.
                // The step run with loadStep 24 sets started, and the increment to 25 below
                // clears loading, so the next paint draws the screens.
                updateLayout();


                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);

                // loadStep stops growing at 100; loading ends at 25, well before that.
                if (GameData.loadStep < 100)
                    GameData.loadStep += 1;

                // For example, loadStep 5 gives 500 / 25 = 20 percent.
                loadProgress = (GameData.loadStep * 100) / 25;
                if (loadProgress >= 100) {
                    loadProgress = 100;
                }

                g.setColor(0);
                g.setFont(font);

                int textWidth = font.stringWidth("LOADING...");
                int fontHeight = font.getHeight();

                // The dots follow the last digit of loadStep: 0-1 shows none, 2-4 one, 5-7 two,
                // 8-9 three.
                int n = (GameData.loadStep % 10);
                if (n >= 0 && n < 2) {
                    g.drawString("LOADING", w - textWidth >> 1, h - fontHeight >> 1, 20);
                } else if (n >= 2 && n < 5) {
                    g.drawString("LOADING.", w - textWidth >> 1, h - fontHeight >> 1, 20);
                } else if (n >= 5 && n < 8) {
                    g.drawString("LOADING..", w - textWidth >> 1, h - fontHeight >> 1, 20);
                } else {
                    if (n >= 8 && n <= 10) {
                    }
                    g.drawString("LOADING...", w - textWidth >> 1, h - fontHeight >> 1, 20);
                }

                if (GameData.loadStep >= 25) {
                    loading = false;
                }
            }
        }
    }

    /**
     * Draws text table entry 63 centred on the screen, followed by zero to
     * four dots that advance with the frame time.
     */
    public final void drawAnimatedTitle(Graphics g) {
        drawBackground(g);
        textRenderer.setGlyphs(fontTitle);
        // The centring uses the width of the bare text, so the text stays in place as dots are
        // added.
        int textWidth = textRenderer.stringWidth(getString(63).toUpperCase());

        // delay grows by each frame's delta. Once it passes GameData.iconSize, animFrame advances
        // on every call, because delay is not reset until the frame wraps at 10. This gives a
        // pause on frame 0 and then a fast run through frames 1 to 9.
        GameData.frameClock.update();
        delay += GameData.frameClock.delta;

        if (delay > GameData.iconSize) {
            animFrame++;
            if (animFrame >= 10) {
                animFrame = 0;
                delay = 0;
            }
        }

        switch (animFrame) {
            case 0:
            case 1:
                textRenderer.drawString(g, getString(63).toUpperCase(), centerX - (textWidth >> 1), centerY - (GameData.titleTextHeight >> 1), 20);
                break;
            case 2:
            case 3:
                textRenderer.drawString(g, getString(63).toUpperCase() + " .", centerX - (textWidth >> 1), centerY - (GameData.titleTextHeight >> 1), 20);
                break;
            case 4:
            case 5:
                textRenderer.drawString(g, getString(63).toUpperCase() + " . .", centerX - (textWidth >> 1), centerY - (GameData.titleTextHeight >> 1), 20);
                break;
            case 6:
            case 7:
                textRenderer.drawString(g, getString(63).toUpperCase() + " . . .", centerX - (textWidth >> 1), centerY - (GameData.titleTextHeight >> 1), 20);
                break;
            case 8:
            case 9:
                textRenderer.drawString(g, getString(63).toUpperCase() + " . . . .", centerX - (textWidth >> 1), centerY - (GameData.titleTextHeight >> 1), 20);
                break;
            default:
                break;
        }
    }

    /**
     * Draws text table entry 62 centred on the screen and the soft key bar.
     */
    public final void drawTitleButtons(Graphics g) {
        // Text table entry 62 is centred with the title glyph set, like drawAnimatedTitle but
        // without the dots.
        drawBackground(g);
        textRenderer.setGlyphs(fontTitle);
        int textWidth = textRenderer.stringWidth(getString(62).toUpperCase());

        textRenderer.drawString(g, getString(62).toUpperCase(), centerX - (textWidth >> 1), centerY - (GameData.titleTextHeight >> 1), 20);
        hud.drawSoftKeys(-1, 33, g);
    }


    /**
     * Loads the menu images of the current skin: side image, board,
     * title background, soft keys, menu arrows and the title image.
     */
    public final void loadImages() {
        // Side images and board come first, then the title background, soft keys, arrows and title
        // image for the current skin.
        loadSideImages();
        loadBoardImages();
        if (titleBackground == null)
            switch (skinIndex) {
                case 0:
                    titleBackground = ResourceLoader.getImage(34816);
                    break;
                case 1:
                    titleBackground = ResourceLoader.getImage(34817);
                    break;
                case 2:
                    titleBackground = ResourceLoader.getImage(34818);
                    break;
            }

        // softKeyImages is only loaded when null; resetImages clears it so that a skin change takes
        // effect.
        switch (skinIndex) {
            case 0:
                if (softKeyImages == null)
                    softKeyImages = ResourceLoader.loadSprites(ResourceIds.softKey1);
                break;
            case 1:
                if (softKeyImages == null)
                    softKeyImages = ResourceLoader.loadSprites(ResourceIds.softKey2);
                break;
            case 2:
                if (softKeyImages == null)
                    softKeyImages = ResourceLoader.loadSprites(ResourceIds.softKey3);
                break;
        }

        ResourceLoader.loadSprites(30720);
        // loadHintIcons always reloads the arrows, unlike the loaders above, which skip fields
        // that are already set.
        loadHintIcons();
        loadTitleImage();
    }

    /**
     * Draws label 0 at ItemListMenu.messageY with the title glyph set selected, and the soft keys
     * -1 and 33.
     */
    public final void drawHelpScreen(Graphics g) {
        drawBackground(g);
        textRenderer.setGlyphs(fontTitle);
        labelPainter.draw(g, 0, ItemListMenu.messageY, 17);
        hud.drawSoftKeys(-1, 33, g);
    }

    /**
     * Same as drawHelpScreen, but with the info glyph set and soft keys 2 and 3.
     */
    public final void drawMenuScreen(Graphics g) {
        drawBackground(g);
        textRenderer.setGlyphs(fontInfo);
        labelPainter.draw(g, 0, ItemListMenu.messageY, 17);
        hud.drawSoftKeys(2, 3, g);
    }

    /**
     * Clears each field that loadImages fills only when null, so the next loadImages loads the
     * current skin; step 12 calls this just before loadImages.
     */
    public final void resetImages() {
        sideImages = null;
        boardImages = null;
        titleBackground = null;
        softKeyImages = null;
        clearTitleImage();
        clearScoreImages();
    }

    /**
     * Centres text table entry 64 with the title glyph set and draws soft keys 27 and -1.
     */
    public final void drawOptionsScreen(Graphics g) {
        drawBackground(g);
        textRenderer.setGlyphs(fontTitle);
        int textWidth = textRenderer.stringWidth(getString(64).toUpperCase());
        textRenderer.drawString(g, getString(64).toUpperCase(), centerX - (textWidth >> 1), centerY - (GameData.titleTextHeight >> 1), 20);
        hud.drawSoftKeys(27, -1, g);
    }

    public final void drawThemePicker(Graphics g) {
        if (themePreview == null)
            updateThemePreview();
        drawBackground(g);

        drawHeaderText(g, 85);

        // textY is where the theme caption goes, just below the header drawn by drawHeaderText.
        int textY;
        // Screens taller than 427 pixels leave an extra padding gap below the header.
        if (screenHeight > 427)
            textY = (titleImage.getHeight() + GameData.titleTextHeight + GameData.padding);
        else
            textY = (titleImage.getHeight() + GameData.titleTextHeight);

        textRenderer.setGlyphs(fontInfo);
        switch (selectedTheme) {
            case 0:
                int textWidth = textRenderer.stringWidth(getString(87).toUpperCase());
                textRenderer.drawString(g, getString(87).toUpperCase(), centerX - (textWidth >> 1), textY, 20);
                break;
            case 1:
                textWidth = textRenderer.stringWidth(getString(88).toUpperCase());
                textRenderer.drawString(g, getString(88).toUpperCase(), centerX - (textWidth >> 1), textY, 20);
                break;
            case 2:
                textWidth = textRenderer.stringWidth(getString(89).toUpperCase());
                textRenderer.drawString(g, getString(89).toUpperCase(), centerX - (textWidth >> 1), textY, 20);
                break;
        }

        // The preview is centred in the space below the caption; for example screenHeight 320 and
        // textY 80 leave 240, so a 100-pixel-high preview gets imageY = 120 - 50 + 80 = 150.
        int remainingSpace = screenHeight - textY;
        int imageX = centerX - (themePreview.getWidth() >> 1);
        int imageY = (remainingSpace >> 1) - (themePreview.getHeight() >> 1) + textY;

        // GameData.maxTime is used as the frame margin; for example a 120 by 100 preview with
        // margin 8 gets a 136 by 116 frame starting 8 pixels up and to the left of the image.
        int padding = GameData.maxTime;
        dialogRect = new Bounds();
        int frameX = imageX - padding;
        int width = themePreview.getWidth() + (padding << 1);
        int height = padding + (padding + themePreview.getHeight());
        int frameY = imageY - padding;
        dialogRect.setBounds(frameX, frameY, width, height);
        drawDialogBackground(g, dialogRect);
        g.drawImage(themePreview, imageX, imageY, 20);
        // The left arrow shows only when a lower difficulty exists, and the right one only before
        // the last of themeCount. Focus at 2 or 5 switches the matching arrow to frame 3.
        if (selectedTheme > 0)
            if (ItemSelector.isFocusedAt(2))
                menuArrowImages[3].draw(g, (dialogRect.x - menuArrowImages[3].width) - GameData.textPadding, imageY + (themePreview.getWidth() >> 1), 0);
            else
                menuArrowImages[2].draw(g, (dialogRect.x - menuArrowImages[3].width) - GameData.textPadding, imageY + (themePreview.getWidth() >> 1), 0);
        if (selectedTheme != themeCount - 1)
            if (ItemSelector.isFocusedAt(5))
                menuArrowImages[3].draw(g, frameX + width + GameData.textPadding + menuArrowImages[2].width, imageY + (themePreview.getWidth() >> 1), 2);
            else
                menuArrowImages[2].draw(g, frameX + width + GameData.textPadding + menuArrowImages[2].width, imageY + (themePreview.getWidth() >> 1), 2);
        hud.drawSoftKeys(0, 1, g);
    }

    /**
     * Draws the title image horizontally centred at the top edge.
     */
    public final void drawTitleImage(Graphics g) {
        g.drawImage(titleImage, (centerX - (titleImage.getWidth() >> 1)), 0, 20);
    }

    /**
     * Draws the same two side copies as drawBackground, then the title image on top.
     */
    public final void drawBannerAndTitle(Graphics g) {
        int y = (centerY - (sideImages[0].height >> 1));
        if (y < 0)
            y = 0;
        sideImages[0].draw(g, centerX - sideImages[0].width, y, 0);
        sideImages[0].draw(g, centerX + sideImages[0].width, y, 2);
        g.drawImage(titleImage, (centerX - (titleImage.getWidth() >> 1)), 0, 20);
    }

    /**
     * Fills titleImage for the current skin only when it is null; clearTitleImage forces a reload.
     */
    public final void loadTitleImage() {
        if (titleImage == null)
            switch (skinIndex) {
                case 0:
                    titleImage = ResourceLoader.getImage(14339);
                    break;

                case 1:
                    titleImage = ResourceLoader.getImage(14340);
                    break;
                case 2:
                    titleImage = ResourceLoader.getImage(14341);
                    break;
            }
    }

    public final void clearTitleImage() {
        titleImage = null;
    }

    /**
     * Fills statsPanel for the current skin only when it is null; clearStatsPanel forces a reload.
     */
    public final void loadStatsPanel() {
        if (statsPanel == null)
            switch (skinIndex) {
                case 0:
                    statsPanel = ResourceLoader.getImage(29702);
                    break;
                case 1:
                    statsPanel = ResourceLoader.getImage(29703);
                    break;
                case 2:
                    statsPanel = ResourceLoader.getImage(29704);
                    break;
            }
    }

    public final void clearStatsPanel() {
        statsPanel = null;
    }

    /**
     * Loads the images used while a puzzle is played.
     */
    public final void loadGameImages() {
        // The animator survives clearGameImages, so it is created only once.
        if (animator == null)
            animator = new AnimatedSprite();
        // menuImages and imageSource are loaded together so that the animator's data always points
        // at the loaded glyphs.
        if (menuImages == null) {
            menuImages = ResourceLoader.loadSprites(2049);
            imageSource = ResourceLoader.loadFontData(2048);
            imageSource.glyphs = menuImages;
            animator.data = imageSource;
            animator.setSequence(0);
        }

        if (letterImages == null)
            letterImages = ResourceLoader.loadSprites(40960);

        if (iconImages == null)
            iconImages = ResourceLoader.loadSprites(58368);

        if (wordImages == null)
            wordImages = ResourceLoader.loadSprites(47104);


        // Unlike the fields above, these four are reloaded on every call, so the step-2 ids for
        // the current skin always win; softKeyImages is replaced too.
        switch (skinIndex) {
            case 0:
                cursorImages = ResourceLoader.loadSprites(ResourceIds.cursor1);
                cursorMaskImages = ResourceLoader.loadSprites(38912);
                softKeyImages = ResourceLoader.loadSprites(ResourceIds.softKey1);
                arrowImages = ResourceLoader.loadSprites(ResourceIds.arrow1);
                break;
            case 1:
                cursorImages = ResourceLoader.loadSprites(ResourceIds.cursor2);
                cursorMaskImages = ResourceLoader.loadSprites(38913);
                softKeyImages = ResourceLoader.loadSprites(ResourceIds.softKey2);
                arrowImages = ResourceLoader.loadSprites(ResourceIds.arrow2);
                break;
            case 2:
                cursorImages = ResourceLoader.loadSprites(ResourceIds.cursor3);
                cursorMaskImages = ResourceLoader.loadSprites(38914);
                softKeyImages = ResourceLoader.loadSprites(ResourceIds.softKey3);
                arrowImages = ResourceLoader.loadSprites(ResourceIds.arrow3);
                break;
        }

        // For example, cursor frame 1 at 30 pixels and arrow frame 0 at 10 pixels give (40 >> 1) -
        // 10 = 10. A skinIndex outside 0 to 2 leaves cursorImages null, and this line then throws.
        GameData.bottomOffset = ((cursorImages[1].height + arrowImages[0].height) >> 1) - arrowImages[0].height;
    }

    /**
     * animator and softKeyImages stay loaded.
     */
    public final void clearGameImages() {
        cursorImages = null;
        arrowImages = null;
        menuImages = null;
        imageSource = null;
        cursorMaskImages = null;
        if (iconImages != null) {
            iconImages = null;
        }
        letterImages = null;
        wordImages = null;
    }

    /**
     * Returns the controller most recently constructed.
     */
    public static GameController getInstance() {
        return instance;
    }

    /**
     * Per-frame update once started: tracks orientation changes, polls the
     * keys and routes pointer events (type 1 to handlePress, type 3 to
     * handleRelease).
     */
    @Override
    public final void update() {
        if (started) {
            // Turning to landscape requests state 1 once, on the first frame of the change;
            // turning back requests state 2. orientationChanged stays set for the whole landscape
            // period and blocks touches in handlePress.
            if (getWidth() > getHeight()) {
                if (!landscape) {
                    orientationChanged = true;
                    requestState(1);
                }
                landscape = true;
                orientationChanged = true;
            } else {
                if (landscape)
                    requestState(2);
                landscape = false;
                orientationChanged = false;
            }
            // When GameData.mode is 1, key states are reset instead of read, and pointer events
            // are not consumed.
            if (GameData.mode != 1) {
                // The key states are swapped before isKeyPressed, so the check sees this frame's
                // keys.
                swapKeyStates();
                // Key 15 goes to the screen manager as a press on item 15, with the touchResult
                // left by the last pointer event.
                if (isKeyPressed((byte) 15))
                    screenManager.press(15, touchResult);
                if (InputHandler.hasEvent()) {
                    // touchKind is stored first because both handlers index touchState with it.
                    touchKind = InputHandler.getPointerIndex();
                    switch (InputHandler.getEventType()) {
                        case 1:
                            touchX = InputHandler.getX();
                            touchY = InputHandler.getY();
                            handlePress();
                            break;
                        case 3:
                            touchX = InputHandler.getX();
                            touchY = InputHandler.getY();
                            handleRelease();
                            break;
                        // Event types other than 1 and 3 are consumed without any action.
                        default:
                            break;
                    }
                }
            } else
                resetKeyStates();
        }
    }

}
