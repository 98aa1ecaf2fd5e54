// Stand-in for Minecraft's NativeImage: pixels in ABGR order that are written as a real PNG.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /**
     * Minecraft's NativeImage checks bounds and allocation here and throws; this stub checks
     * neither, so an x past the width lands in the next row.
     */
    public void setPixelABGR(int x, int y, int abgr) {
        pixels[y * width + x] = abgr;
    }

    public void writeToFile(Path file) throws IOException {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        // The file is opened before the pixels are read, as the game does.
        try (OutputStream out = Files.newOutputStream(file)) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            for (int i = 0; i < pixels.length; i++) {
                int abgr = pixels[i];
                image.setRGB(i % width, i / width, (abgr & 0xFF00FF00) | (abgr & 0xFF) << 16 | (abgr >> 16) & 0xFF);
            }
            if (!ImageIO.write(image, "png", out)) {
                throw new IOException("No PNG writer for " + file);
            }
        }
    }

    @Override
    public void close() {
        pixels = null;
    }
}
