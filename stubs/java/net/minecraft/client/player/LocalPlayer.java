// Stand-in for Minecraft's LocalPlayer: the player of this client.
package net.minecraft.client.player;

import net.minecraft.world.entity.Entity;

public class LocalPlayer extends Entity {}
