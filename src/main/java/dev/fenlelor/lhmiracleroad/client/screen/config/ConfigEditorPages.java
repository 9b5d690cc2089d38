/*
 * Decides, for a path inside a section's JSON document, how the config editor shows and changes
 * that place. field picks an edit kind and any fixed choices, and displayName gives entries a
 * readable name. canAddEntry, canRemoveField, newElement, newObjectEntry and optionalFields decide
 * which structural edits are allowed and what new entries start as. Every rule matches the path
 * against fixed shapes through is, so the rules hold only while each section's document keeps
 * those shapes. Templates that need a fresh name scan the sibling array through values and unique,
 * and the occupation factories build starting objects for the occupation section.
 */
package dev.fenlelor.lhmiracleroad.client.screen.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import dev.fenlelor.lhmiracleroad.config.LHMiracleRoadConfig;
import dev.fenlelor.lhmiracleroad.config.editor.ConfigSection;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * What each place of a section document is: its label, how it is edited, which entries may be
 * added or removed there, and the templates new entries start from. A path holds object keys and
 * array indices; "*" in the patterns below matches any one of them.
 */
final class ConfigEditorPages {
    /**
     * Choices for any field keyed "operation", in every section. newOccupationReward starts from
     * "addition" and new punishments start from "multiply_total", and both are in this list.
     */
    private static final List<String> OPERATIONS = List.of("addition", "multiply_base", "multiply_total");
    /**
     * An occupation id of 1 to 128 characters. The first character may be a letter, digit,
     * underscore or hyphen, and the rest may also be dots, so an id never starts with a dot.
     */
    private static final String ID_PATTERN = "[a-zA-Z0-9_-][a-zA-Z0-9_.-]{0,127}";

    private ConfigEditorPages() {
    }

    /**
     * VALUE is typed in or taken from choices, ITEM holds an item id, ENUM takes the constants of
     * an enum option, and READ_ONLY can't be edited.
     */
    enum Kind { VALUE, ITEM, ENUM, READ_ONLY }

    /**
     * choices is empty where any value is accepted. For ENUM it lists the constant names in
     * declaration order.
     */
    record Field(Component label, Kind kind, List<String> choices) {}

    /**
     * Checks run in a fixed order and the first match wins. An enum option in COMMON or CLIENT
     * stays ENUM whatever its key, and a "lv" key in STRENGTHEN is read-only at any depth. The key
     * is the last path element, so path must not be empty. Example: TROPHY path
     * ["a","0","entries","2","item"] matches the ITEM shape, while the same key in EQUIPMENT falls
     * through to plain VALUE.
     */
    static Field field(ConfigSection section, List<String> path, JsonElement value) {
        String key = path.get(path.size() - 1);
        Component label = label(key);
        if (section == ConfigSection.COMMON || section == ConfigSection.CLIENT) {
            ForgeConfigSpec spec = section == ConfigSection.COMMON ? LHMiracleRoadConfig.COMMON_SPEC : LHMiracleRoadConfig.CLIENT_SPEC;
            // Forge options sit at group.key, so only two-element paths are looked up in the spec.
            // A group, or anything that isn't a ValueSpec with an enum default, fails the pattern
            // checks and falls through.
            if (path.size() == 2 && spec.getSpec().get(path) instanceof ForgeConfigSpec.ValueSpec option
                    && option.getDefault() instanceof Enum<?> constant) {
                // getDeclaringClass gives the enum type even for a constant with its own body, so
                // the choices are always all constants of that enum.
                return new Field(label, Kind.ENUM, Arrays.stream(constant.getDeclaringClass().getEnumConstants())
                        .map(Enum::name).toList());
            }
        }
        if (section == ConfigSection.STRENGTHEN && key.equals("lv")) return new Field(label, Kind.READ_ONLY, List.of());
        // && binds tighter than ||, so this reads as WEAPON_TYPES at depth two, or a TROPHY
        // entry's item field.
        if (section == ConfigSection.WEAPON_TYPES && path.size() == 2
                || section == ConfigSection.TROPHY && is(path, "*", "*", "entries", "*", "item")) {
            return new Field(label, Kind.ITEM, List.of());
        }
        if (key.equals("operation")) return new Field(label, Kind.VALUE, OPERATIONS);
        // Punishment attributes are offered from every registered attribute id. The id list is
        // read from the registry afresh on each call.
        if (section == ConfigSection.EQUIPMENT && is(path, "presets", "*", "punishments", "*", "attribute")) {
            return new Field(label, Kind.VALUE, attributes());
        }
        return new Field(label, Kind.VALUE, List.of());
    }

