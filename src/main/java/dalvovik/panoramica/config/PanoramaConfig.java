package dalvovik.panoramica.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import dalvovik.panoramica.Log;

/** The settings of {@code obscuraspanoramica.properties}: the face size and the warm-up delay. */
public final class PanoramaConfig {

    private static final String FILE_NAME = "obscuraspanoramica.properties";
    /** 0 means the window's longer side. */
    private static final int DEFAULT_RESOLUTION = 0;
    private static final int DEFAULT_SCREENSHOT_DELAY = 3;
    private static final String DEFAULTS = "# Edge of each face in pixels; 0 uses the window's longer side.\n"
            + "resolution=" + DEFAULT_RESOLUTION + "\n"
            + "# Ticks each face is held before the next one.\n"
            + "screenshotDelay=" + DEFAULT_SCREENSHOT_DELAY + "\n";

    private final int resolution;
    private final int screenshotDelay;

    private PanoramaConfig(int resolution, int screenshotDelay) {
        this.resolution = resolution;
        this.screenshotDelay = screenshotDelay;
    }

    /** Reads the file in {@code configDir}, or writes it with the defaults when it is absent. */
    public static PanoramaConfig load(Path configDir) {
        Path file = configDir.resolve(FILE_NAME);
        Properties properties = new Properties();
        try {
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    properties.load(reader);
                }
            } else {
                Files.createDirectories(configDir);
                Files.writeString(file, DEFAULTS);
            }
        } catch (IOException e) {
            Log.warn("Could not read or write {}, using the defaults: {}", file, e.toString());
        }
        return new PanoramaConfig(read(properties, "resolution", DEFAULT_RESOLUTION),
                read(properties, "screenshotDelay", DEFAULT_SCREENSHOT_DELAY));
    }

    private static int read(Properties properties, String key, int defaultValue) {
        String value = properties.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            int parsed = Integer.parseInt(value.trim());
            if (parsed >= 0) {
                return parsed;
            }
        } catch (NumberFormatException e) {
            // Warned about below, like a negative value.
        }
        Log.warn("{} in {} is not a whole number of 0 or more: '{}'; using {}", key, FILE_NAME, value, defaultValue);
        return defaultValue;
    }

    /** Ticks each face is held. */
    public int screenshotDelay() {
        return screenshotDelay;
    }

    /**
     * The face edge in pixels: the configured size, or the window's longer side for 0, at most
     * {@code maxFaceSize}.
     *
     * @throws IllegalStateException when no positive size results
     */
    public int resolveResolution(int framebufferLongSide, int maxFaceSize) {
        int size = Math.min(resolution > 0 ? resolution : framebufferLongSide, maxFaceSize);
        if (size <= 0) {
            throw new IllegalStateException("no face size: resolution " + resolution + ", window "
                    + framebufferLongSide + ", limit " + maxFaceSize);
        }
        return size;
    }

    @Override
    public String toString() {
        return "resolution " + (resolution > 0 ? resolution : "of the window") + ", screenshotDelay " + screenshotDelay;
    }
}
