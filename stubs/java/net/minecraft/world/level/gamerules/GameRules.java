// Stand-in for Minecraft's GameRules: the stand-in keeps the defaults for the enabled features.
package net.minecraft.world.level.gamerules;

import java.util.Set;

public final class GameRules {
    private final Set<String> enabledFeatures;

    public GameRules(Set<String> enabledFeatures) {
        this.enabledFeatures = enabledFeatures;
    }
}
