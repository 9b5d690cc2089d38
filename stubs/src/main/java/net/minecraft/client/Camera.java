// Stand-in for Minecraft's net.minecraft.client.Camera.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

// First person: at the camera entity's eyes.
public class Camera {
    private Vec3 position = Vec3.f_82478_;

    void setup(Entity entity) {
        if (entity != null) position = entity.m_146892_();
    }

    public Vec3 m_90583_() { return position; }
    public Vec3 getPosition() { return position; }
}
