package unnamed;

import java.util.Random;

/**
 * Builds the world as the game's loading step does, and drives it frame by frame.
 */
final class World {
    static void play(final int level) {
        if (GameMain.resources == null)
            GameMain.startup();
        GameMain.randomSource = new Random(7);
        GameMain.time = 1000000L;
        GameMain.frameTime = 50L;
        GameMain.nextLevel = level;
        GameMain.setState(GameMain.STATE_LEVEL_LOAD);
        GameMain.tick();
    }

    // level 1 with the spawning held off, the player at x 200
    static void playWithoutSpawns() {
        play(1);
        GameMain.enemies.startDelay(1000000);
        GameMain.player.x = 200;
        GameMain.map.follow(200, 92);
    }

    // frames of 50 ms through the game loop
    static void frames(final int count) {
        for (int i = 0; i < count; i++) {
            GameMain.time += 50L;
            GameMain.tick();
        }
    }

    // enemy updates only, every 50 ms, for the given time; the player does not fall
    static void enemies(final long ms) {
        for (long t = 0; t < ms; t += 50L) {
            GameMain.player.health = Player.MAX_HEALTH;
            GameMain.time += 50L;
            GameMain.enemies.update();
        }
    }

    static short spawn(final int type, final int x, final int y) {
        GameMain.enemies.spawnEnemy((byte) type, (short) 7, (short) x, (short) y, null);
        for (short i = 7; i >= 0; i--)
            if (GameMain.enemies.getSlot(i).status == 8 && GameMain.enemies.getSlot(i).x == x
                    && GameMain.enemies.getSlot(i).y == y)
                return i;
        return -1;
    }

    static void kill(final short index) {
        while (GameMain.enemies.getSlot(index).status != 2)
            GameMain.enemies.damageEnemy(index, (byte) 127);
    }

    // the index of a live effect of the given kind, or -1
    static int effect(final int kind) {
        for (int i = 0; i < Effects.MAX; i++)
            if (GameMain.effects.used[i] && GameMain.effects.kind[i] == kind)
                return i;
        return -1;
    }
}
