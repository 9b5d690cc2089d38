// Stand-in for Minecraft's net.minecraft.client.Options.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

// The client options read by the mod; nothing is saved to an options file.
public class Options {
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    // F1 (KeyboardHandler): hideGui and f_92062_ are the same option; set both.
    public boolean hideGui;
    public boolean f_92062_;
    private final OptionInstance<Double> screenEffectScale = new OptionInstance<>(1.0D);

    public OptionInstance<Double> screenEffectScale() {
        return screenEffectScale;
    }
}
