// Stand-in for Minecraft's net.minecraft.client.particle.SpriteSet.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface SpriteSet {
    // The sprite for a particle of this age and lifetime.
    TextureAtlasSprite m_5819_(int age, int lifetime);
}
