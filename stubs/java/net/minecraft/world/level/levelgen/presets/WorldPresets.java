// Stand-in for Minecraft's WorldPresets: the stand-in has one kind of world, named here.
package net.minecraft.world.level.levelgen.presets;

public final class WorldPresets {
    private WorldPresets() {}

    public static String createNormalWorldDimensions(Object registries) {
        return "normal";
    }
}
