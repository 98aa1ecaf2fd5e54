// Stand-in for Minecraft's FileUtil: a file name not yet taken in a folder.
package net.minecraft.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FileUtil {
    private FileUtil() {}

    public static String findAvailableName(Path folder, String name, String suffix) throws IOException {
        Files.createDirectories(folder);
        String base = name.replaceAll("[^A-Za-z0-9 ._-]", "_");
        String candidate = base;
        for (int n = 1; Files.exists(folder.resolve(candidate + suffix)); n++) {
            candidate = base + " (" + n + ")";
        }
        return candidate;
    }
}
