package dalvovik.panoramica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Boots the mod through the stand-in launcher, as each loader would, with its mixin config
 * applied. The client's and the mod's classes then live in the launcher's class loader, so they
 * are reached by reflection.
 */
class LaunchTest {

    @TempDir
    Path gameDir;

    /**
     * The first public method with this name and argument count is invoked; argument types are not
     * compared. For a Class target, its own methods are searched, as for static calls.
     */
    static Object call(Object target, String name, Object... args) throws Exception {
        Class<?> type = target instanceof Class<?> c ? c : target.getClass();
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object field(Object target, String name) throws Exception {
        return target.getClass().getField(name).get(target);
    }

    static Class<?> panoramicaClient(Object client) throws ClassNotFoundException {
        // Loads the copy of PanoramicaClient from the launcher's class loader, not the copy this
        // test class sees, so its static capture state is the client's.
        return Class.forName(PanoramicaClient.class.getName(), true, client.getClass().getClassLoader());
    }

    List<Path> faces() throws IOException {
        // Walks all panorama folders under screenshots and counts their PNGs. It throws when
        // screenshots is absent, which is why the loop below checks that first.
        try (Stream<Path> files = Files.walk(gameDir.resolve("screenshots"))) {
            return files.filter(f -> f.toString().endsWith(".png")).toList();
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge", "forge"})
    void eachLoaderRegistersTheKeyOnceAndRCaptures(String loader) throws Exception {
        Object client = Main.launch(loader, gameDir, "World");
        List<?> keys = ((List<?>) field(field(client, "options"), "keyMappings")).stream()
                .filter(key -> Panoramica.KEY_CAPTURE.equals(uncheckedCall(key, "getName"))).toList();
        assertEquals(1, keys.size());
        assertEquals("obscuraspanoramica:main", call(call(keys.get(0), "getCategory"), "id").toString());

        // 82 is GLFW's key code for R; 1 and 0 are press and release.
        call(client, "keyPress", 82, 1);
        call(client, "keyPress", 82, 0);
        for (int i = 0; i < 200 && (!Files.exists(gameDir.resolve("screenshots")) || faces().size() < 6); i++) {
            call(client, "runTick", true);
        }
        assertEquals(6, faces().size());
    }

    static Object uncheckedCall(Object target, String name) {
        try {
            return call(target, name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    @Timeout(60)
    void theSmokeTestCapturesLogsPassedAndQuits() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Set before launch, because the smoke test is armed at start-up; a null world name leaves
        // the client at the title screen, and run returns once the smoke test quits.
        System.setProperty("obscuraspanoramica.smokeTest", "true");
        try {
            System.setErr(new PrintStream(log, true));
            Object client = Main.launch("fabric", gameDir, null);
            call(client, "run");
        } finally {
            System.setErr(err);
            System.clearProperty("obscuraspanoramica.smokeTest");
        }
        // Matches the line SmokeTest.finish logs for a saved capture.
        assertTrue(log.toString().contains("Smoke test passed on fabric: mod 1.0.0, Minecraft 1.21.11: SAVED"), log.toString());
        assertEquals(6, faces().size());
    }

    @Test
    void theGameStandsStillWhileACaptureRuns() throws Exception {
        Object client = Main.launch("fabric", gameDir, "World");
        Object level = field(client, "level");
        call(client, "runTick", true);
        long before = (long) call(level, "getGameTime");
        Consumer<Object> ignored = result -> {};
        assertTrue((boolean) call(panoramicaClient(client), "startCapture", ignored));
        for (int i = 0; i < 5; i++) {
            call(client, "runTick", true);
        }
        assertEquals(before, call(level, "getGameTime"));
        // Ticks until the capture ends, then once more, after which the game time must have moved.
        for (int i = 0; i < 200 && (boolean) call(panoramicaClient(client), "isCapturing"); i++) {
            call(client, "runTick", true);
        }
        call(client, "runTick", true);
        assertNotEquals(before, call(level, "getGameTime"));
    }
}
