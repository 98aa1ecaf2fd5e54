// Stand-in for Minecraft's Overlay, such as the loading overlay; the stand-in shows none.
package net.minecraft.client.gui.screens;

public class Overlay {}
