// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

// Draws nothing but keeps each text drawn (tooltips too) with its colour and its position after
// the pose transform, so a run can read what a frame shows.
public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}

    private final int width, height;
    private final PoseStack pose = new PoseStack();
    private final List<Text> texts = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft) {
        width = minecraft.getWindow().getGuiScaledWidth();
        height = minecraft.getWindow().getGuiScaledHeight();
    }

    public List<Text> texts() { return texts; }
    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public PoseStack pose() { return pose; }
    public PoseStack m_280168_() { return pose; }

    private int record(Font font, String text, float x, float y, int color) {
        if (text.isEmpty()) return (int) x;
        Vector3f at = pose.m_85850_().m_252922_().transformPosition(x, y, 0.0F, new Vector3f());
        texts.add(new Text(text, Math.round(at.x), Math.round(at.y), color));
        return (int) x + font.m_92895_(text);
    }

    private static String plain(FormattedCharSequence sequence) {
        StringBuilder text = new StringBuilder();
        sequence.m_13731_((index, style, codePoint) -> {
            text.appendCodePoint(codePoint);
            return true;
        });
        return text.toString();
    }

    /**
     * The shadow flag is ignored in these overloads: the text is recorded once, in its own colour,
     * and no shadow is drawn as Minecraft's GuiGraphics does.
     */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { return record(font, text, x, y, color); }
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return record(font, plain(text), x, y, color); }
    public int drawString(Font font, FormattedCharSequence text, float x, float y, int color, boolean shadow) { return record(font, plain(text), x, y, color); }
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return record(font, text.getString(), x, y, color); }
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) { return m_280614_(font, text, x, y, color, shadow); }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        record(font, text.getString(), centerX - font.m_92852_(text) / 2, y, color);
    }

    public void m_280554_(Font font, FormattedText text, int x, int y, int width, int color) {
        for (String line : font.m_92865_().wrap(text.getString(), width)) {
            record(font, line, x, y, color);
            y += font.f_92710_;
        }
    }

    private void tooltip(Font font, List<String> lines, int mouseX, int mouseY) {
        // Lines go at fixed offsets from the mouse, 10 apart, with no background and no shift to
        // keep them on screen, unlike Minecraft, which positions tooltips inside the screen.
        for (int i = 0; i < lines.size(); i++) record(font, lines.get(i), mouseX + 12, mouseY - 12 + i * 10, 0xFFFFFFFF);
    }

    public void m_280557_(Font font, Component text, int mouseX, int mouseY) { tooltip(font, List.of(text.getString()), mouseX, mouseY); }
    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) { tooltip(font, lines.stream().map(Component::getString).toList(), mouseX, mouseY); }
    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) { tooltip(font, lines.stream().map(GuiGraphics::plain).toList(), mouseX, mouseY); }
    // An item's tooltip starts with its name.
    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) { tooltip(font, List.of(stack.m_41786_().getString()), mouseX, mouseY); }

    /**
     * These methods draw and record nothing in this stub, unlike Minecraft's GuiGraphics, which
     * renders them; only text calls leave a trace in texts().
     */
    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {}
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {}
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {}
    public void m_280246_(float red, float green, float blue, float alpha) {}
    public void m_280588_(int minX, int minY, int maxX, int maxY) {}
    public void m_280618_() {}
    public void m_280480_(ItemStack stack, int x, int y) {}
    public void m_280370_(Font font, ItemStack stack, int x, int y) {}
}
