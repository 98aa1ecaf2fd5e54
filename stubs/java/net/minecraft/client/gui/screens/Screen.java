// Stand-in for Minecraft's Screen: a screen over the world; most pause a single-player game.
package net.minecraft.client.gui.screens;

public class Screen {
    public boolean isPauseScreen() {
        return true;
    }
}