    /** The name an entry is shown by, or null where its key label serves. */
    static Component displayName(ConfigSection section, List<String> path, JsonElement value) {
        // Only object values are named from their content here. The SOUL and WEAPON_TYPES cases
        // below name entries by key or by primitive value instead.
        if (value instanceof JsonObject object) {
            // A strengthen level shows as "+" and its lv, so lv 3 reads "+3". text gives "" for a
            // missing lv, which leaves just "+".
            if (section == ConfigSection.STRENGTHEN && object.has("lv")) return Component.m_237113_("+" + text(object, "lv"));
            if (section == ConfigSection.TROPHY && path.size() == 2) return Component.m_237113_(text(object, "name"));
            // A trophy entry is named by its item. While the item is still blank, itemName returns
            // null and the entry keeps its key label, such as "#3".
            if (section == ConfigSection.TROPHY && is(path, "*", "*", "entries", "*")) return itemName(text(object, "item"));
            if (section == ConfigSection.EQUIPMENT && is(path, "presets", "*")) return Component.m_237113_(text(object, "id"));
            if (section == ConfigSection.EQUIPMENT && is(path, "presets", "*", "punishments", "*")) {
                return ConfigEditorPickerScreen.namedChoice(text(object, "attribute")).label();
            }
            if (section == ConfigSection.EQUIPMENT && is(path, "items", "*", "attribute_need", "*")) {
                // Example: attribute_id "power" with need_points 10 reads "power ≥ 10".
                return Component.m_237113_(text(object, "attribute_id") + " ≥ " + text(object, "need_points"));
            }
            if (section == ConfigSection.EQUIPMENT && is(path, "items", "*")) return itemName(path.get(1));
            // Curio items are keyed by path alone, so the mod's namespace is put back before the
            // item is looked up.
            if (section == ConfigSection.CURIO && path.size() == 2) return itemName("lhmiracleroad:" + path.get(1));
        }
        if (section == ConfigSection.SOUL && is(path, "soul_items", "*")) return itemName(path.get(1));
        // Weapon type lists hold item id strings directly, so the entry's value, not its index,
        // names it.
        if (section == ConfigSection.WEAPON_TYPES && path.size() == 2 && value.isJsonPrimitive()) return itemName(value.getAsString());
        return null;
    }

    /** Array indices read "#1", "#2", ...; keys use their translation, else the key in words. */
    static Component label(String key) {
        // Only all-digit keys count as indices, and they show one higher: "0" reads "#1". A digit
        // run too long for int makes parseInt throw NumberFormatException.
        if (key.matches("[0-9]+")) return Component.m_237113_("#" + (Integer.parseInt(key) + 1));
        // Camel case is split before lower-casing, and then underscores become spaces.
        // "luckWeight" gives "luck weight" and "roll_count_min" gives "roll count min". The first
        // letter is then raised for the fallback text.
        String words = key.replaceAll("([a-z])([A-Z])", "$1 $2").replace('_', ' ').toLowerCase(Locale.ROOT);
        return Component.m_264568_("lhmiracleroad.config_editor.field." + key,
                words.isEmpty() ? key : Character.toUpperCase(words.charAt(0)) + words.substring(1));
    }

    static Component hudAnchorLabel(String value) {
        // The lower-cased constant picks the translation key, with the raw name as fallback.
        // TOP_RIGHT uses lhmiracleroad.config_editor.hud_anchor.top_right.
        return Component.m_264568_("lhmiracleroad.config_editor.hud_anchor." + value.toLowerCase(Locale.ROOT), value);
    }

