/*
 * Checks the rules that need no client: the yaw and pitch of each cube face and its file name,
 * numbered unique folder names for one timestamp, and how PanoramaConfig writes defaults, falls
 * back on bad values, caps the face size and rejects a size of zero.
 */
package dalvovik.panoramica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dalvovik.panoramica.capture.CubeFace;
import dalvovik.panoramica.capture.OutputFolders;
import dalvovik.panoramica.config.PanoramaConfig;

/** The rules the capture rests on. */
class RulesTest {

    @TempDir
    Path dir;

    @Test
    void facesTurnFromThePlayersYaw() {
        assertEquals(300f, CubeFace.FRONT.yaw(300f));
        // RIGHT adds 90 and BACK 180 to the yaw, so 390 and 480 come back as 30 and 120; LEFT
        // subtracts 90, and -10 gives -100.
        assertEquals(30f, CubeFace.RIGHT.yaw(300f));
        assertEquals(120f, CubeFace.BACK.yaw(300f));
        assertEquals(-100f, CubeFace.LEFT.yaw(-10f));
        assertEquals(-90f, CubeFace.UP.pitch());
        assertEquals(90f, CubeFace.DOWN.pitch());
        assertEquals("panorama_5.png", CubeFace.DOWN.fileName());
    }

    @Test
    void aTakenFolderNameGetsANumber() throws IOException {
        LocalDateTime time = LocalDateTime.of(2026, 1, 2, 3, 4, 5);
        assertEquals("panorama_2026-01-02_03.04.05", OutputFolders.createUnique(dir, time).getFileName().toString());
        // The same timestamp again gets _2 and then _3; the first folder has no suffix.
        assertEquals("panorama_2026-01-02_03.04.05_2", OutputFolders.createUnique(dir, time).getFileName().toString());
        assertEquals("panorama_2026-01-02_03.04.05_3", OutputFolders.createUnique(dir, time).getFileName().toString());
    }

    @Test
    void anAbsentSettingsFileIsWrittenWithTheDefaults() throws IOException {
        PanoramaConfig config = PanoramaConfig.load(dir.resolve("config"));
        assertEquals(3, config.screenshotDelay());
        // Resolution 0 takes the window's longer side, 1920, which lies under the 16384 limit.
        assertEquals(1920, config.resolveResolution(1920, 16384));
        String written = Files.readString(dir.resolve("config/obscuraspanoramica.properties"));
        assertTrue(written.contains("resolution=0") && written.contains("screenshotDelay=3"), written);
    }

    @Test
    void aValueThatDoesNotParseFallsBackToItsDefault() throws IOException {
        // "big" does not parse and -2 is negative, so both fall back: the delay to 3 and the
        // resolution to 0, the window's 800.
        Files.writeString(dir.resolve("obscuraspanoramica.properties"), "resolution=big\nscreenshotDelay=-2\n");
        PanoramaConfig config = PanoramaConfig.load(dir);
        assertEquals(3, config.screenshotDelay());
        assertEquals(800, config.resolveResolution(800, 4096));
    }

    @Test
    void aResolutionAboveTheGpuLimitIsCappedAndNoSizeFails() throws IOException {
        Files.writeString(dir.resolve("obscuraspanoramica.properties"), "resolution=100000\nscreenshotDelay=1\n");
        PanoramaConfig config = PanoramaConfig.load(dir);
        assertEquals(1, config.screenshotDelay());
        assertEquals(16384, config.resolveResolution(800, 16384));
        // The absent folder gets the defaults, so resolution 0 meets a window side of 0 and no
        // positive size results.
        assertThrows(IllegalStateException.class, () -> PanoramaConfig.load(dir.resolve("none")).resolveResolution(0, 4096));
    }
}
