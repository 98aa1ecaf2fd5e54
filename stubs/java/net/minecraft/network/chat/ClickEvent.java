// Stand-in for Minecraft's ClickEvent: opening a file or folder.
package net.minecraft.network.chat;

public interface ClickEvent {
    record OpenFile(String path) implements ClickEvent {}
}
