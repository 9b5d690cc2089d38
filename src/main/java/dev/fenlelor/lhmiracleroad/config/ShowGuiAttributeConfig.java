/*
 * Loads the list of attributes a GUI shows, from a JSON array in the config folder. On first run
 * the file is seeded from a bundled resource, and that resource is also used when the file cannot
 * be read or parsed. Parsed entries are kept as an immutable list in a volatile field that each
 * load replaces whole, so entries() returns either the old list or the new one. resolveAttribute
 * turns a configured id into a registered Attribute. ValueType.format renders a value, optionally
 * minus a default and optionally as a percentage.
 */
package dev.fenlelor.lhmiracleroad.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import dev.fenlelor.lhmiracleroad.LHMiracleRoad;
import dev.fenlelor.lhmiracleroad.tool.LHMiracleRoadTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

public final class ShowGuiAttributeConfig {
    public static final String KEY = "show_gui_attribute";
    public static final String FILE_NAME = KEY + ".json";
    private static final String DEFAULT_RESOURCE = "/data/lhmiracleroad/showGuiAttribute/attribute.json";

    /**
     * Empty until load or reloadFromEditor runs, and always replaced by an immutable list rather
     * than changed in place.
     */
    private static volatile List<Entry> entries = List.of();

    private ShowGuiAttributeConfig() {
    }

    /**
     * Copies the bundled defaults into the config file only when the file is absent, so user edits
     * are kept. Any read or parse failure falls back to the bundled resource. Only if that also
     * fails does the list become empty.
     */
    public static void load() {
        Path configFile = configFile();
        try {
            if (Files.notExists(configFile)) {
                Files.createDirectories(configFile.getParent());
                try (InputStream input = openDefaults()) {
                    Files.copy(input, configFile);
                }
            }
            reloadFromEditor();
        } catch (IOException | JsonParseException exception) {
            LHMiracleRoad.LOGGER.warn("Could not read GUI attribute config {}. Using bundled defaults.", configFile, exception);
            try (Reader reader = new InputStreamReader(openDefaults(), StandardCharsets.UTF_8)) {
                entries = parse(reader, DEFAULT_RESOURCE);
            } catch (IOException | JsonParseException fallbackException) {
                LHMiracleRoad.LOGGER.error("Could not read bundled GUI attribute defaults.", fallbackException);
                entries = List.of();
            }
        }
    }

    private static Path configFile() {
        return FMLPaths.CONFIGDIR.get().resolve("lhmiracleroad").resolve(FILE_NAME);
    }

    public static void reloadFromEditor() throws IOException {
        Path configFile = configFile();
        // If the file was deleted after startup, the defaults are parsed but not written back to
        // disk.
        if (Files.notExists(configFile)) {
            entries = parse(defaultDocument(), DEFAULT_RESOURCE);
            return;
        }

        try (Reader reader = Files.newBufferedReader(configFile)) {
            entries = parse(reader, configFile.toString());
        }
    }

    public static JsonArray defaultDocument() throws IOException {
        try (Reader reader = new InputStreamReader(openDefaults(), StandardCharsets.UTF_8)) {
            return readArray(reader);
        }
    }

    public static List<Entry> entries() {
        return entries;
    }

