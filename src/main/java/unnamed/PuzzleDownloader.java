/*
 * Runs on a worker thread to fetch one puzzle batch for the current difficulty. run passes the
 * number of puzzles already downloaded to downloadPuzzle as the index. downloadPuzzle first
 * queries a validation URL built from application properties and then fetches from a download URL.
 * savePuzzle then parses the body and stores each puzzle while raising the per-difficulty count.
 * The cancelled flag is checked between the network and save steps so that a cancel stops further
 * work, and loaded, idle and errorMessage report the outcome to the caller.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class PuzzleDownloader implements Runnable {
    /**
     * Cleared at the start of each run and set only when validation answers PNOK.
     */
    public String errorMessage = "";
    public boolean loaded;
    /**
     * reset sets it true; run sets it false once a download attempt returns without throwing.
     */
    public boolean idle;
    public boolean cancelled = false;

    /**
     * Readies the loader for another run, clearing loaded so an earlier result is not reused.
     */
    public final void reset() {
        cancelled = false;
        loaded = false;
        idle = true;
    }

    public PuzzleDownloader(final GameController ownerCanvas) {
        this.ownerCanvas = ownerCanvas;
    }

    /**
     * Returns true only when the trimmed reply is OK; any other reply, a failed fetch or a cancel
     * gives false. Item_ID is parsed here, so a missing or non-numeric value throws
     * NumberFormatException, which run catches.
     */
    private boolean validateRequest(final int puzzleIndex) {
        final String validateUrl = ownerCanvas.midlet.getProperty("ValidateURL");
        final String deviceModel = ownerCanvas.midlet.getProperty("Manufacturer_Name");
        final String commonId = ownerCanvas.midlet.getProperty("x-up-calling-line-id");
        final String subscriberNumber = ownerCanvas.midlet.getProperty("x-up-subno");
        final String serverName = ownerCanvas.midlet.getProperty("server");
        final String operatorId = ownerCanvas.midlet.getProperty("opid");
        final String instanceId = ownerCanvas.midlet.getProperty("id");
        final String itemIdString = ownerCanvas.midlet.getProperty("Item_ID");
        itemId = Integer.parseInt(itemIdString);
        final String priceId = ownerCanvas.midlet.getProperty("Price_ID");
        // puzzleno is one-based, so index 0 requests puzzle 1; puzzletype is fixed at 1 for
        // validation whatever the difficulty.
        final String queryParams = "device=" + deviceModel + "&msisdn=" + commonId + "&subscriberID=" + subscriberNumber + "&itemID=" + itemIdString + "&priceModelID=" + priceId + "&server=" + serverName + "&id=" + instanceId + "&opid=" + operatorId + "&puzzleno=" + (puzzleIndex + 1) + "&puzzletype=1&noofpuzzles=10";
        final String response = fetchText(validateUrl + "?" + queryParams);
        if (response != null && !cancelled) {
            if (response.trim().equals("OK")) {
                return true;
            } else if (response.trim().equals("PNOK")) {
                errorMessage = "Puzzles not available";
            }
        }
        return false;
    }

    private static boolean savePuzzle(final String difficulty, final int level, final String responseText) {
        // getBytes uses the platform default charset, and the $ is appended after trimming so it
        // directly follows the last character.
        final ByteArrayInputStream inputStream = new ByteArrayInputStream((responseText.trim() + "$").getBytes());
        int difficultyIndex = 0;
        // Each pass counts one puzzle for the difficulty before parsing it. Parsing continues
        // until the reader reports endOfField. An unrecognised difficulty stores at index 0
        // without counting. A puzzle is stored only once both its lists parse; one that fails
        // is not counted and ends the save with false.
        do {
            if (difficulty.equals("Elementary")) {
                difficultyIndex = 0;
                final PreferenceStore wordManager = GameData.wordStore;
                wordManager.lastDownloaded[0]++;
            } else if (difficulty.equals("Intermediate")) {
                difficultyIndex = 1;
                final PreferenceStore wordManager = GameData.wordStore;
                wordManager.lastDownloaded[1]++;
            } else if (difficulty.equals("Expert")) {
                difficultyIndex = 2;
                final PreferenceStore wordManager = GameData.wordStore;
                wordManager.lastDownloaded[2]++;
            }

            try {
                final String[] puzzleWords = PuzzleScreen.puzzleReader.readWordList(inputStream);
                final int[] puzzleData = PuzzleScreen.puzzleReader.readIntList(inputStream);
                GameData.wordStore.saveLevelNames(difficultyIndex, puzzleWords);
                GameData.wordStore.saveLevelInts(difficultyIndex, puzzleData);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Error in saving puzzle");
                // Undoes this pass's count so the stored total matches the puzzles actually saved.
                GameData.wordStore.lastDownloaded[difficultyIndex]--;
                return false;
            }
        } while (!PuzzleScreen.puzzleReader.endOfField);
        return true;
    }

    /**
     * Returns the save result, or false when validation fails, the fetch fails or the server
     * reports no puzzles; a cancel after a successful download returns true without saving.
     */
    private boolean downloadPuzzle(final String difficulty, final int puzzleIndex) {
        if (!validateRequest(puzzleIndex) || cancelled) {
            return false;
        }
        final String downloadUrl = ownerCanvas.midlet.getProperty("DownloadURL");
        // Free mode overrides the Item_ID parsed during validation.
        if (freeMode) {
            itemId = 100;
        }
        String response;
        // Elementary maps to type 0, Intermediate to 1 and any other name to 2.
        if (difficulty.equals("Elementary")) {
            response = fetchText(downloadUrl + "?puzzleno=" + (puzzleIndex + 1) + "&puzzletype=0&noofpuzzles=10&itemID=" + itemId);
        } else if (difficulty.equals("Intermediate")) {
            response = fetchText(downloadUrl + "?puzzleno=" + (puzzleIndex + 1) + "&puzzletype=1&noofpuzzles=10&itemID=" + itemId);
        } else {
            response = fetchText(downloadUrl + "?puzzleno=" + (puzzleIndex + 1) + "&puzzletype=2&noofpuzzles=10&itemID=" + itemId);
        }
        if (response == null) {
            // A failed fetch, including one cut short by a cancel, switches to screen 15.
            WordHuntScreen.screenId = 15;
            return false;
        }
        if (response.trim().equals("Puzzles not available")) {
            WordHuntScreen.screenId = 17;
            ownerCanvas.textRenderer.setGlyphs(GameController.fontInfo);
            GameController.labelPainter.setText(ownerCanvas.textRenderer, (GameController.instance.getString(78)), GameController.screenWidth);
            final int labelHeight = GameController.labelPainter.getHeight();
            // Centres the message in the height left after padding: height 320, padding 10 and
            // label height 40 give (320 - 10 - 40) >> 1 = 135.
            ItemListMenu.messageY = (GameController.screenHeight - GameData.padding - labelHeight) >> 1;
            return false;
        }
        if (response.trim().equals("Puzzles not available")) {
            errorMessage = response.trim();
            return false;
        }
        // Counts change while saving, then menu pages are rebuilt, then storage is committed, the
        // puzzles saved before a failed one included.
        if (!cancelled) {
            final boolean saved = savePuzzle(difficulty, puzzleIndex, response);
            ownerCanvas.menuScreen.expandLevels();
            GameData.wordStore.saveProgress();
            return saved;
        }
        return true;
    }

    private String fetchText(String urlString) {
        try {
            if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
                urlString = "http://" + urlString;
            }
        } catch (Exception featureNotSupportedException) {
            return null;
        }
        try {
            final StringBuffer buffer = new StringBuffer();
            connection = (HttpConnection) NetworkConnector.openConnection(urlString);
            final int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                return null;
            }
            if (cancelled) {
                return null;
            }
            // A length of -1 means unknown, so the body is read until EOF. Otherwise at most
            // length bytes are read, fewer when the body ends first. Each byte becomes one char,
            // so multi-byte text is not decoded.
            final int length = (int) connection.getLength();
            stream = connection.openStream();
            if (length == -1) {
                int charCode;
                // The null test only guards the first read; the loop ends on the -1 end-of-stream
                // marker.
                for (; stream != null; buffer.append((char) charCode)) {
                    charCode = stream.read();
                    if (charCode == -1) {
                        break;
                    }
                }
            } else {
                for (int index = 0; index < length; index++) {
                    final int charCode = stream.read();
                    if (charCode == -1) {
                        break;
                    }
                    buffer.append((char) charCode);
                }
            }
            stream.close();
            final String result = buffer.toString();
            if (!cancelled) {
                return result;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                // Also reached after the close above on the normal path; on exception paths this
                // is the only close.
                if (stream != null) {
                    stream.close();
                    stream = null;
                }
            } catch (Exception exception) {
            }
            try {
                if (connection != null) {
                    connection = null;
                }
            } catch (Exception exception) {
            }
        }
        return null;
    }

    /**
     * Downloads for the difficulty in WordHuntScreen.difficulty; a value outside 0 to 2 does
     * nothing but still clears idle.
     */
    @Override
    public final void run() {
        errorMessage = "";
        cancelled = false;
        try {
            if (WordHuntScreen.difficulty == 0) {
                loaded = downloadPuzzle("Elementary", GameData.wordStore.lastDownloaded[WordHuntScreen.difficulty]);
                // Read after the save, so the count includes the new puzzles: with 3 now stored,
                // pendingScreen becomes 3 + 100 - 1 = 102.
                ownerCanvas.pendingScreen = (GameData.wordStore.lastDownloaded[WordHuntScreen.difficulty] + 100) - 1;
            } else if (WordHuntScreen.difficulty == 1) {
                loaded = downloadPuzzle("Intermediate", GameData.wordStore.lastDownloaded[WordHuntScreen.difficulty]);
                ownerCanvas.pendingScreen = (GameData.wordStore.lastDownloaded[WordHuntScreen.difficulty] + 100) - 1;
            } else if (WordHuntScreen.difficulty == 2) {
                loaded = downloadPuzzle("Expert", GameData.wordStore.lastDownloaded[WordHuntScreen.difficulty]);
                ownerCanvas.pendingScreen = (GameData.wordStore.lastDownloaded[WordHuntScreen.difficulty] + 100) - 1;
            }
            // Skipped when an exception escapes, leaving idle and the menu's loaderThread
            // unchanged.
            idle = false;
            ownerCanvas.menuScreen.loaderThread = null;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Runs even after an exception, so free mode lasts for one run only.
        freeMode = false;
    }

    public GameController ownerCanvas;
    /**
     * Held in fields so the finally block in fetchText can release them.
     */
    public HttpConnection connection;
    public InputStream stream;
    /**
     * Set from Item_ID during validation and replaced by 100 in free mode.
     */
    public int itemId;
    public boolean freeMode;
}
