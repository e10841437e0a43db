package unnamed;

/**
 * A pair of distances: a screen position from the map, or an enemy's distance from a point.
 */
public final class Offset {
    public short dx = 0;
    public short dy = 0;
}
