/*
 * Checks an edited JSON config section against the saved original and throws
 * IllegalArgumentException with a readable message at the first problem found. validate picks a
 * per-section checker by ConfigSection. Most checkers skip the deeper checks for entries that
 * equal the original, so saved data that would now fail, such as unregistered items or attributes,
 * can stay. Rules supplies the lookups for known items, player attributes, occupation attributes
 * and NBT text. Shared helpers do the type, length and range checks and build the messages.
 */
package dev.fenlelor.lhmiracleroad.config.editor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.fenlelor.lhmiracleroad.config.ShowGuiAttributeConfig;
import dev.fenlelor.lhmiracleroad.config.curio.CurioConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

final class ConfigEditorValidation {
    /**
     * Each key must hold a list of item ID strings, checked by weaponTypes.
     */
    static final List<String> WEAPON_TYPES = List.of("melee", "ranged", "magic_staff");
    /**
     * The edited trophy document must have exactly these keys, one list of groups each.
     */
    static final List<String> TROPHY_TYPES = List.of("common", "exquisite", "rare", "epic", "legend");
    /**
     * Maps each strengthen category to the numeric fields every level must carry besides lv and
     * durability_magnification.
     */
    static final Map<String, List<String>> STRENGTHEN_FIELDS = Map.of("weapon", List.of("attack", "attack_speed"), "ranged_weapon", List.of("ranged_attack"), "magic_staffs", List.of("magic_damage"), "tool", List.of("mining_speed"), "armor", List.of("armor", "armor_toughness"));
    private static final Set<String> OPERATIONS = Set.of("addition", "multiply_base", "multiply_total");

    private ConfigEditorValidation() {
    }

    /**
     * The three-argument constructor accepts any NBT text, including the empty string used when
     * nbt is absent.
     */
    record Rules(Predicate<String> knownItem, Predicate<String> knownAttribute, Set<String> occupationAttributes, Predicate<String> validNbt) {
        Rules(Predicate<String> knownItem, Predicate<String> knownAttribute, Set<String> occupationAttributes) {
            this(knownItem, knownAttribute, occupationAttributes, value -> true);
        }
    }

    /**
     * The COMMON, CLIENT and CURIO sections ignore the original and delegate to their own
     * validators; the others compare against it.
     */
    static void validate(ConfigSection section, JsonObject original, JsonObject edited, Rules rules) {
        switch (section) {
            case OCCUPATION -> occupations(original, edited, rules);
            case SHOW_GUI_ATTRIBUTE -> displayedAttributes(original, edited);
            case STRENGTHEN -> strengthen(original, edited);
            case WEAPON_TYPES -> weaponTypes(original, edited, rules);
            case EQUIPMENT -> equipment(original, edited, rules);
            case TROPHY -> trophies(original, edited, rules);
            case COMMON -> ForgeTomlConfigEditor.COMMON.validate(edited);
            case CLIENT -> ForgeTomlConfigEditor.CLIENT.validate(edited);
            case SOUL -> soul(original, edited);
            case CURIO -> CurioConfig.validate(edited);
        }
    }

    /**
     * Exact key-set equality means sections and soul item IDs can't be added or removed here, only
     * their values edited.
     */
    private static void soul(JsonObject original, JsonObject edited) {
        require(edited.keySet().equals(original.keySet()), "Missing or unknown soul configuration section");
        JsonObject items = object(edited.get("soul_items"), "Soul items");
        require(items.keySet().equals(original.getAsJsonObject("soul_items").keySet()), "Missing or unknown soul item");
        for (String id : items.keySet()) soulInteger(items, id);
        JsonObject deathSoul = object(edited.get("death_soul"), "Death soul");
        require(deathSoul.keySet().equals(original.getAsJsonObject("death_soul").keySet()), "Missing or unknown death soul setting");
        number(deathSoul, "soul_multiplier", 0, Double.MAX_VALUE);
        soulInteger(deathSoul, "skill_points");
    }

