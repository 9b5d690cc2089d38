/*
 * Shared static helpers that turn the mod's JSON config into game values: formulas become numbers,
 * attribute and operation names become registry objects, and level settings become reward totals.
 * They also classify item stacks by kind and hurt entities without disturbing their hit cooldown.
 * The only state is SOUL_ENTITY_MAP, which can be read and written from several threads because it
 * is a ConcurrentHashMap; every other method depends only on its arguments, so the methods can be
 * called in any order.
 */
package dev.fenlelor.lhmiracleroad.tool;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.fenlelor.lhmiracleroad.config.strengthen.WeaponTypeConfig;
import dev.fenlelor.lhmiracleroad.entity.player.PlayerSoulEntity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

public class LHMiracleRoadTool {
    /** Each player's latest soul left where they died, by the player's UUID. */
    public static final Map<UUID, PlayerSoulEntity> SOUL_ENTITY_MAP = new ConcurrentHashMap<>();

    /**
     * Evaluates a config formula whose variables are the given values, named x1, x2, ... in
     * order. Throws on a formula that does not parse or uses an unknown name.
     */
    public static double evaluateFormula(String formula, double... values) {
        // The variables must be declared to the builder before build, or a formula naming x1 fails
        // to parse; each declared one is then set, because exp4j refuses to evaluate while a
        // declared variable has no value.
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) names[i] = "x" + (i + 1);
        Expression expression = new ExpressionBuilder(formula).variables(names).build();
        for (int i = 0; i < values.length; i++) expression.setVariable(names[i], values[i]);
        // For example, the formula 100*x1^2 with the value 3 gives 900.
        return expression.evaluate();
    }

    /** Souls needed to go up from the given occupation level, rounded to the nearest whole soul. */
    public static int evaluateUpgradeSoulCost(String formula, int level) {
        // Math.rint rounds halves to the even neighbour, so 2.5 becomes 2 and 3.5 becomes 4; the
        // int cast turns NaN into 0 and clamps values outside the int range to Integer.MIN_VALUE
        // or Integer.MAX_VALUE.
        return (int) Math.rint(evaluateFormula(formula, level));
    }

    /**
     * The attribute named by an id, or null when unknown. A "#typeId" suffix is ignored. A name
     * without a namespace is looked up as lhmiracleroad:name, then minecraft:name, then
     * minecraft:generic.name.
     */
    public static Attribute stringConversionAttribute(String name) {
        if (name == null) return null;
        // Only the first '#' counts, so "armor#a#b" becomes "armor".
        int hash = name.indexOf('#');
        String id = hash < 0 ? name : name.substring(0, hash);
        // A namespaced id is looked up exactly as given, with no fallback; when m_135820_ gives
        // null for it, the name is treated as unknown.
        if (id.contains(":")) {
            ResourceLocation location = ResourceLocation.m_135820_(id);
            return location == null ? null : ForgeRegistries.ATTRIBUTES.getValue(location);
        }
        // The first registered candidate wins, so an lhmiracleroad attribute hides a vanilla one
        // with the same bare name; a bare name reaches the minecraft:generic. form only after both
        // shorter candidates miss.
        for (String candidate : new String[]{"lhmiracleroad:" + id, "minecraft:" + id, "minecraft:generic." + id}) {
            ResourceLocation location = ResourceLocation.m_135820_(candidate);
            Attribute attribute = location == null ? null : ForgeRegistries.ATTRIBUTES.getValue(location);
            if (attribute != null) return attribute;
        }
        return null;
    }

    /** "addition", "multiply_base" or "multiply_total"; null for anything else. */
    public static AttributeModifier.Operation stringConversionOperation(String operation) {
        if (operation == null) return null;
        // The null test is required because a switch on a null String throws NullPointerException;
        // matching is exact and case-sensitive, so "Addition" gives null.
        return switch (operation) {
            case "addition" -> AttributeModifier.Operation.ADDITION;
            case "multiply_base" -> AttributeModifier.Operation.MULTIPLY_BASE;
            case "multiply_total" -> AttributeModifier.Operation.MULTIPLY_TOTAL;
            default -> null;
        };
    }

    /**
     * The reward for reaching a level: each level adds value; with lvPromote above 0 the amount per
     * level changes by lvPromoteValue after every lvPromote levels, but a changed amount never goes
     * below min. For example value 2, lvPromote 11, lvPromoteValue -1, min 1 give 2 for each of
     * levels 1 to 11 and 1 for each level after, so level 15 gives 26.
     */
    public static double calculateTotalIncrease(int level, double value, double lvPromoteValue, int lvPromote, double min) {
        double total = 0;
        for (int i = 0; i < level; i++) {
            // i is zero-based, so levels 1 to lvPromote fall in tier 0; with lvPromote at 0 or
            // below, every level stays in tier 0 and earns value.
            int tier = lvPromote > 0 ? i / lvPromote : 0;
            // Tier 0 ignores min, so value 0.5 with min 1 still gives 0.5 for early levels. A
            // positive lvPromoteValue raises later tiers instead: value 2, lvPromote 5 and
            // lvPromoteValue 1 make level 7 give 5 × 2 + 2 × 3 = 16. A level of 0 or less gives 0.
            total += tier == 0 ? value : Math.max(min, value + tier * lvPromoteValue);
        }
        return total;
    }

    public static boolean itemIsShield(ItemStack stack) {
        return stack.m_41720_() instanceof ShieldItem;
    }

    public static boolean itemIsArmors(ItemStack stack) {
        return stack.m_41720_() instanceof ArmorItem;
    }

    /** Swords (the hammers too) and the items the weapon types list as melee, ranged or magic staff. */
    public static boolean itemIsWeaponsAll(ItemStack stack) {
        // SwordItem is checked first and, when it matches, skips the three WeaponTypeConfig
        // lookups.
        return stack.m_41720_() instanceof SwordItem || WeaponTypeConfig.contains(stack, WeaponTypeConfig.Type.MELEE)
                || WeaponTypeConfig.contains(stack, WeaponTypeConfig.Type.RANGED) || WeaponTypeConfig.contains(stack, WeaponTypeConfig.Type.MAGIC_STAFF);
    }

    /** Weapons, armour and shields: what can be strengthened. */
    public static boolean itemIsWeaponsAndEquipmentAll(ItemStack stack) {
        return itemIsWeaponsAll(stack) || itemIsArmors(stack) || itemIsShield(stack);
    }

    /** The bonus luck gives a chance: bonusPerLuck for each point of luck (negative luck lowers it). */
    public static double getLuckBonus(double bonusPerLuck, float luck) {
        // The result is not clamped: bonusPerLuck 0.02 with luck 3 adds 0.06, and with luck -1 it
        // subtracts 0.02.
        return bonusPerLuck * luck;
    }

    public static boolean isModExist(String modId) {
        return ModList.get().isLoaded(modId);
    }

    /** The array, or an empty one when the element is absent or not an array. */
    public static JsonArray isAsJsonArray(JsonElement element) {
        // The fallback is a new detached JsonArray, so adding to it changes nothing in the source
        // JSON.
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    /** The object, or an empty one when the element is absent or not an object. */
    public static JsonObject isAsJsonObject(JsonElement element) {
        // Like the array helper, the fallback is a new detached object, and writes to it are not
        // kept in the source JSON.
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** The primitive's text, or null when the element is absent or not a primitive. */
    public static String isAsString(JsonElement element) {
        // Numbers and booleans are primitives too and come back as their text, such as "5" or
        // "true"; JSON null is not a primitive and gives null.
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    /** The number, truncated to an int; 0 when the element is absent or not a number. */
    public static int isAsInt(JsonElement element) {
        // A quoted "5" is a primitive but not a number and gives 0; 2.9 gives 2.
        return element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber() ? element.getAsInt() : 0;
    }

    /** The number; 0 when the element is absent or not a number. */
    public static double isAsDouble(JsonElement element) {
        return element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber() ? element.getAsDouble() : 0D;
    }

    /** A damage source of that type caused by the entity. */
    public static DamageSource getDamageSource(LivingEntity entity, ResourceKey<DamageType> key) {
        // The damage type holder is taken from the registry chain off the entity on every call,
        // and the single-entity DamageSource constructor makes the entity both the direct and the
        // causing entity.
        return new DamageSource(entity.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(key), entity);
    }

    /** Whether the entity is the player or on the player's side (same team, or allied to it). */
    public static boolean isBelongTeammate(LivingEntity entity, ServerPlayer player) {
        // The identity test accepts the player itself without relying on m_7307_.
        return entity == player || entity.m_7307_(player);
    }

    /**
     * Hurts the target even during its invulnerability cooldown, and leaves that cooldown as it
     * was, so the hit neither is blocked by nor blocks other hits. Whether the hit was taken.
     */
    public static boolean hurtPreservingCooldown(LivingEntity target, DamageSource source, float amount) {
        int cooldown = target.f_19802_;
        target.f_19802_ = 0;
        boolean hurt = target.m_6469_(source, amount);
        // Restoring afterwards throws away whatever value the hurt call left, so a target at
        // cooldown 7 is back at 7 whether or not the hit landed.
        target.f_19802_ = cooldown;
        return hurt;
    }
}
