package dalvovik.panoramica.version;

import java.nio.file.Path;

import net.minecraft.ChatFormatting;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;

/**
 * The client calls the capture uses: the game directory, the camera, the chat.
 */
public final class ClientAccess {

    private ClientAccess() {}

    /**
     * Looked up on every call instead of being cached.
     */
    private static Minecraft mc() {
        return Minecraft.getInstance();
    }

    /**
     * The absolute, normalized directory Minecraft runs from.
     */
    public static Path gameDirectory() {
        return mc().gameDirectory.toPath().toAbsolutePath().normalize();
    }

    /**
     * Everything a capture needs: a client world, no GUI on top of the
     * player, and a view attached to the player's own camera.
     */
    public static boolean canCapture() {
        // The camera must be the player itself. Viewing through another entity blocks the capture.
        var mc = mc();
        return mc.level != null && mc.player != null
                && mc.getCameraEntity() == mc.player && !isScreenOpen();
    }

    public static boolean isScreenOpen() {
        var mc = mc();
        // An overlay, such as a loading overlay, blocks the capture just as an open screen does.
        return mc.screen != null || mc.getOverlay() != null;
    }

    public static boolean isInWorld() {
        var mc = mc();
        return mc.level != null && mc.player != null;
    }

    /** The longer side of the framebuffer the player actually sees. */
    public static int framebufferLongSide() {
        // In window pixels, not GUI-scaled units.
        return Math.max(mc().getWindow().getWidth(), mc().getWindow().getHeight());
    }

    /**
     * Queues the task to run on the client thread.
     */
    public static void runOnClientThread(Runnable task) {
        mc().execute(task);
    }

    /**
     * Everything a capture disturbs: the player's rotation, the HUD setting
     * and the camera kind.
     */
    public static final class ViewState {

        /**
         * The player reference lets isSameView notice a replaced player object, for example after
         * a world change.
         */
        private final LocalPlayer player;
        private final float yaw;
        private final float pitch;
        private final float yawO;
        private final float pitchO;
        private final boolean hideGui;
        private final CameraType cameraType;

        private ViewState(LocalPlayer player, boolean hideGui, CameraType cameraType) {
            this.player = player;
            this.yaw = player.getYRot();
            this.pitch = player.getXRot();
            // The previous-tick angles are kept too, so restoring does not leave the view
            // interpolating from a face angle.
            this.yawO = player.yRotO;
            this.pitchO = player.xRotO;
            this.hideGui = hideGui;
            this.cameraType = cameraType;
        }

        /** The direction the player was facing, in degrees. */
        public float yaw() {
            return yaw;
        }

        float pitch() {
            return pitch;
        }
    }

    public static ViewState saveView() {
        var mc = mc();
        // Must be called before the first pointCamera, or the disturbed values are saved as the
        // originals.
        return new ViewState(mc.player, mc.options.hideGui, mc.options.getCameraType());
    }

    /** Whether the player and the camera are still the ones the capture began with. */
    public static boolean isSameView(ViewState view) {
        var mc = mc();
        // Compared by identity, not equality: a new player object counts as a different view.
        return mc.level != null && mc.player == view.player && mc.getCameraEntity() == view.player;
    }

    /**
     * Hides the HUD, forces the first-person camera and turns the player to
     * the given angles. The previous-tick angles are set as well, so the
     * rendered view is not interpolated from the old rotation.
     */
    public static void pointCamera(ViewState view, float yaw, float pitch) {
        var mc = mc();
        mc.options.hideGui = true;
        // The camera type is set only when it differs, so an unchanged camera is left alone.
        if (mc.options.getCameraType() != CameraType.FIRST_PERSON) {
            mc.options.setCameraType(CameraType.FIRST_PERSON);
        }
        var player = view.player;
        player.setYRot(yaw);
        player.setXRot(pitch);
        player.yRotO = yaw;
        player.xRotO = pitch;
    }

    /** Gives everything back that the capture disturbed. */
    public static void restoreView(ViewState view) {
        var mc = mc();
        mc.options.hideGui = view.hideGui;
        if (mc.options.getCameraType() != view.cameraType) {
            mc.options.setCameraType(view.cameraType);
        }
        // The HUD and the camera kind are always restored. The rotation is restored only onto the
        // same player object, so a replacement player keeps its own angles.
        if (mc.player == view.player) {
            view.player.setYRot(view.yaw);
            view.player.setXRot(view.pitch);
            view.player.yRotO = view.yawO;
            view.player.xRotO = view.pitchO;
        }
    }

    /**
     * Posts the link to the finished folder. The label is the folder name,
     * the click opens the folder's absolute path.
     */
    public static void showSaved(Path folder) {
        // The folder needs a final name element. A root path has none, and getFileName returns
        // null for it.
        Component link = Component.literal(folder.getFileName().toString())
                .withStyle(ChatFormatting.UNDERLINE)
                .withStyle(style -> style.withClickEvent(new ClickEvent.OpenFile(folder.toAbsolutePath().toString())));
        chat(Component.translatable("obscuraspanoramica.capture.saved", link));
    }

    public static void showFailed(String detail) {
        chat(Component.translatable("obscuraspanoramica.capture.failed", detail)
                .withStyle(ChatFormatting.RED));
    }

    public static void showCancelled() {
        chat(Component.translatable("obscuraspanoramica.capture.cancelled")
                .withStyle(ChatFormatting.YELLOW));
    }

    public static void showUnavailable() {
        chat(Component.translatable("obscuraspanoramica.capture.unavailable")
                .withStyle(ChatFormatting.RED));
    }

    private static void chat(Component message) {
        mc().gui.getChat().addMessage(message);
    }
}