    public static Attribute resolveAttribute(String configured) {
        ResourceLocation id = ResourceLocation.m_135820_(configured);
        if (id == null || id.m_135815_().isEmpty()) return null;
        // A namespaced id is looked up directly in the Forge registry. A bare name goes first
        // through LHMiracleRoadTool.stringConversionAttribute.
        if (configured.contains(":")) {
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
            if (attribute != null) return attribute;
        } else {
            Attribute attribute = LHMiracleRoadTool.stringConversionAttribute(configured);
            if (attribute != null) return attribute;
        }
        // Short vanilla names like "armor" map to "minecraft:generic.armor"
        if (!"minecraft".equals(id.m_135827_()) || id.m_135815_().contains(".")) return null;
        return ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("minecraft", "generic." + id.m_135815_()));
    }

    private static InputStream openDefaults() throws IOException {
        // The leading slash resolves from the classpath root. A missing resource becomes an
        // IOException so that callers' existing catch blocks handle it.
        InputStream input = ShowGuiAttributeConfig.class.getResourceAsStream(DEFAULT_RESOURCE);
        if (input == null) throw new IOException("Missing resource: " + DEFAULT_RESOURCE);
        return input;
    }

    private static JsonArray readArray(Reader reader) {
        JsonElement root = JsonParser.parseReader(reader);
        if (!root.isJsonArray()) {
            throw new JsonParseException("Expected an array of GUI attributes");
        }
        return root.getAsJsonArray();
    }

    static List<Entry> parse(Reader reader, String source) {
        return parse(readArray(reader), source);
    }

    /**
     * index counts from 1 and is used only in log messages. Each bad entry is skipped with a
     * warning while the rest are kept, and duplicates are not removed.
     */
    private static List<Entry> parse(JsonArray document, String source) {
        List<Entry> result = new ArrayList<>();
        int index = 0;

        for (JsonElement element : document) {
            index++;
            if (!element.isJsonObject()) {
                LHMiracleRoad.LOGGER.warn("Ignoring non-object GUI attribute entry {} in {}", index, source);
                continue;
            }

            JsonObject object = element.getAsJsonObject();
            // readString gives "" for a missing or non-string value, so such entries fail one of
            // the checks below and are skipped.
            String attribute = readString(object, "attribute");
            ResourceLocation id = ResourceLocation.m_135820_(attribute);
            if (id == null || id.m_135815_().isEmpty()) {
                LHMiracleRoad.LOGGER.warn("Ignoring invalid GUI attribute ID '{}' in entry {} in {}", attribute, index, source);
                continue;
            }

            String valueType = readString(object, "show_value_type");
            try {
                // valueOf throws IllegalArgumentException for an unknown or empty name, which
                // lands in the catch below.
                result.add(new Entry(attribute, ValueType.fromConfig(valueType)));
            } catch (IllegalArgumentException exception) {
                LHMiracleRoad.LOGGER.warn("Ignoring invalid GUI attribute display type '{}' in entry {} in {}", valueType, index, source);
            }
        }
        return List.copyOf(result);
    }

    private static String readString(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonPrimitive()
                && element.getAsJsonPrimitive().isString()
                ? element.getAsString().trim()
                : "";
    }

    public record Entry(String attribute, ValueType valueType) {
    }

    public enum ValueType {
        BASE(false, false),
        BASE_PERCENTAGE(false, true),
        EXTRA_BASE(true, false),
        EXTRA_PERCENTAGE(true, true);

        /**
         * subtractDefault shows the value as a difference from the default with a sign. percentage
         * multiplies by 100 and appends "%".
         */
        private final boolean subtractDefault;
        private final boolean percentage;

        ValueType(boolean subtractDefault, boolean percentage) {
            this.subtractDefault = subtractDefault;
            this.percentage = percentage;
        }

        public String configName() {
            return name().toLowerCase(Locale.ROOT);
        }

        public static ValueType fromConfig(String value) {
            // Case-insensitive, so " extra_percentage " becomes EXTRA_PERCENTAGE.
            return valueOf(value.trim().toUpperCase(Locale.ROOT));
        }

        public String format(double value, double defaultValue) {
            String suffix = percentage ? "%" : "";
            // Non-finite input skips rounding and scaling and is printed raw, for example "NaN%".
            if (!Double.isFinite(value) || subtractDefault && !Double.isFinite(defaultValue)) {
                return Double.toString(subtractDefault ? value - defaultValue : value) + suffix;
            }

            // Example: EXTRA_PERCENTAGE with value 0.125 and default 0.1 gives 0.025, then 2.5,
            // then 2.50, and a "+" is added. Stripping gives 2.5, whose scale of 1 keeps the
            // two-place form, so the result is "+2.50%". BASE with 4.0 strips to 4 and prints "4".
            // Whole numbers drop their decimals, and every other value keeps two places.
            BigDecimal decimal = BigDecimal.valueOf(value);
            if (subtractDefault) decimal = decimal.subtract(BigDecimal.valueOf(defaultValue));
            if (percentage) decimal = decimal.movePointRight(2);
            decimal = decimal.setScale(2, RoundingMode.HALF_UP);
            // Zero counts as non-negative, so a difference that rounds to zero shows as "+0".
            String sign = subtractDefault && decimal.signum() >= 0 ? "+" : "";
            BigDecimal stripped = decimal.stripTrailingZeros();
            String number = (stripped.scale() <= 0 ? stripped : decimal).toPlainString();
            return sign + number + suffix;
        }
    }
}
