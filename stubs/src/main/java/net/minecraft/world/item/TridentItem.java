// Stand-in for Minecraft's net.minecraft.world.item.TridentItem.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.level.Level;

public class TridentItem extends Item {
    public TridentItem(Properties properties) { super(properties); }

    @Override public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { return weapon(slot, 8.0, -2.9F); }

    // Held ready for as long as right-click is held.
    @Override
    public int m_8105_(ItemStack stack) { return 72000; }

    // Released after at least 10 ticks, it is thrown along the thrower's look at 2.5 blocks a tick and leaves the hand.
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity thrower, int timeLeft) {
        // Unlike Minecraft, this ignores riptide and creative mode, costs no durability, plays no
        // sound and throws for any living thrower, not only players.
        if (m_8105_(stack) - timeLeft < 10) return;
        ThrownTrident trident = new ThrownTrident(level, thrower);
        trident.m_37251_(thrower, thrower.m_146909_(), thrower.m_146908_(), 0.0F, 2.5F, 1.0F);
        level.m_7967_(trident);
        stack.m_41774_(1);
    }
}
