/*
 * Moves the player and fires shots. GameMain.keyPressed and keyReleased keep a bitmask of held
 * game actions. Each update moves the player if the game is in STATE_PLAY and no hit-stop is
 * running, fires on a fresh press, and adds the player's render item so Renderer can call draw in
 * y order. Health changes come from Effects and enemy attacks, and the first drop to zero puts the
 * game into STATE_DYING.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The player: moves with the arrow keys over floor tiles and fires at the nearest enemy.
 */
public final class Player {
    public static final int MAX_HEALTH = 10;

    public short x = 0;
    public short y = 0;
    public int health = MAX_HEALTH;
    public int lives = 3;
    public int score = 0;
    // 0 left, 1 right, as the enemies
    public byte facing = 1;

    // held keys, bit (1 << game action)
    public int keys = 0;
    /**
     * Latches a press that happens between frames. update clears it every frame, so holding FIRE
     * does not repeat: each shot needs a new press and at least 250 ms since the last one.
     */
    private boolean firePressed = false;
    private long pauseEndTime = 0L;
    private long nextShotTime = 0L;
    private final RenderItem renderItem = new RenderItem();
    private final SpriteSheet sprite = new SpriteSheet();

    public Player() {
        sprite.loadImage("/chars/player.png");
    }

    // A short hit-stop: the player holds still about 100 ms unless resume comes first.
    public final void pause() {
        pauseEndTime = GameMain.getTime() + 100L;
    }

    public final void resume() {
        pauseEndTime = 0L;
    }

    public final void addScore(final int points) {
        score += points;
    }

    /**
     * Healing is capped at MAX_HEALTH, and any damage vibrates. Only the drop that reaches zero
     * while not already dying sets health to 0, starts STATE_DYING and plays the death sound.
     */
    public final void changeHealth(final int amount) {
        health += amount;
        if (health > MAX_HEALTH)
            health = MAX_HEALTH;
        if (amount < 0)
            SoundManager.vibrate(200);
        if (health <= 0 && GameMain.getState() != GameMain.STATE_DYING) {
            health = 0;
            GameMain.setState(GameMain.STATE_DYING);
            SoundManager.playSfx(SoundManager.SFX_DDIE1);
        }
    }

    public final void keyPressed(final int action) {
        keys |= 1 << action;
        if (action == Canvas.FIRE)
            firePressed = true;
    }

    public final void keyReleased(final int action) {
        keys &= ~(1 << action);
    }

    private boolean held(final int action) {
        return (keys & (1 << action)) != 0;
    }

    public final void update() {
        if (GameMain.getState() == GameMain.STATE_PLAY && pauseEndTime < GameMain.getTime()) {
            // At 50 ms a frame the step is 50 * 7 / 100 = 3 pixels.
            final int step = (int) (GameMain.frameTime * 7 / 100L);
            // Moves on x and y separately, so when one axis is blocked the player still slides
            // along the other.
            move(held(Canvas.RIGHT) ? step : held(Canvas.LEFT) ? -step : 0, 0);
            move(0, held(Canvas.DOWN) ? step : held(Canvas.UP) ? -step : 0);
            if (held(Canvas.RIGHT))
                facing = 1;
            else if (held(Canvas.LEFT))
                facing = 0;
            if (firePressed && nextShotTime < GameMain.getTime()) {
                fire();
                nextShotTime = GameMain.getTime() + 250L;
            }
        }
        // Runs in every state, so a dying player is still drawn and a press during a pause is not
        // kept.
        firePressed = false;
        renderItem.kind = 0;
        renderItem.y = y;
        GameMain.renderer.add(renderItem);
    }

    private void move(final int dx, final int dy) {
        // Only the target point is tested against the map, and a blocked move leaves the position
        // unchanged.
        if (GameMain.map.isClear(x + dx, y + dy)) {
            x += dx;
            y += dy;
        }
    }

    /**
     * Shoots toward the nearest enemy: straight across when it is within 16 rows, straight up or
     * down when within 16 lanes, else diagonally. No target keeps the facing.
     */
    public final void fire() {
        final Offset target = GameMain.enemies.nearestOffset(x, y, (short) 80);
        byte direction = facing;
        // A dx of 10000 means nearestOffset found no target within the given range, so the shot
        // goes the way the player faces.
        if (target.dx != 10000) {
            // When dx is 0 the facing is kept. For a target at dx -40, dy -30, facing becomes 0,
            // neither axis is within 16, and the shot goes up-left (6).
            if (target.dx != 0)
                facing = (byte) (target.dx < 0 ? 0 : 1);
            if (Math.abs(target.dy) <= 16)
                direction = facing;
            else if (Math.abs(target.dx) <= 16)
                direction = (byte) (target.dy < 0 ? 2 : 3);
            else if (target.dx < 0)
                direction = (byte) (target.dy < 0 ? 6 : 7);
            else
                direction = (byte) (target.dy < 0 ? 4 : 5);
        }
        GameMain.effects.spawn(direction, (byte) 0, (byte) 7, x, y, null);
        SoundManager.playSfx(SoundManager.SFX_PFIRE);
    }

    public final void draw(final Graphics g) {
        final Offset offset = GameMain.map.toOffset(x, y);
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        // The position is the sprite's bottom centre, the feet.
        sprite.draw(g, offset.dx - sprite.frameWidth / 2, offset.dy - sprite.frameHeight);
    }
}
