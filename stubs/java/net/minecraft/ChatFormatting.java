// Stand-in for Minecraft's ChatFormatting: the formats the mod's messages use.
package net.minecraft;

public enum ChatFormatting { RED, YELLOW, UNDERLINE }
