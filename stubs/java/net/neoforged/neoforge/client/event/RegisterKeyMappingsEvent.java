// Stand-in for NeoForge's RegisterKeyMappingsEvent, posted on the mod bus.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;

/**
 * Registered keys join the options' list, and categories join the shared sort order.
 */
public class RegisterKeyMappingsEvent extends Event {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void registerCategory(KeyMapping.Category category) {
        KeyMapping.Category.SORT_ORDER.add(category);
    }

    public void register(KeyMapping key) {
        options.keyMappings.add(key);
    }
}
