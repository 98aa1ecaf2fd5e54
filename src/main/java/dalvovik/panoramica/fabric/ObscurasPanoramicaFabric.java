/*
 * Fabric client entry point that starts the shared mod code, registers the panorama screenshot key
 * with Fabric, and hooks the shared tick handler.
 */
package dalvovik.panoramica.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;

import dalvovik.panoramica.ObscurasPanoramica;
import dalvovik.panoramica.PanoramicaClient;
import dalvovik.panoramica.PanoramicaKeybinds;

public final class ObscurasPanoramicaFabric implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ObscurasPanoramica.init("Fabric");

        KeyBindingHelper.registerKeyBinding(PanoramicaKeybinds.TAKE_PANORAMA_SCREENSHOT);
        // The client argument is ignored, and the shared handler runs at the end of every client
        // tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> PanoramicaClient.onEndClientTick());
    }
}
