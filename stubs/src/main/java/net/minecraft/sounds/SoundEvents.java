// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** ANVIL_USE */
    public static final SoundEvent f_11671_ = SoundEvent.m_262824_(new ResourceLocation("block.anvil.use"));
    public static final SoundEvent f_144242_ = SoundEvent.m_262824_(new ResourceLocation("block.amethyst_block.break"));
}
