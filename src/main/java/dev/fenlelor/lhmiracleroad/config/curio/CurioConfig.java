/*
 * Defines a fixed catalog of curio stats, grouped into per-item profiles, with each profile stored
 * as a JSON file at curio/<category>/<item>.json under the config directory. Loading writes
 * default files for missing items, parses every stat with type and range checks, and publishes the
 * accepted values as one immutable map in serverValues. Anything absent from that map falls back
 * to the enum default at lookup time. snapshot renders the server values as nested category → item
 * → field JSON. setClientSnapshot checks that shape strictly before filling clientValues, and stat
 * lookups pick the client or server map by flag.
 */
package dev.fenlelor.lhmiracleroad.config.curio;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import dev.fenlelor.lhmiracleroad.LHMiracleRoad;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.fml.loading.FMLPaths;

/** Curio settings loaded from per-item JSON files, plus the snapshot synced to the client. */
public final class CurioConfig {
    /**
     * Pretty printing applies only to the default files written by load.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Profiles are keyed in enum declaration order, and each list keeps its stats in that order.
     * Profile is a record, so separate new Profile("ring", "cat_ring") instances compare equal and
     * share one key.
     */
    private static final Map<Profile, List<Stat>> PROFILES = new LinkedHashMap<>();
    /**
     * Both maps are replaced whole with immutable copies, never mutated, so a reader sees either
     * the old map or the new one. An empty map means every lookup returns defaults.
     */
    private static volatile Map<Stat, Number> serverValues;
    private static volatile Map<Stat, Number> clientValues;

    static {
        // Groups stats by profile. For example, CAT_RING_MOVEMENT_SPEED and CAT_RING_JUMP land in
        // one two-element list under cat_ring.
        for (Stat stat : Stat.values()) {
            PROFILES.computeIfAbsent(stat.profile, ignored -> new ArrayList<>()).add(stat);
        }
        serverValues = Map.of();
        clientValues = Map.of();
    }

    private CurioConfig() {
    }

    /**
     * Loads from the lhmiracleroad folder inside the platform config directory.
     */
    public static void load() {
        load(root());
    }

