// Stand-in for Minecraft's IntegratedServer: the server of a single-player world.
package net.minecraft.client.server;

public final class IntegratedServer {
    /** Opening a world to LAN is not part of the stand-in, so no world is ever published. */
    public boolean isPublished() {
        return false;
    }
}
