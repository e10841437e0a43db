/*
 * Checks level 2 as parsed from its file. It covers the header fields, map cells in 16-pixel
 * tiles, the player start and the type 13 turrets placed from the map. Each turret must sit at y
 * 28 with a 16-pixel frame and a sprite sheet of its own. Loading a level with no file fails.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulated.class)
public class LevelTest {

    @Test
    public void levelFileGivesFieldsMapPlayerStartAndTurrets() {
        World.play(2);
        final Level level = GameMain.level;
        assertEquals(GameMain.STATE_PLAY, GameMain.getState());
        assertEquals(2, level.id);
        assertEquals(8, level.wave);
        assertEquals(2, level.spawnTypes[0]);
        assertEquals(9, level.spawnTypes[1]);
        assertEquals(3, level.laneCode);
        assertEquals(560, level.forcedX);
        assertEquals(0, level.forcedY);
        assertEquals(5, level.stage);
        assertEquals(0, level.endMode);

        // row 3 "#...#...": a block at column 4, floor beside it, walls round the map
        assertFalse(GameMain.map.isClear(4 * 16 + 8, 3 * 16 + 8));
        assertTrue(GameMain.map.isClear(3 * 16 + 8, 3 * 16 + 8));
        assertFalse(GameMain.map.isClear(8, 3 * 16 + 8));
        // With the flag true, a block cell counts as passable, but x -1 outside the map does not.
        assertTrue(GameMain.map.canMove(4 * 16 + 8, 3 * 16 + 8, true));
        assertFalse(GameMain.map.canMove(-1, 3 * 16 + 8, true));
        // An x past the map's right side is clamped to 639.
        assertEquals(639, GameMain.map.laneOf(700));

        assertEquals(24, GameMain.player.x);
        // The start is column 1 and row 5, giving x 1 × 16 + 8 = 24 and y 5 × 16 + 12.
        assertEquals(5 * 16 + 12, GameMain.player.y);

        SpriteSheet first = null;
        int turrets = 0;
        for (int i = 0; i < 8; i++) {
            final EnemySlot slot = GameMain.enemies.getSlot(i);
            if (slot.status != 0 && slot.type == 13) {
                turrets++;
                assertEquals(28, slot.y);
                // Turrets use 16-pixel frames, and assertNotSame shows each turret gets its own
                // SpriteSheet object.
                assertEquals(16, slot.sprite.frameWidth);
                if (first == null)
                    first = slot.sprite;
                else
                    assertNotSame(first, slot.sprite);
            }
        }
        assertEquals(3, turrets);
        // Placed turrets do not reduce the wave count of 8.
        assertEquals(8, GameMain.enemies.getRemaining());

        assertFalse(GameMain.level.load(4));
        // a resource is read whole, at its own length
        assertEquals(469, GameMain.resources.loadResource("/levels/2.txt").length);
    }
}