    /**
     * Creates any missing item file with default values, then loads every item
     * file. Files that cannot be read fall back to defaults.
     */
    public static void load(Path root) {
        // Holds only values that parsed; a stat left out here resolves to its default through
        // Stat.value.
        Map<Stat, Number> loaded = new EnumMap<>(Stat.class);
        for (Profile profile : profiles()) {
            Path file = root.resolve(profile.file());
            try {
                // CREATE_NEW throws if the file appears between this check and the write. That
                // IOException is caught below like any other read failure.
                if (Files.notExists(file)) {
                    Files.createDirectories(file.getParent());
                    Files.writeString(file, GSON.toJson(normalize(profile, new JsonObject())) + "\n",
                            StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
                }
                // A freshly written file is read back too, so its values enter the map the same
                // way as user-edited ones.
                readValues(profile, read(file), loaded);
            } catch (IOException ex) {
                // Failures are caught per profile, so one broken file leaves only that item's
                // stats at defaults while the other items still load.
                LHMiracleRoad.LOGGER.warn("Could not read curio settings {}; using defaults", file, ex);
            }
        }
        // Published only after every profile is processed, so readers never see a half-filled map.
        serverValues = Map.copyOf(loaded);
    }

    public static void reloadFromEditor() throws IOException {
        reload(root());
    }

    /**
     * Unlike load, creates no files, and the first unreadable or invalid file aborts with
     * IOException, leaving serverValues unchanged. A missing file reads as an empty object, so
     * that item reverts to defaults.
     */
    public static void reload(Path root) throws IOException {
        Map<Stat, Number> loaded = new EnumMap<>(Stat.class);
        for (Profile profile : profiles()) {
            readValues(profile, read(root.resolve(profile.file())), loaded);
        }
        serverValues = Map.copyOf(loaded);
    }

    private static Path root() {
        return FMLPaths.CONFIGDIR.get().resolve("lhmiracleroad");
    }

    /**
     * A missing file yields an empty object. A top-level value that is not an object, or malformed
     * JSON, becomes an IOException naming the file.
     */
    private static JsonObject read(Path file) throws IOException {
        if (Files.notExists(file)) {
            return new JsonObject();
        }
        try (BufferedReader reader = Files.newBufferedReader(file)) {
            JsonElement value = JsonParser.parseReader(reader);
            if (!(value instanceof JsonObject object)) {
                throw new IOException("Expected a JSON object in " + file);
            }
            return object;
        } catch (JsonParseException exception) {
            throw new IOException("Invalid JSON in " + file, exception);
        }
    }

    /**
     * Returns a copy, so callers cannot change the profile set.
     */
    public static List<Profile> profiles() {
        return List.copyOf(PROFILES.keySet());
    }

    /**
     * Returns every known field in the supplied object, replacing malformed values
     * with defaults. Unknown keys are discarded.
     */
    public static JsonObject normalize(Profile profile, JsonObject object) {
        JsonObject result = new JsonObject();
        for (Stat stat : PROFILES.get(profile)) {
            Number value = stat.parse(object.get(stat.key));
            result.addProperty(stat.key, value == null ? stat.defaultValue : value);
        }
        return result;
    }

    /**
     * Requires exactly the shape that document produces: the same category keys, the same item
     * keys per category, and per item a field count equal to the stat count, with every stat key
     * parsing. The count check plus the per-key check rules out extra fields. Integer stats report
     * their range, for example "creed_talisman.level (integer 0-999999)".
     */
    public static void validate(JsonObject document) {
        // An empty map makes document emit defaults, and here only its key structure is used.
        JsonObject defaults = document(Map.of());
        if (!document.keySet().equals(defaults.keySet())) {
            throw new IllegalArgumentException("Invalid curio categories");
        }
        for (String category : defaults.keySet()) {
            JsonObject items = object(document, category);
            if (!items.keySet().equals(object(defaults, category).keySet())) {
                throw new IllegalArgumentException("Invalid curio items in " + category);
            }
        }
        for (Profile profile : profiles()) {
            JsonObject fields = object(object(document, profile.category()), profile.item());
            List<Stat> stats = PROFILES.get(profile);
            if (fields.size() != stats.size()) {
                throw new IllegalArgumentException("Invalid fields for " + profile.item());
            }
            for (Stat stat : stats) {
                if (stat.parse(fields.get(stat.key)) == null) {
                    throw new IllegalArgumentException("Invalid value: " + profile.item() + "." + stat.key
                            + (stat.integerMax >= 0 ? " (integer 0-" + stat.integerMax + ")" : ""));
                }
            }
        }
    }

    /**
     * Every stat appears, with defaults filling any the server did not load, so the result passes
     * validate.
     */
    public static JsonObject snapshot() {
        return document(serverValues);
    }

    public static void setClientSnapshot(JsonObject json) {
        // Null resets the client side to defaults.
        if (json == null) {
            clientValues = Map.of();
            return;
        }
        // Runs before any assignment, so an invalid snapshot throws and leaves the previous
        // clientValues in place.
        validate(json);
        Map<Stat, Number> loaded = new EnumMap<>(Stat.class);
        for (Profile profile : profiles()) {
            readValues(profile, object(object(json, profile.category()), profile.item()), loaded);
        }
        clientValues = Map.copyOf(loaded);
    }

    /**
     * Categories are created on the first profile that needs them. Given the enum order, they
     * appear as bracelet, ring, talisman.
     */
    private static JsonObject document(Map<Stat, Number> values) {
        JsonObject result = new JsonObject();
        for (Profile profile : profiles()) {
            JsonObject category = result.getAsJsonObject(profile.category());
            if (category == null) {
                category = new JsonObject();
                result.add(profile.category(), category);
            }
            JsonObject item = new JsonObject();
            for (Stat stat : PROFILES.get(profile)) {
                item.addProperty(stat.key, values.getOrDefault(stat, stat.defaultValue));
            }
            category.add(profile.item(), item);
        }
        return result;
    }

    /**
     * Throws IllegalArgumentException when the key is missing or holds a non-object.
     */
    private static JsonObject object(JsonObject container, String key) {
        if (container.get(key) instanceof JsonObject object) {
            return object;
        }
        throw new IllegalArgumentException("Expected an object for " + key);
    }

    /**
     * Values that fail parse are skipped rather than stored, so the caller's map keeps no entry
     * for them.
     */
    private static void readValues(Profile profile, JsonObject object, Map<Stat, Number> values) {
        for (Stat stat : PROFILES.get(profile)) {
            Number value = stat.parse(object.get(stat.key));
            if (value != null) {
                values.put(stat, value);
            }
        }
    }

    public record Profile(String category, String item) {
        /**
         * Relative to the config root; for example, cat_ring resolves to curio/ring/cat_ring.json.
         */
        public Path file() {
            return Path.of("curio", category, item + ".json");
        }
    }

    public enum Stat {
        BERSERK_BRACELET_ATTACK_SPEED(new Profile("bracelet", "berserk_bracelet"), "attack_speed", 0.30D),
        HEAVY_BRACELET_BURDEN(new Profile("bracelet", "heavy_bracelet"), "burden", 0.25D),
        HUNTER_MARK_MAX_ADDITION(new Profile("bracelet", "hunter_mark"), "hunter_mark_max_addition", 200, 256),
        LUCKY_BRACELET_LUCK(new Profile("bracelet", "lucky_bracelet"), "luck", 3D),
        LUCKY_BRACELET_CRITICAL_HIT_RATE(new Profile("bracelet", "lucky_bracelet"), "critical_hit_rate", 15D),

        ANCIENT_SPELLCRAFT_RING_MAGIC_DAMAGE_ADDITION(new Profile("ring", "ancient_spellcraft_ring"), "magic_damage_addition", 0.18D),
        CAT_RING_MOVEMENT_SPEED(new Profile("ring", "cat_ring"), "movement_speed", 0.30D),
        CAT_RING_JUMP(new Profile("ring", "cat_ring"), "jump", 0.30D),
        COSSET_RING_VALUE(new Profile("ring", "cosset_ring"), "value", 0.09D),
        COSSET_RING_LUCK(new Profile("ring", "cosset_ring"), "luck", 2D),
        DARK_RING_MAGIC_DAMAGE_ADDITION(new Profile("ring", "dark_ring"), "magic_damage_addition", 0.26D),
        DARK_RING_DAMAGE_REDUCTION(new Profile("ring", "dark_ring"), "damage_reduction", -0.08D),
        DESIRE_RING_CRITICAL_HIT_DAMAGE(new Profile("ring", "desire_ring"), "critical_hit_damage", 0.25D),
        DESIRE_RING_CRITICAL_HIT_RATE(new Profile("ring", "desire_ring"), "critical_hit_rate", 10D),
        DESIRE_RING_DAMAGE_REDUCTION(new Profile("ring", "desire_ring"), "damage_reduction", -0.05D),
        ENDLESS_DESIRE_CRITICAL_HIT_DAMAGE(new Profile("ring", "endless_desire"), "critical_hit_damage", 0.50D),
        ENDLESS_DESIRE_CRITICAL_HIT_RATE(new Profile("ring", "endless_desire"), "critical_hit_rate", 25D),
        ENDLESS_DESIRE_DAMAGE_REDUCTION(new Profile("ring", "endless_desire"), "damage_reduction", -0.12D),
        FLAME_RING_MAGIC_DAMAGE_ADDITION(new Profile("ring", "flame_ring"), "magic_damage_addition", 0.26D),
        FLAME_RING_DAMAGE_REDUCTION(new Profile("ring", "flame_ring"), "damage_reduction", -0.08D),
        GREEDY_GOLD_SERPENT_RING_SOUL_INCREASE(new Profile("ring", "greedy_gold_serpent_ring"), "soul_increase", 0.15D),
        GREEDY_GOLD_SERPENT_RING_LUCK(new Profile("ring", "greedy_gold_serpent_ring"), "luck", 3D),
        GREEDY_GOLD_SERPENT_RING_CRITICAL_HIT_RATE(new Profile("ring", "greedy_gold_serpent_ring"), "critical_hit_rate", 10D),
        GREEDY_SILVER_SERPENT_RING_SOUL_INCREASE(new Profile("ring", "greedy_silver_serpent_ring"), "soul_increase", 0.30D),
        HOLY_RING_MAGIC_DAMAGE_ADDITION(new Profile("ring", "holy_ring"), "magic_damage_addition", 0.26D),
        HOLY_RING_DAMAGE_REDUCTION(new Profile("ring", "holy_ring"), "damage_reduction", -0.08D),
        LIFE_RING_MAX_HEALTH(new Profile("ring", "life_ring"), "max_health", 0.20D),
        LIGHTNING_RING_MAGIC_DAMAGE_ADDITION(new Profile("ring", "lightning_ring"), "magic_damage_addition", 0.26D),
        LIGHTNING_RING_DAMAGE_REDUCTION(new Profile("ring", "lightning_ring"), "damage_reduction", -0.08D),
        MAGIC_RING_MAGIC_DAMAGE_ADDITION(new Profile("ring", "magic_ring"), "magic_damage_addition", 0.26D),
        MAGIC_RING_DAMAGE_REDUCTION(new Profile("ring", "magic_ring"), "damage_reduction", -0.08D),
        RECOVERY_RING_HEALING(new Profile("ring", "recovery_ring"), "healing", 0.50D),
        SOUL_RING_MAGIC_DAMAGE_ADDITION(new Profile("ring", "soul_ring"), "magic_damage_addition", 0.26D),
        SOUL_RING_DAMAGE_REDUCTION(new Profile("ring", "soul_ring"), "damage_reduction", -0.08D),

        BIG_SHIELD_TALISMAN_DAMAGE_REDUCTION(new Profile("talisman", "big_shield_talisman"), "damage_reduction", 0.30D),
        BLOOD_TALISMAN_ABNORMAL_BUILDUP(new Profile("talisman", "blood_talisman"), "abnormal_buildup", 0.60D),
        BLOOD_TALISMAN_ABNORMAL_DAMAGE(new Profile("talisman", "blood_talisman"), "abnormal_damage", 0.20D),
        CONSECRATED_COMBAT_PLUME_DAMAGE(new Profile("talisman", "consecrated_combat_plume"), "damage", 0.20D),
        CONSECRATED_COMBAT_PLUME_DAMAGE_REDUCTION(new Profile("talisman", "consecrated_combat_plume"), "damage_reduction", 0.20D),
        CREED_TALISMAN_LEVEL(new Profile("talisman", "creed_talisman"), "level", 10, 999999),
        FLAME_TALISMAN_ABNORMAL_BUILDUP(new Profile("talisman", "flame_talisman"), "abnormal_buildup", 0.60D),
        FLAME_TALISMAN_ABNORMAL_DAMAGE(new Profile("talisman", "flame_talisman"), "abnormal_damage", 0.20D),
        FROST_TALISMAN_ABNORMAL_BUILDUP(new Profile("talisman", "frost_talisman"), "abnormal_buildup", 0.60D),
        FROST_TALISMAN_ABNORMAL_DAMAGE(new Profile("talisman", "frost_talisman"), "abnormal_damage", 0.20D),
        HAWK_TALISMAN_AIR_DAMAGE(new Profile("talisman", "hawk_talisman"), "air_damage", 0.20F),
        HEART_OF_BLOODLUST_AUTOMATIC_RESTORE(new Profile("talisman", "heart_of_bloodlust"), "automatic_restore", 2D),
        HEART_OF_BLOODLUST_KILL_RESTORE(new Profile("talisman", "heart_of_bloodlust"), "kill_restore", 4D),
        HEART_OF_BLOODLUST_PERCENTAGE_RECOVERY(new Profile("talisman", "heart_of_bloodlust"), "percentage_recovery", 0.025D),
        HEART_OF_BLOODLUST_ABSORPTION_UPPER_LIMIT(new Profile("talisman", "heart_of_bloodlust"), "absorption_upper_limit", 0.45D),
        HUNTING_BOW_TALISMAN_RANGED_DAMAGE(new Profile("talisman", "hunting_bow_talisman"), "ranged_damage", 0.30D),
        HUNTING_BOW_TALISMAN_DISTANCE(new Profile("talisman", "hunting_bow_talisman"), "distance", 9D),
        HUNTING_BOW_TALISMAN_DISTANCE_DAMAGE_ADDITION(new Profile("talisman", "hunting_bow_talisman"), "distance_damage_addition", 0.0125D),
        HUNTING_BOW_TALISMAN_DISTANCE_MAX_DAMAGE_ADDITION(new Profile("talisman", "hunting_bow_talisman"), "distance_max_damage_addition", 35D),
        MANY_WEAPONS_TALISMAN_BURDEN(new Profile("talisman", "many_weapons_talisman"), "burden", 0.35D),
        MIRACULOUS_TALISMAN_LEVEL(new Profile("talisman", "miraculous_talisman"), "level", 8, 999999),
        POISON_TALISMAN_ABNORMAL_BUILDUP(new Profile("talisman", "poison_talisman"), "abnormal_buildup", 0.60D),
        POISON_TALISMAN_ABNORMAL_DAMAGE(new Profile("talisman", "poison_talisman"), "abnormal_damage", 0.20D),
        SPANNING_WINGS_BUFF_LEVEL(new Profile("talisman", "spanning_wings"), "buff_level", 1, 255),
        TAINTED_GODDESS_STATUE_ABNORMAL_BUILDUP(new Profile("talisman", "tainted_goddess_statue"), "abnormal_buildup", 0.50D),
        TAINTED_GODDESS_STATUE_ABNORMAL_DAMAGE(new Profile("talisman", "tainted_goddess_statue"), "abnormal_damage", 0.15D),
        WARRIOR_TALISMAN_ATTACK_DAMAGE(new Profile("talisman", "warrior_talisman"), "attack_damage", 3D);

        private final Profile profile;
        private final String key;
        private final Number defaultValue;
        /**
         * -1 marks a decimal stat; a value of zero or more marks an integer stat limited to
         * 0..integerMax inclusive.
         */
        private final int integerMax;

        /**
         * Decimal stats use this form, which sets integerMax to -1.
         */
        Stat(Profile profile, String key, double defaultValue) {
            this(profile, key, defaultValue, -1);
        }

        /**
         * Integer stats pass an int here, so their default is boxed as an Integer.
         */
        Stat(Profile profile, String key, Number defaultValue, int integerMax) {
            this.profile = profile;
            this.key = key;
            this.defaultValue = defaultValue;
            this.integerMax = integerMax;
        }

        /**
         * Returns null for any value to be rejected, and every caller treats null as "use the
         * default" or "invalid".
         */
        private Number parse(JsonElement value) {
            if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
                return null;
            }
            try {
                if (integerMax >= 0) {
                    // intValueExact throws ArithmeticException on a fractional part or an int
                    // overflow. For example, 10.5 is rejected, while 10.0 yields 10.
                    int number = value.getAsBigDecimal().intValueExact();
                    // The bound is inclusive: hunter_mark_max_addition accepts 256 but rejects
                    // 257, and negatives are rejected for every integer stat.
                    return number >= 0 && number <= integerMax ? number : null;
                }
                double number = value.getAsDouble();
                // Only the hunting bow distance must be strictly positive; other decimal stats may
                // be zero or negative, as the damage_reduction defaults show.
                if (this == HUNTING_BOW_TALISMAN_DISTANCE && number <= 0D) {
                    return null;
                }
                // Caps magnitude at the float range. For example, 1e39 is rejected, while 3.4e38
                // passes.
                return Math.abs(number) <= Float.MAX_VALUE ? number : null;
            } catch (IllegalArgumentException | ArithmeticException exception) {
                return null;
            }
        }

        public double amount(boolean client) {
            return value(client).doubleValue();
        }

        public int integer(boolean client) {
            // intValue truncates, so calling this on a decimal stat such as 0.30 yields 0.
            return value(client).intValue();
        }

        private Number value(boolean client) {
            // The flag picks the client or server map; a stat missing from it yields the enum
            // default.
            return (client ? clientValues : serverValues).getOrDefault(this, defaultValue);
        }

        /**
         * The modifier reads this stat's current value through CurioConfig.amount instead of a
         * fixed amount.
         */
        public AttributeModifier modifier(UUID id, AttributeModifier.Operation operation) {
            return new ConfiguredModifier(id, operation, this);
        }
    }

    /**
     * For modifiers built by Stat.modifier, returns the live configured value on the chosen side.
     * Any other modifier falls back to the amount that m_22218_ reports.
     */
    public static double amount(AttributeModifier template, boolean client) {
        return template instanceof ConfiguredModifier configured
                ? configured.stat.amount(client)
                : template.m_22218_();
    }

    /**
     * The stored super amount is the stat default taken at construction, with an empty name. Code
     * that reads the configured value must go through CurioConfig.amount.
     */
    private static final class ConfiguredModifier extends AttributeModifier {
        private final Stat stat;

        private ConfiguredModifier(UUID id, AttributeModifier.Operation operation, Stat stat) {
            super(id, "", stat.defaultValue.doubleValue(), operation);
            this.stat = stat;
        }
    }
}
