// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlasSprite.
package net.minecraft.client.renderer.texture;

// One image of a texture atlas; no textures are loaded, so all are blank.
public class TextureAtlasSprite {
}
