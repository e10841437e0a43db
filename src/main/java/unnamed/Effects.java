/*
 * Runs a pool of 24 short-lived objects: player and enemy shots, explosions, pickups and the level
 * exit. Callers put an object into the first free slot with spawn. Once a frame, update moves
 * shots and checks hits, ends explosions and lets the player collect pickups or the exit, and draw
 * then paints every used slot at its screen offset. The parallel arrays share one index per slot,
 * and used decides whether the other entries mean anything.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A fixed pool of effects. Kind 7 is a shot (owner 0 the player's, owner 1 an enemy's), 12 a
 * short explosion, 6 the level exit; the drop kinds (0, 1, 2, 3, 4, 11, 13, 14) are pickups.
 * Directions as the enemies': 0 left, 1 right, 2 up, 3 down, 4 up-right, 5 down-right, 6 up-left,
 * 7 down-left.
 */
public final class Effects {
    public static final int MAX = 24;
    /**
     * Pixels per step for each direction index. Diagonals move a full step on both axes, so they
     * travel about 1.4 times as far per frame.
     */
    private static final byte[] STEP_X = { -1, 1, 0, 0, 1, 1, -1, -1 };
    private static final byte[] STEP_Y = { 0, 0, -1, 1, -1, 1, -1, 1 };

    public final boolean[] used = new boolean[MAX];
    public final byte[] kind = new byte[MAX];
    private final byte[] direction = new byte[MAX];
    private final byte[] owner = new byte[MAX];
    public final short[] x = new short[MAX];
    public final short[] y = new short[MAX];
    private final long[] endTime = new long[MAX];
    private final SpriteSheet[] sprite = new SpriteSheet[MAX];

    public final void spawn(final byte direction, final byte owner, final byte kind,
                            final short x, final short y, final SpriteSheet sprite) {
        // When all 24 slots are in use, the new effect is dropped without notice.
        for (int i = 0; i < MAX; i++) {
            if (!used[i]) {
                used[i] = true;
                this.direction[i] = direction;
                this.owner[i] = owner;
                this.kind[i] = kind;
                this.x[i] = x;
                this.y[i] = y;
                this.sprite[i] = sprite;
                // Only explosions (kind 12) read this: they end 300 ms after spawning.
                endTime[i] = GameMain.getTime() + 300L;
                return;
            }
        }
    }

    public final void clear() {
        for (int i = 0; i < MAX; i++)
            used[i] = false;
    }

    /**
     * A square test, not a circle: both axis distances must be strictly under range.
     */
    private static boolean touches(final int x, final int y, final int range) {
        return Math.abs(x - GameMain.player.x) < range && Math.abs(y - GameMain.player.y) < range;
    }

    // drops 1, 2, 3 and 13 restore health, the others add points
    private static boolean heals(final byte kind) {
        return kind == 1 || kind == 2 || kind == 3 || kind == 13;
    }

    public final void update() {
        for (int i = 0; i < MAX; i++) {
            if (!used[i])
                continue;
            if (kind[i] == 7) {
                // shots fly 150 pixels a second
                final int step = (int) (GameMain.frameTime * 15 / 100L);
                x[i] += STEP_X[direction[i]] * step;
                y[i] += STEP_Y[direction[i]] * step;
                final Offset offset = GameMain.map.toOffset(x[i], y[i]);
                // A shot moves first and is then checked. It vanishes when it lands on a raised
                // tile or outside the map, or leaves the visible screen.
                if (!GameMain.map.isClear(x[i], y[i]) || offset.dx < 0 || offset.dy < 0
                        || offset.dx > GameMain.screenWidth || offset.dy > GameMain.screenHeight) {
                    used[i] = false;
                } else if (owner[i] == 1) {
                    if (touches(x[i], y[i], 8)) {
                        used[i] = false;
                        GameMain.player.changeHealth(-1);
                    }
                } else {
                    // Player shots hit any enemy within 10 pixels and deal 5 damage. Enemy shots
                    // hit the player within 8 pixels and take 1 health.
                    final short index = GameMain.enemies.findEnemyIndex(x[i], y[i], (short) 10);
                    if (index >= 0) {
                        used[i] = false;
                        GameMain.enemies.damageEnemy(index, (byte) 5);
                    }
                }
            } else if (kind[i] == 12) {
                if (endTime[i] < GameMain.getTime())
                    used[i] = false;
            } else if (touches(x[i], y[i], 12) && GameMain.getState() == GameMain.STATE_PLAY) {
                used[i] = false;
                if (kind[i] == 6) {
                    GameMain.level.finish();
                } else {
                    if (heals(kind[i]))
                        GameMain.player.changeHealth(3);
                    else
                        GameMain.player.addScore(250);
                    SoundManager.playSfx(SoundManager.SFX_ITEM);
                }
            }
        }
    }

    public final void draw(final Graphics g) {
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        for (int i = 0; i < MAX; i++) {
            if (!used[i])
                continue;
            final Offset offset = GameMain.map.toOffset(x[i], y[i]);
            if (sprite[i] != null) {
                sprite[i].drawFrame(g, offset.dx, offset.dy, 0, 0, true);
                // Sets the full-screen clip again, so the next effect draws with it whatever
                // drawFrame left behind.
                g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            } else if (kind[i] == 7) {
                g.setColor(owner[i] == 0 ? 0xFFFF00 : 0xFF3030);
                g.fillRect(offset.dx - 2, offset.dy - 10, 4, 4);
            } else if (kind[i] == 12) {
                g.setColor(0xFF8000);
                g.fillArc(offset.dx - 8, offset.dy - 16, 16, 16, 0, 360);
            } else if (kind[i] == 6) {
                g.setColor(0x00FF00);
                g.fillRect(offset.dx - 7, offset.dy - 14, 14, 14);
            } else {
                g.setColor(heals(kind[i]) ? 0xFF60C0 : 0x40C0FF);
                g.fillArc(offset.dx - 5, offset.dy - 10, 10, 10, 0, 360);
            }
        }
    }
}
