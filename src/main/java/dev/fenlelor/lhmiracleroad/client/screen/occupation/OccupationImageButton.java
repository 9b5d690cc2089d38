/*
 * Draws a button as a region of a texture sheet, scaled by a fixed factor, with an optional label
 * over its center. Rendering uses the hover UV while m_274382_ is true and the normal UV
 * otherwise. It darkens the sprite when f_93623_ is false, or when hovered with no separate hover
 * frame, and resets the colour afterwards. The message is then drawn at 0.7 scale, and two nested
 * pose pushes are popped in reverse order.
 */
package dev.fenlelor.lhmiracleroad.client.screen.occupation;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * A button drawn from a scaled texture sprite, with an optional centered label.
 */
public class OccupationImageButton extends Button {
    private static final float TEXT_SCALE = 0.7F;
    private static final int TEXT_COLOR = 0xC56F49;

    private final ResourceLocation texture;
    private final int normalU;
    private final int normalV;
    private final int hoverU;
    private final int hoverV;
    private final int textureWidth;
    private final int textureHeight;
    /**
     * Applied to both the sprite and the label, so a 100-pixel-wide source region at scale 0.5
     * appears 50 pixels wide.
     */
    private final float scale;
    /**
     * Size of the texture region read at (u, v), and the box the label is centered in before
     * scaling.
     */
    private final int sourceWidth;
    private final int sourceHeight;
    private final boolean drawLabel;

    public OccupationImageButton(final int x, final int y, final int width, final int height, final Component message,
                                 final OnPress onPress, final ResourceLocation texture,
                                 final int normalU, final int normalV, final int hoverU, final int hoverV,
                                 final int textureWidth, final int textureHeight, final float scale,
                                 final int sourceWidth, final int sourceHeight) {
        // Shorthand constructor that always draws the label.
        this(x, y, width, height, message, onPress, texture, normalU, normalV, hoverU, hoverV,
                textureWidth, textureHeight, scale, sourceWidth, sourceHeight, true);
    }

    public OccupationImageButton(final int x, final int y, final int width, final int height, final Component message,
                                 final OnPress onPress, final ResourceLocation texture,
                                 final int normalU, final int normalV, final int hoverU, final int hoverV,
                                 final int textureWidth, final int textureHeight, final float scale,
                                 final int sourceWidth, final int sourceHeight, final boolean drawLabel) {
        super(x, y, width, height, message, onPress, Supplier::get);
        this.texture = texture;
        this.normalU = normalU;
        this.normalV = normalV;
        this.hoverU = hoverU;
        this.hoverV = hoverV;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.scale = scale;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.drawLabel = drawLabel;
    }

    /** Inactive buttons are drawn darker; a hovered sprite without its own hover frame is slightly tinted. */
    @Override
    protected void m_87963_(final @NotNull GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        final boolean highlighted = m_274382_();
        final int u = highlighted ? hoverU : normalU;
        final int v = highlighted ? hoverV : normalV;
        graphics.m_280168_().m_85836_();
        // Translating before scaling lets the sprite be drawn at local (0, 0) while its scaled
        // top-left sits at the button position.
        graphics.m_280168_().m_252880_(m_252754_(), m_252907_(), 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        // The tint applies only when the hover and normal UVs coincide, because a distinct hover
        // frame already shows the state.
        final boolean tintHover = highlighted && normalU == hoverU && normalV == hoverV;
        // An inactive button gives 0.65 whether hovered or not; an active hovered button with a
        // shared frame gives 0.85; any other case gives 1.0 and makes no colour call.
        final float brightness = f_93623_ ? (tintHover ? 0.85F : 1.0F) : 0.65F;
        if (brightness < 1.0F) {
            graphics.m_280246_(brightness, brightness, brightness, 1.0F);
        }
        graphics.m_280163_(texture, 0, 0, u, v, sourceWidth, sourceHeight, textureWidth, textureHeight);
        if (brightness < 1.0F) {
            // Restores white so widgets drawn later are not tinted.
            graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        }
        if (drawLabel && !m_6035_().getString().isEmpty()) {
            final int textWidth = Minecraft.m_91087_().f_91062_.m_92852_(m_6035_());
            graphics.m_280168_().m_85836_();
            // Centers in unscaled source units because the outer scale is still active: for a 64
            // by 20 region the origin moves to (32, 10), and the text is offset by half its width
            // and half the line height.
            graphics.m_280168_().m_252880_(sourceWidth / 2.0F, sourceHeight / 2.0F, 0.0F);
            graphics.m_280168_().m_85841_(TEXT_SCALE, TEXT_SCALE, 1.0F);
            graphics.drawString(Minecraft.m_91087_().f_91062_, m_6035_().m_7532_(), -textWidth / 2.0F,
                    -Minecraft.m_91087_().f_91062_.f_92710_ / 2.0F, TEXT_COLOR, false);
            // Restore before the global scale pop; text must not leak its local scale.
            graphics.m_280168_().m_85849_();
        }
        // Pops the outer push so the translation and scale do not affect later widgets.
        graphics.m_280168_().m_85849_();
    }
}
