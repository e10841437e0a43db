package unnamed;

/**
 * One entry of the frame's draw list: the renderer sorts by y; kind 0 is the player, kind 1 the
 * enemy in slot.
 */
public final class RenderItem {
    public byte slot = 0;
    public short y = 0;
    public byte kind = 0;
}
