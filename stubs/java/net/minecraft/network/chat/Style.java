// Stand-in for Minecraft's Style: formats and a click event.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public record Style(List<ChatFormatting> formats, ClickEvent clickEvent) {
    public static final Style EMPTY = new Style(List.of(), null);

    /**
     * This appends the format, whereas the game's Style sets flags, so a new colour replaces the
     * old one.
     */
    public Style applyFormat(ChatFormatting format) {
        List<ChatFormatting> more = new ArrayList<>(formats);
        more.add(format);
        return new Style(List.copyOf(more), clickEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(formats, event);
    }
}
