// Stand-in for Minecraft's RenderSystem: the GPU device answers from the current OpenGL context.
package com.mojang.blaze3d.systems;

import org.lwjgl.opengl.GL11;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();

    private RenderSystem() {}

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static final class GpuDevice {
        public int getMaxTextureSize() {
            return GL11.glGetInteger(GL11.GL_MAX_TEXTURE_SIZE);
        }
    }
}
