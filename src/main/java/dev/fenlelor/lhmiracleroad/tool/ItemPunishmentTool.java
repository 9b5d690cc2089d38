/*
 * Works out how heavy each piece of equipment is and which attribute levels it requires, and turns
 * those into attribute modifiers on the player. Item data comes from synced client data or the
 * punishment config, keyed by registry namespace and path; items without an entry get a profile
 * derived from their own attack or armor modifiers. The two event handlers attach weight to item
 * and curio modifiers, while the server-side refresh methods rebuild weight, requirement penalties
 * and a movement-speed load penalty directly on the player's attribute instances. Every modifier
 * id comes from a fixed name, so a later call finds and replaces what an earlier call added.
 */
package dev.fenlelor.lhmiracleroad.tool;

import com.google.common.collect.Multimap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.fenlelor.lhmiracleroad.attributes.LHMiracleRoadAttributes;
import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttribute;
import dev.fenlelor.lhmiracleroad.config.LHMiracleRoadConfig;
import dev.fenlelor.lhmiracleroad.config.occupation.Occupation;
import dev.fenlelor.lhmiracleroad.config.occupation.OccupationConfig;
import dev.fenlelor.lhmiracleroad.config.punishment.PunishmentConfig;
import dev.fenlelor.lhmiracleroad.data.ClientData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.fml.util.thread.EffectiveSide;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class ItemPunishmentTool {
    /**
     * Single id for the movement modifier, so updateLoad always replaces or removes the same one.
     */
    private static final UUID LOAD_MODIFIER = modifierId("load");
    /**
     * Shared profile with no weight and no requirements, returned for stacks and items that carry
     * neither.
     */
    private static final EquipmentProfile EMPTY = new EquipmentProfile(0, List.of());

    private ItemPunishmentTool() {
    }

    /**
     * On the client the synced rules decide the switches; on the server the common config does.
     */
    public static void addWeight(ItemAttributeModifierEvent event) {
        boolean client = EffectiveSide.get().isClient();
        if (!equipmentWeightEnabled(client)) {
            return;
        }
        EquipmentSlot slot = event.getSlotType();
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) {
            return;
        }
        // Off-hand weight counts only when that option is on and the item is a shield or can block
        // like one; any other off-hand item adds nothing.
        if (slot == EquipmentSlot.OFFHAND && (!offhandWeightEnabled(client) || (!LHMiracleRoadTool.itemIsShield(stack) && !stack.canPerformAction(ToolActions.SHIELD_BLOCK)))) {
            return;
        }
        // Armor-type slots count an item only when the slot LivingEntity reports for the stack is
        // this slot, so a helmet held somewhere else adds no weight.
        if (slot.m_20743_() == EquipmentSlot.Type.ARMOR && LivingEntity.m_147233_(stack) != slot) {
            return;
        }
        // 主手持有的护甲类物品不计重量。
        if (slot == EquipmentSlot.MAINHAND && LHMiracleRoadTool.itemIsArmors(stack)) {
            return;
        }

        // The weight modifier's id depends only on the slot, so each slot contributes at most one
        // weight modifier however often the event fires.
        double heavy = profile(stack, client).heavy();
        if (heavy > 0) {
            event.addModifier(LHMiracleRoadAttributes.HEAVY, weightModifier(slot.m_20751_(), heavy));
        }
    }

    public static void addCurioWeight(CurioAttributeModifierEvent event) {
        boolean client = EffectiveSide.get().isClient();
        // Cosmetic curio slots never add weight.
        if (!equipmentWeightEnabled(client) || event.getSlotContext().cosmetic()) {
            return;
        }
        double heavy = profile(event.getItemStack(), client).heavy();
        if (heavy > 0) {
            SlotContext slot = event.getSlotContext();
            event.addModifier(LHMiracleRoadAttributes.HEAVY, weightModifier(curioSlot(slot.identifier(), slot.index()), heavy));
        }
    }

    public static boolean equipmentWeightEnabled(boolean client) {
        // Falls back to the common config when not on the client or when no rules have been synced
        // yet; the two methods below follow the same pattern.
        ClientData.EquipmentRules rules = client ? ClientData.getEquipmentRules() : null;
        return rules == null ? LHMiracleRoadConfig.COMMON.ENABLE_EQUIPMENT_WEIGHT.get() : rules.weightEnabled();
    }

    private static boolean offhandWeightEnabled(boolean client) {
        ClientData.EquipmentRules rules = client ? ClientData.getEquipmentRules() : null;
        return rules == null ? LHMiracleRoadConfig.COMMON.IS_OFFHAND_CALCULATE_HEAVY.get() : rules.offhandWeightEnabled();
    }

    public static boolean attributePenaltiesEnabled(boolean client) {
        ClientData.EquipmentRules rules = client ? ClientData.getEquipmentRules() : null;
        return rules == null ? LHMiracleRoadConfig.COMMON.IS_SKILL_POINTS_RESTRICT.get() : rules.attributePenaltiesEnabled();
    }

    /**
     * The amount is added flat to HEAVY; its id comes from the slot key, so
     * refreshEquipmentWeights and refreshCurioWeights can find it again by rebuilding the same
     * string.
     */
    private static AttributeModifier weightModifier(String slot, double heavy) {
        return new AttributeModifier(modifierId("weight/" + slot), "Equipment weight", heavy, AttributeModifier.Operation.ADDITION);
    }

    /**
     * Curio slot keys include identifier and index, e.g. a curio identifier with index 1 becomes
     * "curio/<identifier>/1", so two slots of one curio type get separate ids.
     */
    private static String curioSlot(String identifier, int index) {
        return "curio/" + identifier + "/" + index;
    }

    public static List<Requirement> requirements(ItemStack stack, boolean client) {
        return profile(stack, client).requirements();
    }

    /**
     * Uses the client snapshot only when one exists on the client; otherwise the server's
     * punishment config, including on the client before any sync.
     */
    private static EquipmentProfile profile(ItemStack stack, boolean client) {
        if (stack.m_41619_()) {
            return EMPTY;
        }
        Item item = stack.m_41720_();
        Map<String, Map<String, JsonObject>> equipment = client && ClientData.hasEquipmentSnapshot() ? ClientData.EQUIPMENT : PunishmentConfig.getEquipment();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        // The map is looked up first by namespace and then by path; a missing namespace yields an
        // empty map, so the result is simply null.
        JsonObject data = id == null ? null : equipment.getOrDefault(id.m_135827_(), Map.of()).get(id.m_135815_());
        if (data != null) {
            List<Requirement> requirements = new ArrayList<>();
            // Entries that are not objects, or that have no or a blank attribute_id, are skipped;
            // a missing or blank punishment_id becomes the "default" preset.
            for (JsonElement element : LHMiracleRoadTool.isAsJsonArray(data.get("attribute_need"))) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject requirement = element.getAsJsonObject();
                String attribute = LHMiracleRoadTool.isAsString(requirement.get("attribute_id"));
                if (attribute == null || attribute.isBlank()) {
                    continue;
                }
                int points = LHMiracleRoadTool.isAsInt(requirement.get("need_points"));
                String punishment = LHMiracleRoadTool.isAsString(requirement.get("punishment_id"));
                requirements.add(new Requirement(attribute, points, punishment == null || punishment.isBlank() ? "default" : punishment));
            }
            // A negative configured heavy value is raised to 0, so a config entry can never
            // lighten the load.
            return new EquipmentProfile(Math.max(0, LHMiracleRoadTool.isAsInt(data.get("heavy"))), requirements);
        }

        // Only items with no config entry reach the built-in defaults; an entry with no
        // attribute_need still overrides them.
        return defaultProfile(stack);
    }

    public static double defaultHeavy(ItemStack stack) {
        return defaultProfile(stack).heavy();
    }

    public static List<Requirement> defaultRequirements(ItemStack stack) {
        return defaultProfile(stack).requirements();
    }

    /**
     * Armor weight is derived from its armor modifiers at factor 2.5 in its own slot, swords, axes
     * and tridents from main-hand modifiers at factor 2, bows and shields weigh a fixed 12, and
     * anything else weighs nothing.
     */
    private static EquipmentProfile defaultProfile(ItemStack stack) {
        if (stack.m_41619_()) {
            return EMPTY;
        }
        Item item = stack.m_41720_();
        if (item instanceof ArmorItem armor) {
            return fallback(item.m_7167_(armor.m_40402_()), Attributes.f_22284_, 2.5D);
        }
        if (item instanceof SwordItem || item instanceof AxeItem || item instanceof TridentItem) {
            return fallback(item.m_7167_(EquipmentSlot.MAINHAND), Attributes.f_22281_, 2D);
        }
        if (item instanceof BowItem || item instanceof ShieldItem) {
            return new EquipmentProfile(12D, List.of());
        }
        return EMPTY;
    }

    private static EquipmentProfile fallback(Multimap<Attribute, AttributeModifier> modifiers, Attribute attribute, double factor) {
        // Items whose modifiers include BURDEN are given no weight and no requirements at all.
        if (modifiers.containsKey(LHMiracleRoadAttributes.BURDEN)) {
            return EMPTY;
        }
        double heavy = 0D;
        // Each pass overwrites heavy, so the result is the last modifier under this attribute
        // times the factor, floored at 0.
        for (AttributeModifier modifier : modifiers.get(attribute)) {
            heavy = Math.max(0D, modifier.m_22218_() * factor);
        }
        // Only the weapon path adds a power requirement: a modifier of 6 at factor 2 gives heavy
        // 12 and needs power (int)(12 × 1.25) = 15, capped at 80.
        List<Requirement> requirements = attribute == Attributes.f_22281_ && heavy > 0D
                ? List.of(new Requirement("power", Math.min((int) (heavy * 1.25D), 80), "default"))
                : List.of();
        return new EquipmentProfile(heavy, requirements);
    }

    /**
     * For each vanilla slot the old weight modifier is removed and then only the HEAVY modifier
     * with this slot's id is re-added from the stack's modifiers for that slot, so any other HEAVY
     * modifiers on the item are left out.
     */
    public static void refreshEquipmentWeights(ServerPlayer player) {
        AttributeInstance attribute = player.m_21051_(LHMiracleRoadAttributes.HEAVY);
        if (attribute == null) {
            return;
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            UUID id = modifierId("weight/" + slot.m_20751_());
            attribute.m_22120_(id);
            for (AttributeModifier modifier : player.m_6844_(slot).m_41638_(slot).get(LHMiracleRoadAttributes.HEAVY)) {
                if (id.equals(modifier.m_22209_())) {
                    attribute.m_22118_(modifier);
                }
            }
        }
    }

    public static void refreshCurioWeights(ServerPlayer player) {
        AttributeInstance attribute = player.m_21051_(LHMiracleRoadAttributes.HEAVY);
        if (attribute == null) {
            return;
        }
        // Rebuilds curio weight from the server-side profile, removing the old modifier for every
        // slot first so an emptied slot drops its weight.
        CuriosApi.getCuriosInventory(player).ifPresent(inventory -> inventory.getCurios().forEach((identifier, handler) -> {
            IDynamicStackHandler stacks = handler.getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                String slot = curioSlot(identifier, i);
                attribute.m_22120_(modifierId("weight/" + slot));
                double heavy = profile(stacks.getStackInSlot(i), false).heavy();
                // The config switch is checked after removal, so turning weight off clears curio
                // weight on the next refresh.
                if (heavy > 0 && equipmentWeightEnabled(false)) {
                    attribute.m_22118_(weightModifier(slot, heavy));
                }
            }
        }));
    }

    /**
     * Builds the set of penalties the current equipment should cause, removes those previously
     * applied but no longer wanted, then applies the wanted ones and records them in the player's
     * capability map.
     */
    public static void refreshPenalties(ServerPlayer player, PlayerOccupationAttribute attributes) {
        Map<UUID, ActivePenalty> desired = new HashMap<>();
        // When penalties are off, desired stays empty and every penalty recorded earlier is
        // removed below.
        if (attributePenaltiesEnabled(false)) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                collectPenalties(player.m_6844_(slot), attributes, slot.m_20751_(), desired);
            }
            CuriosApi.getCuriosInventory(player).ifPresent(inventory -> inventory.getCurios().forEach((identifier, handler) -> {
                IDynamicStackHandler stacks = handler.getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    collectPenalties(stacks.getStackInSlot(i), attributes, curioSlot(identifier, i), desired);
                }
            }));
        }
        Map<UUID, Attribute> applied = attributes.getActiveEquipmentPenalties();
        applied.forEach((id, attribute) -> {
            if (!desired.containsKey(id)) {
                AttributeInstance instance = player.m_21051_(attribute);
                if (instance != null) {
                    instance.m_22120_(id);
                }
            }
        });
        // The record is cleared and refilled only with penalties that were actually applied; ones
        // whose attribute the player lacks are not kept.
        applied.clear();
        desired.forEach((id, penalty) -> {
            AttributeInstance instance = player.m_21051_(penalty.attribute());
            if (instance == null) {
                return;
            }
            applyTransient(instance, penalty.modifier());
            applied.put(id, penalty.attribute());
        });
        // Adding or removing modifiers can lower the second value, so the first is capped to it
        // afterwards.
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    /**
     * Only the first unmet requirement that points to a non-empty preset contributes penalties for
     * this stack; the return stops further requirements from stacking.
     */
    private static void collectPenalties(ItemStack stack, PlayerOccupationAttribute attributes, String slot, Map<UUID, ActivePenalty> desired) {
        for (Requirement requirement : requirements(stack, false)) {
            if (requirement.isMet(attributes)) {
                continue;
            }
            JsonArray entries = PunishmentConfig.getPunishment(requirement.preset());
            if (entries == null || entries.isEmpty()) {
                continue;
            }
            for (JsonElement element : entries) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject object = element.getAsJsonObject();
                Attribute attribute = LHMiracleRoadTool.stringConversionAttribute(LHMiracleRoadTool.isAsString(object.get("attribute")));
                AttributeModifier.Operation operation = LHMiracleRoadTool.stringConversionOperation(LHMiracleRoadTool.isAsString(object.get("operation")));
                double value = LHMiracleRoadTool.isAsDouble(object.get("value"));
                // Unknown attributes or operations, non-finite values and zero values are ignored.
                if (attribute == null || operation == null || !Double.isFinite(value) || value == 0D) {
                    continue;
                }
                // The id combines the slot and the attribute's registry key, so a preset listing
                // one attribute twice keeps only its first entry for that slot.
                UUID id = modifierId("penalty/" + slot + "/" + ForgeRegistries.ATTRIBUTES.getKey(attribute));
                desired.putIfAbsent(id, new ActivePenalty(attribute, new AttributeModifier(id, "Equipment requirement", value, operation)));
            }
            return;
        }
    }

    /**
     * Removes the load modifier when weight is off or the configured penalty for the current state
     * is 0; otherwise sets it as a base multiplier on movement speed.
     */
    public static void updateLoad(ServerPlayer player) {
        AttributeInstance movement = player.m_21051_(Attributes.f_22279_);
        if (movement == null) {
            return;
        }
        if (!equipmentWeightEnabled(false)) {
            movement.m_22120_(LOAD_MODIFIER);
            return;
        }

        AttributeInstance heavy = player.m_21051_(LHMiracleRoadAttributes.HEAVY);
        AttributeInstance burden = player.m_21051_(LHMiracleRoadAttributes.BURDEN);
        if (heavy == null || burden == null) {
            return;
        }

        // 负重惩罚按负重状态改变移速。
        double penalty = switch (loadState(heavy.m_22135_(), burden.m_22135_())) {
            case "overweight" -> LHMiracleRoadConfig.COMMON.PUNISHMENT_OVERWEIGHT.get();
            case "biased_weight" -> LHMiracleRoadConfig.COMMON.PUNISHMENT_BIASED_WEIGHT.get();
            case "normal" -> LHMiracleRoadConfig.COMMON.PUNISHMENT_NORMAL.get();
            default -> LHMiracleRoadConfig.COMMON.PUNISHMENT_LIGHT.get();
        };
        if (penalty == 0D) {
            movement.m_22120_(LOAD_MODIFIER);
        } else {
            applyTransient(movement, new AttributeModifier(LOAD_MODIFIER, "Equipment load", penalty, AttributeModifier.Operation.MULTIPLY_BASE));
        }
    }

    /**
     * With burden 100: heavy 101 is overweight, 80 is biased_weight (at least 75), 50 is normal
     * (at least 40), 30 is light; with burden 0, any positive heavy is overweight and 0 is light.
     */
    public static String loadState(double heavy, double burden) {
        if (heavy > burden) {
            return "overweight";
        }
        if (burden > 0D && heavy >= burden * 0.75D) {
            return "biased_weight";
        }
        if (burden > 0D && heavy >= burden * 0.4D) {
            return "normal";
        }
        return "light";
    }

    /**
     * Leaves a modifier with the same id, amount and operation untouched, so repeated refreshes do
     * not remove and re-add identical modifiers; a changed one is replaced.
     */
    private static void applyTransient(AttributeInstance instance, AttributeModifier modifier) {
        AttributeModifier current = instance.m_22111_(modifier.m_22209_());
        if (current != null) {
            if (current.m_22218_() == modifier.m_22218_() && current.m_22217_() == modifier.m_22217_()) {
                return;
            }
            instance.m_22130_(current);
        }
        instance.m_22118_(modifier);
    }

    private static UUID modifierId(String key) {
        // A name-based UUID gives the same id for the same key in every call and session, which is
        // what lets removal by id find modifiers added earlier.
        return UUID.nameUUIDFromBytes(("lhmiracleroad/equipment/" + key).getBytes(StandardCharsets.UTF_8));
    }

    public record Requirement(String attributeType, int minimumLevel, String preset) {
        /**
         * The occupation level counts only if the player's occupation lists this attribute type;
         * curio levels are always added. Needing 15 with level 10 plus curio 5 gives 15, which
         * meets it.
         */
        public boolean isMet(PlayerOccupationAttribute attributes) {
            long base = attributes.getOccupationAttributeLevel().getOrDefault(attributeType, 0);
            String occupationId = attributes.getOccupationId();
            if (occupationId != null) {
                // On the client the occupation is read from the synced catalog, on the server from
                // the occupation config; if none is found, the base level is kept.
                Occupation occupation = EffectiveSide.get().isClient() ? ClientData.OCCUPATION_CATALOG.get(occupationId) : OccupationConfig.getOccupation(occupationId);
                if (occupation != null && occupation.getOccupationAttributes() != null
                        && occupation.getOccupationAttributes().stream().noneMatch(config -> attributeType.equals(config.getType_id()))) {
                    base = 0;
                }
            }
            return base + attributes.getCurioAttributeLevelValue(attributeType) >= minimumLevel;
        }
    }

    private record EquipmentProfile(double heavy, List<Requirement> requirements) {
    }

    /**
     * Keeps the attribute with its modifier so refreshPenalties can look up the matching instance
     * and record which attribute each id belongs to.
     */
    private record ActivePenalty(Attribute attribute, AttributeModifier modifier) {
    }
}
