package dalvovik.panoramica.version;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.Screenshot;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PanoramicScreenshotParameters;

import dalvovik.panoramica.Log;
import dalvovik.panoramica.capture.CubeFace;

import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

/**
 * Renders the cube-face views and pulls each image back from the GPU.
 * <p>
 * The borrowed renderer state — camera, window size, main target,
 * post-processing and the few options that change the image — is set here
 * and set back in {@link #render}'s {@code finally}.
 */
public final class FaceRenderer {

    private FaceRenderer() {}

    /**
     * The largest edge a face may have: the device's maximum texture size,
     * further bounded by the maximum viewport dimensions when the driver
     * reports them.
     */
    public static int maxFaceSize() {
        // Example: a maximum texture size of 16384 and viewport limits of 16384 x 8192 give 8192.
        // A non-positive result means no known limit.
        int limit = RenderSystem.getDevice().getMaxTextureSize();
        int[] viewport = new int[2];
        // A GL query, so it needs a current GL context on the calling thread.
        GL11.glGetIntegerv(GL11.GL_MAX_VIEWPORT_DIMS, viewport);
        if (viewport[0] > 0 && viewport[1] > 0) {
            limit = Math.min(limit, Math.min(viewport[0], viewport[1]));
        }
        return limit > 0 ? limit : Integer.MAX_VALUE;
    }

    /**
     * Renders the world from the player's eye point into square images of
     * {@code size} pixels each, in {@link CubeFace} order.
     *
     * @return the captured images, whose read-backs may still be arriving
     */
    public static CapturedFaces render(ClientAccess.ViewState view, int size) {
        Minecraft mc = Minecraft.getInstance();
        Window window = mc.getWindow();
        RenderTarget mainTarget = mc.getMainRenderTarget();
        GameRenderer gameRenderer = mc.gameRenderer;
        Options options = mc.options;

        // Saved before anything is changed; the finally block writes these values back.
        int windowWidth = window.getWidth();
        int windowHeight = window.getHeight();
        boolean bobView = options.bobView().get();
        double damageTilt = options.damageTiltStrength().get();
        double screenEffects = options.screenEffectScale().get();

        // Made before the try, so every failure path can close it.
        CapturedFaces faces = new CapturedFaces(CubeFace.count(), size);
        boolean resized = false;
        boolean complete = false;
        try {
            // Fixed view first; pitch and yaw are rewritten per face.
            ClientAccess.pointCamera(view, view.yaw(), view.pitch());
            gameRenderer.updateCamera(DeltaTracker.ONE);

            // Panoramic parameters from the first camera's forward vector.
            gameRenderer.setPanoramicScreenshotParameters(new PanoramicScreenshotParameters(
                    new Vector3f(gameRenderer.getMainCamera().forwardVector())));
            // The player's own block outline would otherwise be drawn into
            // the faces.
            gameRenderer.setRenderBlockOutline(false);
            options.bobView().set(false);
            options.damageTiltStrength().set(0.0);
            options.screenEffectScale().set(0.0);

            // The window, the main target and the post-processing are sized
            // to one face.
            window.setWidth(size);
            window.setHeight(size);
            // Set before the main target is resized, so a failing resize is still undone.
            resized = true;
            mainTarget.resize(size, size);
            gameRenderer.resize(size, size);

            for (int i = 0; i < faces.count(); i++) {
                CubeFace face = CubeFace.byIndex(i);
                // Each face's yaw is relative to the saved yaw, so the cube turns with the player.
                ClientAccess.pointCamera(view, face.yaw(view.yaw()), face.pitch());
                gameRenderer.updateCamera(DeltaTracker.ONE);
                // Deliberately without renderFrame(): no HUD, no GUI, no
                // frame limiting, no input handling.
                gameRenderer.renderLevel(DeltaTracker.ONE);
                // The read-back hands the image to the face's receiver
                // once it is done.
                Screenshot.takeScreenshot(mainTarget, faces.receiver(i));
            }
            // Set only after every read-back is queued. From here the caller owns the faces and
            // must close them.
            complete = true;
            return faces;
        } finally {
            if (!complete) {
                // Read-backs that still arrive are released by the closed
                // receivers.
                faces.close();
            }

            // The options are restored whatever happened above.
            options.bobView().set(bobView);
            options.damageTiltStrength().set(damageTilt);
            options.screenEffectScale().set(screenEffects);
            // The post-processing is restored even if resizing the main
            // target back fails.
            window.setWidth(windowWidth);
            window.setHeight(windowHeight);
            try {
                if (resized) {
                    mainTarget.resize(windowWidth, windowHeight);
                }
            } finally {
                gameRenderer.setPanoramicScreenshotParameters(null);
                gameRenderer.setRenderBlockOutline(true);
                restoreRenderers(gameRenderer, resized, windowWidth, windowHeight);
            }
        }
    }

    /**
     * Skipped when no resize happened, so the renderer is resized only to undo an earlier resize.
     */
    private static void restoreRenderers(GameRenderer gameRenderer, boolean resized, int width, int height) {
        if (!resized) {
            return;
        }
        try {
            gameRenderer.resize(width, height);
        } catch (RuntimeException e) {
            // Logged only, so the capture's own outcome is not replaced.
            Log.error("Could not restore the post-processing targets", e);
        }
    }
}
