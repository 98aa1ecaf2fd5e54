package dalvovik.panoramica;

import java.util.function.Consumer;

import dalvovik.panoramica.capture.CaptureResult;
import dalvovik.panoramica.capture.CaptureSession;
import dalvovik.panoramica.config.PanoramaConfig;
import dalvovik.panoramica.smoke.SmokeTest;
import dalvovik.panoramica.version.CaptureKey;
import dalvovik.panoramica.version.ClientAccess;

/** Client-side orchestration of panorama captures. */
public final class PanoramicaClient {

    private static CaptureSession session;
    private static PanoramaConfig config;

    private PanoramicaClient() {}

    /** Called once on client start-up. */
    public static void init(String loader, String modVersion) {
        Log.info("Loaded {} on {}", modVersion, loader);
        SmokeTest.installIfRequested(loader, modVersion);
    }

    /** Called at the end of every client tick. */
    public static void onEndClientTick() {
        boolean pressed = CaptureKey.pollPress();
        // Read before the session ticks, so a capture that finishes on this tick still blocks a
        // new one from the same press.
        boolean wasCapturing = isCapturing();
        CaptureSession current = session;
        // The session's listener runs inside tick() and may start a new capture; only clear the
        // field if it still holds the session that just ended.
        if (current != null && !current.tick() && session == current) {
            session = null;
        }
        // A fresh press does not open a second capture on the same tick the
        // previous one finished.
        if (!wasCapturing && pressed && ClientAccess.isInWorld() && !ClientAccess.isScreenOpen()) {
            // The session tells the player about the outcome itself, so this listener has nothing
            // to do.
            startCapture(result -> {});
        }
        SmokeTest.tick();
    }

    /** @return whether a capture is currently running, including the write that follows it */
    public static boolean isCapturing() {
        // A session in SAVING counts as capturing until the worker reports back.
        return session != null && !session.isFinished();
    }

    /** Starts a capture. The listener receives the outcome exactly once. */
    public static boolean startCapture(Consumer<CaptureResult> listener) {
        if (isCapturing()) {
            listener.accept(CaptureResult.cancelled("a capture is already running"));
            return false;
        }
        // Null when the start was refused; the listener has already had its cancelled result.
        session = CaptureSession.start(config(), listener);
        return session != null;
    }

    /**
     * Loaded on the first capture and then cached, so later edits to the file are not read.
     */
    private static PanoramaConfig config() {
        if (config == null) {
            config = PanoramaConfig.load(ClientAccess.gameDirectory().resolve("config"));
        }
        return config;
    }
}
