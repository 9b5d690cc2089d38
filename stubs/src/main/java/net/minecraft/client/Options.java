// Stand-in for Minecraft's net.minecraft.client.Options.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

// The client options the mod reads; no options file. hideGui and f_92062_ are one option (F1).
public class Options {
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public boolean hideGui, f_92062_;
    /**
     * Fixed at 1.0 here, unlike Minecraft, which reads it from the options file.
     */
    private final OptionInstance<Double> screenEffectScale = new OptionInstance<>(1.0D);

    public OptionInstance<Double> screenEffectScale() { return screenEffectScale; }
}
