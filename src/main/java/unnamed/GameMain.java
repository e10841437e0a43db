/*
 * Ties the game together. The canvas thread calls startup once, then each frame takes the elapsed
 * time, runs tick and paints. tick drives a state machine: STATE_LEVEL_LOAD calls startLevel,
 * which sets STATE_PLAY or returns to the menu. STATE_PLAY and STATE_DYING update the player,
 * enemies and effects, then either lose a life once two seconds of dying have passed or move to
 * the next level once waveReady is set. All game objects are static singletons that startup
 * creates, and the other classes reach them through these fields.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game screen and its world. The loop runs on its own thread: loading, then the menu, then a
 * level's load, play and, when the player falls, dying (state 8).
 */
public final class GameMain extends Canvas implements Runnable {
    public static final int STATE_LOADING = 0;
    public static final int STATE_MENU = 1;
    public static final int STATE_LEVEL_LOAD = 2;
    public static final int STATE_PLAY = 3;
    public static final int STATE_DYING = 8;
    public static final long DYING_TIME = 2000L;

    public static GameMain screen = null;
    public static SaveStore resources = null;
    public static Level level = null;
    public static TileMap map = null;
    public static Player player = null;
    public static Effects effects = null;
    public static Renderer renderer = null;
    public static EnemyManager enemies = null;

    /**
     * Stays at 176 only until the constructor reads the real canvas size.
     */
    public static int screenWidth = 176;
    public static int screenHeight = 176;
    // the time of this frame and the ms since the last one
    public static long time = 0L;
    public static long frameTime = 0L;
    public static int difficulty = 0;
    // half the screen and a margin: spawns land just off screen
    public static int alertRange = screenWidth / 2 + 16;
    public static boolean waveReady = false;

    static Random randomSource = new Random();
    static int state = STATE_LOADING;
    /**
     * Set by setState, so STATE_DYING can measure its two seconds from the moment the player fell.
     */
    private static long stateTime = 0L;
    // the level that STATE_LEVEL_LOAD loads
    static int nextLevel = 1;

    private static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static final MenuItem[] menu = new MenuItem[] {
            new MenuItem("Play", 0, 0, 0, 0),
            new MenuItem("Sound", 0, 1, 1, 0),
            new MenuItem("Vibration", 0, 2, 2, 0),
            new MenuItem("Difficulty", 0, 3, 3, 0) };
    int selected = 0;

    public GameMain() {
        screen = this;
        screenWidth = getWidth();
        screenHeight = getHeight();
        // The field initializer used the default width, so this must follow the real screenWidth.
        alertRange = screenWidth / 2 + 16;
    }

    public static long getTime() {
        return time;
    }

    // 0 to n - 1, and 0 when n <= 0
    public static int random(final int n) {
        return n <= 0 ? 0 : randomSource.nextInt(n);
    }

    public static int getState() {
        return state;
    }

    public static void setState(final int newState) {
        state = newState;
        stateTime = time;
    }

    public static void log(final String message) {
        System.out.println(message);
    }

    /**
     * The store is opened and restored before anything else, because Level and TileMap load
     * through it. showMenu must come last, because it writes map.active.
     */
    static void startup() {
        resources = new SaveStore();
        resources.openStore();
        resources.restoreState();
        SoundManager.loadAll();
        level = new Level();
        map = new TileMap();
        player = new Player();
        effects = new Effects();
        renderer = new Renderer();
        enemies = new EnemyManager();
        showMenu();
    }

    public void run() {
        // Sets the clock before startup, so the first frameTime measures only startup and the 100
        // ms cap bounds it.
        time = System.currentTimeMillis();
        startup();
        while (true) {
            final long now = System.currentTimeMillis();
            // Capping the frame at 100 ms limits each frame's movement, for example to 7 pixels
            // for the player and 15 for a shot, even after a long stall.
            frameTime = Math.min(now - time, 100L);
            time = now;
            tick();
            repaint();
            serviceRepaints();
            try {
                // Aims for 50 ms frames with at least 10 ms of sleep. A frame that took 35 ms
                // sleeps 15 ms, and one that took 60 ms sleeps 10 ms.
                Thread.sleep(Math.max(10L, 50L - (System.currentTimeMillis() - now)));
            } catch (InterruptedException e) {
            }
        }
    }

