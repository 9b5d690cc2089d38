// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

// A tree of ValueSpecs (groups are sub-configs); the values read the loaded file data.
public class ForgeConfigSpec {
    private final Config spec;
    private final List<ConfigValue<?>> values;
    private CommentedConfig childConfig;

    private ForgeConfigSpec(Config spec, List<ConfigValue<?>> values) {
        this.spec = spec;
        this.values = values;
        values.forEach(value -> value.spec = this);
    }

    public UnmodifiableConfig getSpec() { return spec; }

    public void acceptConfig(CommentedConfig data) {
        // Stores the data without correcting it; Forge's spec first corrects and saves data that
        // fails validation.
        childConfig = data;
        afterReload();
    }

    public void afterReload() { values.forEach(value -> value.cached = null); }

    // Missing or invalid values become their defaults, unknown keys go, comments are written; returns the change count.
    public int correct(CommentedConfig config) { return correct(spec, config); }

    private int correct(UnmodifiableConfig level, CommentedConfig config) {
        int count = 0;
        for (UnmodifiableConfig.Entry entry : level.entrySet()) {
            List<String> key = List.of(entry.getKey());
            Object value = config.get(key);
            if (entry.getValue() instanceof Config group) {
                if (!(value instanceof CommentedConfig)) {
                    value = config.createSubConfig();
                    config.set(key, value);
                    count++;
                }
                count += correct(group, (CommentedConfig) value);
            } else {
                ValueSpec valueSpec = entry.getValue();
                if (!valueSpec.test(value)) {
                    // Always falls back to the default; Forge clamps a number of the right type
                    // that lies outside a range to the nearer bound instead.
                    config.set(key, valueSpec.defaultValue instanceof Enum<?> e ? e.name() : valueSpec.defaultValue);
                    count++;
                }
                config.setComment(key, valueSpec.fullComment());
            }
        }
        List<String> unknown = new ArrayList<>();
        for (UnmodifiableConfig.Entry entry : config.entrySet()) if (!level.contains(List.of(entry.getKey()))) unknown.add(entry.getKey());
        unknown.forEach(name -> config.remove(List.of(name)));
        return count + unknown.size();
    }

    public static class Builder {
        private final Config storage = Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) { this.comment = comment; return this; }
        public Builder push(String path) { currentPath.add(path); return this; }
        public Builder pop() { currentPath.remove(currentPath.size() - 1); return this; }

        private <T, V extends ConfigValue<T>> V define(String name, T defaultValue, Predicate<Object> validator, Range<?> range, V value) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            storage.set(path, new ValueSpec(defaultValue, validator, range, comment));
            comment = null;
            value.path = path;
            value.defaultValue = defaultValue;
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(path, defaultValue, defaultValue.getClass()::isInstance, null, new ConfigValue<>());
        }

        public BooleanValue define(String path, boolean defaultValue) {
            // Accepts only Boolean; Forge's validator also takes the strings true and false in any
            // case.
            return define(path, defaultValue, o -> o instanceof Boolean, null, new BooleanValue());
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            Range<Integer> range = new Range<>(Integer.class, min, max);
            return define(path, defaultValue, range::test, range, new IntValue());
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            Range<Double> range = new Range<>(Double.class, min, max);
            return define(path, defaultValue, range::test, range, new DoubleValue());
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            Class<V> type = defaultValue.getDeclaringClass();
            return define(path, defaultValue, o -> EnumValue.convert(type, o) != null, null, new EnumValue<>(type));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(storage, List.copyOf(values)); }
    }

    public record Range<V extends Comparable<? super V>>(Class<V> clazz, V min, V max) {
        boolean test(Object value) {
            return clazz.isInstance(value) && clazz.cast(value).compareTo(min) >= 0 && clazz.cast(value).compareTo(max) <= 0;
        }

        /**
         * Always min ~ max; Forge writes > min or < max when the other bound is the type's
         * extreme.
         */
        @Override
        public String toString() { return min + " ~ " + max; }
    }

    public static class ValueSpec {
        private final Object defaultValue;
        private final Predicate<Object> validator;
        private final Range<?> range;
        private final String comment;

        ValueSpec(Object defaultValue, Predicate<Object> validator, Range<?> range, String comment) {
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.range = range;
            this.comment = comment;
        }

        public String getComment() { return comment; }
        public Range<?> getRange() { return range; }
        public Object getDefault() { return defaultValue; }
        public boolean test(Object value) { return value != null && validator.test(value); }

        String fullComment() {
            List<String> lines = new ArrayList<>();
            if (comment != null) lines.add(comment);
            if (range != null) lines.add("Range: " + range);
            if (defaultValue instanceof Enum<?> e) {
                List<String> names = new ArrayList<>();
                for (Enum<?> c : e.getDeclaringClass().getEnumConstants()) names.add(c.name());
                lines.add("Allowed Values: " + String.join(", ", names));
            }
            return lines.isEmpty() ? null : String.join("\n", lines);
        }
    }

    public static class ConfigValue<T> {
        ForgeConfigSpec spec;
        List<String> path;
        T defaultValue;
        T cached;

        public T get() {
            if (spec == null || spec.childConfig == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            if (cached == null) cached = convert(spec.childConfig.get(path));
            return cached;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) { return raw == null ? defaultValue : (T) raw; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class IntValue extends ConfigValue<Integer> {
        @Override
        Integer convert(Object raw) { return raw instanceof Number n ? n.intValue() : defaultValue; }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        @Override
        Double convert(Object raw) { return raw instanceof Number n ? n.doubleValue() : defaultValue; }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(Class<T> type) { this.type = type; }

        // Constants and their names in any case.
        static <T extends Enum<T>> T convert(Class<T> type, Object raw) {
            if (type.isInstance(raw)) return type.cast(raw);
            if (raw instanceof String name) for (T constant : type.getEnumConstants()) if (constant.name().equalsIgnoreCase(name)) return constant;
            return null;
        }

        @Override
        T convert(Object raw) {
            T value = convert(type, raw);
            return value == null ? defaultValue : value;
        }
    }
}
