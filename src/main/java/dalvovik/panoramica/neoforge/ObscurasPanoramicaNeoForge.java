/*
 * Initializes the shared mod under the "NeoForge" name, then, on the client or when the
 * distribution cannot be determined, attaches a key-mapping handler to the mod bus and an
 * end-of-tick handler to the game bus. Both handlers take Object and fall back to reflection for
 * other event types.
 */
package dalvovik.panoramica.neoforge;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

import dalvovik.panoramica.ObscurasPanoramica;
import dalvovik.panoramica.PanoramicaClient;
import dalvovik.panoramica.PanoramicaKeybinds;

/** The NeoForge entry of another version; NeoForgeClientEntry is the one that NeoForge constructs. */
public final class ObscurasPanoramicaNeoForge {

    public ObscurasPanoramicaNeoForge(IEventBus modBus, ModContainer container) {
        ObscurasPanoramica.init("NeoForge");

        // Dedicated servers stop here after the common init, so no client-only listeners are
        // attached.
        if (!isClientDist()) {
            return;
        }

        modBus.addListener(RegisterKeyMappingsEvent.class, this::registerKeybinds);
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, this::onClientTick);
    }

    /**
     * Events that are not RegisterKeyMappingsEvent need a public register(KeyMapping) method; if
     * it is absent or fails, the error is only logged at debug level.
     */
    private void registerKeybinds(Object event) {
        if (event instanceof RegisterKeyMappingsEvent registerKeyMappingsEvent) {
            registerKeyMappingsEvent.register(PanoramicaKeybinds.TAKE_PANORAMA_SCREENSHOT);
            return;
        }

        // Fall back to a reflective register(KeyMapping) call for other event types
        try {
            var register = event.getClass().getMethod("register", KeyMapping.class);
            register.invoke(event, PanoramicaKeybinds.TAKE_PANORAMA_SCREENSHOT);
        } catch (ReflectiveOperationException exception) {
            ObscurasPanoramica.LOGGER.debug("[DALVOVIK'S PANORAMICA] Could not register NeoForge keybinding", exception);
        }
    }

    private void onClientTick(Object event) {
        if (event == null) {
            return;
        }

        String eventClassName = event.getClass().getName();
        // ClientTickEvent.Post is a nested class, so its name ends in "$Post" and it goes straight
        // to the tick hook.
        if (eventClassName.endsWith("$Post")) {
            PanoramicaClient.onEndClientTick();
            return;
        }

        // Phase-based tick events: only react to the END phase
        try {
            // Events without a public phase field are silently ignored.
            var phaseField = event.getClass().getField("phase");
            Object phase = phaseField.get(event);
            if (phase != null && "END".equals(phase.toString())) {
                PanoramicaClient.onEndClientTick();
            }
        } catch (ReflectiveOperationException ignored) {
        }
    }

    private boolean isClientDist() {
        try {
            Class<?> environmentClass = Class.forName("net.neoforged.fml.loading.FMLEnvironment");
            var distField = environmentClass.getField("dist");
            Object dist = distField.get(null);
            // A null dist counts as not client.
            return dist != null && "CLIENT".equals(dist.toString());
        } catch (ReflectiveOperationException exception) {
            ObscurasPanoramica.LOGGER.debug("[DALVOVIK'S PANORAMICA] Could not determine NeoForge dist, assuming client.", exception);
            // Defaulting to client keeps the listeners attached when the environment class or
            // field is missing.
            return true;
        }
    }
}
