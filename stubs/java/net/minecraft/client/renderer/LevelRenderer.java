// Stand-in for Minecraft's LevelRenderer: a new world's chunk sections finish over a few frames.
package net.minecraft.client.renderer;

public final class LevelRenderer {
    private static final int SECTIONS = 24;
    private static final int SECTIONS_A_FRAME = 4;
    private int sections;
    private int rendered;

    /** A world was opened: its sections are still to be rendered. */
    public void allChanged() {
        sections = SECTIONS;
        rendered = 0;
    }

    /** One frame was drawn. */
    public void frameRendered() {
        rendered = Math.min(sections, rendered + SECTIONS_A_FRAME);
    }

    public boolean hasRenderedAllSections() {
        return rendered == sections;
    }

    public int countRenderedSections() {
        return rendered;
    }
}