    static void tick() {
        if (state == STATE_LEVEL_LOAD) {
            startLevel(nextLevel);
        } else if (state == STATE_PLAY || state == STATE_DYING) {
            // Player, enemies and effects update before the camera follows, so the drawn frame
            // uses this frame's positions.
            player.update();
            enemies.update();
            effects.update();
            map.follow(player.x, player.y);
            // A finished death is checked first. waveReady only ends a level in STATE_PLAY, so an
            // exit reached while dying does not count.
            if (state == STATE_DYING && stateTime + DYING_TIME < time)
                loseLife();
            else if (state == STATE_PLAY && waveReady)
                levelDone();
        }
    }

    static void showMenu() {
        map.active = 0;
        setState(STATE_MENU);
        SoundManager.playMidi(0);
    }

    static void startLevel(final int n) {
        Game.statusText = "Loading level " + n;
        // Both the package load and its loaded check must succeed. Otherwise the failure message
        // is kept and the menu shows it.
        if (!resources.loadLevel(n) || !resources.isLoaded()) {
            // the message stays on the menu
            Game.statusText = "Load failed: " + Game.statusText;
            showMenu();
            return;
        }
        // No level file means the last level is done. Progress is reset, so the next Play starts
        // again at level 1.
        if (!level.load(n)) {
            // no more levels: the game starts over
            resetProgress();
            Game.statusText = "All levels done!";
            showMenu();
            return;
        }
        // Saved before play begins, so Play on the menu resumes at this level after a restart.
        resources.levelIndex = n;
        resources.saveState();
        player.health = Player.MAX_HEALTH;
        player.lives = Game.savedLives;
        // Score comes back from the saved hundreds, so a retry after a death restarts from the
        // score at the last completed level.
        player.score = Game.savedScore * 100;
        player.keys = 0;
        effects.clear();
        waveReady = false;
        // The map is active again and the camera is placed on the player's start before the first
        // frame is painted.
        map.active = 1;
        map.follow(player.x, player.y);
        Game.statusText = "";
        setState(STATE_PLAY);
        SoundManager.playMidi(1);
    }

    static void levelDone() {
        Game.savedLives = (byte) player.lives;
        // Saved in hundreds and capped at 127. A score of 12345 saves as 123 and comes back as
        // 12300, and anything over 12799 comes back as 12700.
        Game.savedScore = (byte) Math.min(player.score / 100, 127);
        resources.saveState();
        map.active = 0;
        nextLevel = level.id + 1;
        setState(STATE_LEVEL_LOAD);
    }

    static void loseLife() {
        // The new lives count is written to the store by startLevel's saveState, or by
        // resetProgress when no lives remain.
        player.lives--;
        Game.savedLives = (byte) player.lives;
        map.active = 0;
        if (player.lives > 0) {
            nextLevel = level.id;
            setState(STATE_LEVEL_LOAD);
        } else {
            resetProgress();
            Game.statusText = "Game over";
            showMenu();
        }
    }

    static void resetProgress() {
        resources.levelIndex = 0;
        Game.savedLives = 3;
        Game.savedScore = 0;
        resources.saveState();
    }

    protected void keyPressed(final int keyCode) {
        final int action = getGameAction(keyCode);
        // The menu wraps around. With 4 items, UP from the first gives (0 + 3) % 4 = 3, the last
        // item.
        if (state == STATE_MENU) {
            if (action == UP)
                selected = (selected + menu.length - 1) % menu.length;
            else if (action == DOWN)
                selected = (selected + 1) % menu.length;
            else if (action == FIRE)
                choose(menu[selected]);
            repaint();
        } else if (state == STATE_PLAY) {
            player.keyPressed(action);
        }
    }

