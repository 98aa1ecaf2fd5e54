/*
 * Hooks the mod's client side into NeoForge: the constructor registers a key-mapping handler on
 * the mod bus and an end-of-tick handler on the game bus, then passes the loader name and mod
 * version to the shared client setup.
 */
package dalvovik.panoramica.neoforge;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

import dalvovik.panoramica.PanoramicaClient;
import dalvovik.panoramica.version.CaptureKey;

/**
 * Loaded only on the client distribution.
 */
@Mod(value = "obscuraspanoramica", dist = Dist.CLIENT)
public final class NeoForgeClientEntry {
    public NeoForgeClientEntry(IEventBus modBus, ModContainer container) {
        modBus.addListener(NeoForgeClientEntry::onRegisterKeyMappings);
        NeoForge.EVENT_BUS.addListener(NeoForgeClientEntry::onClientTickEnd);
        PanoramicaClient.init("neoforge", container.getModInfo().getVersion().toString());
    }

    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // The category is registered first, and the capture key is created inside it.
        KeyMapping.Category category = new KeyMapping.Category(CaptureKey.CATEGORY_ID);
        event.registerCategory(category);
        event.register(CaptureKey.create(category));
    }

    /**
     * Post fires once each client tick completes.
     */
    private static void onClientTickEnd(ClientTickEvent.Post event) {
        PanoramicaClient.onEndClientTick();
    }
}
