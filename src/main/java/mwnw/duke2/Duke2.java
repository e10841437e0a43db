/*
 * Starts the game once per MIDlet life. The first startApp builds the GameMain canvas, shows it
 * and runs its loop on a new thread, and later calls only resume the music. pauseApp stops sound,
 * and destroyApp saves and closes the store when startup opened it, then releases all sounds.
 */
package mwnw.duke2;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameMain;
import unnamed.SoundManager;

/**
 * The MIDlet that the phone starts: it shows the game screen and runs its loop.
 */
public final class Duke2 extends MIDlet {
    public static Duke2 dukeMidlet = null;
    private GameMain screen = null;

    public Duke2() {
        dukeMidlet = this;
    }

    protected void startApp() {
        // screen stays set after the first start, so a resume after pauseApp keeps the running
        // thread and only restarts the music.
        if (screen == null) {
            screen = new GameMain();
            Display.getDisplay(this).setCurrent(screen);
            new Thread(screen).start();
        } else {
            SoundManager.resumeMidi();
        }
    }

    protected void pauseApp() {
        SoundManager.stopCurrent();
    }

    protected void destroyApp(final boolean unconditional) {
        if (GameMain.resources != null) {
            GameMain.resources.saveState();
            GameMain.resources.closeStore();
        }
        SoundManager.releaseAll();
    }
}
