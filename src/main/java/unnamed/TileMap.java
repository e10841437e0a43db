/*
 * Turns the level rows into a grid of 16-pixel tiles, 0 for floor and 1 for a raised block.
 * Callers use it to test world positions for movement, to keep the camera centred on the player
 * within the map, to convert world positions to screen offsets, and to draw the visible tiles.
 * load must run before any other call, since the grid starts empty and every test then fails.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The level's rows as 16-pixel tiles: 0 floor, 1 a raised block. Positions are world pixels; the
 * camera follows the player.
 */
public final class TileMap {
    public static final int TILE = 16;

    // how many pixels a raised tile lifts what stands on it
    public short baseOffset = (short) 8;
    // 1 while the level is played
    public int active = 0;

    private int cols = 0;
    private int rows = 0;
    private byte[] tiles = new byte[0];
    private int cameraX = 0;
    private int cameraY = 0;
    private final SpriteSheet sheet = new SpriteSheet();

    public final void load(final Vector lines, final int levelIndex) {
        rows = lines.size();
        // The width comes from the first row. Shorter rows leave their missing tiles at 0, floor.
        cols = rows > 0 ? ((String) lines.elementAt(0)).length() : 0;
        tiles = new byte[cols * rows];
        for (int r = 0; r < rows; r++) {
            final String line = (String) lines.elementAt(r);
            for (int c = 0; c < cols && c < line.length(); c++)
                tiles[r * cols + c] = (byte) (line.charAt(c) == '#' ? 1 : 0);
        }
        sheet.loadFrames("/tiles/" + GameMain.resources.scaleIndex(levelIndex) + ".png", 2, 1);
    }

    private boolean inside(final int x, final int y) {
        return x >= 0 && y >= 0 && x < cols * TILE && y < rows * TILE;
    }

    public final boolean isClear(final int x, final int y) {
        // Row-major index: tile row y / 16 times cols, plus tile column x / 16.
        return inside(x, y) && tiles[(y / TILE) * cols + x / TILE] == 0;
    }

    /**
     * Flying movers ignore raised blocks and only need to stay inside the map.
     */
    public final boolean canMove(final int x, final int y, final boolean flying) {
        if (flying)
            return inside(x, y);
        return isClear(x, y);
    }

    public final short laneOf(final int x) {
        return (short) clamp(x, cols * TILE - 1);
    }

    public final Offset toOffset(final int x, final int y) {
        final Offset offset = new Offset();
        offset.dx = (short) (x - cameraX);
        offset.dy = (short) (y - cameraY);
        return offset;
    }

    public final void follow(final int x, final int y) {
        // Centres the camera, then clamps it to the map. With a 176-pixel screen and a 640-pixel
        // map, a player at x 600 gives 512, clamped to 464. A map narrower than the screen gives a
        // negative max, which clamps the camera to 0.
        cameraX = clamp(x - GameMain.screenWidth / 2, cols * TILE - GameMain.screenWidth);
        cameraY = clamp(y - GameMain.screenHeight / 2, rows * TILE - GameMain.screenHeight);
    }

    private static int clamp(int v, final int max) {
        if (v > max)
            v = max;
        return v < 0 ? 0 : v;
    }

    public final void draw(final Graphics g) {
        // Starts at the tile under the camera's corner and stops at the first tile past the screen
        // edge or the map edge.
        for (int r = cameraY / TILE; r < rows && r * TILE - cameraY < GameMain.screenHeight; r++)
            for (int c = cameraX / TILE; c < cols && c * TILE - cameraX < GameMain.screenWidth; c++)
                sheet.drawFrame(g, c * TILE - cameraX, r * TILE - cameraY, tiles[r * cols + c], 0, false);
    }
}
