// Stand-in for Minecraft's ClientLevel: the world the client shows, with its game time.
package net.minecraft.client.multiplayer;

public final class ClientLevel {
    private long gameTime;

    public void tick() {
        gameTime++;
    }

    public long getGameTime() {
        return gameTime;
    }
}
