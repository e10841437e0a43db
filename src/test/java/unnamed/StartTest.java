/*
 * Starts the Duke2 MIDlet the way the emulator would and waits for the menu. Sound and vibration
 * are saved as off and then set on in memory, so finding them off after start shows the saved
 * settings were loaded. The test also checks that the screen is shown and that effect data was
 * read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

import mwnw.duke2.Duke2;

@RunWith(Emulated.class)
public class StartTest {

    @Test
    public void midletStartsOnTheMenuWithSavedSettingsAndSounds() throws Exception {
        final SaveStore saved = new SaveStore();
        saved.openStore();
        Game.soundEnabled = false;
        Game.vibrationEnabled = false;
        saved.saveState();
        saved.closeStore();
        Game.soundEnabled = true;
        Game.vibrationEnabled = true;

        // startApp returns before the menu is ready, so the loop polls every 50 ms for up to 5
        // seconds.
        MIDletBridge.getMIDletAccess(Duke2.dukeMidlet).startApp();
        for (int i = 0; i < 100 && GameMain.getState() != GameMain.STATE_MENU; i++)
            Thread.sleep(50);

        assertEquals(GameMain.STATE_MENU, GameMain.getState());
        assertSame(GameMain.screen, Display.getDisplay(Duke2.dukeMidlet).getCurrent());
        assertFalse(Game.soundEnabled);
        assertFalse(Game.vibrationEnabled);
        final Field sfx = SoundManager.class.getDeclaredField("sfxData");
        sfx.setAccessible(true);
        // A loaded pig death sound shows that effect data was read at start.
        assertNotNull(((byte[][]) sfx.get(null))[SoundManager.SFX_PIG_DY]);
    }
}
