package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Type 11's flame jet. release() starts a jet from the enemy in its facing direction; update()
 * grows it to 48 pixels and ends it, hurting the player once if it reaches them.
 */
public final class EnemyBehaviour {
    public static final int MAX_LENGTH = 48;

    private int index = 0;
    // -1 while no jet burns
    public int length = -1;
    private boolean hit = false;

    public final void attach(final int index) {
        this.index = index;
    }

    public final void release() {
        length = 0;
        hit = false;
    }

    public final void update() {
        if (length < 0)
            return;
        length += (int) (GameMain.frameTime / 8L) + 1;
        if (length > MAX_LENGTH) {
            length = -1;
            return;
        }
        final EnemySlot slot = GameMain.enemies.getSlot(index);
        final int reach = GameMain.player.x - slot.x;
        if (!hit && Math.abs(GameMain.player.y - slot.y) < 12
                && (slot.facing == 0 ? -reach : reach) >= 0 && Math.abs(reach) <= length) {
            hit = true;
            GameMain.player.changeHealth(-1);
        }
    }

    public final void draw(final Graphics g) {
        if (length <= 0)
            return;
        final EnemySlot slot = GameMain.enemies.getSlot(index);
        final Offset offset = GameMain.map.toOffset(slot.x, slot.y);
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        g.setColor(0xFF6000);
        g.fillRect(slot.facing == 0 ? offset.dx - length : offset.dx, offset.dy - 10, length, 6);
    }
}
