/*
 * Checks enemy waves. The wave size scales with difficulty, but a wave of 2 stays at 2. At most 5
 * enemies are alive at once, and all of them come in the end. Type 16 spawns and draws, and forced
 * spawns use the level's forced x and a row near the player. Lane code 255 holds the last spawn
 * for 2 seconds until the rest are dead. Tests that change GameMain.difficulty set it back to 0,
 * because statics persist across this class's tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulated.class)
public class WaveTest {

    /**
     * Counts the slots of the given type that are in any nonzero status, dying ones included.
     */
    private static int alive(final int type) {
        int n = 0;
        for (int i = 0; i < 8; i++)
            if (GameMain.enemies.getSlot(i).status != 0 && GameMain.enemies.getSlot(i).type == type)
                n++;
        return n;
    }

    @Test
    public void spawnsKeepToTheScaledWaveAndMaxAlive() {
        GameMain.difficulty = 1;
        World.play(1);
        // wave 8 at difficulty 1 is 12; at most 5 alive
        assertEquals(12, GameMain.enemies.getRemaining());
        // 20 seconds is enough for spawning to fill up to its cap of 5.
        World.enemies(20000);
        assertEquals(5, alive(0));
        int kills = 0;
        for (int round = 0; round < 40; round++) {
            for (short i = 0; i < 8; i++)
                if (GameMain.enemies.getSlot(i).status != 0 && GameMain.enemies.getSlot(i).status != 2) {
                    World.kill(i);
                    kills++;
                }
            World.enemies(6000);
            assertTrue(alive(0) <= 5);
        }
        // Forty rounds of 6 seconds each are enough for all 12 enemies of the wave to appear and
        // fall.
        assertEquals(12, kills);
        assertEquals(0, GameMain.enemies.getRemaining());
        GameMain.difficulty = 0;
    }

    @Test
    public void spawnType16HasItsSheetAndIsDrawn() {
        World.play(1);
        GameMain.level.spawnTypes[0] = 16;
        // init reads the changed spawn types again.
        GameMain.enemies.init();
        World.enemies(5000);
        assertTrue(alive(16) > 0);
        final Graphics g = Image.createImage(176, 176).getGraphics();
        for (byte i = 0; i < 8; i++)
            GameMain.enemies.drawEnemy(g, i);
    }

    @Test
    public void waveSizeScalesWithEachDifficultyAboveTwoEnemies() {
        World.play(1);
        // Wave 6 at difficulties 0 to 4.
        final int[] sizes = { 6, 9, 12, 14, 18 };
        for (int difficulty = 0; difficulty < 5; difficulty++) {
            GameMain.difficulty = difficulty;
            GameMain.enemies.setWave((byte) 6);
            assertEquals(sizes[difficulty], GameMain.enemies.getRemaining());
        }
        // Difficulty is still 4 here, yet a wave of 2 is not scaled.
        GameMain.enemies.setWave((byte) 2);
        assertEquals(2, GameMain.enemies.getRemaining());
        GameMain.difficulty = 0;
    }

    @Test
    public void forcedSpawnsTakeTheForcedXAndARowNearThePlayer() {
        World.play(2);
        for (int spawned = 0; spawned < 4; ) {
            // Records which slots are free before each update, so only slots filled by that update
            // are checked.
            final boolean[] free = new boolean[8];
            for (int i = 0; i < 8; i++)
                free[i] = GameMain.enemies.getSlot(i).status == 0;
            World.enemies(50);
            for (int i = 0; i < 8; i++) {
                final EnemySlot slot = GameMain.enemies.getSlot(i);
                if (free[i] && slot.status != 0) {
                    assertEquals(560, slot.x);
                    assertTrue(Math.abs(slot.y - GameMain.player.y) <= 25);
                    spawned++;
                }
            }
        }
    }

    // kills each type 11 as it appears until count are dead
    private static void killType11(final int count) {
        for (int kills = 0; kills < count; ) {
            World.enemies(50);
            for (short i = 0; i < 8; i++)
                if (GameMain.enemies.getSlot(i).type == 11 && GameMain.enemies.getSlot(i).status != 2
                        && GameMain.enemies.getSlot(i).status != 0) {
                    World.kill(i);
                    kills++;
                }
        }
    }

    @Test
    public void laneCode255HoldsTheAlternateBackForTheLastSpawn() {
        // wave 3: two of type 11, then type 10 after a 2 s hold (phase 3)
        World.play(3);
        killType11(2);
        // After 2 seconds of the hold, the type 10 has not appeared. It appears by 4 seconds.
        World.enemies(2000);
        assertEquals(0, alive(10));
        World.enemies(2000);
        assertEquals(1, alive(10));

        // and only once the rest are defeated
        World.play(3);
        // With one type 11 still alive, 8 seconds pass without the type 10. It comes within 3
        // seconds of the last kill.
        killType11(1);
        World.enemies(8000);
        assertEquals(1, alive(11));
        assertEquals(0, alive(10));
        killType11(1);
        World.enemies(3000);
        assertEquals(1, alive(10));
    }
}
