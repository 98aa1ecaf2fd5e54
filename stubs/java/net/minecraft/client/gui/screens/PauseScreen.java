// Stand-in for Minecraft's PauseScreen, opened and closed with Escape in a world.
package net.minecraft.client.gui.screens;

public class PauseScreen extends Screen {}
