/*
 * Checks that settings and progress survive a restart through the record store. The first test
 * turns sound and vibration off from the menu, saves, resets the statics and restores them through
 * a new SaveStore. The second test fills a store with a record count other than 5 and expects
 * restore to rebuild it with 5 records. The statics stay as they were and the level index is 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulated.class)
public class SettingsTest {

    /**
     * Acts like a fresh start: it closes the store, puts the statics back to their defaults and
     * restores them through a new SaveStore, so only saved values can change them.
     */
    private static SaveStore nextStart() {
        GameMain.resources.closeStore();
        Game.soundEnabled = true;
        Game.vibrationEnabled = true;
        Game.savedLives = 3;
        Game.savedScore = 0;
        final SaveStore store = new SaveStore();
        store.openStore();
        store.restoreState();
        return store;
    }

    @Test
    public void settingsAndProgressComeBackOnTheNextStart() {
        GameMain.startup();
        // Menu entries 1 and 2 toggle sound and vibration from on to off.
        GameMain.choose(GameMain.menu[1]);
        GameMain.choose(GameMain.menu[2]);
        GameMain.resources.levelIndex = 2;
        Game.savedLives = 1;
        Game.savedScore = 127;
        GameMain.resources.saveState();

        final SaveStore store = nextStart();
        assertFalse(Game.soundEnabled);
        assertFalse(Game.vibrationEnabled);
        assertEquals(2, store.levelIndex);
        assertEquals(1, Game.savedLives);
        assertEquals(127, Game.savedScore);
    }

    @Test
    public void aStoreWithAnotherRecordCountIsRebuilt() throws Exception {
        final RecordStore old = RecordStore.openRecordStore("duke2save", true);
        // Pads the store to 5 records, then adds a sixth, so the count no longer matches.
        while (old.getNumRecords() != 5)
            old.addRecord(new byte[] { 0 }, 0, 1);
        old.addRecord(new byte[] { 0 }, 0, 1);
        old.closeRecordStore();

        // Values set beforehand show that a rebuilt store does not overwrite them.
        Game.soundEnabled = true;
        Game.savedLives = 2;
        final SaveStore store = new SaveStore();
        store.openStore();
        store.restoreState();
        final RecordStore rebuilt = RecordStore.openRecordStore("duke2save", false);
        assertEquals(5, rebuilt.getNumRecords());
        assertTrue(Game.soundEnabled);
        assertEquals(0, store.levelIndex);
        assertEquals(2, Game.savedLives);
    }
}
