// Stand-in for Minecraft's RenderTarget: the main target, a resizable block of ABGR pixels, rows
// from the bottom up as in OpenGL.
package com.mojang.blaze3d.pipeline;

public final class RenderTarget {
    public int width;
    public int height;
    public int[] pixels;

    public RenderTarget(int width, int height) {
        resize(width, height);
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }
}
