// Stand-in for Minecraft's net.minecraft.world.item.Tier.
package net.minecraft.world.item;

/**
 * Only two of Minecraft's Tier queries exist here.
 */
public interface Tier {
    int m_6609_();
    float m_6631_();
}
