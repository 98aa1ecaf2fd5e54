package dalvovik.panoramica.capture;

import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** Unique output-folder naming. */
public final class OutputFolders {

    // Timestamp format of the folder names.
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss");
    /**
     * Suffixes go from _2 to _1000; after that the capture fails with an IOException.
     */
    private static final int MAX_ATTEMPTS = 1000;

    private OutputFolders() {}

    /**
     * Creates {@code panorama_<timestamp>} inside the screenshots directory.
     *
     * <p>Captures less than a second apart would collide on the timestamp alone,
     * so a numeric suffix disambiguates instead of overwriting.</p>
     */
    public static Path createUnique(Path screenshotsDir, LocalDateTime time) throws IOException {
        // createDirectory below needs an existing parent.
        Files.createDirectories(screenshotsDir);
        String base = "panorama_" + STAMP.format(time);
        for (int n = 1; n <= MAX_ATTEMPTS; n++) {
            // The first try is the bare timestamp name, then base_2, base_3 and so on.
            Path candidate = screenshotsDir.resolve(n == 1 ? base : base + "_" + n);
            try {
                // This fails when the name already exists, so two captures can never share a
                // folder.
                return Files.createDirectory(candidate);
            } catch (FileAlreadyExistsException taken) {
                // The name is taken; try the next suffix.
            }
        }
        throw new IOException("No free folder name for " + screenshotsDir.resolve(base));
    }
}
