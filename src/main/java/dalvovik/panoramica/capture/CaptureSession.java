package dalvovik.panoramica.capture;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.function.Consumer;

import dalvovik.panoramica.Log;
import dalvovik.panoramica.config.PanoramaConfig;
import dalvovik.panoramica.version.CapturedFaces;
import dalvovik.panoramica.version.ClientAccess;
import dalvovik.panoramica.version.FaceRenderer;

/**
 * One in-flight capture: rotate the camera onto each face, hand it to the
 * renderer, then write the folder.
 *
 * <p>State advances once per client tick.</p>
 */
public final class CaptureSession {

    /**
     * WARM_UP turns the camera through the faces, SAVING waits for the worker, and FINISHED means
     * the listener has run.
     */
    private enum Phase { WARM_UP, SAVING, FINISHED }

    private final PanoramaConfig config;
    private final ClientAccess.ViewState view;
    private final Consumer<CaptureResult> listener;

    private Phase phase = Phase.WARM_UP;
    private int face;
    private int ticksOnFace;

    private CaptureSession(PanoramaConfig config, ClientAccess.ViewState view, Consumer<CaptureResult> listener) {
        this.config = config;
        this.view = view;
        this.listener = listener;
    }

    /**
     * Starts a capture, or refuses one when capturing is not possible right now.
     *
     * @return the started session, or {@code null} when no capture was started.
     *         The listener has already been called in that case.
     */
    public static CaptureSession start(PanoramaConfig config, Consumer<CaptureResult> listener) {
        if (!ClientAccess.canCapture()) {
            // The player is only told when they could act on it; the listener is told either way.
            if (ClientAccess.isInWorld() && !ClientAccess.isScreenOpen()) {
                ClientAccess.showUnavailable();
            }
            listener.accept(CaptureResult.cancelled("not in a world with the player as camera and no screen open"));
            return null;
        }
        CaptureSession session = new CaptureSession(config, ClientAccess.saveView(), listener);
        Log.info("Capturing a panorama ({})", config);
        // The camera faces the first face at once, so the first warm-up tick already counts toward
        // it.
        session.pointAtCurrentFace();
        return session;
    }

    /** @return whether the listener has run and the session can be dropped */
    public boolean isFinished() {
        return phase == Phase.FINISHED;
    }

    /** Advances the capture by one client tick. */
    public boolean tick() {
        switch (phase) {
            case WARM_UP -> warmUpTick();
            case SAVING -> { /* the folder belongs to the worker until it reports back */ }
            default -> { /* already finished */ }
        }
        return phase != Phase.FINISHED;
    }

    private void warmUpTick() {
        // Checked before the screen test, so leaving the world cancels without a message.
        if (!ClientAccess.isSameView(view)) {
            cancel("the world was left or the player changed", false);
            return;
        }
        if (ClientAccess.isScreenOpen()) {
            cancel("a screen was opened", true);
            return;
        }

        // Each face is held for screenshotDelay ticks. With a delay of 3, face reaches 6 on tick
        // 18 and capture runs then; a delay of 1 or less advances every tick.
        ticksOnFace++;
        if (ticksOnFace >= config.screenshotDelay()) {
            ticksOnFace = 0;
            face++;
        }
        if (face < CubeFace.count()) {
            pointAtCurrentFace();
        } else {
            captureAndSave();
        }
    }

    private void pointAtCurrentFace() {
        CubeFace current = CubeFace.byIndex(face);
        ClientAccess.pointCamera(view, current.yaw(view.yaw()), current.pitch());
    }

    private void cancel(String reason, boolean tellPlayer) {
        ClientAccess.restoreView(view);
        Log.info("Panorama capture cancelled: {}", reason);
        if (tellPlayer) {
            ClientAccess.showCancelled();
        }
        finish(CaptureResult.cancelled(reason));
    }

    // ---- Capturing and saving -------------------------------------------

