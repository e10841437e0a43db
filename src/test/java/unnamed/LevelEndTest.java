/*
 * Checks the three level end modes. Each test places and kills the wave's last enemy, then runs
 * frames. Mode 2 moves to the next level after a delay, mode 0 leaves an exit the player must
 * reach, and mode 3 ends the last level and returns to the menu. savedLevel reopens the record
 * store to confirm what was written.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulated.class)
public class LevelEndTest {

    // the wave's last enemy falls
    private static EnemySlot killLast() {
        // A wave of one makes the next kill the wave's last.
        GameMain.enemies.setWave((byte) 1);
        final short index = World.spawn(GameMain.level.spawnTypes[0], 300, 92);
        World.kill(index);
        return GameMain.enemies.getSlot(index);
    }

    /**
     * Reads the level index back through a new SaveStore, as the next start would.
     */
    private static int savedLevel() {
        final SaveStore store = new SaveStore();
        store.openStore();
        store.restoreState();
        return store.levelIndex;
    }

    @Test
    public void endMode2EndsTheLevelAfterADelayAndSavesTheProgress() {
        World.play(1);
        killLast();
        World.frames(20);
        assertEquals(1, GameMain.level.id);
        // Level 1 still runs after 20 frames and level 2 has started by frame 80, so the delay
        // lies between 1 and 4 seconds of 50 ms frames.
        World.frames(60);
        assertEquals(2, GameMain.level.id);
        assertEquals(GameMain.STATE_PLAY, GameMain.getState());
        assertEquals(2, savedLevel());
        assertEquals(2, Game.savedScore);
    }

    @Test
    public void endMode0LeavesAnExitThatEndsTheLevel() {
        World.play(2);
        final EnemySlot last = killLast();
        World.frames(10);
        // The exit appears where the last enemy fell, so standing on it ends the level.
        GameMain.player.x = last.x;
        GameMain.player.y = last.y;
        World.frames(2);
        assertEquals(3, GameMain.level.id);
        assertEquals(3, savedLevel());
    }

    @Test
    public void endMode3EndsTheLastLevelAndTheMenuReturnsWithProgressReset() {
        World.play(3);
        killLast();
        World.frames(10);
        assertEquals(GameMain.STATE_MENU, GameMain.getState());
        // The save is reset to level 0, 3 lives and score 0.
        assertEquals(0, savedLevel());
        assertEquals(3, Game.savedLives);
        assertEquals(0, Game.savedScore);
    }
}
