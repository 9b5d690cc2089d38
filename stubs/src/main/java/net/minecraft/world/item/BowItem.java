// Stand-in for Minecraft's net.minecraft.world.item.BowItem.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class BowItem extends Item {
    public BowItem(Properties properties) { super(properties); }

    // Drawn for as long as right-click is held.
    @Override
    public int m_8105_(ItemStack stack) { return 72000; }

    // On release an arrow leaves the shooter along its look, 3 blocks a tick at full draw; a draw under 0.1
    // power shoots nothing. No ammunition is needed or used here.
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity shooter, int timeLeft) {
        float power = m_40661_(m_8105_(stack) - timeLeft);
        if (power < 0.1F) return;
        // The game also marks a full draw as critical, applies the bow's enchantments and wears
        // the bow; none of that happens here.
        Arrow arrow = new Arrow(level, shooter);
        arrow.m_37251_(shooter, shooter.m_146909_(), shooter.m_146908_(), 0.0F, power * 3.0F, 1.0F);
        level.m_7967_(arrow);
    }

    // getPowerForTime: the draw's power after that many ticks, rising faster than linearly to 1 at 20 ticks.
    public static float m_40661_(int ticks) {
        float seconds = ticks / 20.0F;
        return Math.min((seconds * seconds + seconds * 2.0F) / 3.0F, 1.0F);
    }
}
