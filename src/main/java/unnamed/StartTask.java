/*
 * Runnable that asks the owner's game to launch WordHuntMIDlet.upsellUrl, printing any exception's
 * stack trace instead of rethrowing it.
 */
package unnamed;

import main.WordHuntMIDlet;

public final class StartTask implements Runnable {

    public final WordHuntScreen owner;

    public StartTask(WordHuntScreen screen) {
        this.owner = screen;
    }

    @Override
    public final void run() {
        try {
            this.owner.game.requestLaunch(WordHuntMIDlet.upsellUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
