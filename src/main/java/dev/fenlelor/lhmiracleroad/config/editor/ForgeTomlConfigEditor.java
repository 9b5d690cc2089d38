/*
 * Presents the mod's common and client Forge TOML configs as JSON objects shaped group → key →
 * value, so an editor can read, check and rewrite the raw file bytes. Each instance flattens its
 * ForgeConfigSpec into a fixed option list when it is built. snapshot parses bytes and gives every
 * option its saved value or the spec default. write runs validate, merges the values into the
 * parsed TOML and serializes it. reload makes Forge's already loaded copy of the file re-read it
 * from disk.
 */
package dev.fenlelor.lhmiracleroad.config.editor;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dev.fenlelor.lhmiracleroad.config.LHMiracleRoadConfig;
import dev.fenlelor.lhmiracleroad.tool.LHMiracleRoadTool;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ConfigTracker;

final class ForgeTomlConfigEditor {
    static final String COMMON_FILE = "lhmiracleroad-common.toml";
    static final String CLIENT_FILE = "lhmiracleroad-client.toml";
    /**
     * write compares against this instance by identity to decide whether the formula checks run,
     * so only COMMON gets them.
     */
    static final ForgeTomlConfigEditor COMMON = new ForgeTomlConfigEditor(COMMON_FILE, LHMiracleRoadConfig.COMMON_SPEC);
    static final ForgeTomlConfigEditor CLIENT = new ForgeTomlConfigEditor(CLIENT_FILE, LHMiracleRoadConfig.CLIENT_SPEC);

    private static final Gson GSON = new Gson();
    private final String fileName;
    private final ForgeConfigSpec spec;
    /**
     * Immutable and built once; it sets the order of snapshot output and the only groups and keys
     * that validate accepts.
     */
    private final List<Option> options;

    private ForgeTomlConfigEditor(String fileName, ForgeConfigSpec spec) {
        this.fileName = fileName;
        this.spec = spec;
        this.options = options(spec);
    }

    JsonObject snapshot(byte[] bytes) throws IOException { return snapshot(read(bytes)); }

    private JsonObject snapshot(CommentedConfig data) {
        var result = new JsonObject();
        for (var option : options) {
            var saved = data.get(option.path());
            var spec = option.spec();
            // A saved value that is missing or fails the spec's test, such as one out of range, is
            // replaced by the default, so snapshot never fails on bad stored values.
            var value = saved != null && spec.test(saved) ? saved : spec.getDefault();
            // Enum options are reported as the constant's name matched case-insensitively, so a
            // stored "easy" becomes "EASY" if that constant exists; unmatched text falls back to
            // the default's name.
            if (spec.getDefault() instanceof Enum<?> defaultEnum) {
                var name = enumName(defaultEnum, value.toString());
                value = name == null ? defaultEnum.name() : name;
            }
            if (!result.has(option.group())) result.add(option.group(), new JsonObject());
            result.getAsJsonObject(option.group()).add(option.key(), GSON.toJsonTree(value));
        }
        return result;
    }

    /**
     * Passes only when every option is present with an acceptable value, the top-level groups
     * equal the spec's groups exactly, and no group holds a key the spec lacks; otherwise it
     * throws IllegalArgumentException.
     */
    void validate(JsonObject values) {
        var groups = new HashSet<String>(); var paths = new HashSet<List<String>>();
        // value is called here only for its checks, so a missing or badly typed entry throws
        // before the unknown group and key checks.
        for (var option : options) { groups.add(option.group()); paths.add(option.path()); value(values, option); }
        if (!values.keySet().equals(groups)) throw new IllegalArgumentException("Unknown configuration group");
        values.entrySet().forEach(group -> {
            for (var key : group.getValue().getAsJsonObject().keySet())
                if (!paths.contains(List.of(group.getKey(), key))) throw new IllegalArgumentException("Unknown configuration key: " + key);
        });
    }

