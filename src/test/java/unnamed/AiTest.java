/*
 * Tests enemy behaviour through the shared GameMain world. Before each test, World sets up a level
 * that places no spawns. Tests then place enemies, advance the enemies alone or whole frames, and
 * check enemy positions, the player's health, the effects pool and the remaining-enemy count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulated.class)
public class AiTest {

    @Before
    public void levelWithoutSpawns() {
        World.playWithoutSpawns();
    }

    @Test
    public void groundEnemyClosesInBacksAwayAndFiresWhenInLine() {
        final short far = World.spawn(0, 300, 92);
        final short near = World.spawn(0, 210, 92);
        World.enemies(300);
        // The distant enemy closes in and the close one backs away.
        assertTrue(GameMain.enemies.getSlotX(far) < 300);
        assertTrue(GameMain.enemies.getSlotX(near) > 210);

        GameMain.enemies.deactivateAll();
        World.spawn(0, 240, 92);
        World.frames(10);
        // With the enemy level with the player, the player has lost exactly one health point after
        // ten frames.
        assertEquals(Player.MAX_HEALTH - 1, GameMain.player.health);
    }

    // the first step of the turret's next shot
    private static int[] turretShot(final int playerX) {
        GameMain.effects.clear();
        GameMain.player.x = (short) playerX;
        // actionTime 0 lets the turret act on the next enemy update.
        GameMain.enemies.getSlot(0).actionTime = 0;
        World.enemies(50);
        final int shot = World.effect(7);
        final int x = GameMain.effects.x[shot];
        final int y = GameMain.effects.y[shot];
        GameMain.effects.update();
        // The difference between the shot's position before and after one effects update.
        return new int[] { GameMain.effects.x[shot] - x, GameMain.effects.y[shot] - y };
    }

    @Test
    public void turretFiresDownLeftDownOrDownRight() {
        GameMain.enemies.deactivateAll();
        GameMain.enemies.spawnEnemy((byte) 13, (short) 7, (short) 200, (short) 28, new SpriteSheet());
        int[] step = turretShot(150);
        // With the turret at x 200, a player at 150 gets a shot going down-left, at 200 straight
        // down, and at 250 down-right.
        assertTrue(step[0] < 0 && step[1] > 0);
        step = turretShot(200);
        assertTrue(step[0] == 0 && step[1] > 0);
        step = turretShot(250);
        assertTrue(step[0] > 0 && step[1] > 0);

        // a turret falls at once in an explosion and does not count toward the wave
        World.kill((short) 0);
        World.enemies(50);
        assertEquals(0, GameMain.enemies.getSlot(0).status);
        assertTrue(World.effect(12) >= 0);
        // The turret leaves status 0 behind it and an explosion (kind 12) in the pool, and the
        // remaining count stays at 8.
        assertEquals(8, GameMain.enemies.getRemaining());
    }

    @Test
    public void hoveringEnemyBobsAndTurnsBackWhenBlocked() {
        final EnemySlot slot = GameMain.enemies.getSlot(World.spawn(9, 630, 92));
        World.enemies(50);
        assertEquals(13, slot.heightOffset);
        World.enemies(250);
        assertEquals(14, slot.heightOffset);

        // Puts the next action far in the future, then moves the enemy right at x 636. The test
        // expects it to turn left and not move.
        slot.actionTime = GameMain.time + 100000;
        slot.direction = 1;
        slot.facing = 1;
        slot.velX = 16;
        slot.x = 636;
        World.enemies(50);
        assertEquals(0, slot.direction);
        assertEquals(636, slot.x);
    }

    @Test
    public void flameJetHurtsThePlayerOnce() {
        World.spawn(11, 240, 92);
        World.frames(20);
        assertEquals(Player.MAX_HEALTH - 1, GameMain.player.health);
    }
}
