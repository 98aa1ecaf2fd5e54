/*
 * Mixin into the Minecraft client that holds the game paused while a panorama capture runs. At the
 * head of each runTick it sets the shadowed pause flag when a singleplayer server exists and is
 * not published. isPaused is forced to report true for the whole capture, whatever the server
 * state.
 */
package dalvovik.panoramica.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;

import dalvovik.panoramica.PanoramicaClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class MixinMinecraft {

    @Shadow
    private volatile boolean pause;

    @Shadow
    private IntegratedServer singleplayerServer;

    @Shadow
    public abstract boolean hasSingleplayerServer();

    @Inject(method = "runTick", at = @At("HEAD"))
    private void obscuraspanoramica$pauseDuringCapture(boolean renderLevel, CallbackInfo ci) {
        if (PanoramicaClient.isCapturing()) {
            // Published or remote worlds cannot be halted, so the flag is only set for a private
            // integrated server. It is only ever set here, never cleared.
            boolean canPause = hasSingleplayerServer()
                && singleplayerServer != null
                && !singleplayerServer.isPublished();
            if (canPause && !pause) {
                pause = true;
            }
        }
    }

    /**
     * Cancelling at HEAD returns true before the vanilla check runs, so callers see a paused game
     * even where the pause flag was left false.
     */
    @Inject(method = "isPaused", at = @At("HEAD"), cancellable = true)
    private void obscuraspanoramica$forcePausedQuery(CallbackInfoReturnable<Boolean> cir) {
        if (PanoramicaClient.isCapturing()) {
            cir.setReturnValue(true);
        }
    }
}