    /**
     * The double range check passes 2.5, so intValueExact rejects fractions afterwards: 2.5
     * throws, while 2.0 passes.
     */
    private static void soulInteger(JsonObject record, String field) {
        number(record, field, 0, Integer.MAX_VALUE);
        try {
            record.get(field).getAsBigDecimal().intValueExact();
        } catch (ArithmeticException invalid) {
            throw new IllegalArgumentException(field + " must be an integer");
        }
    }

    /**
     * A row equal to any original row, at any position, is skipped, so only new or edited rows
     * must parse.
     */
    private static void displayedAttributes(JsonObject original, JsonObject edited) {
        Set<JsonElement> previous = new HashSet<>();
        for (JsonElement entry : array(original, "show_gui_attribute")) previous.add(entry);
        JsonArray rows = array(edited, "show_gui_attribute");
        for (int index = 0; index < rows.size(); index++) {
            JsonElement entry = rows.get(index);
            if (previous.contains(entry)) continue;
            // The label is 1-based, so the first row reads "GUI attribute #1".
            String label = "GUI attribute #" + (index + 1);
            JsonObject row = object(entry, label);
            String attribute = text(row, "attribute").trim();
            ResourceLocation id = ResourceLocation.m_135820_(attribute);
            require(id != null && !id.m_135815_().isEmpty(), label + ": invalid attribute ID " + attribute);
            String valueType = text(row, "show_value_type");
            try {
                ShowGuiAttributeConfig.ValueType.fromConfig(valueType);
            } catch (IllegalArgumentException invalid) {
                throw new IllegalArgumentException(label + ": invalid value type " + valueType);
            }
        }
    }

    /**
     * Entries equal to their saved version are skipped whole; new or edited occupations get the
     * full checks.
     */
    private static void occupations(JsonObject original, JsonObject edited, Rules rules) {
        require(edited.size() > 0, "At least one occupation is required");
        for (Map.Entry<String, JsonElement> entry : edited.entrySet()) {
            String id = entry.getKey();
            JsonElement previous = original.get(id);
            if (entry.getValue().equals(previous)) continue;
            identifier(id, "Occupation ID");
            JsonObject job = object(entry.getValue(), id);
            require(id.equals(text(job, "id")), "Occupation ID differs from entry key: " + id);
            require(!text(job, "name").isBlank(), id + ": empty name");
            optionalText(job, "description");
            JsonArray attributes = array(job, "occupationAttributes");
            Set<String> types = new HashSet<>();
            for (JsonElement element : attributes) {
                JsonObject attribute = object(element, id + " attribute");
                String type = text(attribute, "type_id");
                identifier(type, "Occupation attribute ID");
                // The duplicate check runs before the unchanged-attribute skip, so unchanged
                // attributes still count toward duplicates.
                require(types.add(type), id + ": duplicate attribute " + type);
                // An attribute identical to one in the same occupation's saved list skips its
                // field and reward checks.
                if (contains(previous, "occupationAttributes", attribute)) continue;
                optionalText(attribute, "name");
                int maximum = integer(attribute, "max_lv", 0, 100000);
                // The upper bound is max_lv, so init_lv can't exceed it.
                integer(attribute, "init_lv", 0, maximum);
                JsonArray rewards = array(attribute, "pointsRewards");
                Set<String> targets = new HashSet<>();
                for (JsonElement rewardElement : rewards) {
                    JsonObject reward = object(rewardElement, type + " reward");
                    String attributeId = text(reward, "attribute_id");
                    String namespace = optionalText(reward, "mod_id");
                    // Normalises the target: "generic.luck" with no mod_id becomes
                    // "minecraft:generic.luck", with mod_id "foo" it becomes "foo:generic.luck",
                    // and "a:b" is kept as is.
                    String target = attributeId.contains(":") ? attributeId : (namespace.isBlank() ? "minecraft" : namespace) + ":" + attributeId;
                    require(targets.add(target), type + ": duplicate reward " + target);
                    if (contains(previous, "occupationAttributes", "pointsRewards", reward)) continue;
                    // An unknown attribute still passes if an identical reward exists in any saved
                    // occupation, or if the same attribute type in this occupation had a reward
                    // with the same mod_id and attribute_id, so a legacy reward's numbers can be
                    // edited.
                    if (!rules.knownAttribute().test(target)) {
                        // Rewards already present in the saved config are accepted even if the attribute is not registered
                        boolean knownLegacyReward = original.entrySet().stream().anyMatch(source -> contains(source.getValue(), "occupationAttributes", "pointsRewards", reward));
                        require(knownLegacyReward || hasLegacyRewardTarget(previous, type, reward), "Unknown player attribute: " + target);
                    }
                    operation(reward);
                    number(reward, "value", -1_000_000, 1_000_000);
                    number(reward, "min", -1_000_000, 1_000_000);
                    number(reward, "lv_promote_value", -1_000_000, 1_000_000);
                    integer(reward, "lv_promote", 0, 100_000);
                }
            }
        }
    }

