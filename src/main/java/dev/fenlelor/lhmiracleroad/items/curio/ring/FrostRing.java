/*
 * Passes 0 to m_146917_ on the given entity.
 */
package dev.fenlelor.lhmiracleroad.items.curio.ring;

import net.minecraft.world.entity.LivingEntity;

public class FrostRing {
    public static void ignoreFrost(LivingEntity livingEntity){
        livingEntity.m_146917_(0);
    }
}
