// Stand-in for Minecraft's Window: a real GLFW window with a current OpenGL context.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;

public final class Window {
    private final long handle;
    private int width;
    private int height;

    public Window(int width, int height, String title) {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start; is there a display?");
        }
        handle = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
        if (handle == 0L) {
            throw new IllegalStateException("GLFW could not open a window");
        }
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
        int[] w = new int[1];
        int[] h = new int[1];
        // The size is read only here; Minecraft's Window updates it from a GLFW framebuffer-size
        // callback.
        GLFW.glfwGetFramebufferSize(handle, w, h);
        this.width = w[0];
        this.height = h[0];
    }

    public long handle() {
        return handle;
    }

    /** The framebuffer's width in pixels. */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void close() {
        GLFW.glfwDestroyWindow(handle);
    }
}