    /**
     * Compares the raw mod_id and attribute_id elements, not the normalised target. Returns false
     * when the saved occupation is missing or lacks an attribute list.
     */
    private static boolean hasLegacyRewardTarget(JsonElement occupation, String typeId, JsonObject reward) {
        if (!(occupation instanceof JsonObject job) || !(job.get("occupationAttributes") instanceof JsonArray types)) return false;
        for (JsonElement element : types) {
            if (element instanceof JsonObject type && typeId.equals(optionalText(type, "type_id")) && type.get("pointsRewards") instanceof JsonArray rewards) {
                for (JsonElement old : rewards) {
                    if (old instanceof JsonObject candidate && Objects.equals(candidate.get("mod_id"), reward.get("mod_id")) && Objects.equals(candidate.get("attribute_id"), reward.get("attribute_id"))) return true;
                }
            }
        }
        return false;
    }

    private static void strengthen(JsonObject original, JsonObject edited) {
        // The edited document must have exactly the five categories.
        require(edited.keySet().equals(STRENGTHEN_FIELDS.keySet()), "Missing or unknown strengthen category");
        STRENGTHEN_FIELDS.forEach((key, fields) -> {
            JsonArray levels = array(edited, key);
            if (levels.equals(original.get(key))) return;
            // With ten entries and distinct lv values from 1 to 10, each level appears exactly
            // once.
            require(levels.size() == 10, key + ": expected exactly levels +1 to +10");
            Set<Integer> seen = new HashSet<>();
            for (JsonElement entry : levels) {
                JsonObject level = object(entry, key + " level");
                require(seen.add(integer(level, "lv", 1, 10)), key + ": duplicate level");
                // The lower bound keeps the multiplier strictly positive.
                number(level, "durability_magnification", 0.000001, 1000);
                for (String field : fields) number(level, field, -1_000_000, 1_000_000);
            }
        });
    }

    private static void weaponTypes(JsonObject original, JsonObject edited, Rules rules) {
        // Only these three keys are read. A missing key fails in array, and extra keys are not
        // checked.
        for (String type : WEAPON_TYPES) {
            JsonArray ids = array(edited, type);
            if (ids.equals(original.get(type))) continue;
            Set<String> seen = new HashSet<>();
            for (JsonElement entry : ids) {
                // Each entry must be a string; the type name serves as the error label.
                String id = text(entry, type);
                require(seen.add(id), type + ": duplicate item " + id);
                // An item already in the saved list of the same type passes even if it is not a
                // known item.
                require(contains(original, type, entry) || rules.knownItem().test(id), "Unknown item: " + id);
            }
        }
    }