    /** Entries of lists that grow and shrink, and optional fields, may be removed. */
    static boolean canRemoveField(ConfigSection section, List<String> parentPath, String key) {
        // Both checks take the parent's path, not the entry's own path. Every entry of an addable
        // list is removable, and so is any key that optionalFields lists for that object.
        return canAddEntry(section, parentPath) || optionalFields(section, parentPath).containsKey(key);
    }

    static boolean canAddEntry(ConfigSection section, List<String> path) {
        // Paths here name the list itself. WEAPON_TYPES lists and TROPHY group lists sit at depth
        // one, and TROPHY entries lists at depth three.
        return switch (section) {
            case WEAPON_TYPES -> path.size() == 1;
            case EQUIPMENT -> is(path, "presets") || is(path, "presets", "*", "punishments") || is(path, "items")
                    || is(path, "items", "*", "attribute_need");
            case TROPHY -> path.size() == 1 || is(path, "*", "*", "entries");
            default -> false;
        };
    }

    /**
     * The element a list gets from Add. A blank string in an item list makes the editor pick the
     * item first.
     */
    static JsonElement newElement(ConfigSection section, List<String> path, JsonArray array) {
        // Returns null wherever canAddEntry refuses, so the same rule governs both.
        if (!canAddEntry(section, path)) return null;
        if (section == ConfigSection.WEAPON_TYPES) return new JsonPrimitive("");
        JsonObject entry = new JsonObject();
        // Branches go by path shape alone. Once canAddEntry has passed, the last two branches
        // build the TROPHY group and TROPHY entry templates.
        if (is(path, "presets")) {
            entry.addProperty("id", unique("preset", array, "id"));
            entry.addProperty("need_points", 0);
            entry.add("punishments", new JsonArray());
        } else if (is(path, "presets", "*", "punishments")) {
            // Movement speed comes first, then the first sorted registered attribute this preset
            // doesn't use yet. When every id is taken, the attribute is "".
            Set<String> used = values(array, "attribute");
            entry.addProperty("attribute", Stream.concat(Stream.of("minecraft:generic.movement_speed"), attributes().stream())
                    .filter(id -> !used.contains(id)).findFirst().orElse(""));
            entry.addProperty("value", -0.1);
            entry.addProperty("operation", "multiply_total");
        } else if (is(path, "items", "*", "attribute_need")) {
            entry.addProperty("attribute_id", "power");
            entry.addProperty("need_points", 10);
        } else if (path.size() == 1) {
            // With "group" and "group_2" already used, unique gives "group_3".
            entry.addProperty("name", unique("group", array, "name"));
            entry.addProperty("weight", 1);
            entry.addProperty("roll_count_min", 1);
            entry.addProperty("roll_count_max", 1);
            entry.add("entries", new JsonArray());
        } else {
            entry.addProperty("item", "");
            entry.addProperty("weight", 1);
            entry.addProperty("min", 1);
            entry.addProperty("max", 1);
        }
        return entry;
    }

    /** The entry an object keyed by new ids gets for a new key; equipment items only. */
    static JsonElement newObjectEntry(ConfigSection section, List<String> path, String key) {
        // Only equipment items take new keys here, and only keys for which
        // ResourceLocation.m_135820_ returns non-null. Any other call gets null.
        if (section != ConfigSection.EQUIPMENT || !is(path, "items") || ResourceLocation.m_135820_(key) == null) return null;
        JsonObject profile = new JsonObject();
        profile.addProperty("heavy", 0);
        profile.add("attribute_need", new JsonArray());
        return profile;
    }

