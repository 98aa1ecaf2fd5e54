// Stand-in for Minecraft's GameRenderer. The level is drawn plainly: each pixel shows the
// direction it looks in as a colour, so the picture depends on the camera's yaw and pitch.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.joml.Vector3f;

public final class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private PanoramicScreenshotParameters panoramicScreenshotParameters;
    private boolean renderBlockOutline = true;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public void updateCamera(DeltaTracker deltaTracker) {
        Entity entity = minecraft.getCameraEntity();
        if (entity != null) {
            mainCamera.setRotation(entity.getYRot(), entity.getXRot());
        }
    }

    public void setPanoramicScreenshotParameters(PanoramicScreenshotParameters parameters) {
        this.panoramicScreenshotParameters = parameters;
    }

    public void setRenderBlockOutline(boolean renderBlockOutline) {
        this.renderBlockOutline = renderBlockOutline;
    }

    /** The stand-in has no post-processing targets to resize. */
    public void resize(int width, int height) {}

    public void renderLevel(DeltaTracker deltaTracker) {
        RenderTarget target = minecraft.getMainRenderTarget();
        // A panorama face has a 90 degree field of view; the player's view 70 degrees.
        float tan = panoramicScreenshotParameters != null ? 1f : (float) Math.tan(Math.toRadians(35));
        float aspect = (float) target.width / target.height;
        Vector3f ray = new Vector3f();
        for (int y = 0; y < target.height; y++) {
            float up = ((y + 0.5f) * 2f / target.height - 1f) * tan;
            for (int x = 0; x < target.width; x++) {
                float right = ((x + 0.5f) * 2f / target.width - 1f) * tan * aspect;
                mainCamera.forwardVector().fma(up, mainCamera.upVector(), ray)
                        .fma(-right, mainCamera.leftVector()).normalize();
                int r = (int) (127.5f * (1f + ray.x));
                int g = (int) (127.5f * (1f + ray.y));
                int b = (int) (127.5f * (1f + ray.z));
                target.pixels[y * target.width + x] = 0xFF000000 | b << 16 | g << 8 | r;
            }
        }
    }
}
