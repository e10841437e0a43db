/*
 * Checks combat on level 1 with spawning held off and the player at x 200. Shots are advanced by
 * updating effects alone, while enemies are advanced through World. The tests cover hit and death
 * frames, score, freeing of corpses, blocking by map cells, the hit stop, and aiming at the
 * nearest targetable enemy.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulated.class)
public class FightTest {

    @Before
    public void levelWithoutSpawns() {
        World.playWithoutSpawns();
    }

    /**
     * Moves time and effects only, so shots travel while enemies and the player stay put.
     */
    private static void shotsFly(final int frames) {
        for (int i = 0; i < frames; i++) {
            GameMain.time += 50L;
            GameMain.effects.update();
        }
    }

    @Test
    public void shotHurtsThenKillsAndTheCorpseIsFreedAfterFiveSeconds() {
        // the rino strip: hurt and death frames from 14 facing left, from 18 facing right
        final EnemySlot rino = GameMain.enemies.getSlot(World.spawn(8, 240, 92));
        World.enemies(50);
        GameMain.player.fire();
        shotsFly(8);
        assertEquals(145, rino.health);
        assertEquals(14, rino.animFrame);
        assertEquals(5, rino.status);

        // Facing right makes the death animation start at frame 18 instead of 14.
        rino.facing = 1;
        World.kill((short) 0);
        assertEquals(18, rino.animFrame);
        assertEquals(4, rino.frameCount);
        assertEquals(5000, GameMain.player.score);

        // the pig sheet's death rows: 3 facing left, 4 facing right
        final EnemySlot pig = GameMain.enemies.getSlot(World.spawn(0, 260, 92));
        World.kill((short) 1);
        assertEquals(3, pig.animRow);

        // At 4900 ms the corpse is still there with status 2. After 200 ms more, 5100 ms in all,
        // the slot is free.
        World.enemies(4900);
        assertEquals(2, rino.status);
        World.enemies(200);
        assertEquals(0, rino.status);
    }

    @Test
    public void playerStopsAtBlocksAndHoldsStillDuringAHitStop() {
        final Player player = GameMain.player;
        // row 3 of level 1 has blocks at columns 5 and 6
        player.x = 40;
        player.y = 60;
        player.keyPressed(Canvas.RIGHT);
        World.frames(20);
        assertTrue(player.x > 70 && player.x < 80);
        player.x = 40;
        player.pause();
        // During the hit stop the first frame leaves x at 40. Two frames later the player moves
        // again.
        World.frames(1);
        assertEquals(40, player.x);
        World.frames(2);
        assertTrue(player.x > 40);
    }

    @Test
    public void aimGoesToTheNearestTargetableEnemyOnEitherSide() {
        // Seen from the player at 200, the enemies are a pig 30 to the left, a type 15 only 5 to
        // the right and a pig 20 to the right. Type 15 is not targetable, so the pig at 220 is
        // nearest and the player turns right.
        World.spawn(0, 170, 92);
        World.spawn(15, 205, 92);
        World.spawn(0, 220, 92);
        GameMain.player.facing = 0;
        GameMain.player.fire();
        final int shot = World.effect(7);
        shotsFly(1);
        assertEquals(1, GameMain.player.facing);
        assertTrue(GameMain.effects.x[shot] > 200);

        GameMain.enemies.deactivateAll();
        GameMain.player.fire();
        // With every slot inactive, nearestOffset reports dx 10000 as "none found". The shot then
        // keeps the player's facing and flies right.
        assertEquals(10000, GameMain.enemies.nearestOffset((short) 200, (short) 92, (short) 80).dx);
        shotsFly(1);
        assertTrue(GameMain.effects.x[World.effect(7)] > 200);
    }
}