    protected void keyReleased(final int keyCode) {
        // Key releases can arrive before startup has created the player. They are passed on in
        // every state, so a key let go outside play still clears its held bit.
        if (player != null)
            player.keyReleased(getGameAction(keyCode));
    }

    // the level Play starts: the saved one, level 1 on a fresh save
    private static int savedLevel() {
        return resources.levelIndex < 1 ? 1 : resources.levelIndex;
    }

    static void choose(final MenuItem item) {
        // Menu items are told apart by flag. 0 starts the saved level, 1 and 2 toggle sound and
        // vibration and save them, and 3 cycles the difficulty.
        switch (item.flag) {
            case 0:
                nextLevel = savedLevel();
                setState(STATE_LEVEL_LOAD);
                break;
            case 1:
                Game.soundEnabled = !Game.soundEnabled;
                if (Game.soundEnabled)
                    SoundManager.playMidi(0);
                else
                    SoundManager.stopCurrent();
                resources.saveState();
                break;
            case 2:
                Game.vibrationEnabled = !Game.vibrationEnabled;
                resources.saveState();
                break;
            case 3:
                // Steps through 0 to 4 and back to 0. The difficulty is not written by saveState
                // here.
                difficulty = (difficulty + 1) % 5;
                break;
        }
    }

    private static String label(final MenuItem item) {
        switch (item.flag) {
            case 0:
                return item.text + " (level " + savedLevel() + ")";
            case 1:
                return item.text + (Game.soundEnabled ? ": on" : ": off");
            case 2:
                return item.text + (Game.vibrationEnabled ? ": on" : ": off");
            default:
                return item.text + ": " + difficulty;
        }
    }

    // lines split at '\n' and wrapped at the last space that fits the screen
    private static void drawLines(final Graphics g, final String text, int y) {
        // Each pass draws one line and moves y down one font height. end starts at the next
        // newline or the end of the text, then backs up to earlier spaces until the piece fits
        // within screenWidth - 4. A single word too wide to fit is drawn whole. start = end + 1
        // skips the newline or space the line broke at.
        for (int start = 0; start < text.length(); y += FONT.getHeight()) {
            int end = text.indexOf('\n', start);
            if (end < 0)
                end = text.length();
            while (FONT.substringWidth(text, start, end - start) > screenWidth - 4 && text.lastIndexOf(' ', end - 1) > start)
                end = text.lastIndexOf(' ', end - 1);
            g.drawString(text.substring(start, end), screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
            start = end + 1;
        }
    }

    protected void paint(final Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setFont(FONT);
        // Play draws in layers: tiles, then the y-sorted player and enemies, then effects, then
        // the status line on top.
        if (state == STATE_PLAY || state == STATE_DYING) {
            map.draw(g);
            renderer.draw(g);
            effects.draw(g);
            // Restores the full-screen clip that the sprite draws may have narrowed, so the whole
            // status line shows.
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0xFFFFFF);
            g.drawString("HP " + player.health + "  Lives " + player.lives + "  " + player.score
                    + "  Left " + enemies.getRemaining(), 2, 1, Graphics.TOP | Graphics.LEFT);
        } else if (state == STATE_MENU) {
            for (int i = 0; i < menu.length; i++) {
                g.setColor(i == selected ? 0xFFFF00 : 0xFFFFFF);
                g.drawString((i == selected ? "> " : "") + label(menu[i]), 20 + menu[i].column * 80,
                        30 + menu[i].row * 20, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(0xFF8080);
            // The status text sits below the menu, so a load failure, game over or finished game
            // message shows there.
            drawLines(g, Game.statusText, 120);
        } else {
            g.setColor(0xFFFFFF);
            drawLines(g, Game.statusText, 50);
            // Download progress appears only when the store reports a nonzero variant. Sizes are
            // rounded down to whole kilobytes.
            if (resources != null && resources.variant != 0)
                drawLines(g, (resources.downloadedBytes / 1024) + "/" + (resources.downloadSize / 1024) + " kb\n"
                        + resources.entriesRead + "/" + resources.totalEntries + " files", 100);
        }
    }
}
