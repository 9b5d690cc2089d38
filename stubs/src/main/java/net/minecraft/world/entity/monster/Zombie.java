// Stand-in for Minecraft's net.minecraft.world.entity.monster.Zombie.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

// A mob with health and armor; no AI.
public class Zombie extends LivingEntity {
    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }

    public Zombie(Level level) { this(EntityType.f_20501_, level); }

    public static AttributeSupplier.Builder m_34328_() {
        // Lacks follow range and reinforcement chance, which Minecraft's zombie has.
        return AttributeSupplier.m_22244_().m_22268_(Attributes.f_22276_).m_22268_(Attributes.f_22278_).m_22266_(Attributes.f_22279_, 0.23)
                .m_22266_(Attributes.f_22281_, 3.0).m_22266_(Attributes.f_22284_, 2.0).m_22268_(Attributes.f_22285_);
    }

}
