// Stand-in for Minecraft's WorldOpenFlows: creates a world folder and opens the world at once.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldOptions;

public final class WorldOpenFlows {
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void createFreshLevel(String folder, LevelSettings settings, WorldOptions options,
            Function<Object, ?> dimensions, Screen lastScreen) {
        try {
            Files.createDirectories(minecraft.getLevelSource().getBaseDir().resolve(folder));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        minecraft.openLocalWorld();
    }
}
