/*
 * Creates each attribute at class load through register. register queues it in ATTRIBUTES and
 * remembers it in PLAYER_ATTRIBUTES. LHMiracleRoad hands ATTRIBUTES to the mod bus, and
 * addToPlayers later adds every remembered attribute to the player type. All share a minimum of 0
 * and a maximum of 1024.
 */
package dev.fenlelor.lhmiracleroad.attributes;

import dev.fenlelor.lhmiracleroad.tool.NameTool;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The mod's own attributes, registered as lhmiracleroad:&lt;name&gt; and given to every player.
 * Multipliers start at 1, amounts at 0.
 */
@Mod.EventBusSubscriber(modid = "lhmiracleroad", bus = Mod.EventBusSubscriber.Bus.MOD)
public class LHMiracleRoadAttributes {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "lhmiracleroad");
    /**
     * Filled by register while the static fields below initialise, so it is complete before any
     * event can read it.
     */
    private static final List<Attribute> PLAYER_ATTRIBUTES = new ArrayList<>();

    /** Weight of the equipment worn. */
    public static final Attribute HEAVY = register(NameTool.HEAVY, 0, 1024);
    /** Weight the player can carry; its base is set from INIT_BURDEN. */
    public static final Attribute BURDEN = register(NameTool.BURDEN, 40, 1024);
    public static final Attribute ABNORMAL_FROST_BUILDUP = register(NameTool.ABNORMAL_FROST_BUILDUP, 0, 1024);
    public static final Attribute ABNORMAL_BURN_BUILDUP = register(NameTool.ABNORMAL_BURN_BUILDUP, 0, 1024);
    public static final Attribute ABNORMAL_POISON_BUILDUP = register(NameTool.ABNORMAL_POISON_BUILDUP, 0, 1024);
    public static final Attribute ABNORMAL_BLEED_BUILDUP = register(NameTool.ABNORMAL_BLEED_BUILDUP, 0, 1024);
    /**
     * A multiplier: AbnormalTool multiplies buildup by its value, and 1 leaves it unchanged.
     */
    public static final Attribute ABNORMAL_BUILDUP = register(NameTool.ABNORMAL_BUILDUP, 1, 1024);
    public static final Attribute HOLY_ATTRIBUTE_DAMAGE = register(NameTool.HOLY_ATTRIBUTE_DAMAGE, 1, 1024);
    public static final Attribute DAMAGE_REDUCTION = register(NameTool.DAMAGE_REDUCTION, 1, 1024);
    public static final Attribute HEALING = register(NameTool.HEALING, 1, 1024);
    public static final Attribute SOUL_INCREASE = register(NameTool.SOUL_INCREASE, 1, 1024);

    private static Attribute register(String name, double defaultValue, double max) {
        // The translation key is attribute.name.lhmiracleroad. plus the name; values are kept
        // between 0 and max.
        Attribute attribute = new RangedAttribute("attribute.name.lhmiracleroad." + name, defaultValue, 0, max).m_22084_(true);
        // The supplier hands back the one instance built above, so the static field and the
        // registry entry are the same object.
        ATTRIBUTES.register(name, () -> attribute);
        PLAYER_ATTRIBUTES.add(attribute);
        return attribute;
    }

    @SubscribeEvent
    public static void addToPlayers(EntityAttributeModificationEvent event) {
        // Every attribute created by register is added, so a new attribute needs no extra step
        // here.
        PLAYER_ATTRIBUTES.forEach(attribute -> event.add(EntityType.f_20532_, attribute));
    }
}
