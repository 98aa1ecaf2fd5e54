/*
 * Holds fixed mod metadata strings as constants; the private constructor stops the class from
 * being instantiated.
 */
package dalvovik.panoramica.forge;

public class ForgeTags {

    public static final String VERSION = "1.1.0";

    public static final String MOD_NAME = "Veltrix's Panoramica";

    public static final String MINECRAFT_VERSION_RANGE = "[1.12,1.12.2]";

    /**
     * The open-ended range accepts any Forge build from this one upward, with no upper bound.
     */
    public static final String DEPENDENCIES = "required-after:forge@[14.21.1.2443,)";

    private ForgeTags() {}
}
