/*
 * Sends the mod's messages through one SLF4J logger, adding the prefix before each message; info
 * and warn pass placeholder arguments through, while error attaches a throwable.
 */
package dalvovik.panoramica;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Logger for the mod, with a {@code [Panoramica]} prefix on every message. */
public final class Log {

    private static final Logger LOGGER = LoggerFactory.getLogger("Panoramica");
    private static final String PREFIX = "[Panoramica] ";

    private Log() {}

    public static void info(String message, Object... args) {
        // The prefix is joined before SLF4J formats, so "{}" placeholders in the message are still
        // filled from args.
        LOGGER.info(PREFIX + message, args);
    }

    public static void warn(String message, Object... args) {
        LOGGER.warn(PREFIX + message, args);
    }

    public static void error(String message, Throwable error) {
        LOGGER.error(PREFIX + message, error);
    }
}
