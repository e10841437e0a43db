/*
 * Checks death through the emulated game loop. Draining the player's health enters the dying
 * state, and while dying, enemy slots of types below 13 stay free. After the frames pass, the same
 * level restarts with one life fewer and full health. Losing the last life instead returns to the
 * menu with "Game over", level index 0 and saved lives back at 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulated.class)
public class DeathTest {

    @Test
    public void dyingSpawnsNothingThenCostsALifeAndTheLastResetsProgress() {
        World.play(2);
        GameMain.player.changeHealth(-Player.MAX_HEALTH);
        assertEquals(GameMain.STATE_DYING, GameMain.getState());
        // After 30 frames the game is still in its death sequence. The next 20 frames finish it,
        // so the restart lands somewhere between frames 30 and 50.
        World.frames(30);
        for (int i = 0; i < 8; i++)
            if (GameMain.enemies.getSlot(i).type < 13)
                assertEquals(0, GameMain.enemies.getSlot(i).status);

        World.frames(20);
        assertEquals(GameMain.STATE_PLAY, GameMain.getState());
        assertEquals(2, GameMain.level.id);
        assertEquals(2, GameMain.player.lives);
        assertEquals(Player.MAX_HEALTH, GameMain.player.health);

        // With one life left, this death is the final one.
        GameMain.player.lives = 1;
        GameMain.player.changeHealth(-Player.MAX_HEALTH);
        World.frames(50);
        assertEquals(GameMain.STATE_MENU, GameMain.getState());
        assertEquals("Game over", Game.statusText);
        assertEquals(0, GameMain.resources.levelIndex);
        assertEquals(3, Game.savedLives);
    }
}
