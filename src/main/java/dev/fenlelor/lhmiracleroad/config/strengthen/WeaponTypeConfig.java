/*
 * Loads three sets of item ids (melee, ranged and magic staff) from
 * lhmiracleroad/strengthen/weapon_types.json in the config folder. On first run it copies a
 * bundled resource into that file. If the file cannot be read, it uses the bundled copy in memory
 * and leaves the file as it is. The result is held in one volatile immutable snapshot. contains
 * checks an item against the set for the requested type, taken from ClientData's copy on the
 * client side when one exists, and from the local snapshot otherwise.
 */
package dev.fenlelor.lhmiracleroad.config.strengthen;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import dev.fenlelor.lhmiracleroad.LHMiracleRoad;
import dev.fenlelor.lhmiracleroad.data.ClientData;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.util.thread.EffectiveSide;
import net.minecraftforge.registries.ForgeRegistries;

/** Reads persistent weapon type lists, copying bundled defaults when needed. */
public final class WeaponTypeConfig {
    private static final Gson GSON = new Gson();
    private static final String FILE_NAME = "weapon_types.json";
    private static final String DEFAULT_RESOURCE =
            "/defaults/lhmiracleroad/strengthen/weapon_types.json";

    public enum Type {
        MELEE, RANGED, MAGIC_STAFF
    }

    public record WeaponTypes(Set<ResourceLocation> melee, Set<ResourceLocation> ranged,
                              Set<ResourceLocation> magicStaff) {
        /**
         * Copying makes each set immutable, so the record cannot be changed after construction.
         */
        public WeaponTypes {
            melee = Set.copyOf(melee);
            ranged = Set.copyOf(ranged);
            magicStaff = Set.copyOf(magicStaff);
        }
    }

    /**
     * Empty sets until load or reloadFromEditor assigns a parsed result.
     */
    private static volatile WeaponTypes localTypes = new WeaponTypes(Set.of(), Set.of(), Set.of());

    private WeaponTypeConfig() {
    }

    public static void load() {
        Path directory = FMLPaths.CONFIGDIR.get().resolve("lhmiracleroad")
                .resolve("strengthen");
        Path file = directory.resolve(FILE_NAME);
        try {
            Files.createDirectories(directory);
            if (Files.notExists(file)) {
                // The defaults are written only when the file is missing, so user edits are never
                // overwritten.
                try (InputStream defaults = openDefaults()) {
                    Files.copy(defaults, file);
                }
            }
            try (Reader reader = Files.newBufferedReader(file)) {
                localTypes = read(reader);
            }
        } catch (IOException | JsonParseException ex) {
            // The fallback reads the bundled resource into memory only; the broken user file is
            // left for the user to fix.
            LHMiracleRoad.LOGGER.warn("Could not read {}. Using bundled weapon types without changing the file.", file, ex);
            try (Reader reader = new InputStreamReader(openDefaults(), StandardCharsets.UTF_8)) {
                localTypes = read(reader);
            } catch (IOException | JsonParseException defaultsError) {
                // If even the bundled copy fails, localTypes keeps whatever value it had before.
                LHMiracleRoad.LOGGER.error("Could not read bundled weapon types", defaultsError);
            }
        }
    }

    /**
     * Errors, including unchecked JsonParseException, reach the caller and leave localTypes
     * unchanged. A missing file is read from the bundled copy but is not recreated.
     */
    public static void reloadFromEditor() throws IOException {
        Path file = FMLPaths.CONFIGDIR.get().resolve("lhmiracleroad")
                .resolve("strengthen").resolve(FILE_NAME);
        try (Reader reader = Files.notExists(file)
                ? new InputStreamReader(openDefaults(), StandardCharsets.UTF_8)
                : Files.newBufferedReader(file)) {
            localTypes = read(reader);
        }
    }

    private static InputStream openDefaults() throws IOException {
        InputStream stream = WeaponTypeConfig.class.getResourceAsStream(DEFAULT_RESOURCE);
        if (stream == null) throw new IOException("Missing resource " + DEFAULT_RESOURCE);
        return stream;
    }

    /**
     * A missing key yields an empty set, but a key that is not an array fails the whole read.
     */
    private static WeaponTypes read(Reader reader) {
        JsonObject data = GSON.fromJson(reader, JsonObject.class);
        if (data == null) throw new JsonParseException("Expected an object of weapon types");
        return new WeaponTypes(readIds(data, "melee"), readIds(data, "ranged"),
                readIds(data, "magic_staff"));
    }

    private static Set<ResourceLocation> readIds(JsonObject data, String key) {
        JsonElement ids = data.get(key);
        if (ids == null) return Set.of();
        if (!ids.isJsonArray()) throw new JsonParseException(
                "Expected an array for weapon type " + key);
        Set<ResourceLocation> result = new HashSet<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            // Entries that are not strings become "" and are logged and skipped, like any other
            // invalid id.
            String name = id.isJsonPrimitive() && id.getAsJsonPrimitive().isString()
                    ? id.getAsString() : "";
            ResourceLocation parsed = name.isBlank() ? null : ResourceLocation.m_135820_(name);
            // A null result, or an id with an empty path, is logged and skipped; the rest of the
            // list still loads.
            if (parsed == null || parsed.m_135815_().isEmpty()) {
                LHMiracleRoad.LOGGER.warn("Ignoring invalid item ID {} in weapon type {}",
                        id, key);
                continue;
            }
            result.add(parsed);
        }
        return result;
    }

    public static WeaponTypes forSide(boolean client) {
        // The client prefers ClientData's copy and falls back to localTypes when that returns
        // null.
        WeaponTypes synced = client ? ClientData.getWeaponTypes() : null;
        return synced == null ? localTypes : synced;
    }

    public static boolean contains(ItemStack stack, Type type) {
        if (stack.m_41619_()) return false;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) return false;
        // The side is taken from the current thread, so the same stack can be judged against
        // different lists on client and server.
        WeaponTypes types = forSide(EffectiveSide.get().isClient());
        return switch (type) {
            case MELEE -> types.melee().contains(id);
            case RANGED -> types.ranged().contains(id);
            case MAGIC_STAFF -> types.magicStaff().contains(id);
        };
    }
}
