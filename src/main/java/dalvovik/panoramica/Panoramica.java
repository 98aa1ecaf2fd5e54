package dalvovik.panoramica;

/** Shared identifiers and translation keys for Panoramica. */
public final class Panoramica {

    /** Mod id. */
    public static final String MOD_ID = "obscuraspanoramica";

    /** Translation key of the capture key binding. */
    public static final String KEY_CAPTURE = "key.obscuraspanoramica.take_screenshot";

    /** Translation key of the keybind category. */
    public static final String KEY_CATEGORY = "key.categories.obscuraspanoramica";

    /** Translation key of the "panorama saved" message. */
    public static final String MSG_SAVED = "obscuraspanoramica.capture.saved";

    /** Translation key of the "capture failed" message. */
    public static final String MSG_FAILED = "obscuraspanoramica.capture.failed";

    /** Translation key of the "capture cancelled" message. */
    public static final String MSG_CANCELLED = "obscuraspanoramica.capture.cancelled";

    /** Translation key of the "cannot capture now" message. */
    public static final String MSG_UNAVAILABLE = "obscuraspanoramica.capture.unavailable";

    /**
     * Constants only, never instantiated. Each translation key repeats the mod id as literal text,
     * so changing MOD_ID means editing every key string by hand.
     */
    private Panoramica() {}
}
