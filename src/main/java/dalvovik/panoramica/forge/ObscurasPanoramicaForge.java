/*
 * Forge entry point: starts the shared mod under the "Forge" label, and on the client also
 * registers the capture key and an end-of-client-tick callback. The Forge event buses are reached
 * only by reflection, so the code binds to whichever bus API is present at runtime. Each
 * registration tries two routes in a fixed order, stops at the first that succeeds, and logs a
 * warning if both fail. Every route hands events to registerKeybinds or onClientTick, which
 * forward to CaptureKey and PanoramicaClient.onEndClientTick.
 */
package dalvovik.panoramica.forge;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import dalvovik.panoramica.ObscurasPanoramica;
import dalvovik.panoramica.PanoramicaClient;
import dalvovik.panoramica.version.CaptureKey;

@Mod("obscuraspanoramica")
public final class ObscurasPanoramicaForge {

    public ObscurasPanoramicaForge() {
        ObscurasPanoramica.init("Forge");
        if (FMLEnvironment.dist == Dist.CLIENT) {
            registerKeybindHandlers();
            registerTickHandlers();
        }
    }

    /**
     * Tries the mod event bus route first, then the bus-group route. Returning on the first
     * success keeps the listener from being added twice.
     */
    private void registerKeybindHandlers() {
        Object context = FMLJavaModLoadingContext.get();
        if (ClientEvents.tryRegisterKeybindsLegacy(context)) {
            return;
        }

        if (ClientEvents.tryRegisterKeybindsModern(context)) {
            return;
        }

        ObscurasPanoramica.LOGGER.warn("[DALVOVIK'S PANORAMICA] Could not register Forge keybind event handlers.");
    }

    /**
     * Tries the Post-event bus before the global bus. Returning early means onClientTick is
     * subscribed at most once, so it fires once per tick rather than twice.
     */
    private void registerTickHandlers() {
        if (ClientEvents.tryRegisterTickModern()) {
            return;
        }

        if (ClientEvents.tryRegisterTickLegacy()) {
            return;
        }

        ObscurasPanoramica.LOGGER.warn("[DALVOVIK'S PANORAMICA] Could not register Forge tick event handlers.");
    }

    private static final class ClientEvents {

        /**
         * Needs getModEventBus() on the loading context and a single-argument
         * addListener(Consumer) on the returned bus. Any missing method or failed invoke returns
         * false, so the caller falls through to the next route.
         */
        private static boolean tryRegisterKeybindsLegacy(Object context) {
            try {
                Method getModEventBus = context.getClass().getMethod("getModEventBus");
                Object modEventBus = getModEventBus.invoke(context);
                Method addListener = modEventBus.getClass().getMethod("addListener", Consumer.class);
                addListener.invoke(modEventBus, (Consumer<Object>) ClientEvents::registerKeybinds);
                return true;
            } catch (ReflectiveOperationException ignored) {
                return false;
            }
        }

        /**
         * Class.forName throws ClassNotFoundException, a ReflectiveOperationException, when
         * BusGroup is absent, so this route simply reports false on runtimes without it.
         */
        private static boolean tryRegisterKeybindsModern(Object context) {
            try {
                Class<?> busGroupClass = Class.forName("net.minecraftforge.eventbus.api.bus.BusGroup");
                Method getModBusGroup = context.getClass().getMethod("getModBusGroup");
                Object modBusGroup = getModBusGroup.invoke(context);
                // getBus is static, hence the null receiver on the next line.
                Method getBus = RegisterKeyMappingsEvent.class.getMethod("getBus", busGroupClass);
                Object keyMappingBus = getBus.invoke(null, modBusGroup);
                Method addListener = keyMappingBus.getClass().getMethod("addListener", Consumer.class);
                addListener.invoke(keyMappingBus, (Consumer<Object>) ClientEvents::registerKeybinds);
                return true;
            } catch (ReflectiveOperationException ignored) {
                return false;
            }
        }

        /**
         * Uses the four-argument addListener overload: normal priority, false to skip cancelled
         * events, and the event class. This bus delivers both tick phases, so onClientTick filters
         * on phase.
         */
        private static boolean tryRegisterTickLegacy() {
            try {
                Field eventBusField = MinecraftForge.class.getField("EVENT_BUS");
                Object eventBus = eventBusField.get(null);
                // Typed to the client tick event, so the global bus hands no other event to it.
                Class<?> clientTickEventClass = Class.forName("net.minecraftforge.event.TickEvent$ClientTickEvent");
                Class<?> priorityClass = Class.forName("net.minecraftforge.eventbus.api.EventPriority");
                Method addListener = eventBus.getClass().getMethod("addListener", priorityClass, boolean.class, Class.class, Consumer.class);
                addListener.invoke(eventBus, priorityClass.getField("NORMAL").get(null), false, clientTickEventClass, (Consumer<Object>) ClientEvents::onClientTick);
                return true;
            } catch (ReflectiveOperationException ignored) {
                return false;
            }
        }

        /**
         * The Post class carries its own static BUS, so the listener receives only end-of-tick
         * events and needs no phase check.
         */
        private static boolean tryRegisterTickModern() {
            try {
                Class<?> postEventClass = Class.forName("net.minecraftforge.event.TickEvent$ClientTickEvent$Post");
                Field busField = postEventClass.getField("BUS");
                Object postBus = busField.get(null);
                Method addListener = postBus.getClass().getMethod("addListener", Consumer.class);
                addListener.invoke(postBus, (Consumer<Object>) ClientEvents::onClientTick);
                return true;
            } catch (ReflectiveOperationException ignored) {
                return false;
            }
        }

        /**
         * The pattern match is used when the delivered event is the RegisterKeyMappingsEvent type
         * compiled against. Otherwise a public register(KeyMapping) method is looked up on the
         * object, and a failure there is only logged at debug level.
         */
        private static void registerKeybinds(Object event) {
            if (event instanceof RegisterKeyMappingsEvent registerKeyMappingsEvent) {
                registerKeyMappingsEvent.register(captureKey());
                return;
            }

            try {
                Method register = event.getClass().getMethod("register", KeyMapping.class);
                register.invoke(event, captureKey());
            } catch (ReflectiveOperationException exception) {
                ObscurasPanoramica.LOGGER.debug("[DALVOVIK'S PANORAMICA] Failed to register key mapping", exception);
            }
        }

        /** The capture key under the mod's own category, registered as the Fabric entry does. */
        private static KeyMapping captureKey() {
            return CaptureKey.create(KeyMapping.Category.register(CaptureKey.CATEGORY_ID));
        }

        /**
         * Shared by both tick routes. A nested Post event class name ends in "$Post" and is always
         * an end tick. Other events expose a public phase field, compared by name so its enum type
         * need not be referenced.
         */
        private static void onClientTick(Object event) {
            if (event == null) {
                return;
            }
            String eventClassName = event.getClass().getName();
            if (eventClassName.endsWith("$Post")) {
                PanoramicaClient.onEndClientTick();
                return;
            }

            try {
                Field phaseField = event.getClass().getField("phase");
                Object phase = phaseField.get(event);
                // Example: a phase of START is skipped and END triggers one call, so the capture
                // logic runs once per client tick.
                if (phase != null && "END".equals(phase.toString())) {
                    PanoramicaClient.onEndClientTick();
                }
            } catch (ReflectiveOperationException ignored) {
                // no-op
            }
        }
    }
}
