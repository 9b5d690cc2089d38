/*
 * Runs one hammer slam as a non-colliding entity made of ground tiles, each of which goes off at
 * its own delay tick. The static spawn traces tiles from the caster's position, facing and
 * profile, records the caster, impact damage and optional frost buildup, and adds the entity.
 * Spawn data carries the tiles and tick count so the client rebuilds the same pattern. On each
 * server tick the entity damages living non-teammates on active tiles, and the client draws
 * particles. The entity removes itself at the expiry tick or when the caster is gone.
 */
package dev.fenlelor.lhmiracleroad.entity.hammer;

import dev.fenlelor.lhmiracleroad.abnormal.AbnormalTool;
import dev.fenlelor.lhmiracleroad.abnormal.AbnormalType;
import dev.fenlelor.lhmiracleroad.attributes.AttributeInstanceAccess;
import dev.fenlelor.lhmiracleroad.attributes.LHMiracleRoadAttributes;
import dev.fenlelor.lhmiracleroad.generator.SpellDamageTypes;
import dev.fenlelor.lhmiracleroad.items.sword.HeavyHammerItem;
import dev.fenlelor.lhmiracleroad.registry.EntityRegistry;
import dev.fenlelor.lhmiracleroad.registry.ParticleRegistry;
import dev.fenlelor.lhmiracleroad.tool.LHMiracleRoadTool;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

public final class HammerSlamEntity extends Entity implements IEntityAdditionalSpawnData {
    /**
     * Soul-fire pulses land on ticks 20, 30, 40 and so on, because the check needs tickCount above
     * 10 and a multiple of 10.
     */
    private static final int FIRE_PULSE_TICKS = 10;
    private static final double IMPACT_ATTACK_MULTIPLIER = 1.25;
    private static final double FIRE_BASE_DAMAGE = 2.0;
    private static final double FIRE_ATTACK_MULTIPLIER = 0.1;
    private static final float FIRE_FROST_BUILDUP = 12.0F;
    private static final int MAX_TILES = 128;

    /**
     * Holds the UUIDs already hit by an impact, so a target takes impact damage at most once per
     * slam even if later tiles reach it; pulses ignore this set.
     */
    private final HashSet<UUID> waveHits = new HashSet<>();
    private HammerSlamPattern.Profile profile = HammerSlamPattern.Profile.IRON;
    private List<Tile> tiles = List.of();
    /**
     * The union of the entity box and every tile's raised column, used both as the culling box and
     * as the target search box.
     */
    private AABB waveBounds;
    private int lastWaveTick;
    private int expiryTick;
    private UUID casterId;
    private float impactDamage;
    private float impactFrostBuildup;

    public HammerSlamEntity(EntityType<? extends HammerSlamEntity> type, Level level) {
        super(type, level);
        f_19794_ = true;
    }

    /**
     * Returns false without adding anything when tracing yields no tiles. Impact damage is the
     * caster's attack damage times 1.25, so 8 attack gives 10.0. Frost buildup is set only for
     * ANCIENT and otherwise stays zero, which addFrostBuildup ignores.
     */
    public static boolean spawn(ServerLevel level, ServerPlayer caster, HammerSlamPattern.Profile profile) {
        Vec3 origin = caster.m_20182_();
        List<Tile> tiles = HammerSlamTerrain.trace(
                level,
                origin,
                HammerSlamPattern.cells(origin, caster.m_146908_(), profile),
                profile,
                level.m_213780_());
        if (tiles.isEmpty()) return false;

        HammerSlamEntity wave = new HammerSlamEntity(EntityRegistry.HAMMER_SLAM.get(), level);
        // The position must be set before setPattern, because setPattern seeds the wave bounds
        // from the entity's current box.
        wave.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        wave.casterId = caster.m_20148_();
        wave.impactDamage = (float) (caster.m_21133_(Attributes.f_22281_)
                * IMPACT_ATTACK_MULTIPLIER);
        if (profile == HammerSlamPattern.Profile.ANCIENT) {
            float frostBuildup = (float) caster.m_21133_(LHMiracleRoadAttributes.ABNORMAL_FROST_BUILDUP);
            wave.impactFrostBuildup = AbnormalTool.abnormalBuildupRaise(frostBuildup, caster);
        }
        wave.setPattern(profile, tiles);
        return level.m_7967_(wave);
    }

