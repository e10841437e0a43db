package unnamed;

import java.util.Vector;

/**
 * The level being played, read from /levels/N.txt: a header line
 * "wave type altType laneCode forcedX forcedY stage endMode", then the map rows ('.' floor,
 * '#' raised block, 'P' the player's start, 'T' a turret).
 */
public final class Level {
    public int id = 0;
    public byte wave = 0;
    // spawn type and alternate type; 127 means no alternate
    public byte[] spawnTypes = new byte[] { 0, 127 };
    public short laneCode = 0;
    public short forcedX = 0;
    public short forcedY = 0;
    public byte stage = 0;
    public byte endMode = 0;

    /**
     * Returns false when the level has no file, that is when there are no more levels.
     */
    public final boolean load(final int n) {
        final byte[] data = GameMain.resources.loadResource("/levels/" + n + ".txt");
        if (data == null)
            return false;
        final Vector lines = new Vector();
        final StringBuffer line = new StringBuffer();
        for (int i = 0; i <= data.length; i++) {
            final char ch = i < data.length ? (char) data[i] : 0;
            if (ch == '\n' || ch == 0) {
                if (line.length() > 0)
                    lines.addElement(line.toString());
                line.setLength(0);
                if (ch == 0)
                    break;
            } else if (ch != '\r')
                line.append(ch);
        }
        final int[] header = new int[8];
        final String first = (String) lines.elementAt(0);
        for (int i = 0, h = 0; i < first.length() && h < 8; h++) {
            int end = first.indexOf(' ', i);
            if (end < 0)
                end = first.length();
            header[h] = Integer.parseInt(first.substring(i, end));
            for (i = end; i < first.length() && first.charAt(i) == ' '; i++)
                ;
        }
        lines.removeElementAt(0);
        id = n;
        wave = (byte) header[0];
        spawnTypes[0] = (byte) header[1];
        spawnTypes[1] = (byte) header[2];
        laneCode = (short) header[3];
        forcedX = (short) header[4];
        forcedY = (short) header[5];
        stage = (byte) header[6];
        endMode = (byte) header[7];

        GameMain.map.load(lines, n);
        GameMain.enemies.deactivateAll();
        for (int r = 0; r < lines.size(); r++) {
            final String row = (String) lines.elementAt(r);
            for (int c = 0; c < row.length(); c++) {
                final short x = (short) (c * TileMap.TILE + TileMap.TILE / 2);
                final short y = (short) (r * TileMap.TILE + TileMap.TILE - 4);
                if (row.charAt(c) == 'P') {
                    GameMain.player.x = x;
                    GameMain.player.y = y;
                } else if (row.charAt(c) == 'T') {
                    final SpriteSheet sheet = new SpriteSheet();
                    sheet.loadFrames("/chars/turret.png", 3, 1);
                    GameMain.enemies.spawnEnemy((byte) 13, (short) 7, x, y, sheet);
                }
            }
        }
        GameMain.enemies.init();
        return true;
    }

    // The level is done: the game saves the progress and loads the next one.
    public final void finish() {
        GameMain.waveReady = true;
    }
}