    /** Fields an object may go without, each with the value it starts from when added. */
    static Map<String, JsonElement> optionalFields(ConfigSection section, List<String> path) {
        // A LinkedHashMap keeps the fields in the order they are put here.
        Map<String, JsonElement> fields = new LinkedHashMap<>();
        if (section == ConfigSection.EQUIPMENT) {
            // need_points counts as optional on a preset, even though newElement always writes it.
            if (is(path, "presets", "*")) fields.put("need_points", new JsonPrimitive(0));
            if (is(path, "items", "*")) fields.put("attribute_need", new JsonArray());
            if (is(path, "items", "*", "attribute_need", "*")) fields.put("punishment_id", new JsonPrimitive("default"));
        }
        if (section == ConfigSection.TROPHY) {
            // In TROPHY, every depth-two path is a group object.
            if (path.size() == 2) {
                fields.put("luckWeight", new JsonPrimitive(0));
                fields.put("allowRepeat", new JsonPrimitive(false));
            }
            if (is(path, "*", "*", "entries", "*")) {
                fields.put("nbt", new JsonPrimitive(""));
                fields.put("luckWeight", new JsonPrimitive(0));
            }
        }
        return fields;
    }

    /** Null when the id could not name an occupation file. */
    static JsonObject newOccupation(String id, String name) {
        // matches needs the whole id to fit the pattern, so "a.b" passes while ".a" and over-long
        // ids return null.
        if (!id.matches(ID_PATTERN)) return null;
        JsonObject occupation = new JsonObject();
        occupation.addProperty("id", id);
        occupation.addProperty("name", name);
        occupation.add("occupationAttributes", new JsonArray());
        return occupation;
    }

    /** An attribute type with a type_id no other type of the occupation has, and no rewards. */
    static JsonObject newOccupationAttribute(JsonArray attributes) {
        JsonObject attribute = new JsonObject();
        // If "new_type" is already used, the new type_id is "new_type_2".
        attribute.addProperty("type_id", unique("new_type", attributes, "type_id"));
        attribute.addProperty("init_lv", 10);
        attribute.addProperty("max_lv", 99);
        attribute.add("pointsRewards", new JsonArray());
        return attribute;
    }

    /** A reward of nothing yet on the given player attribute, added per level. */
    static JsonObject newOccupationReward(ResourceLocation attribute) {
        JsonObject reward = new JsonObject();
        reward.addProperty("mod_id", attribute.m_135827_());
        reward.addProperty("attribute_id", attribute.m_135815_());
        // The value and the level-promote amounts all start at zero, so the reward adds nothing
        // until edited.
        reward.addProperty("value", 0);
        reward.addProperty("lv_promote", 0);
        reward.addProperty("lv_promote_value", 0);
        reward.addProperty("operation", "addition");
        reward.addProperty("min", 0);
        return reward;
    }

    private static boolean is(List<String> path, String... pattern) {
        // Lengths must be equal, and "*" matches any one element. So ["presets","*"] matches
        // ["presets","3"], but not ["presets"] or ["presets","3","id"].
        if (path.size() != pattern.length) return false;
        for (int index = 0; index < pattern.length; index++) {
            if (!pattern[index].equals("*") && !pattern[index].equals(path.get(index))) return false;
        }
        return true;
    }

    private static List<String> attributes() {
        // Each id is a string of the form namespace:path, sorted, so the choice order is the same
        // on every call.
        return ForgeRegistries.ATTRIBUTES.getKeys().stream().map(ResourceLocation::toString).sorted().toList();
    }

    private static Component itemName(String id) {
        ItemStack stack = ConfigEditorScreen.item(id);
        // When m_41619_ holds for the stack from ConfigEditorScreen.item, a blank id gives null,
        // so callers fall back to the key label. Any other id is then shown as typed; otherwise
        // the stack's m_41786_ component names it.
        return stack.m_41619_() ? id.isBlank() ? null : Component.m_237113_(id) : stack.m_41786_();
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // A missing key, JSON null, an object or an array all read as "". Numbers and booleans
        // read as their string form.
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    private static Set<String> values(JsonArray array, String key) {
        Set<String> used = new HashSet<>();
        // Non-object elements are skipped. An object without the key adds "", which then counts as
        // used.
        for (JsonElement element : array) if (element instanceof JsonObject object) used.add(text(object, key));
        return used;
    }

    /** base, then base_2, base_3, ... until no entry of the array has it under key. */
    private static String unique(String base, JsonArray array, String key) {
        Set<String> used = values(array, key);
        String candidate = base;
        for (int suffix = 2; used.contains(candidate); suffix++) candidate = base + "_" + suffix;
        return candidate;
    }
}
