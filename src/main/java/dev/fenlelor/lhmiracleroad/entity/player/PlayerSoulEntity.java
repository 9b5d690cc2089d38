/*
 * An entity that keeps a dead player's carried souls until that owner walks into it. The player
 * constructor moves the owner's occupation experience into souls, minus the configured loss, sets
 * the player's experience to zero and registers the entity as the owner's entry in
 * SOUL_ENTITY_MAP. Each server tick it looks for its owner nearby, then pays the souls back, syncs
 * the player and removes itself; on clients it only spawns particles. The owner and the souls are
 * written to NBT and read back, so the soul stays across saves.
 */
package dev.fenlelor.lhmiracleroad.entity.player;

import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttributeProvider;
import dev.fenlelor.lhmiracleroad.client.particle.soul.SoulParticleOption;
import dev.fenlelor.lhmiracleroad.config.LHMiracleRoadConfig;
import dev.fenlelor.lhmiracleroad.config.SoulItemConfig;
import dev.fenlelor.lhmiracleroad.registry.EntityRegistry;
import dev.fenlelor.lhmiracleroad.tool.LHMiracleRoadTool;
import dev.fenlelor.lhmiracleroad.tool.SyncTool;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * The soul a player leaves where they died. It takes the souls the player carried: the share
 * SOUL_LOSS_COUNT names is lost for good, the rest stays in it, and the player keeps none. When its
 * owner touches it, it gives them back as the death soul settings of soul.json say (its souls times
 * soul_multiplier, plus skill_points points) and is gone.
 */
public class PlayerSoulEntity extends Entity {
    /**
     * Null only for a soul built by the type constructor that never read an Owner tag; such a soul
     * matches no player.
     */
    private UUID ownerId;
    private int souls;

    public PlayerSoulEntity(EntityType<? extends PlayerSoulEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public PlayerSoulEntity(Level level, Player player) {
        this(EntityRegistry.PLAYER_SOUL.get(), level);
        this.ownerId = player.m_20148_();
        player.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER).ifPresent(attribute -> {
            // SOUL_LOSS_COUNT is the fraction that is lost. With 1000 experience and 0.3, souls =
            // (int) (1000 * 0.7) = 700, and the cast truncates toward zero.
            this.souls = (int) (attribute.getOccupationExperience() * (1.0 - LHMiracleRoadConfig.COMMON.SOUL_LOSS_COUNT.get()));
            attribute.setOccupationExperience(0);
        });
        // Replaces any earlier soul of the same owner as the mapped entry; the older entity itself
        // is not removed here.
        LHMiracleRoadTool.SOUL_ENTITY_MAP.put(this.ownerId, this);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Level level = m_9236_();
        if (level.f_46443_) {
            // Clients see the soul by the wisps rising from it.
            if (this.f_19797_ % 10 == 0) {
                // Each wisp starts a quarter block above the entity's position and moves up slowly
                // at 0.02.
                level.m_7106_(new SoulParticleOption(-1), m_20185_(), m_20182_().f_82480_ + 0.25, m_20189_(), 0.0, 0.02, 0.0);
            }
            return;
        }
        // The filter keeps only players whose UUID equals ownerId and who pass m_6084_, so no
        // other player can collect the soul.
        for (Player player : level.m_6443_(Player.class, m_20191_().m_82400_(1.0),
                player -> player.m_20148_().equals(this.ownerId) && player.m_6084_())) {
            giveBack(player);
            // Returns after the first match because giveBack has already paid out, so the same
            // soul never pays twice in one tick.
            return;
        }
    }

    private void giveBack(Player owner) {
        SoulItemConfig.DeathSoul deathSoul = SoulItemConfig.forSide(false).deathSoul();
        owner.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER).ifPresent(attribute -> {
            // The sum is computed as a long and capped at Integer.MAX_VALUE, so a large payout
            // cannot wrap to a negative total.
            attribute.setOccupationExperience((int) Math.min(Integer.MAX_VALUE,
                    (long) attribute.getOccupationExperience() + deathSoul.successTotal(this.souls)));
            attribute.addPoints(deathSoul.skillPoints());
            // The sync needs a ServerPlayer, and it is what carries the new experience and points
            // to the client.
            if (owner instanceof ServerPlayer serverPlayer) {
                SyncTool.synchronizationClient(attribute, serverPlayer);
            }
        });
        // The two-argument remove leaves the map unchanged when a newer soul of the same owner has
        // already taken the slot.
        LHMiracleRoadTool.SOUL_ENTITY_MAP.remove(this.ownerId, this);
        m_146870_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawning packet lets clients create this modded entity.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A tag without Owner leaves ownerId null and keeps the soul out of the map.
        if (tag.m_128403_("Owner")) {
            this.ownerId = tag.m_128342_("Owner");
            // A soul read back from saved data is its owner's latest, as a new one is.
            LHMiracleRoadTool.SOUL_ENTITY_MAP.put(this.ownerId, this);
        }
        this.souls = tag.m_128451_("Souls");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The owner is written only when it is set, which matches the read side, where a missing
        // Owner is skipped.
        if (this.ownerId != null) {
            tag.m_128362_("Owner", this.ownerId);
        }
        tag.m_128405_("Souls", this.souls);
    }
}
