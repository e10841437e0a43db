/*
 * Checks drops from killed enemies with a scripted random source. Each of three kills leaves an
 * effect of the expected kind. Moving the player onto a drop and updating effects applies and
 * removes it: kind 1 heals and kind 4 scores.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulated.class)
public class DropTest {

    @Test
    public void aDropIsForcedAfterThreeRollsAndPickupsHealOrScore() {
        World.play(1);
        // Holds off spawning, so only the three enemies placed below exist.
        GameMain.enemies.startDelay(1000000);
        // every kill rolls; the level's roll range (7) gives action 4, then 0
        GameMain.randomSource = new Random() {
            private final int[] rolls = { 0, 1 };
            private int next = 0;

            public int nextInt(final int n) {
                return n == 7 ? rolls[next++] : 0;
            }
        };
        // The kinds expected after each kill: 4 and 0 from the two scripted rolls, then 1 from the
        // third kill.
        final int[] kinds = { 4, 0, 1 };
        for (int k = 0; k < 3; k++) {
            World.kill(World.spawn(0, 100 + 60 * k, 92));
            World.enemies(500);
            assertTrue(World.effect(kinds[k]) >= 0);
        }

        GameMain.player.health = 5;
        // The third enemy died at x 100 + 60 × 2 = 220, so the player now stands on its kind-1
        // drop, which heals 5 to 8.
        GameMain.player.x = 220;
        GameMain.effects.update();
        assertEquals(8, GameMain.player.health);
        assertEquals(-1, World.effect(1));

        final int score = GameMain.player.score;
        // The first enemy died at x 100, where the kind-4 drop lies.
        GameMain.player.x = 100;
        GameMain.effects.update();
        assertEquals(score + 250, GameMain.player.score);
        assertEquals(-1, World.effect(4));
    }
}
