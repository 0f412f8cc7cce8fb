package unnamed;

import main.WordHuntMIDlet;

/**
 * Game-wide static state and layout constants. Each instance draws the soft key bar through the
 * controller it captures when it is created.
 */
public final class GameData {
	public static PreferenceStore wordStore;
	public static boolean motoKeys;
	public static boolean paused;
	public static int score;
	public static int level;
	public static Image background;
	public static byte mode;
	public static int softKeyWidth;
	public static int softKeyHeight;
	public static int cellWidth;
	public static int cellHeight;
	public static FrameTimer stateClock;
	public static int loadStep;
	public static byte padding;
	public static byte buttonTextHeight;
	public static byte titleTextHeight;
	public static boolean wordFound;
	public static FrameTimer frameClock;
	public static boolean soundOn;
	public static boolean vibrateOn;
	public static int buttonWidth = 51;
	public static int buttonHeight = 27;
	public static int buttonGap = 26;
	public static int barHeight = 52;
	public static int barPadding = 8;
	public static int textPadding = 10;
	public static int iconSize = 10;
	public static int centerX = 36;
	public static int leftMargin = 20;
	public static int rightMargin = 80;
	public static int topMargin = 77;
	public static int rowHeight = 22;
	public static int columnWidth = 32;
	public static int cellPadding = 8;
	public static int bottomOffset = 0;
	public static int minRow = 10;
	public static int minColumn = 10;
	public static int letterSpacing = 30;
	public static int offsetX = 0;
	public static int offsetY = 0;
	public static int panelWidth = 20;
	public static int panelX = 0;
	public static int panelY = 20;
	public static int tileWidth = 22;
	public static int tileHeight = 22;
	public static int tileGap = 6;
	public static int hintWidth = 26;
	public static int hintHeight = 26;
	public static int stepSize = 1;
	public static int maxHints = 4;
	public static int maxMisses = 9;
	public static int maxTime = 10;
	public static int maxLevels = 3;
	public static int bonusPoints = 0;
	public static int penaltyPoints = 0;
	public static boolean musicOn = false;
	public static boolean finished = false;
	public static int retries = 0;
	public boolean firstRun = true;
	/**
	 * Read once at construction, so a later change to GameController.instance is not seen by this
	 * object.
	 */
	public GameController canvas = GameController.instance;
	
	/**
	 * Draws the bottom bar: the title background tiled across the width, then the left and right
	 * labels from textTable. A side is skipped when its index is -1 or has no text.
	 */
	public final void drawSoftKeys(int first, int second, Graphics g) {
		int right;
		int left;
		// Resets the clip to the full screen so clipping left by earlier drawing cannot cut off
		// the bar.
		g.setClip(0, 0, GameController.screenWidth, GameController.screenHeight);
		// The motokeys layout swaps the two labels
		if(motoKeys){
			right = first;
			left = second;
		} else {
			right = second;
			left = first;
		}
		canvas.textRenderer.setGlyphs(GameController.fontTitle);
		// The kerned width of 'W' is used as the text height for vertical centring.
		int glyphHeight = canvas.textRenderer.kernedCharWidth('W');
		// Subtraction binds before the shift. With soft key height 27 and glyph 11: (27-11)>>1 = 8,
		// so textY = screenHeight - 8 - 11. Without soft key images the text sits on the bottom edge.
		int keyHeight = GameController.softKeyImages != null ? GameController.softKeyImages[0].height : glyphHeight;
		int textY = GameController.screenHeight - (keyHeight - glyphHeight>>1) - glyphHeight;
		canvas.textRenderer.setGlyphs(GameController.fontTitle);
		if(GameController.titleBackground != null){
			// Rounds the division up, and the loop below draws one extra copy. With width 240 and
			// image 100: 2 becomes 3, and 4 copies are drawn at x 0..300.
			int tileCount = GameController.screenWidth / GameController.titleBackground.getWidth();
			if(GameController.titleBackground.getWidth() * tileCount < GameController.screenWidth)tileCount++;
			for(int i = 0; i <= tileCount; i++){
				g.drawImage(GameController.titleBackground, GameController.titleBackground.getWidth() * i, GameController.screenHeight - GameController.titleBackground.getHeight(), 20);
			}
		}

		if(left != -1 && GameController.instance.getString(left) != null){
			if (GameController.softKeyImages != null) {
				// Focus at 27 selects the pressed soft key image. Both images are placed using
				// softKeyImages[0].height.
				if (!ItemSelector.isFocusedAt(27)) {
					GameController.softKeyImages[0].draw(g, 0, GameController.screenHeight - GameController.softKeyImages[0].height, 0);
				} else {
					GameController.softKeyImages[1].draw(g, 0, GameController.screenHeight - GameController.softKeyImages[0].height, 0);
				}
			}
			int centerOffset = canvas.textRenderer.stringWidth(GameController.instance.getString(left).toString());
			// Centres the label on centerX. A 40-pixel label gives x = 36 - 20 = 16.
			int x = centerX + 0 - (centerOffset >> 1);

			canvas.textRenderer.drawString(g, GameController.instance.getString(left), x, textY, 20);
		}

		if(right != -1 && GameController.instance.getString(right) != null){
			int centerOffset = canvas.textRenderer.stringWidth(GameController.instance.getString(right).toString());
			int x = centerX  - (centerOffset >> 1);
			if (GameController.softKeyImages != null) {
				if (!ItemSelector.isFocusedAt(29)) {
					GameController.softKeyImages[0].draw(g, GameController.screenWidth - 0, GameController.screenHeight
							- GameController.softKeyImages[0].height, 2);
				} else {
					GameController.softKeyImages[1].draw(g, GameController.screenWidth - 0, GameController.screenHeight
							- GameController.softKeyImages[0].height, 2);
				}

			}

			// Mirrors the left label: drawn at screenWidth - x with anchor 24, so it sits as far
			// from the right edge as the left label sits from the left.
			canvas.textRenderer.drawString(g, GameController.instance.getString(right), GameController.screenWidth - 0 - x, textY, 24);
		}
	}
	
	/**
	 * Only a "motokeys" value of "1" enables motoKeys. The background is loaded only once, and
	 * table 5120 goes to the canvas.
	 */
	public final void initGame(){
		motoKeys = false;
		if(WordHuntMIDlet.instance.getProperty("motokeys") != null && !WordHuntMIDlet.instance.getProperty("motokeys").equals(""))
			if(WordHuntMIDlet.instance.getProperty("motokeys").equals("1"))
				motoKeys = true;
		
		// Fresh lists on every call, so words from an earlier game are dropped.
		stateClock = new FrameTimer();
		frameClock = new FrameTimer();
		if(background == null) background = ResourceLoader.getImage(30722);
		
		canvas.loadStringTable(5120);
	}
}
