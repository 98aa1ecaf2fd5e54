// Stand-in for Minecraft's Screenshot: copies a render target into an image, top row first.
package net.minecraft.client;

import java.util.function.Consumer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

public final class Screenshot {
    private Screenshot() {}

    public static void takeScreenshot(RenderTarget target, Consumer<NativeImage> consumer) {
        NativeImage image = new NativeImage(target.width, target.height);
        for (int y = 0; y < target.height; y++) {
            for (int x = 0; x < target.width; x++) {
                image.setPixelABGR(x, target.height - 1 - y, target.pixels[y * target.width + x]);
            }
        }
        consumer.accept(image);
    }
}
