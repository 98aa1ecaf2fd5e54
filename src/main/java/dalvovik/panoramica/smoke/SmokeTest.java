/*
 * Runs a one-shot end-to-end check from client ticks. installIfRequested arms it only when the
 * system property is true; each tick then moves a small state machine on, from waiting for the
 * title screen and creating a world, to waiting until the player is in it and chunk rendering has
 * settled, to starting a capture whose callback stores the result. The static fields carry that
 * state from tick to tick, and each step gets its own tick budget, reset by next. finish logs
 * passed or FAILED with the loader, mod and game versions, then quits the game.
 */
package dalvovik.panoramica.smoke;

import java.io.IOException;

import dalvovik.panoramica.Log;
import dalvovik.panoramica.PanoramicaClient;
import dalvovik.panoramica.capture.CaptureResult;
import dalvovik.panoramica.version.ClientAccess;
import dalvovik.panoramica.version.SmokeGame;

/**
 * The runtime smoke test, armed by {@code -Dobscuraspanoramica.smokeTest=true}: from the title
 * screen it creates a world, captures a panorama, logs the outcome and quits.
 */
public final class SmokeTest {

    private static final String PROPERTY = "obscuraspanoramica.smokeTest";
    /** How long one step may wait: two minutes at 20 ticks a second. */
    private static final int STEP_TIMEOUT_TICKS = 20 * 120;

    private enum Step { TITLE_SCREEN, WORLD, CAPTURE, DONE }

    private static String loader;
    private static String modVersion;
    /** Null unless armed. */
    private static Step step;
    private static int ticksInStep;
    private static CaptureResult result;

    private SmokeTest() {}

    public static void installIfRequested(String loader, String modVersion) {
        if (!Boolean.getBoolean(PROPERTY)) {
            return;
        }
        SmokeTest.loader = loader;
        SmokeTest.modVersion = modVersion;
        step = Step.TITLE_SCREEN;
        SmokeGame.prepareClient();
        Log.info("Smoke test armed on {}", loader);
    }

    /** Called at the end of every client tick; does nothing unless armed. */
    public static void tick() {
        // Once finish has set DONE, later ticks do nothing, even while the game is still shutting
        // down.
        if (step == null || step == Step.DONE) {
            return;
        }
        ticksInStep++;
        switch (step) {
            case TITLE_SCREEN -> {
                if (SmokeGame.isTitleScreenShown()) {
                    try {
                        SmokeGame.createWorld("Panoramica smoke test", 0L);
                        next(Step.WORLD);
                    } catch (IOException e) {
                        finish(false, "could not create the world: " + e);
                    }
                }
            }
            case WORLD -> {
                if (ClientAccess.isInWorld() && SmokeGame.isChunkRenderingSettled()) {
                    next(Step.CAPTURE);
                    PanoramicaClient.startCapture(outcome -> result = outcome);
                }
            }
            // Covers only CAPTURE, because DONE returned above; it waits for the capture callback
            // and passes the whole result on, so its text ends the log line.
            default -> {
                if (result != null) {
                    finish(result.isSaved(), result);
                }
            }
        }
        // Checked after the switch, so a step that has just finished is never also reported as
        // timed out. ticksInStep restarts at 0 on each next, so a step fails on its 2401st tick.
        if (step != Step.DONE && ticksInStep > STEP_TIMEOUT_TICKS) {
            finish(false, "timed out at " + step);
        }
    }

    private static void next(Step nextStep) {
        step = nextStep;
        ticksInStep = 0;
    }

    private static void finish(boolean passed, Object outcome) {
        next(Step.DONE);
        String line = "Smoke test {} on {}: mod {}, Minecraft {}: {}";
        Object[] args = {passed ? "passed" : "FAILED", loader, modVersion, SmokeGame.minecraftVersion(), outcome};
        if (passed) {
            Log.info(line, args);
        } else {
            Log.warn(line, args);
        }
        SmokeGame.quit();
    }
}