    /**
     * Also runs on the client from readSpawnData, so both sides derive the same timing and bounds.
     * lastWaveTick is the largest delay. expiryTick is the latest delay plus FIRE_TICKS for
     * soul-fire tiles, or plus DEBRIS_TICKS for other tiles.
     */
    private void setPattern(HammerSlamPattern.Profile profile, List<Tile> tiles) {
        this.profile = profile;
        this.tiles = List.copyOf(tiles);
        lastWaveTick = 0;
        expiryTick = 0;
        waveBounds = m_20191_();
        for (Tile tile : tiles) {
            lastWaveTick = Math.max(lastWaveTick, tile.delay);
            int duration = tile.soulFire ? HammerSlamPattern.FIRE_TICKS : HammerSlamPattern.DEBRIS_TICKS;
            expiryTick = Math.max(expiryTick, tile.delay + duration);
            AABB ground = new AABB(tile.ground);
            // Each ground block is stretched upward by coverOffset + peakLift + 1.2: height 1.5
            // with peakLift 0.8 gives 0.5 + 0.8 + 1.2 = 2.5 blocks.
            waveBounds = waveBounds.m_82367_(ground.m_82363_(0, tile.coverOffset() + tile.peakLift + 1.2, 0));
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ >= expiryTick) {
            m_146870_();
            return;
        }
        if (m_9236_().m_5776_()) addSurfaceParticles();
        else if (m_9236_() instanceof ServerLevel server) {
            // A missing or dead caster ends the wave at once, since the damage sources and buildup
            // need that player.
            if (casterId == null
                    || !(server.m_8791_(casterId) instanceof ServerPlayer caster)
                    || !caster.m_6084_()) {
                m_146870_();
                return;
            }
            hitTargets(server, caster);
        }
    }

    private void hitTargets(ServerLevel level, ServerPlayer caster) {
        // An impact tick is one where some tile's delay equals the current age. The lastWaveTick
        // bound skips the tile scan once every tile has gone off.
        boolean impact = f_19797_ <= lastWaveTick
                && tiles.stream().anyMatch(tile -> tile.delay == f_19797_);
        boolean pulse = profile.soulFire() && f_19797_ > FIRE_PULSE_TICKS
                && f_19797_ % FIRE_PULSE_TICKS == 0;
        if (!impact && !pulse) return;

        DamageSource source = profile.soulFire()
                ? LHMiracleRoadTool.getDamageSource(caster, SpellDamageTypes.MAGIC)
                : level.m_269111_().m_269075_(caster);
        // Pulse damage is 2 plus a tenth of attack damage, so attack 10 gives 3.0.
        float fireDamage = pulse
                ? (float) (FIRE_BASE_DAMAGE + caster.m_21133_(Attributes.f_22281_) * FIRE_ATTACK_MULTIPLIER)
                : 0;
        for (LivingEntity target : level.m_6443_(LivingEntity.class, m_6921_(),
                entity -> entity.m_6084_() && !LHMiracleRoadTool.isBelongTeammate(entity, caster))) {
            // Because of the else, a target that took impact damage this tick gets no pulse in the
            // same tick. A target already in waveHits can still take pulses.
            if (impact && impactDamage > 0 && !waveHits.contains(target.m_20148_()) && overlapsTiles(target, false)) {
                waveHits.add(target.m_20148_());
                if (target.m_6469_(source, impactDamage)) {
                    addFrostBuildup(target, caster, impactFrostBuildup);
                }
            } else if (pulse && overlapsTiles(target, true)
                    && LHMiracleRoadTool.hurtPreservingCooldown(target, source, fireDamage)
                    && target.m_6084_()) {
                addFrostBuildup(target, caster, fireFrostBuildup(caster));
            }
        }
    }

    /**
     * Starts from 12 and removes the amount of the hammer's innate frost modifier if the caster
     * has it. It then recomputes the increase through the attribute access, raises the value for
     * the caster, and doubles the result.
     */
    private static float fireFrostBuildup(ServerPlayer caster) {
        double buildup = FIRE_FROST_BUILDUP;
        AttributeInstance attribute = caster.m_21051_(LHMiracleRoadAttributes.ABNORMAL_FROST_BUILDUP);
        if (attribute instanceof AttributeInstanceAccess access) {
            AttributeModifier innateFrost = attribute.m_22111_(HeavyHammerItem.ANCIENT_FROST_MODIFIER_ID);
            if (innateFrost != null) buildup -= innateFrost.m_22218_();
            buildup = access.lh_miracle_road$computeIncreasedValueForInitial(buildup);
        }
        return AbnormalTool.abnormalBuildupRaise((float) buildup, caster) * 2;
    }

    private static void addFrostBuildup(LivingEntity target, ServerPlayer caster, float buildup) {
        // Dead targets and zero, negative, NaN or infinite amounts are ignored. The cap comes from
        // the target's max health and armor.
        if (!target.m_6084_() || buildup <= 0 || !Float.isFinite(buildup)) return;
        int maximum = AbnormalTool.getMaxBuildup(target.m_21233_(), target.m_21230_());
        AbnormalTool.setAbnormalBuildup(AbnormalType.FROST, buildup, maximum, target, caster);
    }

