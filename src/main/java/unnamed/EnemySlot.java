/*
 * Holds one enemy's position, type, health, timers, movement, animation, attack and hover state in
 * public fields. It has no logic of its own. Its renderItem is created once with the slot and
 * reused every frame it is added to the draw list.
 */
package unnamed;

/**
 * One of EnemyManager's 8 enemy slots; EnemyManager sets and reads every field.
 */
public final class EnemySlot {
    public short x, y;
    public byte type;
    public byte status;
    public byte mode;
    public short health;
    public boolean finalWave;

    public long actionTime;
    public long nextAnimTime;
    public long nextHurtTime;
    public long nextTurnTime;

    public byte speed;
    public byte velX, velY;
    public byte direction;
    public byte facing;
    public byte repath;

    public byte animRow, animFrame;
    public byte homeFrame;
    public byte loopStart;
    public byte frameCount;
    public short frameDelay;

    public short attackType;
    public byte attackCount;
    public byte struck;
    public byte deathHandled;

    public boolean hovering;
    public short heightOffset;
    public short maxHeight;

    public SpriteSheet sprite = null;
    public EnemyBehaviour behaviour = null;
    public final RenderItem renderItem = new RenderItem();
}
