// Stand-in for Forge's net.minecraftforge.client.extensions.common.IClientMobEffectExtensions.
package net.minecraftforge.client.extensions.common;

public interface IClientMobEffectExtensions {
}
