// Stand-in for Minecraft's ChatComponent: chat lines go to the log as "[CHAT] <text>".
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ChatComponent {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    public final List<Component> messages = new CopyOnWriteArrayList<>();

    public void addMessage(Component message) {
        messages.add(message);
        LOGGER.info("[CHAT] {}", message.getString());
    }
}
