/*
 * Runs a start-up sequence as a state machine kept in the static state field. The sequence is an
 * optional timed splash and advisory picture, a timed intro, a side-picture slide, an end screen
 * whose two buttons pick sound on or off, and an animated board. onRender draws one frame for the
 * current state and switches state itself when a timer or animation ends. A switch into a state
 * that needs new pictures is followed by onFocusChanged(false), which loads them. onRelease and
 * onPress leave the end screen for the board after rebuilding the touch areas. Touches count only
 * while overlay.firstRun is true, which board and end frames clear and set again once their
 * animation has settled.
 */
package unnamed;

import main.WordHuntMIDlet;

public final class GameScreen extends Engine {
    /**
     * Values for state and nextState; the usual order is SPLASH and ADVISORY (each optional),
     * INTRO, SLIDE, END, then BOARD.
     */
    private static final byte STATE_SPLASH = 0;
    private static final byte STATE_INTRO = 1;
    private static final byte STATE_BOARD = 2;
    private static final byte STATE_END = 3;
    private static final byte STATE_SLIDE = 4;
    private static final byte STATE_STATS = 5;
    private static final byte STATE_ADVISORY = 6;
    /**
     * Time each timed state stays up, counted in stateClock.delta units. Frames whose delta is above
     * 1000 add nothing.
     */
    public int stateDuration = 4000;
    /**
     * Values for transitionType, each choosing the centred picture drawTransition puts on its
     * white backdrop: fadeInImage, titleImage or slideImage.
     */
    private static final byte TRANS_IC_TEXT = 1;
    private static final byte TRANS_SC_BEAM = 2;
    private static final byte TRANS_TICK_LEFT = 3;

    /**
     * Set to 1 by drawBoardScene when the fourth tile lands; no code here sets it back to 0, so a
     * later visit to STATE_BOARD starts with the settled layout.
     */
    public int leftTilesDone = 0;
    /**
     * Step of the settled board's tile wobble, advanced each time frameTimer passes
     * GameData.iconSize and wrapped from 8 back to 0.
     */
    public int frameIndex = 0;

    public GameController game = GameController.instance;

    public Image sprite;
    public Image titleImage;
    public Image leftEdge;
    public Image rightEdge;
    public Image ribbon;
    public Image tile;
    public Image header;
    public Image footer;
    /**
     * fadeInImage is the intro picture and the TRANS_IC_TEXT backdrop, splashImage serves both
     * SPLASH and ADVISORY, and slideImage is the end-screen banner; each is nulled on some state
     * exits so onFocusChanged fetches it again.
     */
    public Image fadeInImage;
    public Image splashImage;
    public Image overlayImage;
    public Image slideImage;

    /**
     * Static, so shared by every GameScreen, and the constructor picks its first value; nextState
     * is where advanceScroll goes when the slide ends, and transitionType picks the backdrop drawn
     * meanwhile.
     */
    public static byte state;
    public static byte nextState;
    public static byte transitionType;

    /**
     * The end banner is drawn at slideStartX + slideOffset; onFocusChanged sets slideStartX to
     * minus the banner width, just off the left edge, when it loads the banner.
     */
    public int slideStartX;
    public int slideOffset;    //Slide image offset
    /**
     * Sum of stateClock deltas in the current timed state, compared with stateDuration; cleared
     * when a timed state ends, when the slide finishes and on each entry into the board.
     */
    public int stateTimer = 0;
    public GameData overlay;
    /**
     * Shared accumulator for the stepped animations: each adds GameData.frameClock.delta and takes
     * one step only when the sum passes GameData.iconSize, then restarts it from 0.
     */
    public int frameTimer;
    /**
     * How far the side pictures have slid in, stepped until it reaches GameController.centerX;
     * every path into STATE_BOARD sets it back to 0 so the board edges slide in from the borders.
     */
    public int scrollX;
    /**
     * Distance each of the four board tiles has fallen; each grows by 10 on every rendered frame,
     * not on timer steps.
     */
    public int tileOffsetA;
    public int tileOffsetB;
    public int tileOffsetC;
    public int tileOffsetD;
    /**
     * Shared by the ribbon sliding in from the left and the header sliding in from the right;
     * grows by 20 per timer step.
     */
    public int ribbonOffset;
    /**
     * How far the footer has risen from the bottom edge; it stops growing once it reaches the
     * footer height.
     */
    public int footerOffset = 0;
    /**
     * How far the end-screen prompt has moved left from its start just past the right edge.
     */
    public int bannerScroll = 0;

    /**
     * Sets up the engine and picks the first state but loads no pictures; those come from
     * onFocusChanged(false). overlay is the GameData obtained from getUserData(), whose firstRun
     * flag gates touch input.
     */
    public GameScreen() {
        settings.muted = true;
        settings.frameInterval = 70L;
        stateTimer = 0;
        overlay = (GameData) getUserData();
        settings.maxTouchAreas = 2;

        // With both flags set the advisory still follows the splash, because the splash timer
        // moves to STATE_ADVISORY whenever logoEnabled is true.
        if (WordHuntMIDlet.bigpondEnabled == true)
        {
            state = STATE_SPLASH;   // Show the branded splash first
        } else if ((WordHuntMIDlet.bigpondEnabled == false) && (WordHuntMIDlet.logoEnabled == true))
        {
            state = STATE_ADVISORY; // Show the logo advisory
        } else {
            state = STATE_INTRO;    // Go straight to the intro
        }
    }

