/*
 * Reads, saves and restores the CLIENT config section in local storage under the Forge config
 * directory, with no network step. Each storage snapshot is wrapped together with whether a
 * restore is currently possible. Save and restore hand the client TOML reload to the storage as a
 * callback, and pass the expected revision through unchanged.
 */
package dev.fenlelor.lhmiracleroad.config.editor;

import com.google.gson.JsonObject;

import java.io.IOException;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * 客户端设备配置的安全本地编辑适配器。
 */
public final class ClientConfigEditor {
    private static final ConfigSection SECTION = ConfigSection.CLIENT;
    private static final ConfigEditorStorage STORAGE =
            new ConfigEditorStorage(FMLPaths.CONFIGDIR.get());

    private ClientConfigEditor() {}

    public static Snapshot read() throws IOException {
        return snapshot(STORAGE.read(SECTION));
    }

    public static Snapshot save(String expectedRevision, JsonObject document) throws IOException {
        return snapshot(STORAGE.save(SECTION, expectedRevision, document,
                ForgeTomlConfigEditor.CLIENT::reload));
    }

    public static Snapshot restore(String expectedRevision) throws IOException {
        return snapshot(STORAGE.restore(SECTION, expectedRevision,
                ForgeTomlConfigEditor.CLIENT::reload));
    }

    private static Snapshot snapshot(ConfigEditorStorage.Snapshot source) throws IOException {
        // The restore flag is queried after the read, save or restore has finished, so it reflects
        // the state left by that operation.
        return new Snapshot(source.revision(), source.document(), STORAGE.canRestore(SECTION));
    }

    public record Snapshot(String revision, JsonObject document, boolean canRestore) {
    }
}
