// Stand-in for Forge's net.minecraftforge.fml.config.ConfigTracker.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final Map<String, ModConfig> fileMap = new LinkedHashMap<>();

    public void trackConfig(ModConfig config) {
        if (fileMap.putIfAbsent(config.getFileName(), config) != null) throw new IllegalStateException("Config file " + config.getFileName() + " registered twice");
    }

    public Map<String, ModConfig> fileMap() { return fileMap; }

    // Host hook: loads the configs of that type from configDir, creating missing files and correcting bad values.
    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : fileMap.values()) {
            if (config.getType() != type) continue;
            CommentedFileConfig data = CommentedFileConfig.builder(configDir.resolve(config.getFileName()))
                    .sync().preserveInsertionOrder().writingMode(WritingMode.REPLACE).build();
            data.load();
            if (config.getSpec().correct(data) > 0) data.save();
            // Unlike Forge, no ModConfigEvent.Loading is posted here, and no file watcher reloads
            // later edits.
            config.setConfigData(data);
        }
    }
}
