// Stand-in for Forge's net.minecraftforge.fml.config.ModConfig.
package net.minecraftforge.fml.config;

import java.util.Locale;

import com.electronwill.nightconfig.core.CommentedConfig;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;
    private CommentedConfig configData;

    /**
     * This takes a mod id where Forge's constructor takes the mod's container.
     */
    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName != null ? fileName : modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    public Type getType() { return type; }
    public String getFileName() { return fileName; }
    public ForgeConfigSpec getSpec() { return spec; }
    public CommentedConfig getConfigData() { return configData; }

    void setConfigData(CommentedConfig data) {
        configData = data;
        spec.acceptConfig(data);
    }
}
