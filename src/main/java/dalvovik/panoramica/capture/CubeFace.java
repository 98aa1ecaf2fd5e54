package dalvovik.panoramica.capture;

/**
 * The six faces of the cube map, in the order of their file names.
 *
 * <p>Each face is the player's current horizontal view plus a fixed offset, and
 * the order gives the file names {@code panorama_0..5.png}.</p>
 */
public enum CubeFace {

    FRONT(0f, 0f),
    RIGHT(90f, 0f),
    BACK(180f, 0f),
    /**
     * Java's % keeps the sign, so LEFT with base yaw -10 gives -100, while RIGHT with base 300
     * gives 30.
     */
    LEFT(-90f, 0f),
    UP(0f, -90f),
    DOWN(0f, 90f);

    /**
     * Cached once, since values() returns a new array on every call.
     */
    private static final CubeFace[] ALL = values();

    private final float yawOffset;
    private final float pitch;

    CubeFace(float yawOffset, float pitch) {
        this.yawOffset = yawOffset;
        this.pitch = pitch;
    }

    public static int count() {
        return ALL.length;
    }

    public static CubeFace byIndex(int index) {
        // Valid indexes run from 0 to count() - 1; anything else throws.
        return ALL[index];
    }

    /** The absolute camera yaw for this face, given the yaw the player was looking at. */
    public float yaw(float baseYaw) {
        // A zero offset keeps the base yaw exactly as it is, without wrapping.
        return yawOffset == 0f ? baseYaw : (baseYaw + yawOffset) % 360f;
    }

    public float pitch() {
        return pitch;
    }

    /** The file name of this face, numbered by its order. */
    public String fileName() {
        // The name comes from the declaration order, so reordering the constants renames the
        // files.
        return "panorama_" + ordinal() + ".png";
    }
}