    /**
     * Draws the side picture twice, one copy ending at centerX and one at screenWidth with draw
     * flag 2, then the label and soft keys using the fontInfo glyphs.
     */
    private void drawWinScene(Graphics g) {
        // Loads sideImages lazily here. drawBoardScene, drawTransition and the END branch read it
        // without this check.
        if (GameController.sideImages == null) {
            GameController.loadSideImages();
        }
        // Centres the picture on centerY; a picture taller than the screen gets yPos 0 rather than
        // a negative value, so its top stays visible.
        int yPos = GameController.centerY - (GameController.sideImages[0].height >> 1);
        if (yPos < 0) {
            yPos = 0;
        }
        GameController.sideImages[0].draw(g, GameController.centerX - GameController.sideImages[0].width, yPos, 0);
        GameController.sideImages[0].draw(g, GameController.screenWidth, yPos, 2);
        game.textRenderer.setGlyphs(GameController.fontInfo);
        GameController.labelPainter.draw(g, 0, ItemListMenu.messageY, 17);
        overlay.drawSoftKeys(27, -1, g);
    }

    /**
     * Renders one board frame in two phases. While leftTilesDone is 0, the edges, ribbon, header
     * and four tiles move into place. After that everything is drawn at rest while the footer
     * rises, the tiles wobble and a prompt blinks. firstRun is false throughout and is set true
     * only at the end of the settled phase, so onRelease ignores touches until the opening
     * animation is over.
     */
    private void drawBoardScene(Graphics g) {

        overlay.firstRun = false;
        // The left edge starts one sideImages[0] width left of the screen and the right edge at
        // the right border; both move scrollX toward the centre.
        int tile1LeftX = 0 - GameController.sideImages[0].width;

        int leftEdgeRightX = GameController.screenWidth;

        int leftEdgeY = GameController.centerY - (leftEdge.getHeight() >> 1);
        if (leftEdgeY < 0) {
            leftEdgeY = 0;
        }

        int rightEdgeLeftX = GameController.screenWidth;

        // The header is centred on centerY, and the ribbon and the tile row below are placed
        // relative to topY.
        int topY = GameController.centerY - (header.getHeight() >> 1);

        int ribbonLeftX = 0 - ribbon.getWidth();

        // Places the ribbon halfway into the gap below the header. Example: topY 100, header 40
        // high, footer 30, padding 10 and ribbon 20 give 140 + ((100 - 30 - 10 - 20) >> 1) = 160.
        int ribbonY = topY + header.getHeight() + (((topY - footer.getHeight() - GameData.padding - ribbon.getHeight()) >> 1));

        // Side of one tile cell. The tile image is a strip of cells: every slot draws it at
        // leftTileX and clips to a cell-sized slot at leftTileX + k * intTileWidth, so slot k
        // shows cell k. With intTileWidth 40, slot 3 clips from leftTileX + 120 and draws the
        // image at topTileDY - 120, which is leftTileX.
        int intTileWidth = GameData.topMargin;

        // The strip is centred on centerX; bottomTileYA, topTileCY and topTileDY are the x
        // positions of slots 1 to 3, one cell apart.
        int leftTileX = GameController.centerX - (tile.getWidth() >> 1);
        // topTileAX, bottomTileBX and bottomTileDX all equal -intTileWidth, the y each tile starts
        // its fall from, one cell above the screen.
        int topTileAX = 0 - intTileWidth;
        int bottomTileYA = leftTileX + intTileWidth;
        int bottomTileBX = 0 - intTileWidth;
        int topTileCY = leftTileX + (intTileWidth << 1);
        int bottomTileDX = 0 - intTileWidth;

        // When WordHuntMIDlet.bigpondEnabled is set, the overlay picture's height is taken off,
        // which lowers the tile row computed below by half that height.
        int intMessageY = topY - (WordHuntMIDlet.bigpondEnabled ? this.overlayImage.getHeight() : 0);

        int topTileDY = leftTileX + intTileWidth * 3;

        // Rest y of slots 1 and 3, which sit intTileWidth >> 2 above slots 0 and 2 at topTileBY.
        // Example: topY 100, intTileWidth 40 and no overlay give intMessageY 100 and (100 - 50) >>
        // 1 = 25, so topTileBY = 100 - 25 - 40 + 5 = 40 and bottomTileAY = 30.
        int bottomTileAY = topY - ((intMessageY - (intTileWidth + (intTileWidth >> 2))) >> 1) - (intTileWidth >> 2) - intTileWidth + 5;

        int topTileBY = topY - ((intMessageY - (intTileWidth + (intTileWidth >> 2))) >> 1) - intTileWidth + 5;

        if (leftTilesDone == 0) {
            // Same timed step as advanceScroll, but each step is one fifth of leftEdge's width.
            if (scrollX < GameController.centerX) {
                GameData.frameClock.update();
                frameTimer += GameData.frameClock.delta;
                if (frameTimer > GameData.iconSize) {
                    frameTimer = 0;
                    scrollX += leftEdge.getWidth() / 5;
                }
            }
            g.drawImage(leftEdge, tile1LeftX + scrollX, leftEdgeY, 0x14);
            g.drawImage(rightEdge, leftEdgeRightX - scrollX, leftEdgeY, 0x14);
            // ribbonOffset takes a 20-pixel step each time frameTimer passes iconSize; the ribbon
            // and header are drawn at their centred x once their sliding x would pass it.
            GameData.frameClock.update();
            frameTimer += GameData.frameClock.delta;
            if (frameTimer > GameData.iconSize) {
                frameTimer = 0;
                ribbonOffset += 20;
            }
            if ((ribbonLeftX + ribbonOffset) <= (GameController.centerX - (ribbon.getWidth() >> 1))) {
                g.drawImage(ribbon, ribbonLeftX + ribbonOffset, ribbonY, 0x14);
            } else {
                g.drawImage(ribbon, GameController.centerX - (ribbon.getWidth() >> 1), ribbonY, 0x14);
            }
            if ((rightEdgeLeftX - ribbonOffset) >= (GameController.centerX - (header.getWidth() >> 1))) {
                g.drawImage(header, rightEdgeLeftX - ribbonOffset, topY, 0x14);
            } else {
                g.drawImage(header, GameController.centerX - (header.getWidth() >> 1), topY, 0x14);
            }
            // Each tile falls until its y would reach its rest y and is then drawn at the rest y.
            // A tile starts only after the one before has fallen more than one cell, giving a
            // staggered drop, and the fourth landing ends the phase.
            if ((tileOffsetA + topTileAX) < topTileBY) {
                // The clip limits drawing to this slot, so only the slot's own cell of the strip
                // shows.
                g.setClip(leftTileX, tileOffsetA + topTileAX, intTileWidth, intTileWidth);  //Clip first tile
                g.drawImage(tile, leftTileX, tileOffsetA + topTileAX, 0x14);
                tileOffsetA += 10;
            } else {
                g.setClip(leftTileX, topTileBY, intTileWidth, intTileWidth);
                g.drawImage(tile, leftTileX, topTileBY, 0x14);
            }
            if (tileOffsetA > intTileWidth) {
                //Draw second tile
                if ((tileOffsetB + bottomTileBX) < bottomTileAY) {
                    g.setClip(bottomTileYA, tileOffsetB + bottomTileBX, intTileWidth, intTileWidth);
                    g.drawImage(tile, bottomTileYA - intTileWidth, tileOffsetB + bottomTileBX, 0x14);
                    tileOffsetB += 10;
                } else {
                    g.setClip(bottomTileYA, bottomTileAY, intTileWidth, intTileWidth);
                    g.drawImage(tile, bottomTileYA - intTileWidth, bottomTileAY, 0x14);
                }
            }
            if (tileOffsetB > intTileWidth) {
                //Draw third tile
                if ((tileOffsetC + bottomTileDX) < topTileBY) {
                    g.setClip(topTileCY, tileOffsetC + bottomTileDX, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileCY - (intTileWidth << 1), tileOffsetC + bottomTileDX, 0x14);
                    tileOffsetC += 10;
                } else {
                    g.setClip(topTileCY, topTileBY, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileCY - (intTileWidth << 1), topTileBY, 0x14);
                }
            }
            if (tileOffsetC > intTileWidth) {
                //Draw fourth tile
                if ((tileOffsetD + bottomTileBX) < bottomTileAY) {
                    g.setClip(topTileDY, tileOffsetD + bottomTileBX, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileDY - intTileWidth * 3, tileOffsetD + bottomTileBX, 0x14);
                    tileOffsetD += 10;
                } else {
                    g.setClip(topTileDY, bottomTileAY, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileDY - intTileWidth * 3, bottomTileAY, 0x14);
                    leftTilesDone = 1;
                }
            }
        } else {

            // Settled phase: the edges meet at centerX, and the ribbon and header stay centred.
            g.drawImage(leftEdge, GameController.centerX - leftEdge.getWidth(), leftEdgeY, 0x14);
            g.drawImage(rightEdge, GameController.centerX, leftEdgeY, 0x14);
            g.drawImage(ribbon, GameController.centerX - (ribbon.getWidth() >> 1), ribbonY, 0x14);
            g.drawImage(header, GameController.centerX - (header.getWidth() >> 1), topY, 0x14);    //Draw and center header image
            // The footer rises from below the screen by a quarter of its height per frame over a
            // black band. Example: a 40-high footer is drawn at offsets 0, 10, 20 and 30, then
            // stays at screenHeight - 40.
            if ((GameController.screenHeight - footerOffset) > (GameController.screenHeight - footer.getHeight())) {
                g.setColor(0);
                g.fillRect(0, GameController.screenHeight - footerOffset, GameController.screenWidth, footer.getHeight());
                g.drawImage(footer, GameController.centerX - (footer.getWidth() >> 1), GameController.screenHeight - footerOffset, 0x14);
                footerOffset += (footer.getHeight() >> 2);
            } else {
                g.setColor(0);
                g.fillRect(0, GameController.screenHeight - footer.getHeight(), GameController.screenWidth, footer.getHeight());
                g.drawImage(footer, GameController.centerX - (footer.getWidth() >> 1), GameController.screenHeight - footer.getHeight(), 0x14);
            }

            GameData.frameClock.update();
            frameTimer += GameData.frameClock.delta;
            if (frameTimer > GameData.iconSize) {
                frameTimer = 0;
                frameIndex++;
                if (frameIndex >= 8) {
                    frameIndex = 0;
                }
            }

            // Each tile and its clip shift together by the frameIndex offsets (0,0), (-1,0),
            // (-2,0), (-2,-1), (-2,-2), (-1,-2), (0,-2), (0,-1), tracing a 2-pixel square loop
            // with one step per timer tick.
            switch (frameIndex) {
                case 0:
                    g.setClip(leftTileX, topTileBY, intTileWidth, intTileWidth);
                    g.drawImage(tile, leftTileX, topTileBY, 0x14);
                    g.setClip(bottomTileYA, bottomTileAY, intTileWidth, intTileWidth);
                    g.drawImage(tile, bottomTileYA - intTileWidth, bottomTileAY, 0x14);
                    g.setClip(topTileCY, topTileBY, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileCY - (intTileWidth << 1), topTileBY, 0x14);
                    g.setClip(topTileDY, bottomTileAY, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileDY - intTileWidth * 3, bottomTileAY, 0x14);
                    break;
                case 1:
                    g.setClip(leftTileX - 1, topTileBY, intTileWidth, intTileWidth);
                    g.drawImage(tile, leftTileX - 1, topTileBY, 0x14);
                    g.setClip(bottomTileYA - 1, bottomTileAY, intTileWidth, intTileWidth);
                    g.drawImage(tile, bottomTileYA - intTileWidth - 1, bottomTileAY, 0x14);
                    g.setClip(topTileCY - 1, topTileBY, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileCY - (intTileWidth << 1) - 1, topTileBY, 0x14);
                    g.setClip(topTileDY - 1, bottomTileAY, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileDY - intTileWidth * 3 - 1, bottomTileAY, 0x14);
                    break;
                case 2:
                    g.setClip(leftTileX - 2, topTileBY, intTileWidth, intTileWidth);
                    g.drawImage(tile, leftTileX - 2, topTileBY, 0x14);
                    g.setClip(bottomTileYA - 2, bottomTileAY, intTileWidth, intTileWidth);
                    g.drawImage(tile, bottomTileYA - intTileWidth - 2, bottomTileAY, 0x14);
                    g.setClip(topTileCY - 2, topTileBY, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileCY - (intTileWidth << 1) - 2, topTileBY, 0x14);
                    g.setClip(topTileDY - 2, bottomTileAY, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileDY - intTileWidth * 3 - 2, bottomTileAY, 0x14);
                    break;
                case 3:
                    g.setClip(leftTileX - 2, topTileBY - 1, intTileWidth, intTileWidth);
                    g.drawImage(tile, leftTileX - 2, topTileBY - 1, 0x14);
                    g.setClip(bottomTileYA - 2, bottomTileAY - 1, intTileWidth, intTileWidth);
                    g.drawImage(tile, bottomTileYA - intTileWidth - 2, bottomTileAY - 1, 0x14);
                    g.setClip(topTileCY - 2, topTileBY - 1, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileCY - (intTileWidth << 1) - 2, topTileBY - 1, 0x14);
                    g.setClip(topTileDY - 2, bottomTileAY - 1, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileDY - intTileWidth * 3 - 2, bottomTileAY - 1, 0x14);
                    break;
                case 4:
                    g.setClip(leftTileX - 2, topTileBY - 2, intTileWidth, intTileWidth);
                    g.drawImage(tile, leftTileX - 2, topTileBY - 2, 0x14);
                    g.setClip(bottomTileYA - 2, bottomTileAY - 2, intTileWidth, intTileWidth);
                    g.drawImage(tile, bottomTileYA - intTileWidth - 2, bottomTileAY - 2, 0x14);
                    g.setClip(topTileCY - 2, topTileBY - 2, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileCY - (intTileWidth << 1) - 2, topTileBY - 2, 0x14);
                    g.setClip(topTileDY - 2, bottomTileAY - 2, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileDY - intTileWidth * 3 - 2, bottomTileAY - 2, 0x14);
                    break;
                case 5:
                    g.setClip(leftTileX - 1, topTileBY - 2, intTileWidth, intTileWidth);
                    g.drawImage(tile, leftTileX - 1, topTileBY - 2, 0x14);
                    g.setClip(bottomTileYA - 1, bottomTileAY - 2, intTileWidth, intTileWidth);
                    g.drawImage(tile, bottomTileYA - intTileWidth - 1, bottomTileAY - 2, 0x14);
                    g.setClip(topTileCY - 1, topTileBY - 2, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileCY - (intTileWidth << 1) - 1, topTileBY - 2, 0x14);
                    g.setClip(topTileDY - 1, bottomTileAY - 2, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileDY - intTileWidth * 3 - 1, bottomTileAY - 2, 0x14);
                    break;
                case 6:
                    g.setClip(leftTileX, topTileBY - 2, intTileWidth, intTileWidth);
                    g.drawImage(tile, leftTileX, topTileBY - 2, 0x14);
                    g.setClip(bottomTileYA, bottomTileAY - 2, intTileWidth, intTileWidth);
                    g.drawImage(tile, bottomTileYA - intTileWidth, bottomTileAY - 2, 0x14);
                    g.setClip(topTileCY, topTileBY - 2, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileCY - (intTileWidth << 1), topTileBY - 2, 0x14);
                    g.setClip(topTileDY, bottomTileAY - 2, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileDY - intTileWidth * 3, bottomTileAY - 2, 0x14);
                    break;
                case 7:
                    g.setClip(leftTileX, topTileBY - 1, intTileWidth, intTileWidth);
                    g.drawImage(tile, leftTileX, topTileBY - 1, 0x14);
                    g.setClip(bottomTileYA, bottomTileAY - 1, intTileWidth, intTileWidth);
                    g.drawImage(tile, bottomTileYA - intTileWidth, bottomTileAY - 1, 0x14);
                    g.setClip(topTileCY, topTileBY - 1, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileCY - (intTileWidth << 1), topTileBY - 1, 0x14);
                    g.setClip(topTileDY, bottomTileAY - 1, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileDY - intTileWidth * 3, bottomTileAY - 1, 0x14);
                    break;
                case 8:
                    g.setClip(leftTileX, topTileBY, intTileWidth, intTileWidth);
                    g.drawImage(tile, leftTileX, topTileBY, 0x14);
                    g.setClip(bottomTileYA, bottomTileAY, intTileWidth, intTileWidth);
                    g.drawImage(tile, bottomTileYA - intTileWidth, bottomTileAY, 0x14);
                    g.setClip(topTileCY, topTileBY, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileCY - (intTileWidth << 1), topTileBY, 0x14);
                    g.setClip(topTileDY, bottomTileAY, intTileWidth, intTileWidth);
                    g.drawImage(tile, topTileDY - intTileWidth * 3, bottomTileAY, 0x14);
                    break;
            }
            if ((WordHuntMIDlet.bigpondEnabled == true) && (frameIndex >= 8)) {
                g.drawImage(sprite, topTileAX, bottomTileBX, bottomTileDX);
            }

            if (WordHuntMIDlet.bigpondEnabled == true) // Draw the overlay image above everything else
            {
                // The clip still holds the last tile slot; widening it to the whole screen lets
                // the overlay draw in full.
                g.setClip(0, 0, GameController.screenWidth, GameController.screenHeight);
                g.drawImage(overlayImage, 0, 0, 0x14);
            }

            // Prompt string 116 blinks: panelX counts from 0 to panelY and wraps to 0, and the
            // prompt shows while panelX is at least half of panelY, just above the footer.
            // Example: panelY 10 shows it for panelX 5 to 10, six frames of every eleven.
            int bannerPromptWidth = (game.textRenderer.stringWidth(GameController.instance.getString(116).toString()));
            if (GameData.panelX >= (GameData.panelY >> 1)) {
                game.textRenderer.setGlyphs(GameController.fontTitle);
                g.setClip(0, 0, GameController.screenWidth, GameController.screenHeight);
                game.textRenderer.drawString(g, GameController.instance.getString(116), GameController.centerX - (bannerPromptWidth >> 1), GameController.screenHeight - (footer.getHeight() + game.textRenderer.getHeight()), 0x14);
            }
            if (GameData.panelX < GameData.panelY) {
                GameData.panelX++;
            } else {
                GameData.panelX = 0;
            }
            // Touches now reach onRelease, where event 21 comes from the full-screen area added on
            // entering the board.
            overlay.firstRun = true;
        }
    }

