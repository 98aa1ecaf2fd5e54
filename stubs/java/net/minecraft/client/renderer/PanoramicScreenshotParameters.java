// Stand-in for Minecraft's PanoramicScreenshotParameters: set while panorama faces are rendered.
package net.minecraft.client.renderer;

import org.joml.Vector3f;

public record PanoramicScreenshotParameters(Vector3f forwardVector) {}
