// Stand-in for Forge's net.minecraftforge.client.extensions.common.IClientMobEffectExtensions.
package net.minecraftforge.client.extensions.common;

import net.minecraft.world.effect.MobEffectInstance;

public interface IClientMobEffectExtensions {
    IClientMobEffectExtensions DEFAULT = new IClientMobEffectExtensions() {};

    // No effect brings client extensions here, so each gets the default ones.
    static IClientMobEffectExtensions of(MobEffectInstance instance) { return DEFAULT; }

    default boolean isVisibleInGui(MobEffectInstance instance) { return true; }
}
