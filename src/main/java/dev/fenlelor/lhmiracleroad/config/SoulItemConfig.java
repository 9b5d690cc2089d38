/*
 * Holds how many souls each soul item gives and the death-soul settings. They are read from
 * soul.json in the config folder, which is created with the defaults when absent. localRewards is
 * volatile and replaced whole on each reload. forSide prefers rewards from ClientData on the
 * client when there are any. toJson and fromJson convert in both directions. fromJson reads only
 * the item ids present in the defaults and keeps the default for any missing or invalid value.
 */
package dev.fenlelor.lhmiracleroad.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import dev.fenlelor.lhmiracleroad.LHMiracleRoad;
import dev.fenlelor.lhmiracleroad.data.ClientData;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

public final class SoulItemConfig {
    public static final String FILE_NAME = "soul.json";
    public static final ResourceLocation DEATH_SOUL_ID = new ResourceLocation("lhmiracleroad", "death_soul");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Must be declared before localRewards, because static fields initialize in textual order and
     * localRewards would otherwise start as null.
     */
    private static final Rewards DEFAULTS = createDefaults();

    private static volatile Rewards localRewards = DEFAULTS;

    private SoulItemConfig() {
    }

    public static void load() {
        Path path = configFile();
        try {
            Files.createDirectories(path.getParent());
            if (Files.notExists(path)) {
                // CREATE_NEW throws if the file appears between the check and the write, and the
                // catch below then falls back to the defaults.
                Files.writeString(path, GSON.toJson(toJson(DEFAULTS)) + "\n",
                        StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
            }
            reloadFromEditor();
        } catch (IOException | JsonParseException exception) {
            LHMiracleRoad.LOGGER.warn("Could not read soul item config {}. Using defaults.", path, exception);
            // A failed load resets to the defaults instead of keeping whatever was loaded before.
            localRewards = DEFAULTS;
        }
    }

    private static Path configFile() {
        return FMLPaths.CONFIGDIR.get().resolve("lhmiracleroad").resolve(FILE_NAME);
    }

    public static void reloadFromEditor() throws IOException {
        Path path = configFile();
        if (Files.notExists(path)) {
            localRewards = DEFAULTS;
            return;
        }

        try (Reader reader = Files.newBufferedReader(path)) {
            JsonObject json = GSON.fromJson(reader, JsonObject.class);
            // Gson returns null for an empty file, which is turned into a parse error here.
            if (json == null) {
                throw new JsonParseException("Expected an object of soul item rewards");
            }
            localRewards = fromJson(json);
        }
    }

    /**
     * On the client, falls back to the local file when ClientData has no rewards.
     */
    public static Rewards forSide(boolean onClient) {
        Rewards clientRewards = onClient ? ClientData.getSoulRewards() : null;
        return clientRewards == null ? localRewards : clientRewards;
    }

    public static JsonObject toJson(Rewards rewards) {
        JsonObject soulItems = new JsonObject();
        rewards.soulItems().forEach(soulItems::addProperty);

        JsonObject deathSoul = new JsonObject();
        deathSoul.addProperty("soul_multiplier", rewards.deathSoul().multiplier());
        deathSoul.addProperty("skill_points", rewards.deathSoul().skillPoints());

        JsonObject json = new JsonObject();
        json.add("soul_items", soulItems);
        json.add("death_soul", deathSoul);
        return json;
    }

    public static Rewards fromJson(JsonObject json) {
        if (json == null) return DEFAULTS;
        JsonObject soulItems = section(json, "soul_items");
        // Only known item ids are read; missing or invalid values keep their defaults
        Map<String, Integer> rewards = new LinkedHashMap<>(DEFAULTS.soulItems());
        // Example: a file holding only "lhmiracleroad:liege_soul": 60000 and "other:soul": 5
        // yields 60000 for liege_soul and default values for the other ten ids. The unknown id is
        // dropped.
        rewards.replaceAll((id, fallback) -> readInt(soulItems.get(id), fallback));

        JsonObject deathSoul = section(json, "death_soul");
        DeathSoul defaultDeathSoul = DEFAULTS.deathSoul();
        return new Rewards(rewards, new DeathSoul(
                readMultiplier(deathSoul.get("soul_multiplier"), defaultDeathSoul.multiplier()),
                readInt(deathSoul.get("skill_points"), defaultDeathSoul.skillPoints())));
    }

    private static JsonObject section(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static boolean isNumber(JsonElement element) {
        return element != null && element.isJsonPrimitive()
                && element.getAsJsonPrimitive().isNumber();
    }

    /**
     * intValueExact rejects fractions such as 1.5 and values outside the int range, and negative
     * numbers are also rejected. In each case the default is used, while 3.0 reads as 3.
     */
    private static int readInt(JsonElement element, int fallback) {
        if (!isNumber(element)) return fallback;
        try {
            int value = element.getAsBigDecimal().intValueExact();
            return value >= 0 ? value : fallback;
        } catch (ArithmeticException | NumberFormatException exception) {
            return fallback;
        }
    }

    private static double readMultiplier(JsonElement element, double fallback) {
        if (!isNumber(element)) return fallback;
        double value = element.getAsDouble();
        // Negative, NaN or infinite multipliers fall back to the default.
        return Double.isFinite(value) && value >= 0d ? value : fallback;
    }

    private static Rewards createDefaults() {
        Map<String, Integer> rewards = new LinkedHashMap<>();
        String namespace = "lhmiracleroad:";
        rewards.put(namespace + "soon_elapse_soul", 100);
        rewards.put(namespace + "incomplete_soul", 300);
        rewards.put(namespace + "large_block_soul", 1000);
        rewards.put(namespace + "stray_large_block_soul", 1500);
        rewards.put(namespace + "adventurer_large_block_soul", 2000);
        rewards.put(namespace + "unknown_soldier_soul", 4000);
        rewards.put(namespace + "unknown_soldier_large_block_soul", 8000);
        rewards.put(namespace + "exhausted_knight_soul", 15000);
        rewards.put(namespace + "exhausted_general_soul", 30000);
        rewards.put(namespace + "liege_soul", 50000);
        rewards.put(namespace + "king_soul", 100000);
        return new Rewards(rewards, new DeathSoul(2.5d, 2));
    }

    public record Rewards(Map<String, Integer> soulItems, DeathSoul deathSoul) {
        public Rewards {
            // The map is copied and wrapped, so later changes to the caller's map don't leak in.
            // Insertion order is kept for toJson.
            soulItems = Collections.unmodifiableMap(new LinkedHashMap<>(soulItems));
        }

        public Integer amount(ResourceLocation itemId) {
            // Keys are compared in "namespace:path" form, and an id not in the map returns null.
            return itemId == null ? null : soulItems.get(itemId.toString());
        }
    }

    public record DeathSoul(double multiplier, int skillPoints) {
        public int successTotal(int currentSouls) {
            // Example: 1000 souls with multiplier 2.5 gives 2500. Math.round returns a long, so
            // large products are capped at Integer.MAX_VALUE instead of wrapping.
            return (int) Math.min(Integer.MAX_VALUE, Math.round(currentSouls * multiplier));
        }
    }
}
