/*
 * Gem items that carry an element type, and the static helpers for infusing weapons and scaling
 * damage. Each constructed gem records its type's bonus in a shared static map.
 * attributeStrengthen writes or removes the type under the weapon's lh_gem tag. getAttributeDamage
 * reads the main-hand infusion back and looks up its bonus in the same map, so a type can only
 * boost damage once a gem of that type has been constructed.
 */
package dev.fenlelor.lhmiracleroad.items.gem;

import dev.fenlelor.lhmiracleroad.attributes.LHMiracleRoadAttributes;
import dev.fenlelor.lhmiracleroad.registry.ItemsRegistry;
import dev.fenlelor.lhmiracleroad.tool.GemTool;
import dev.fenlelor.lhmiracleroad.tool.NameTool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A gem that infuses a weapon with its type (lh_gem.type); hits with the weapon then deal more
 * damage. The whetstone grinds an infusion off again.
 */
public class AttributeGem extends Item {
    /** Damage bonus of each gem type, a fraction of the hit. */
    private static final Map<String, Float> DAMAGE_BONUS = new ConcurrentHashMap<>();
    /**
     * Also the key under which this gem's bonus sits in DAMAGE_BONUS; a later gem of the same type
     * overwrites the earlier bonus.
     */
    private final String type;

    public AttributeGem(String type, float damageBonus) {
        super(new Item.Properties());
        this.type = type;
        DAMAGE_BONUS.put(type, damageBonus);
    }

    public String getType() {
        return type;
    }

    /**
     * A copy of one weapon infused with the gem, or with its infusion ground off by the whetstone;
     * EMPTY when the gem is neither, or the whetstone finds nothing to grind off.
     */
    public static ItemStack attributeStrengthen(ItemStack weapon, ItemStack gem) {
        String type = GemTool.getGemType(gem);
        boolean whetstone = gem.m_150930_(ItemsRegistry.WHETSTONE.get());
        // Neither a typed gem nor the whetstone: nothing to craft.
        if (type == null && !whetstone) return ItemStack.f_41583_;
        // Working on a single copy leaves the input weapon stack unchanged.
        ItemStack result = weapon.m_255036_(1);
        CompoundTag lhGem = result.m_41784_().m_128469_("lh_gem");
        // The whetstone check comes first, so the whetstone always strips even if it also reports
        // a gem type.
        if (whetstone) {
            if (!lhGem.m_128441_("type")) return ItemStack.f_41583_;
            lhGem.m_128473_("type");
        } else {
            lhGem.m_128359_("type", type);
        }
        // Writing lh_gem back keeps the edit even when the tag read above was not yet attached to
        // the stack.
        result.m_41784_().m_128365_("lh_gem", lhGem);
        return result;
    }

    /**
     * The hit's damage with the bonus of the infusion of the player's main-hand weapon; holy hits
     * also scale with the player's holy attribute damage.
     */
    public static float getAttributeDamage(float amount, ServerPlayer player, LivingEntity target) {
        String type = GemTool.getInfusion(player.m_21205_());
        Float bonus = DAMAGE_BONUS.get(type);
        // A weapon whose infusion has no registered bonus deals the hit unchanged.
        if (bonus == null) return amount;
        // Example: a 10 damage hit with a bonus of 0.2 becomes 12.
        float damage = amount * (1 + bonus);
        // Holy hits then multiply by the attribute value, so with holy attribute damage 1.5 the 12
        // becomes 18.
        if (NameTool.HOLY.equals(type)) damage *= (float) player.m_21133_(LHMiracleRoadAttributes.HOLY_ATTRIBUTE_DAMAGE);
        return damage;
    }
}
