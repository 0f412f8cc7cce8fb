/*
 * Reads the application's descriptor properties once on the first start to set the static flags
 * for the logo, the side feature, upsell and the more-games text, then creates the GameController
 * and shows it through ScreenManager. Later starts only forward to the game. onPause and onStop
 * also forward to the game, and onStop first saves progress. Both use the game field without a
 * null check, so onStart must run first.
 */
package main;

import unnamed.GameCanvas;
import unnamed.GameData;
import unnamed.MidletBase;
import unnamed.ScreenManager;
import unnamed.GameController;

public class WordHuntMIDlet extends MidletBase
{
	public static WordHuntMIDlet instance = null;
    /**
     * Each construction overwrites the shared static instance, so getInstance returns null until
     * the first instance exists.
     */
    public WordHuntMIDlet() { instance = this; }
    public static WordHuntMIDlet getInstance() { return instance; }

    private GameCanvas game;

    public static boolean logoEnabled;
    public static boolean bigpondEnabled = false;
    public static boolean upsellEnabled;
    public static String upsellUrl;
    public static String moreGamesText;
    public static String appName;

    public static String upsellFlag = "";

    @Override
    public final void onStart() {
		// Only the first start builds the game and reads properties; a later start takes the else
		// branch.
		if(game == null) {
		    game = new GameController(this);
            appName = getProperty("MIDlet-Name");
            String bigpond = getProperty("BIGPOND_WORDHUNT");
            moreGamesText = getProperty("moreGamesStr");

            // The prefixed property takes priority, and the unprefixed key is only a fallback when
            // it is absent.
            String logo = getProperty("Glu-Logo-Enabled");
            if (logo == null) {
                logo = getProperty("Logo-Enabled");
            }

            if("1".equals(bigpond)) {
                bigpondEnabled = true;
            } else {
                bigpondEnabled = false;
            }
            // Any value other than exactly "true" leaves logoEnabled unchanged, which is false
            // unless set earlier.
            if ("true".equals(logo)) {
                logoEnabled = true;
            } 

            upsellFlag = getProperty("Glu-Upsell-Enabled");
            if (upsellFlag == null) {
                upsellFlag = getProperty("Upsell-Enabled");
            }
            // Setting a missing or empty flag to "Invalid" keeps the equals calls below from
            // hitting null.
            if (upsellFlag == null || upsellFlag.equals("")) {
                upsellEnabled = false;
                upsellFlag = "Invalid";
            }

            upsellUrl = getProperty("Glu-Upsell-URL");
            if (upsellUrl == null) {
                upsellUrl = getProperty("Upsell-URL");
            }
            // Upsell needs a non-empty URL and a flag of exactly "true" or "TRUE", so a flag of
            // "True" disables it.
            if (upsellUrl == null || upsellUrl.equals("") || (!(upsellFlag.equals("true") || upsellFlag.equals("TRUE")))) {
                upsellEnabled = false;
            } else {
                upsellEnabled = true;
            }

		    ScreenManager.getInstance(this).showScreen(game);
		} else {
			game.onPause();
		}
	}

	@Override
	public final void onPause()
	{
		game.onStop();
	}

    @Override
    public final void onStop()
    {
        // Progress is saved only when a word store exists; saveProgress writes record 4 itself.
        if (GameData.wordStore != null)
        {
            GameData.wordStore.saveProgress();
        }
        game.requestState(3);
    }
}