    /**
     * Draws a STATE_SLIDE frame after advanceScroll has moved scrollX: a white screen with the
     * transitionType picture centred, then the side picture coming in from each edge by scrollX.
     */
    private void drawTransition(Graphics g) {
        int left1XPos = 0 - GameController.sideImages[0].width; //Left image X pos
        // The right copy starts one picture width beyond the right border and the left copy one
        // width before the left border.
        int right1XPos = GameController.screenWidth + GameController.sideImages[0].width;  //Right image X pos
        int cubeYPos = GameController.centerY - (GameController.sideImages[0].height >> 1); //Image Y pos
        if (cubeYPos < 0) {
            cubeYPos = 0;
        }
        switch (transitionType) {
            case TRANS_IC_TEXT:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, GameController.screenWidth, GameController.screenHeight);
                g.drawImage(fadeInImage, GameController.screenWidth >> 1, GameController.screenHeight >> 1, 0x03);
                break;
            case TRANS_SC_BEAM:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, GameController.screenWidth, GameController.screenHeight);
                g.drawImage(titleImage, GameController.screenWidth >> 1, GameController.screenHeight >> 1, 0x03);
                break;
            case TRANS_TICK_LEFT:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, GameController.screenWidth, GameController.screenHeight);
                g.drawImage(slideImage, GameController.screenWidth >> 1, GameController.screenHeight >> 1, 0x03);
                break;
        }
        GameController.sideImages[0].draw(g, left1XPos + scrollX, cubeYPos, 0);
        GameController.sideImages[0].draw(g, right1XPos - scrollX, cubeYPos, 2);
    }

    /**
     * Moves scrollX one fifth of the side picture's width each time frameTimer passes
     * GameData.iconSize. Once scrollX reaches centerX, it enters nextState and calls
     * onFocusChanged(false) to load that state's pictures. Example: width 60 and centerX 120 take
     * 10 steps of 12.
     */
    private void advanceScroll() {
        if (scrollX < GameController.centerX) {
            GameData.frameClock.update();
            frameTimer += GameData.frameClock.delta;
            if (frameTimer > GameData.iconSize) {
                frameTimer = 0;
                scrollX += GameController.sideImages[0].width / 5;
            }
        } else {
            state = nextState;
            stateTimer = 0;
            onFocusChanged(false);
        }
    }

    @Override
    public final void onPress(int event, int val) {
        // Event 0xF in STATE_END takes the same steps as event 29 in onRelease (sound off, score
        // 7) without waiting for overlay.firstRun; in any other state it calls
        // GameController.destroy().
        if (event == 0xF) {
            if (state == STATE_END) {
                GameController.soundEnabled = false;
                GameData.score = 7;
                stateTimer = 0;
                frameTimer = 0;
                scrollX = 0;
                slideImage = null;
                fadeInImage = null;

                // Replaces the two end-screen buttons with one full-screen area whose code 0x15,
                // which is 21, onRelease forwards in STATE_BOARD.
                clearTouchAreas();
                settings.maxTouchAreas = 1;
                addTouchArea(0, 0, GameController.screenWidth, GameController.screenHeight, 0x15);
                state = STATE_BOARD;
                onFocusChanged(false);
            } else {
                GameController.destroy();
            }
        }
    }

    /**
     * Loads the pictures for the current state; it runs on focus changes and after state switches,
     * and with focus true it only resets stateClock. Pictures already loaded are kept, except
     * overlayImage, which is fetched on every entry into the board. Each branch ends with
     * ResourceLoader.finishLoading() after its getImage calls.
     */
    @Override
    public final void onFocusChanged(boolean focus) {
        GameData.stateClock.reset();
        if (!focus) {
            if (state == STATE_INTRO) {
                if (fadeInImage == null) {
                    fadeInImage = ResourceLoader.getImage(1024);
                }
                ResourceLoader.finishLoading();
            } else if (state == STATE_SPLASH) {
                if (splashImage == null) {
                    splashImage = ResourceLoader.getImage(11264);
                }
                ResourceLoader.finishLoading();
            } else if (state == STATE_ADVISORY) {
                if (splashImage == null) {
                    splashImage = ResourceLoader.getImage(54272);
                }
                ResourceLoader.finishLoading();
            } else if (state == STATE_BOARD) {
                this.overlayImage = ResourceLoader.getImage(11265);
                // skinIndex picks one of three picture sets; any other value loads none of these
                // four.
                switch (GameController.skinIndex) {
                    case 0:
                        if (ribbon == null) {
                            ribbon = ResourceLoader.getImage(3073);
                        }
                        if (leftEdge == null) {
                            leftEdge = ResourceLoader.getImage(ResourceIds.leftEdge1);
                        }
                        if (rightEdge == null) {
                            rightEdge = ResourceLoader.getImage(ResourceIds.rightEdge1);
                        }
                        if (header == null) {
                            header = ResourceLoader.getImage(3076);
                        }
                        break;
                    case 1:
                        if (ribbon == null) {
                            ribbon = ResourceLoader.getImage(3074);
                        }
                        if (leftEdge == null) {
                            leftEdge = ResourceLoader.getImage(ResourceIds.leftEdge2);
                        }
                        if (rightEdge == null) {
                            rightEdge = ResourceLoader.getImage(ResourceIds.rightEdge2);
                        }
                        if (header == null) {
                            header = ResourceLoader.getImage(3077);
                        }
                        break;
                    case 2:
                        if (ribbon == null) {
                            ribbon = ResourceLoader.getImage(3075);
                        }
                        if (leftEdge == null) {
                            leftEdge = ResourceLoader.getImage(ResourceIds.leftEdge3);
                        }
                        if (rightEdge == null) {
                            rightEdge = ResourceLoader.getImage(ResourceIds.rightEdge3);
                        }
                        if (header == null) {
                            header = ResourceLoader.getImage(3078);
                        }
                        break;
                }
                if (tile == null) {
                    tile = ResourceLoader.getImage(3079);
                }
                if (footer == null) {
                    footer = ResourceLoader.getImage(3072);
                }
                ResourceLoader.finishLoading();
            }
            // The banner and its slide positions are reset only when slideImage is null; each of
            // the three exits from STATE_END nulls it, so every visit replays the slide.
            if (state == STATE_END) {
                if (slideImage == null) {
                    switch (GameController.skinIndex) {
                        case 0:
                            slideImage = ResourceLoader.getImage(12288);
                            break;
                        case 1:
                            slideImage = ResourceLoader.getImage(12289);
                            break;
                        case 2:
                            slideImage = ResourceLoader.getImage(12290);
                            break;
                    }
                    slideStartX = 0 - slideImage.getWidth();
                    slideOffset = 0;
                    bannerScroll = 0;   //Banner scroller
                }
                ResourceLoader.finishLoading();
            }
        }
    }

    @Override
    public final void onRender(Graphics g) {
        // Draws one frame for the current state. SPLASH, INTRO and ADVISORY end when stateTimer
        // reaches stateDuration; SLIDE, END and BOARD end through their animations or input.
        switch (state) {
            case STATE_SPLASH:
                GameData.stateClock.update();
                if (GameData.stateClock.delta > 1000) {
                    stateTimer += 0;
                } else {
                    stateTimer += GameData.stateClock.delta;
                }
                if (stateTimer >= stateDuration) {
                    stateTimer = 0;
                    if (WordHuntMIDlet.logoEnabled == true) {
                        state = STATE_ADVISORY; // Advance to the logo advisory if present
                    } else {
                        state = STATE_INTRO;    // Otherwise advance to Intro
                    }
                    // SPLASH and ADVISORY share splashImage, so it must be null before
                    // onFocusChanged or the advisory would reuse the splash picture instead of
                    // fetching its own.
                    splashImage = null; // Release the splash image
                    onFocusChanged(false);  // Load the images of the next state
                } else
                {
                    g.setColor(16777215);
                    g.fillRect(0, 0, GameController.screenWidth, GameController.screenHeight);
                    g.drawImage(splashImage, GameController.screenWidth >> 1, GameController.screenHeight >> 1, 3);
                }
                break;
            case STATE_INTRO:
                GameData.stateClock.update();
                if (GameData.stateClock.delta > 1000) {
                    stateTimer += 0;
                } else {
                    stateTimer += GameData.stateClock.delta;
                }
                // Intro done, so start the slide to END. Two bottom-corner touch areas, softKeyWidth
                // wide and softKeyHeight high, carry codes 29 (right) and 27 (left), the ones onRelease
                // handles in STATE_END.
                if (stateTimer >= stateDuration) {
                    // Nothing is loaded here: the slide uses fadeInImage as its backdrop, and
                    // onFocusChanged runs when advanceScroll reaches STATE_END.
                    frameTimer = 0;
                    scrollX = 0;
                    state = STATE_SLIDE;
                    nextState = STATE_END;
                    transitionType = TRANS_IC_TEXT;
                    // Kept equal to the number of areas added after clearTouchAreas.
                    settings.maxTouchAreas = 2;
                    clearTouchAreas();
                    addTouchArea(GameController.screenWidth - GameData.softKeyWidth, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 29);
                    addTouchArea(0, GameController.screenHeight - GameData.softKeyHeight, GameData.softKeyWidth, GameData.softKeyHeight, 27);
                } else {
                    g.setColor(16777215);
                    g.fillRect(0, 0, GameController.screenWidth, GameController.screenHeight);
                    g.drawImage(fadeInImage, GameController.screenWidth >> 1, GameController.screenHeight >> 1, 3);
                }
                break;
            case STATE_BOARD:
                g.setColor(16777215);
                g.fillRect(0, 0, GameController.screenWidth, GameController.screenHeight);
                drawBoardScene(g);
                break;
            case STATE_STATS:
                drawWinScene(g);
                break;
            case STATE_END:
                // The banner slides in from the left in quarter-width steps and lands exactly
                // centred. Example: width 80 and centerX 120 give target 80 from a start of -80; x
                // goes -80, -60, ..., 60, then the last step adds 80 - 60 = 20, and later steps
                // add 0.
                overlay.firstRun = false;
                if ((slideStartX + slideOffset + (slideImage.getWidth() >> 2)) < GameController.centerX - (slideImage.getWidth() >> 1)) {
                    GameData.frameClock.update();
                    frameTimer += GameData.frameClock.delta;
                    if (frameTimer > GameData.iconSize) {
                        frameTimer = 0;
                        slideOffset += slideImage.getWidth() >> 2;
                    }
                } else {
                    GameData.frameClock.update();
                    frameTimer += GameData.frameClock.delta;
                    if (frameTimer > GameData.iconSize) {
                        frameTimer = 0;
                        slideOffset += (GameController.centerX - (slideImage.getWidth() >> 1)) - (slideStartX + slideOffset);
                    }
                }
                int cubeYPos = GameController.centerY - (GameController.sideImages[0].height >> 1);
                if (cubeYPos < 0) {
                    cubeYPos = 0;
                }
                GameController.sideImages[0].draw(g, GameController.centerX - GameController.sideImages[0].width, cubeYPos, 0);
                GameController.sideImages[0].draw(g, GameController.screenWidth, cubeYPos, 2);
                // The banner and prompt are centred as one block of banner height plus two UI
                // heights, with the prompt one UI height below the banner.
                int bannerYPos = GameController.centerY - ((slideImage.getHeight() + (game.getUiHeight() << 1)) >> 1);
                int bannerPromptYPos = slideImage.getHeight() + bannerYPos + game.getUiHeight();
                g.drawImage(slideImage, slideStartX + slideOffset, bannerYPos, 0x14);
                game.textRenderer.setGlyphs(GameController.fontInfo);
                int bannerPromptWidth = (game.textRenderer.stringWidth(GameController.instance.getString(5).toString()));
                int bannerPromptXPos = GameController.centerX - (bannerPromptWidth >> 1);
                // Prompt string 5 enters from just beyond the right edge in quarter-width steps.
                // Example: screenWidth 240 and width 100 give x 340, 315, ..., 90; at 65 the test
                // fails, so from then on it is drawn centred at 70 and touches are allowed.
                if ((GameController.screenWidth + bannerPromptWidth - bannerScroll) > bannerPromptXPos) {
                    game.textRenderer.drawString(g, GameController.instance.getString(5), GameController.screenWidth + bannerPromptWidth - bannerScroll, bannerPromptYPos, 0x14);
                    bannerScroll += bannerPromptWidth >> 2;
                } else {
                    game.textRenderer.drawString(g, GameController.instance.getString(5), bannerPromptXPos, bannerPromptYPos, 0x14);
                    overlay.firstRun = true;
                }
                overlay.drawSoftKeys(2, 3, g);
                break;
            case STATE_SLIDE:
                // advanceScroll runs first, so the frame that finishes the slide still draws the
                // transition.
                advanceScroll();
                drawTransition(g);
                break;
            case STATE_ADVISORY:
                // Same timing as SPLASH, but it always continues to STATE_INTRO, whose
                // onFocusChanged branch loads fadeInImage.
                GameData.stateClock.update();
                if (GameData.stateClock.delta > 1000) {
                    stateTimer += 0;
                } else {
                    stateTimer += GameData.stateClock.delta;
                }
                if (stateTimer >= stateDuration) {
                    stateTimer = 0;
                    state = STATE_INTRO;
                    onFocusChanged(false);
                } else {
                    g.setColor(16777215);
                    g.fillRect(0, 0, GameController.screenWidth, GameController.screenHeight);
                    g.drawImage(splashImage, GameController.screenWidth >> 1, GameController.screenHeight >> 1, 3);
                }
                break;
        }
    }

    /**
     * Touches are ignored unless the current render phase has set firstRun.
     */
    @Override
    public final void onRelease(int event, int val) {
        if (overlay.firstRun)
        {
            switch (state)
            {
                case STATE_BOARD:
                    // Only event 21, from the full-screen area, is handled on the board, and it
                    // goes to forwardFlag(1, true).
                    switch (event)
                    {
                        case 21:
                            forwardFlag(1, true);
                            break;
                    }
                    break;
                case STATE_END:
                    switch (event)
                    {
                        // Bottom-left area: enters the board with score 6 and soundEnabled set.
                        // Unlike event 29, it keeps fadeInImage.
                        case 27:
                            GameData.score = 6;
                            GameController.soundEnabled = true;
                            stateTimer = 0;
                            frameTimer = 0;
                            scrollX = 0;
                            slideImage = null;
                            clearTouchAreas();
                            settings.maxTouchAreas = 1;
                            addTouchArea(0, 0, GameController.screenWidth, GameController.screenHeight, 0x15);
                            state = STATE_BOARD;
                            onFocusChanged(false);
                            // Music starts only on this path; event 29 and onPress enter the board
                            // without it.
                            game.playMusic((byte) 0);
                            break;
                        // Bottom-right area: enters the board with sound off and score 7, and also
                        // drops fadeInImage.
                        case 29:
                            GameController.soundEnabled = false;
                            GameData.score = 7;
                            stateTimer = 0;
                            frameTimer = 0;
                            scrollX = 0;
                            slideImage = null;
                            fadeInImage = null;
                            clearTouchAreas();
                            settings.maxTouchAreas = 1;
                            addTouchArea(0, 0, GameController.screenWidth, GameController.screenHeight, 0x15);
                            state = STATE_BOARD;
                            onFocusChanged(false);
                            break;
                    }
                    break;
            }
        }
    }
}
