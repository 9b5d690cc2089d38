// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor.
package net.minecraft.world.level;

public interface LevelAccessor {
    boolean m_5776_();

    default boolean isClientSide() { return m_5776_(); }
}
