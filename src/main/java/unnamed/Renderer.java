/*
 * Gathers the frame's render items through add, then draw sorts them by y and paints each one, the
 * player through Player.draw and enemies through EnemyManager.drawEnemy, before emptying the list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Collects the frame's enemies and player and draws them in y order, the lowest on screen last.
 */
public final class Renderer {
    private final RenderItem[] items = new RenderItem[16];
    private int count = 0;

    public final synchronized void add(final RenderItem item) {
        // Items beyond 16 in one frame are dropped and not drawn.
        if (count < items.length)
            items[count++] = item;
    }

    public final synchronized void draw(final Graphics g) {
        // An insertion sort on y. Equal y values keep the order they were added in.
        for (int i = 1; i < count; i++) {
            final RenderItem item = items[i];
            int j = i - 1;
            for (; j >= 0 && items[j].y > item.y; j--)
                items[j + 1] = items[j];
            items[j + 1] = item;
        }
        for (int i = 0; i < count; i++) {
            if (items[i].kind == 1)
                GameMain.enemies.drawEnemy(g, items[i].slot);
            else
                GameMain.player.draw(g);
            items[i] = null;
        }
        count = 0;
    }
}
