/*
 * Sword-based hammers that cast a ground slam as their weapon skill and may add an extra main-hand
 * modifier. Each hammer keeps a slam profile. The profile tells HammerSlamEntity.spawn what to
 * create and sets the cooldown started after a successful cast. The ancient profile alone extends
 * the default attribute modifiers with a flat frost buildup in the main hand.
 */
package dev.fenlelor.lhmiracleroad.items.sword;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import dev.fenlelor.lhmiracleroad.attributes.LHMiracleRoadAttributes;
import dev.fenlelor.lhmiracleroad.entity.hammer.HammerSlamEntity;
import dev.fenlelor.lhmiracleroad.entity.hammer.HammerSlamPattern;
import dev.fenlelor.lhmiracleroad.items.skill.WeaponSkillItem;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;

/**
 * The iron, netherite and ancient hammers. Their skill is the ground slam of their profile; the
 * ancient hammer also carries an innate frost buildup in the main hand.
 */
public class HeavyHammerItem extends SwordItem implements WeaponSkillItem {
    /**
     * Fixed id, so the frost modifier is added or dropped as one entry when the hammer enters or
     * leaves the main hand, instead of stacking.
     */
    public static final UUID ANCIENT_FROST_MODIFIER_ID = UUID.fromString("6f1d2c3a-8b4e-4a57-9c1e-2d7b5a0e9f31");
    /**
     * Flat amount added to the frost buildup attribute while the ancient hammer is in the main
     * hand.
     */
    private static final double ANCIENT_FROST_BUILDUP = 8.0;

    private final HammerSlamPattern.Profile profile;

    public HeavyHammerItem(Tier tier, int attackDamage, float attackSpeed, Properties properties, HammerSlamPattern.Profile profile) {
        super(tier, attackDamage, attackSpeed, properties);
        this.profile = profile;
    }

    /** Slams the ground in front of the player; the hammer then cools down for its profile's time. */
    @Override
    public boolean activateSkill(ServerPlayer player) {
        // A slam that fails to spawn reports false and starts no cooldown.
        if (!HammerSlamEntity.spawn((ServerLevel) player.m_9236_(), player, profile)) return false;
        // The cooldown goes on the item, so it holds for every stack of this hammer.
        player.m_36335_().m_41524_(this, profile.cooldown());
        return true;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> modifiers = super.m_7167_(slot);
        // Other profiles and other slots keep the sword's default modifiers unchanged.
        if (profile != HammerSlamPattern.Profile.ANCIENT || slot != EquipmentSlot.MAINHAND) return modifiers;
        // A new multimap holds the defaults plus the frost entry; the defaults are copied in
        // rather than changed.
        return ImmutableMultimap.<Attribute, AttributeModifier>builder().putAll(modifiers)
                .put(LHMiracleRoadAttributes.ABNORMAL_FROST_BUILDUP, new AttributeModifier(ANCIENT_FROST_MODIFIER_ID,
                        "Ancient hammer frost", ANCIENT_FROST_BUILDUP, AttributeModifier.Operation.ADDITION))
                .build();
    }
}
