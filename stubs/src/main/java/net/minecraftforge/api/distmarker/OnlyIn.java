// Stand-in for Forge's net.minecraftforge.api.distmarker.OnlyIn.
package net.minecraftforge.api.distmarker;

/**
 * No runtime retention and no class stripping here, unlike Forge's annotation.
 */
public @interface OnlyIn {
    Dist value();
}