    private static void equipment(JsonObject original, JsonObject edited, Rules rules) {
        // Presets are checked first so that presetIds is complete before item requirements refer
        // to it.
        JsonArray presets = array(edited, "presets");
        Set<String> presetIds = new HashSet<>();
        for (JsonElement element : presets) {
            JsonObject preset = object(element, "Penalty preset");
            String id = text(preset, "id");
            identifier(id, "Penalty preset ID");
            require(presetIds.add(id), "Duplicate penalty preset: " + id);
            // An unchanged preset skips its field checks, but its ID was already registered and
            // checked for duplicates.
            if (contains(original, "presets", preset)) continue;
            if (preset.has("need_points")) integer(preset, "need_points", 0, 100_000);
            JsonArray effects = array(preset, "punishments");
            Set<String> attributes = new HashSet<>();
            for (JsonElement effectElement : effects) {
                JsonObject effect = object(effectElement, id + " penalty");
                String target = text(effect, "attribute");
                require(attributes.add(target), id + ": duplicate penalty for " + target);
                // A penalty equal to one in any saved preset skips the checks, even if it belonged
                // to a different preset.
                if (contains(original, "presets", "punishments", effect)) continue;
                require(rules.knownAttribute().test(target), "Unknown player attribute: " + target);
                operation(effect);
                number(effect, "value", -1_000_000, 1_000_000);
            }
        }
        // The saved items object is optional; an empty one makes every profile count as changed.
        JsonObject previousItems = original.has("items") ? object(original.get("items"), "Items") : new JsonObject();
        JsonObject items = object(edited.get("items"), "Items");
        for (Map.Entry<String, JsonElement> entry : items.entrySet()) {
            String id = entry.getKey();
            JsonObject profile = object(entry.getValue(), id);
            JsonElement previous = previousItems.get(id);
            boolean changed = !profile.equals(previous);
            if (changed) {
                // A new item ID must be a known item; edits to an existing profile skip this
                // check.
                require(previous != null || rules.knownItem().test(id), "Unknown equipment: " + id);
                integer(profile, "heavy", 0, 1_000_000);
            }
            // Requirements are checked even for unchanged profiles, because a preset they use may
            // have been removed.
            if (!profile.has("attribute_need")) continue;
            for (JsonElement needElement : array(profile, "attribute_need")) {
                JsonObject need = object(needElement, id + " requirement");
                String type = text(need, "attribute_id");
                String preset = optionalText(need, "punishment_id");
                // A missing, null or blank punishment_id refers to the "default" preset.
                if (preset.isBlank()) preset = "default";
                if (contains(previous, "attribute_need", need)) {
                    // An unchanged requirement fails only if its preset existed in the saved
                    // config and has now been removed; one that never pointed at a saved preset is
                    // left alone.
                    require(presetIds.contains(preset) || !hasPreset(original, preset), id + ": still uses " + preset);
                    continue;
                }
                require(rules.occupationAttributes().contains(type), id + ": unknown occupation attribute " + type);
                require(presetIds.contains(preset), id + ": unknown penalty preset " + preset);
                integer(need, "need_points", 0, 100_000);
            }
        }
    }

    private static boolean hasPreset(JsonObject document, String id) {
        if (!(document.get("presets") instanceof JsonArray entries)) return false;
        for (JsonElement entry : entries) {
            if (entry instanceof JsonObject object && id.equals(optionalText(object, "id"))) return true;
        }
        return false;
    }

    private static void trophies(JsonObject original, JsonObject edited, Rules rules) {
        // Set.copyOf gives an order-free comparison against the five trophy categories.
        require(edited.keySet().equals(Set.copyOf(TROPHY_TYPES)), "Missing or unknown trophy category");
        for (String type : TROPHY_TYPES) {
            JsonArray groups = array(edited, type);
            if (groups.equals(original.get(type))) continue;
            // Weights are summed as long so the caps below are not defeated by int overflow. For
            // example, 101 groups of weight 1,000,000 total 101,000,000 and fail.
            long groupWeight = 0;
            for (JsonElement element : groups) {
                JsonObject group = object(element, type + " group");
                require(!text(group, "name").isBlank(), type + ": empty group name");
                int weight = integer(group, "weight", 0, 1_000_000);
                groupWeight += weight;
                optionalNumber(group, "luckWeight", 0, 10_000);
                int maximum = integer(group, "roll_count_max", 0, 256);
                // roll_count_min must lie between 0 and roll_count_max.
                integer(group, "roll_count_min", 0, maximum);
                if (group.has("allowRepeat")) require(group.get("allowRepeat").isJsonPrimitive() && group.getAsJsonPrimitive("allowRepeat").isBoolean(), "allowRepeat must be true or false");
                JsonArray items = array(group, "entries");
                long itemWeight = 0;
                for (JsonElement reward : items) {
                    JsonObject item = object(reward, type + " reward");
                    String id = text(item, "item");
                    // Weight is added before the unchanged-item skip, so saved items still count
                    // toward the group total.
                    itemWeight += integer(item, "weight", 0, 1_000_000);
                    // Matches an identical item in any saved group of the same category.
                    if (contains(original, type, "entries", item)) continue;
                    require(rules.knownItem().test(id), "Unknown trophy item: " + id);
                    // An absent or null nbt is tested as the empty string.
                    require(rules.validNbt().test(optionalText(item, "nbt")), "Invalid item SNBT: " + id);
                    optionalNumber(item, "luckWeight", 0, 10_000);
                    int max = integer(item, "max", 1, 4096);
                    // Both counts are at least 1, and min may not exceed max.
                    integer(item, "min", 1, max);
                }
                require(itemWeight <= 100_000_000, type + ": total item weight is too large");
            }
            require(groupWeight <= 100_000_000, type + ": total group weight is too large");
        }
    }