    private void captureAndSave() {
        // Stays 0 if resolving the size throws, and that 0 is reported in the failed result.
        int size = 0;
        CapturedFaces faces;
        try {
            size = config.resolveResolution(ClientAccess.framebufferLongSide(), FaceRenderer.maxFaceSize());
            faces = FaceRenderer.render(view, size);
        } catch (Exception | LinkageError e) {
            // The camera is restored even when rendering fails, so a failed
            // panorama does not leave the player with a turned view.
            Log.error("Could not render the panorama", e);
            ClientAccess.restoreView(view);
            ClientAccess.showFailed(describe(e));
            finish(CaptureResult.failed(size, describe(e)));
            return;
        }

        // The camera is back where the player left it before anything else runs.
        ClientAccess.restoreView(view);

        // Set before submitting, so isCapturing() stays true while the worker writes.
        phase = Phase.SAVING;
        Path screenshots = ClientAccess.gameDirectory().resolve("screenshots");
        LocalDateTime time = LocalDateTime.now();
        // Effectively final copy of size for the worker lambda.
        int resolution = size;

        try {
            SaveWorker.submit(() -> {
                CaptureResult result = save(faces, screenshots, time, resolution);
                // The outcome is reported on the client thread, where the listener and messages
                // run.
                ClientAccess.runOnClientThread(() -> reportSaved(result));
            });
        } catch (RuntimeException e) {
            // The worker never took the faces, so they are closed here; otherwise save() closes
            // them.
            faces.close();
            Log.error("Could not start saving the panorama", e);
            ClientAccess.showFailed(describe(e));
            finish(CaptureResult.failed(resolution, describe(e)));
        }
    }

    /** Runs on the save worker and always closes the faces. */
    private static CaptureResult save(CapturedFaces faces, Path screenshots, LocalDateTime time, int resolution) {
        Path folder = null;
        try {
            folder = OutputFolders.createUnique(screenshots, time);
            for (int i = 0; i < faces.count(); i++) {
                faces.writePng(i, folder.resolve(CubeFace.byIndex(i).fileName()));
            }
            return CaptureResult.saved(folder, resolution);
        } catch (Exception | LinkageError e) {
            // The partial folder is removed rather than left with missing faces.
            Log.error("Could not save the panorama" + (folder != null ? " to " + folder : ""), e);
            // Folder is still null when creating it failed, and there is nothing to remove then.
            deleteQuietly(folder);
            return CaptureResult.failed(resolution, describe(e));
        } finally {
            faces.close();
        }
    }

    private void reportSaved(CaptureResult result) {
        if (result.isSaved()) {
            Log.info("Saved a {}x{} panorama to {}", result.resolution(), result.resolution(), result.folder());
            ClientAccess.showSaved(result.folder());
        } else {
            ClientAccess.showFailed(result.error());
        }
        finish(result);
    }

    private void finish(CaptureResult result) {
        // Set before the listener runs, so a listener that starts a new capture sees this one as
        // finished.
        phase = Phase.FINISHED;
        try {
            listener.accept(result);
        } catch (RuntimeException e) {
            // A throwing listener is logged and the session still ends as FINISHED.
            Log.error("Capture listener failed", e);
        }
    }

    private static String describe(Throwable e) {
        String message = e.getMessage();
        // A null or empty message falls back to the class name, such as "NullPointerException".
        return message == null || message.isEmpty() ? e.getClass().getSimpleName() : message;
    }

    private static void deleteQuietly(Path folder) {
        if (folder == null) {
            return;
        }
        try {
            try (DirectoryStream<Path> files = Files.newDirectoryStream(folder)) {
                for (Path file : files) {
                    Files.deleteIfExists(file);
                }
            }
            Files.deleteIfExists(folder);
        } catch (IOException | RuntimeException e) {
            Log.warn("Could not remove the incomplete folder {}: {}", folder, e.toString());
        }
    }
}
