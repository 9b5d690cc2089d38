// Stand-in for Forge's net.minecraftforge.fml.ModList.
package net.minecraftforge.fml;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.loading.moddiscovery.ModFile;
import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new HashSet<>(List.of("lhmiracleroad", "curios", "minecraft", "forge"));

    private ModList() {
        for (String id : System.getProperty("host.mods", "").split(",")) if (!id.isBlank()) loaded.add(id.trim());
    }

    public static ModList get() { return INSTANCE; }
    public boolean isLoaded(String modId) { return loaded.contains(modId); }
    /**
     * Never null, even for an id isLoaded rejects, where Forge returns null.
     */
    public ModFileInfo getModFileById(String modId) { return new ModFileInfo(ModFile.of(modId)); }
}