    /**
     * The impact check uses only tiles whose age is exactly 0, with a 1.15 margin. The fire check
     * uses soul-fire tiles aged from DEBRIS_TICKS up to but not including FIRE_TICKS, with a
     * tighter 0.65 margin. Tiles that have not gone off yet have a negative age.
     */
    private boolean overlapsTiles(LivingEntity target, boolean fire) {
        AABB bounds = target.m_20191_();
        for (Tile tile : tiles) {
            int age = f_19797_ - tile.delay;
            if (fire ? (!tile.soulFire || age < HammerSlamPattern.DEBRIS_TICKS || age >= HammerSlamPattern.FIRE_TICKS)
                    : age != 0) continue;
            if (HammerSlamTerrain.intersectsSurface(m_9236_(), tile, bounds, fire ? 0.65 : 1.15)) return true;
        }
        return false;
    }

    /**
     * Runs on the client only. Each tile bursts block particles of its own state on the tick it
     * goes off, and soul-fire tiles emit cold fire particles while they burn.
     */
    private void addSurfaceParticles() {
        for (Tile tile : tiles) {
            int age = f_19797_ - tile.delay;
            double x = tile.ground.m_123341_() + 0.5;
            double z = tile.ground.m_123343_() + 0.5;
            if (age == 0) {
                m_9236_().m_7106_(new BlockParticleOption(ParticleTypes.f_123794_, tile.state),
                        x, tile.surfaceY() + 0.06, z, 0, 0.15, 0);
            }
            if (tile.soulFire && age >= 0 && age < HammerSlamPattern.FIRE_TICKS
                    && Math.floorMod(age + tile.ground.m_123341_() + tile.ground.m_123343_(), 13) == 0) {
                m_9236_().m_7106_(ParticleRegistry.COLD_FIRE_PARTICLE.get(),
                        x + (f_19796_.m_188500_() - 0.5) * 0.5,
                        tile.surfaceY() + tile.lift(age) + 0.2,
                        z + (f_19796_.m_188500_() - 0.5) * 0.5,
                        0, 0.04, 0);
            }
        }
    }

    public List<Tile> tiles() {
        return tiles;
    }

    @Override
    public AABB m_6921_() {
        return waveBounds == null ? m_20191_() : waveBounds;
    }

    @Override
    public boolean m_6783_(double distance) {
        // Visible within 48 blocks times the view scale. The given distance is already squared, so
        // it is compared with the squared range, 2304 at scale 1.
        double range = 48 * m_20150_();
        return distance < range * range;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    protected void m_8097_() {}

    @Override
    protected void m_7378_(CompoundTag tag) {}

    @Override
    protected void m_7380_(CompoundTag tag) {}

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buffer) {
        // The field order here must match readSpawnData exactly. The tick count is sent too, so a
        // client that sees the entity late computes the same tile ages.
        buffer.m_130068_(profile);
        buffer.m_130130_(f_19797_);
        buffer.m_130130_(tiles.size());
        for (Tile tile : tiles) {
            buffer.m_130064_(tile.ground);
            buffer.m_130130_(Block.m_49956_(tile.state));
            buffer.writeFloat(tile.height);
            buffer.m_130130_(tile.delay);
            buffer.writeFloat(tile.peakLift);
            buffer.writeBoolean(tile.soulFire);
        }
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buffer) {
        HammerSlamPattern.Profile profile = buffer.m_130066_(HammerSlamPattern.Profile.class);
        f_19797_ = buffer.m_130242_();
        int size = buffer.m_130242_();
        // Rejects negative counts or counts above 128 before allocating, which fails the decode
        // instead of building an oversized list.
        if (size < 0 || size > MAX_TILES) {
            throw new DecoderException("Invalid hammer wave tile count: " + size);
        }
        ArrayList<Tile> tiles = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            tiles.add(new Tile(buffer.m_130135_(), Block.m_49803_(buffer.m_130242_()), buffer.readFloat(),
                    buffer.m_130242_(), buffer.readFloat(), buffer.readBoolean()));
        }
        setPattern(profile, tiles);
    }

    /**
     * One ground block of the wave: the block state shown, the surface height above the block, the
     * go-off delay, the peak lift, and whether the tile burns with soul fire.
     */
    public record Tile(BlockPos ground, BlockState state, float height, int delay,
                       float peakLift, boolean soulFire) {
        public double surfaceY() {
            return (double) ground.m_123342_() + height;
        }

        public float lift(float age) {
            return HammerSlamPattern.lift(age, peakLift);
        }

        /**
         * The height beyond one full block, never negative: height 1.3 gives about 0.3, and height
         * 0.6 gives 0.
         */
        public float coverOffset() {
            return Math.max(0.0F, height - 1.0F);
        }
    }
}
