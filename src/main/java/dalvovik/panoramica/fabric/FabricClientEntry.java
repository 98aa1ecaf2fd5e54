/*
 * Sets up the client side under Fabric by registering the capture key binding, forwarding the end
 * of every client tick to PanoramicaClient, and then initializing it with the loader name and the
 * mod's version.
 */
package dalvovik.panoramica.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;

import dalvovik.panoramica.PanoramicaClient;
import dalvovik.panoramica.version.CaptureKey;

public final class FabricClientEntry implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        FabricLoader loader = FabricLoader.getInstance();
        // Falls back to "unknown" when no mod container with this id is loaded, so init always
        // receives a version string.
        String version = loader.getModContainer("obscuraspanoramica").map(container -> container.getMetadata().getVersion().getFriendlyString()).orElse("unknown");
        // The key's category is registered first and passed to the factory that builds the
        // mapping.
        KeyBindingHelper.registerKeyBinding(CaptureKey.create(KeyMapping.Category.register(CaptureKey.CATEGORY_ID)));
        ClientTickEvents.END_CLIENT_TICK.register(client -> PanoramicaClient.onEndClientTick());
        PanoramicaClient.init("fabric", version);
    }
}
