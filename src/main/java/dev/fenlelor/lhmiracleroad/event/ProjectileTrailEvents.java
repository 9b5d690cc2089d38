/*
 * Marks projectiles with a gem type taken from the weapon that fired them, and sends that type to
 * each server player who starts tracking one. onJoinLevel picks which hand's stack to use and
 * passes it to attachGem, which stores the type in the projectile's persistent data under GEM_KEY.
 * onStartTracking reads that same key back. A type is stored or sent only when
 * ItemOutlineColor.getColor gives a nonzero value for it.
 */
package dev.fenlelor.lhmiracleroad.event;

import dev.fenlelor.lhmiracleroad.packet.PlayerChannel;
import dev.fenlelor.lhmiracleroad.packet.ProjectileTrailMessage;
import dev.fenlelor.lhmiracleroad.renderType.ItemOutlineColor;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lhmiracleroad")
public final class ProjectileTrailEvents {
    /**
     * Written by attachGem and read by onStartTracking, so both must use this one key.
     */
    private static final String GEM_KEY = "lhmiracleroad:projectile_gem";

    private ProjectileTrailEvents() {}

    /**
     * 将武器上的宝石类型记录在飞行物实体的持久数据中（仅服务端）。
     */
    public static void attachGem(Entity entity, ItemStack weapon) {
        if (!(entity instanceof Projectile) || entity.m_9236_().f_46443_) return;

        CompoundTag gemTag = weapon.m_41737_("lh_gem");
        if (gemTag == null) return;

        String gemType = gemTag.m_128461_("type");
        // Types that getColor maps to 0 are never stored, so tracking players receive nothing for
        // them.
        if (ItemOutlineColor.getColor(gemType) != 0) {
            entity.getPersistentData().m_128359_(GEM_KEY, gemType);
        }
    }

    /**
     * A projectile enters the level while its shooter still holds the weapon that fired it (a bow
     * or trident is still in hand as it releases): it takes the gem of the hand holding an infused
     * weapon, the main hand first.
     */
    @SubscribeEvent
    public static void onJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Projectile projectile) || !(projectile.m_19749_() instanceof LivingEntity shooter)) return;
        ItemStack weapon = shooter.m_21205_();
        // The main-hand stack wins whenever it has an lh_gem tag. Otherwise the off-hand stack is
        // passed, and attachGem checks that tag again. Example: an untagged bow in the main hand
        // with a gemmed item in the off hand yields the off-hand gem.
        attachGem(projectile, weapon.m_41737_("lh_gem") != null ? weapon : shooter.m_21206_());
    }

    /**
     * 玩家开始追踪实体时，补发飞行物宝石数据到客户端。
     */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer watcher)) return;
        if (!(event.getTarget() instanceof Projectile projectile)) return;

        // Projectiles that attachGem never tagged are filtered out by the same getColor check.
        String gemType = projectile.getPersistentData().m_128461_(GEM_KEY);
        if (ItemOutlineColor.getColor(gemType) != 0) {
            // The message goes only to this watcher and carries both the projectile's m_19879_ and
            // m_20148_ values.
            PlayerChannel.sendToClient(new ProjectileTrailMessage(projectile.m_19879_(), projectile.m_20148_(), gemType), watcher);
        }
    }
}
