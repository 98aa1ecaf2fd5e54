package dalvovik.panoramica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.ChatFormatting;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import dalvovik.panoramica.capture.CaptureResult;
import dalvovik.panoramica.fabric.FabricClientEntry;
import dalvovik.panoramica.version.CapturedFaces;
import dalvovik.panoramica.version.ClientAccess;
import dalvovik.panoramica.version.FaceRenderer;

/** Captures on the stand-in client, driven as the Fabric loader drives the mod. */
class CaptureTest {

    /**
     * Static, so every test shares one game folder and the screenshots written by earlier tests.
     */
    @TempDir
    static Path gameDir;
    static Minecraft mc;

    @BeforeAll
    static void startClient() throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        // Written before the client and the entry point start, so captures use 64-pixel faces and
        // a 2-tick delay rather than the defaults.
        Files.writeString(gameDir.resolve("config/obscuraspanoramica.properties"), "resolution=64\nscreenshotDelay=2\n");
        mc = new Minecraft(gameDir.toFile());
        new FabricClientEntry().onInitializeClient();
    }

    @BeforeEach
    void enterWorld() {
        mc.openLocalWorld();
        mc.gui.getChat().messages.clear();
    }

    /**
     * Runs at most 400 ticks and stops as soon as the condition holds; if it still fails
     * afterwards, the test fails with "timed out".
     */
    static void tickUntil(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            mc.runTick(true);
        }
        assertTrue(done.getAsBoolean(), "timed out");
    }

    static Component onlyChatLine() {
        // Waits for both a chat line and the end of the capture, so the line checked is the final
        // one, and then requires exactly one.
        tickUntil(() -> !mc.gui.getChat().messages.isEmpty() && !PanoramicaClient.isCapturing());
        assertEquals(1, mc.gui.getChat().messages.size());
        return mc.gui.getChat().messages.get(0);
    }

    static List<Path> folders() throws IOException {
        Path screenshots = gameDir.resolve("screenshots");
        // A missing screenshots folder, or a plain file in its place, counts as no folders.
        if (!Files.isDirectory(screenshots)) {
            return List.of();
        }
        try (Stream<Path> list = Files.list(screenshots)) {
            return list.toList();
        }
    }

    @Test
    void pressingRSavesSixDifferingFacesAndRestoresTheView() throws IOException {
        // Non-default yaw 30, pitch 10 and a third-person camera, so a restored view can be told
        // apart from a reset one.
        mc.player.setYRot(30f);
        mc.player.setXRot(10f);
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        mc.keyPress(GLFW.GLFW_KEY_R, GLFW.GLFW_PRESS);
        mc.keyPress(GLFW.GLFW_KEY_R, GLFW.GLFW_RELEASE);

        Component saved = onlyChatLine();
        // The message's first argument is a component whose click event opens the output folder;
        // its path is the folder checked below.
        Component link = (Component) saved.getArgs()[0];
        Path folder = Path.of(((ClickEvent.OpenFile) link.getStyle().clickEvent()).path());
        assertEquals("Panorama saved to " + folder.getFileName(), saved.getString());
        assertEquals(gameDir.resolve("screenshots").toRealPath(), folder.getParent().toRealPath());
        // The folder name is panorama_ plus date and time, with an optional _n suffix when the
        // name is already taken.
        assertTrue(folder.getFileName().toString().matches("panorama_\\d{4}-\\d\\d-\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d(_\\d+)?"));
        List<int[]> faces = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            BufferedImage face = ImageIO.read(folder.resolve("panorama_" + i + ".png").toFile());
            assertEquals(64, face.getWidth());
            assertEquals(64, face.getHeight());
            faces.add(face.getRGB(0, 0, 64, 64, null, 0, 64));
        }
        // Each of the 15 pairs among the six faces must differ in its pixels, so no two faces show
        // the same view.
        for (int i = 0; i < 6; i++) {
            for (int j = i + 1; j < 6; j++) {
                assertFalse(Arrays.equals(faces.get(i), faces.get(j)), "faces " + i + " and " + j + " are the same");
            }
        }
        assertEquals(30f, mc.player.getYRot());
        assertEquals(10f, mc.player.getXRot());
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
        assertFalse(mc.options.hideGui);
    }

    @Test
    void aHeldKeyStartsOneCapture() throws IOException {
        int before = folders().size();
        mc.keyPress(GLFW.GLFW_KEY_R, GLFW.GLFW_PRESS);
        for (int i = 0; i < 40; i++) {
            mc.keyPress(GLFW.GLFW_KEY_R, GLFW.GLFW_REPEAT);
            mc.runTick(true);
        }
        mc.keyPress(GLFW.GLFW_KEY_R, GLFW.GLFW_RELEASE);
        onlyChatLine();
        assertEquals(before + 1, folders().size());
    }

    @Test
    void refusedWhenTheCameraIsAnotherEntityOrACaptureRuns() {
        mc.setCameraEntity(new Entity());
        List<CaptureResult> results = new ArrayList<>();
        // This refusal also hands an outcome to results, which is why the second refusal's outcome
        // is read at index 1.
        assertFalse(PanoramicaClient.startCapture(results::add));
        Component refused = mc.gui.getChat().messages.get(0);
        assertEquals("A panorama can't be captured right now", refused.getString());
        assertEquals(List.of(ChatFormatting.RED), refused.getStyle().formats());

        mc.setCameraEntity(mc.player);
        assertTrue(PanoramicaClient.startCapture(result -> {}));
        assertFalse(PanoramicaClient.startCapture(results::add));
        assertEquals(CaptureResult.Status.CANCELLED, results.get(1).status());
        assertEquals("a capture is already running", results.get(1).error());
        // The capture that was allowed still runs, so the test waits for its line so that the next
        // test starts with no capture running.
        mc.gui.getChat().messages.clear();
        onlyChatLine();
    }

    @Test
    void aScreenOpenedDuringTheWarmUpCancels() throws IOException {
        int before = folders().size();
        mc.player.setYRot(-45f);
        assertTrue(PanoramicaClient.startCapture(result -> {}));
        // One tick puts the capture in its 2-tick warm-up before Escape opens the pause screen.
        mc.runTick(true);
        mc.keyPress(GLFW.GLFW_KEY_ESCAPE, GLFW.GLFW_PRESS);
        assertTrue(mc.screen instanceof PauseScreen);

        Component cancelled = onlyChatLine();
        assertEquals("Panorama capture cancelled", cancelled.getString());
        assertEquals(List.of(ChatFormatting.YELLOW), cancelled.getStyle().formats());
        assertEquals(-45f, mc.player.getYRot());
        assertFalse(mc.options.hideGui);
        assertEquals(before, folders().size());
    }

    @Test
    void aFailedWriteIsReportedAndWritesNothing() throws IOException {
        // The screenshots folder is replaced by a plain file so that creating the output folder
        // fails; an existing folder is moved aside and put back in the finally block.
        Path screenshots = gameDir.resolve("screenshots");
        Path aside = gameDir.resolve("screenshots-aside");
        if (Files.exists(screenshots)) {
            Files.move(screenshots, aside);
        }
        Files.writeString(screenshots, "not a folder");
        List<CaptureResult> results = new ArrayList<>();
        try {
            assertTrue(PanoramicaClient.startCapture(results::add));
            Component failed = onlyChatLine();
            assertTrue(failed.getString().startsWith("Panorama capture failed: "), failed.getString());
            assertEquals(List.of(ChatFormatting.RED), failed.getStyle().formats());
            assertEquals(CaptureResult.Status.FAILED, results.get(0).status());
            assertEquals(List.of(), folders());
            // The view was still restored after the failure: yaw reads 0 again.
            assertEquals(0f, mc.player.getYRot());
        } finally {
            Files.delete(screenshots);
            if (Files.exists(aside)) {
                Files.move(aside, screenshots);
            }
        }
    }

    @Test
    void theCallerGetsTheOutcomeOnce() {
        List<CaptureResult> results = new ArrayList<>();
        assertTrue(PanoramicaClient.startCapture(results::add));
        assertTrue(PanoramicaClient.isCapturing());
        onlyChatLine();
        // Five further ticks after the message must not deliver the outcome a second time.
        for (int i = 0; i < 5; i++) {
            mc.runTick(true);
        }
        assertEquals(1, results.size());
        assertTrue(results.get(0).isSaved());
        assertEquals(64, results.get(0).resolution());
        assertTrue(Files.exists(results.get(0).folder().resolve("panorama_5.png")));
    }

    /**
     * Renders faces directly and writes face 0 into a named pipe made by mkfifo, so the write
     * blocks in writeToFile until a reader opens the pipe. The faces are closed while it waits,
     * and the test expects the face to arrive anyway: no failure and a 64-pixel-wide PNG.
     */
    @Test
    void facesClosedDuringAWriteStillWriteThatFace() throws Exception {
        ClientAccess.ViewState view = ClientAccess.saveView();
        CapturedFaces faces = FaceRenderer.render(view, 64);
        ClientAccess.restoreView(view);
        Path pipe = gameDir.resolve("face.pipe");
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.toString()).start().waitFor());
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        Thread writer = new Thread(() -> {
            try {
                faces.writePng(0, pipe);
            } catch (Throwable e) {
                failures.add(e);
            }
        });
        writer.start();
        // The writer has face 0 and waits in writeToFile for a reader of the pipe.
        while (writer.isAlive() && Arrays.stream(writer.getStackTrace()).noneMatch(frame -> frame.getMethodName().equals("writeToFile"))) {
            Thread.onSpinWait();
        }
        // A writer that died before reaching writeToFile fails here, with its failures as the
        // message.
        assertTrue(writer.isAlive(), failures::toString);
        faces.close();
        // Opening the pipe for reading lets the blocked writer go on; reading ends when the writer
        // closes its side, and only then is it joined.
        byte[] png = Files.readAllBytes(pipe);
        writer.join();
        assertEquals(List.of(), failures);
        assertEquals(64, ImageIO.read(new ByteArrayInputStream(png)).getWidth());
    }
}
