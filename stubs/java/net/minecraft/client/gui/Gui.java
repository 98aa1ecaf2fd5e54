// Stand-in for Minecraft's Gui: the chat.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;

public final class Gui {
    private final ChatComponent chat = new ChatComponent();

    public ChatComponent getChat() {
        return chat;
    }
}
