// Stand-in for Minecraft's TitleScreen, shown at start.
package net.minecraft.client.gui.screens;

public class TitleScreen extends Screen {
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
