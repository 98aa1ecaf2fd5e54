// Stand-in for Minecraft's DeltaTracker: the stand-in renders whole ticks only.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {};
}
