// Stand-in for Minecraft's WorldDataConfiguration: the enabled feature flags.
package net.minecraft.world.level;

import java.util.Set;

public record WorldDataConfiguration(Set<String> enabledFeatures) {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration(Set.of("vanilla"));
}