    /**
     * Uses JsonElement.equals, a deep structural comparison. Returns false when parent is null,
     * not an object, or lacks an array at field.
     */
    private static boolean contains(JsonElement parent, String field, JsonElement needle) {
        if (!(parent instanceof JsonObject object) || !(object.get(field) instanceof JsonArray entries)) return false;
        for (JsonElement entry : entries) if (entry.equals(needle)) return true;
        return false;
    }

    /**
     * Searches one level deeper: true if any element of the outer list has an inner list
     * containing needle.
     */
    private static boolean contains(JsonElement parent, String field, String child, JsonElement needle) {
        if (!(parent instanceof JsonObject object) || !(object.get(field) instanceof JsonArray entries)) return false;
        for (JsonElement entry : entries) if (contains(entry, child, needle)) return true;
        return false;
    }

    private static void identifier(String value, String label) {
        // Allows 1 to 128 characters of letters, digits, '_', '-' and '.', but not a leading dot:
        // "a.b" passes, ".x" fails.
        require(value.matches("[a-zA-Z0-9_-][a-zA-Z0-9_.-]{0,127}"), label + ": " + value);
    }

    private static void operation(JsonObject entry) {
        require(OPERATIONS.contains(text(entry, "operation")), "Unknown attribute operation");
    }

    private static JsonObject object(JsonElement entry, String field) {
        if (entry instanceof JsonObject object) return object;
        throw new IllegalArgumentException(field + " must be an object");
    }

    private static JsonArray array(JsonObject object, String field) {
        if (object.get(field) instanceof JsonArray entries) return entries;
        throw new IllegalArgumentException(field + " must be a list");
    }

    private static String text(JsonObject record, String field) {
        return text(record.get(field), field);
    }

    /**
     * A missing field reaches here as null and fails with "must be text"; values over 16,384
     * characters are rejected.
     */
    private static String text(JsonElement element, String field) {
        require(element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isString(), field + " must be text");
        String value = element.getAsString();
        require(value.length() <= 16_384, field + " is too long");
        return value;
    }

    private static String optionalText(JsonObject record, String field) {
        // A missing field or JSON null yields "", so callers treat absent and blank alike.
        return record.has(field) && !record.get(field).isJsonNull() ? text(record, field) : "";
    }

    private static int integer(JsonObject record, String field, int minimum, int maximum) {
        // The range check runs first, so the cast below stays within int bounds.
        double value = number(record, field, minimum, maximum);
        // Rejects fractions such as 3.5; 3.0 is accepted and returns 3.
        require(value == Math.rint(value), field + " must be an integer");
        return (int) value;
    }

    private static double number(JsonObject record, String field, double minimum, double maximum) {
        JsonElement element = record.get(field);
        // A numeric string such as "5" is a string primitive and fails here.
        require(element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber(), field + " must be a number");
        double value = element.getAsDouble();
        // NaN and infinities are rejected before the bounds are compared.
        require(Double.isFinite(value) && value >= minimum && value <= maximum, field + " must be between " + minimum + " and " + maximum);
        return value;
    }

    private static void optionalNumber(JsonObject record, String field, double minimum, double maximum) {
        // A present JSON null still fails, because number needs a numeric primitive.
        if (record.has(field)) number(record, field, minimum, maximum);
    }

    private static void require(boolean condition, String message) {
        if (!condition) throw new IllegalArgumentException(message);
    }
}
