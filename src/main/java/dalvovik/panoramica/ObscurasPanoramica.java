/*
 * Holds mod-wide constants and a shared logger, and logs a single load message the first time a
 * loader calls init.
 */
package dalvovik.panoramica;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

public final class ObscurasPanoramica {
    public static final String MODID = "obscuraspanoramica";
    public static final String VERSION = "1.0.0";
    public static final Logger LOGGER = LogUtils.getLogger();

    private static boolean initialized;

    private ObscurasPanoramica() {
    }

    /**
     * Because the method is synchronized and checks the flag first, repeated or concurrent calls
     * log once, and any later loader name is ignored.
     */
    public static synchronized void init(final String loaderName) {
        if (initialized) {
            return;
        }

        initialized = true;
        LOGGER.info("[DALVOVIK'S PANORAMICA] Loading v{} for {}", VERSION, loaderName);
    }
}
