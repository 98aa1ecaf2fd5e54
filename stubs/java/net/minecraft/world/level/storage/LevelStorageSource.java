// Stand-in for Minecraft's LevelStorageSource: the saves folder.
package net.minecraft.world.level.storage;

import java.nio.file.Path;

public record LevelStorageSource(Path getBaseDir) {}
