/*
 * Hooks player-centred combat effects into the Forge event bus. On any death it rewards the
 * credited killer player through curio flags, and for a dead player it may spawn a soul entity. On
 * hurt it first adjusts damage dealt by a server player and then scales damage taken by a player,
 * so a hit between two players gets both steps in that order. On heal it scales a player's
 * healing.
 */
package dev.fenlelor.lhmiracleroad.event;

import dev.fenlelor.lhmiracleroad.attributes.LHMiracleRoadAttributes;
import dev.fenlelor.lhmiracleroad.capability.PlayerCurioProvider;
import dev.fenlelor.lhmiracleroad.config.LHMiracleRoadConfig;
import dev.fenlelor.lhmiracleroad.entity.player.PlayerSoulEntity;
import dev.fenlelor.lhmiracleroad.items.curio.talisman.HeartOfBloodLust;
import dev.fenlelor.lhmiracleroad.items.gem.AttributeGem;
import dev.fenlelor.lhmiracleroad.tool.LHMiracleRoadTool;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lhmiracleroad", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LivingEvent {

    @SubscribeEvent
    public static void killMob(LivingDeathEvent event){
        LivingEntity entity = event.getEntity();
        // Only a player credited with the kill by m_21232_ gets curio effects; each flag is
        // checked on its own, so both can apply on one kill.
        LivingEntity credit = entity.m_21232_();
        if(credit instanceof Player player){
            player.getCapability(PlayerCurioProvider.PLAYER_CURIO_PROVIDER).ifPresent((playerCurio)->{
                if (playerCurio.isEquipHunterMark()){
                    playerCurio.addHunterMarkKillAmount();
                }
                if (playerCurio.isEquipHeartOfBloodLust()){
                    HeartOfBloodLust.killRestoreHp(player);
                }
            });
        }
        if(entity instanceof Player deadPlayer){
            // The soul spawns only when SOUL_LOSS_COUNT is at least 0 and below 1; any other
            // setting skips it.
            if (LHMiracleRoadConfig.COMMON.SOUL_LOSS_COUNT.get()>=1||LHMiracleRoadConfig.COMMON.SOUL_LOSS_COUNT.get()<0) return;
            Level level = deadPlayer.m_9236_();
            if (LHMiracleRoadConfig.COMMON.DARK_SOUL.get()){
                // With DARK_SOUL on, the player's earlier soul, found by m_20148_ in
                // SOUL_ENTITY_MAP, is removed if still alive before the new one spawns.
                PlayerSoulEntity oldSoul = LHMiracleRoadTool.SOUL_ENTITY_MAP.get(deadPlayer.m_20148_());
                if (oldSoul != null&&oldSoul.m_6084_()){
                    oldSoul.m_146870_();
                }
            }
            PlayerSoulEntity playerSoulEntity = new PlayerSoulEntity(level, deadPlayer);
            // Placed 1.5 blocks above where the player died.
            playerSoulEntity.m_146884_(deadPlayer.m_20182_().m_82520_(0,1.5,0));
            level.m_7967_(playerSoulEntity);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event){
        LivingEntity entity = event.getEntity();
        if (event.getSource().m_7639_() instanceof ServerPlayer player){
            float amount = event.getAmount();
            // Only damage of type f_268464_ or tagged f_268524_ goes through the gem bonus; other
            // damage from the player is set back unchanged.
            if (event.getSource().m_276093_(DamageTypes.f_268464_) || event.getSource().m_269533_(DamageTypeTags.f_268524_)){
                amount = AttributeGem.getAttributeDamage(amount, player, entity);
            }
            event.setAmount(amount);
        }
        // A player takes the damage times damage_reduction: two holy rings (0.92 x 0.92) make 10 into 8.464.
        if (entity instanceof Player player){
            event.setAmount(event.getAmount() * (float) player.m_21133_(LHMiracleRoadAttributes.DAMAGE_REDUCTION));
        }
    }

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event){
        // A player is healed the amount times healing: the recovery ring's 1.5 makes 4 into 6.
        if (event.getEntity() instanceof Player player){
            event.setAmount(event.getAmount() * (float) player.m_21133_(LHMiracleRoadAttributes.HEALING));
        }
    }
}
