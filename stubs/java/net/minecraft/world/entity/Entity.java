// Stand-in for Minecraft's Entity: its rotation, now and at the previous tick.
package net.minecraft.world.entity;

public class Entity {
    public float yRotO;
    public float xRotO;
    private float yRot;
    private float xRot;

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }
}