    byte[] write(byte[] original, JsonObject values) throws IOException {
        validate(values);
        var data = read(original);
        var current = snapshot(data);
        // When the file exists and its effective values already match, the original bytes come
        // back untouched, keeping their formatting; with no original file a new one is always
        // produced.
        if (original != null && current.equals(values)) return original;
        // Only changed formulas in the base group are evaluated, so a stored formula that fails
        // does not block unrelated edits.
        if (this == COMMON) validateChangedFormulas(current.getAsJsonObject("base"), values.getAsJsonObject("base"));
        for (var option : options) {
            data.set(option.path(), value(values, option));
            // A spec comment is added only where the file has none, so comments already in the
            // file are kept.
            if (data.getComment(option.path()) == null && option.spec().getComment() != null)
                data.setComment(option.path(), option.spec().getComment());
        }
        var output = new StringWriter();
        new TomlWriter().write(data, output);
        return output.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Each changed formula is evaluated once with fixed sample arguments and the result is
     * discarded; any RuntimeException or StackOverflowError is rethrown as
     * IllegalArgumentException naming the key.
     */
    private static void validateChangedFormulas(JsonObject current, JsonObject next) {
        for (var key : List.of("empirical_calculation_formula", "experience_acquisition_formula")) {
            if (current.get(key).equals(next.get(key))) continue;
            var formula = next.get(key).getAsString();
            try {
                if (key.equals("empirical_calculation_formula")) {
                    LHMiracleRoadTool.evaluateFormula(formula, 10);
                } else {
                    LHMiracleRoadTool.evaluateFormula(formula, 15, 20, 4, 2, 1, 1);
                }
            } catch (RuntimeException | StackOverflowError failure) {
                throw new IllegalArgumentException("Invalid formula: " + key, failure);
            }
        }
    }

    /**
     * Throws IOException when Forge has no entry under this file name or its data is not a
     * CommentedFileConfig; load runs before afterReload so the spec sees the new contents.
     */
    void reload() throws IOException {
        var file = ConfigTracker.INSTANCE.fileMap().get(fileName);
        if (!(file != null && file.getConfigData() instanceof CommentedFileConfig data)) {
            throw new IOException("Forge has not loaded " + fileName);
        }
        data.load();
        spec.afterReload();
    }

    /**
     * Converts one entry to the type of the spec default: Boolean needs a JSON boolean, Integer an
     * exact integral number, Double a finite number, an enum a string matched case-insensitively
     * (returned as the name), a List an array of strings only. For example 3.0 gives 3, while 3.5
     * or 2147483648 make intValueExact throw and end as invalid.
     */
    private static Object value(JsonObject values, Option option) {
        var groupElement = values.get(option.group());
        var element = groupElement instanceof JsonObject group ? group.get(option.key()) : null;
        Object result = null; var defaultValue = option.spec().getDefault();
        try{
            if (element != null && element.isJsonPrimitive()) {
                var p = element.getAsJsonPrimitive();
                if (defaultValue instanceof Boolean && p.isBoolean()) result = p.getAsBoolean();
                if (defaultValue instanceof Integer && p.isNumber()) result = p.getAsBigDecimal().intValueExact();
                if (defaultValue instanceof Double && p.isNumber()) {
                    double value = p.getAsDouble(); if (Double.isFinite(value)) result = value;
                }
                if (defaultValue instanceof String && p.isString()) result = p.getAsString();
                if (defaultValue instanceof Enum<?> enumeration && p.isString()) result = enumName(enumeration, p.getAsString());
            } else if (defaultValue instanceof List<?> && element != null && element.isJsonArray()) {
                var list = new ArrayList<String>();
                for (var value : element.getAsJsonArray())
                    if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) list.add(value.getAsString());
                    else throw invalid(option);
                result = list;
            }
        }catch (ArithmeticException | NumberFormatException failure) {throw invalid(option);}
        // A null result covers an absent entry, a type mismatch and an unknown enum name; anything
        // else must still pass the spec's own test.
        if (result == null || !option.spec().test(result)) throw invalid(option);
        return result;
    }

    private static String enumName(Enum<?> defaultValue, String value) {
        for (var constant : defaultValue.getDeclaringClass().getEnumConstants())
            if (constant.name().equalsIgnoreCase(value)) return constant.name();
        return null;
    }

    private static IllegalArgumentException invalid(Option option) {
        var range = option.spec().getRange();
        var suffix = range == null ? "" : " (" + range + ")";
        return new IllegalArgumentException("Invalid value for " + option.group() + "." + option.key() + suffix);
    }

    /**
     * Null bytes stand for a missing file and parse as an empty config. The strict decoder throws
     * CharacterCodingException, an IOException, on malformed UTF-8; TOML syntax errors are wrapped
     * as IOException naming the file.
     */
    private CommentedConfig read(byte[] bytes) throws IOException {
        try {
            var content = bytes == null ? ""
                    : StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
            return new TomlParser().parse(new StringReader(content));
        } catch (ParsingException exception) {
            throw new IOException("Invalid TOML in " + fileName, exception);
        }
    }

    private static List<Option> options(ForgeConfigSpec spec) {
        var result = new ArrayList<Option>();
        // Assumes a two-level spec: every top-level entry must be a section whose entries become
        // options, or the cast fails.
        spec.getSpec().entrySet().forEach(group -> ((UnmodifiableConfig) group.getValue()).entrySet()
                .forEach(option -> result.add(new Option(group.getKey(), option.getKey(), option.getValue()))));
        return List.copyOf(result);
    }

    /**
     * path() is the two-element key used to get and set values in the parsed TOML and to match
     * JSON keys in validate.
     */
    private record Option(String group, String key, ForgeConfigSpec.ValueSpec spec) {
        List<String> path() { return List.of(group, key); }
    }
}
