/*
 * Draws client-side trails behind gem-tagged projectiles. track registers a projectile by entity
 * id. The END client tick samples each tracked projectile's position into its history and spends a
 * particle budget shared by all trails. The AFTER_PARTICLES render stage joins each history with
 * the projectile's interpolated head and draws it as a ribbon. track and tick call switchLevel,
 * which wipes TRAILS and the tick counter when the level changes, and render does nothing until
 * trackedLevel matches the current level. The tick counter stamps the samples and sets the render
 * time, so histories and ribbons run on the same clock.
 */
package dev.fenlelor.lhmiracleroad.client.render;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.fenlelor.lhmiracleroad.client.particle.common.PhotonParticleOption;
import dev.fenlelor.lhmiracleroad.client.particle.soul.SoulParticleOption;
import dev.fenlelor.lhmiracleroad.mixin.AbstractArrowTrailAccessor;
import dev.fenlelor.lhmiracleroad.registry.GemVisualRegistry;
import dev.fenlelor.lhmiracleroad.registry.ParticleRegistry;
import dev.fenlelor.lhmiracleroad.renderType.ItemOutlineColor;
import dev.fenlelor.lhmiracleroad.renderType.ProjectileTrailRenderType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 元素宝石远程弹道特效。tick 阶段维护轨迹样本，渲染阶段再把样本与投射物当前插值位置
 * 拼在一起。粒子作为独立氛围层，主体拖尾使用自定义 quad 绘制。{@code TRAILS} 只持有
 * 当前关卡内被跟踪的投射物，每 tick 的粒子数量受固定预算限制。
 */
@Mod.EventBusSubscriber(modid = "lhmiracleroad", value = Dist.CLIENT)
public final class ProjectileTrailClient {
    /** 超出该距离（平方）的尾迹不生成粒子也不绘制。 */
    private static final double RENDER_RANGE_SQUARED = 96.0 * 96.0;
    /**
     * Projectiles that have flown fewer ticks than this emit no particles; particleStartFraction
     * applies it.
     */
    private static final int PARTICLE_DELAY_TICKS = 1;
    /** 单 tick 内所有尾迹共享的粒子上限。 */
    private static final int MAX_PARTICLES_PER_TICK = 40;

    /**
     * Keyed by client entity id; each Trail also keeps the projectile UUID, so a reused id is not
     * taken for the old projectile.
     */
    private static final Map<Integer, Trail> TRAILS = new HashMap<>();
    private static ClientLevel trackedLevel;
    /**
     * Shared clock for sample timestamps and render time; it advances only in unpaused END ticks
     * while trails exist, and switchLevel resets it to zero.
     */
    private static long ticks;
    /** 尾迹专用的缓冲，首次需要绘制时才创建。 */
    private static MultiBufferSource.BufferSource buffers;

    private ProjectileTrailClient() {
    }

    /**
     * 开始跟踪一个投射物的尾迹。宝石对应的颜色与粒子在此处解析一次，之后每 tick 直接复用。
     */
    public static void track(int entityId, UUID projectileUuid, String gemId) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Switching first means a trail requested in a new level never lands in the old level's
        // map.
        switchLevel(level);
        int color = ItemOutlineColor.getColor(gemId);
        // A zero colour from ItemOutlineColor drops the request, so a gem without a colour gets no
        // trail.
        if (level == null || color == 0) {
            return;
        }

        Trail existing = TRAILS.get(entityId);
        if (existing != null && existing.uuid.equals(projectileUuid)) {
            // 同一投射物已有尾迹时忽略，避免重置样本造成“断尾”。
            return;
        }
        // waitUntil gives the entity 20 ticks to appear on the client before tick discards a trail
        // that never saw it.
        Trail trail = new Trail(projectileUuid, color, particleFor(gemId), ticks + 20L);
        // Seeding lastPosition when the entity is already present lets the first tick record a
        // step instead of only setting a start point.
        if (level.m_6815_(entityId) instanceof Projectile projectile
                && projectileUuid.equals(projectile.m_20148_())) {
            trail.lastPosition = projectile.m_20182_();
        }
        // A different UUID under the same id replaces the old trail together with its history.
        TRAILS.put(entityId, trail);
    }

    /** 同步记录实体当前 tick 位置，并只生成有限数量的一次性粒子。 */
    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Only the END phase runs, so this happens once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        switchLevel(level);
        // 暂停时仍允许渲染历史线段，但不能再人为延长它们的寿命。
        if (level == null || minecraft.m_91104_() || TRAILS.isEmpty()) {
            return;
        }

        ticks++;
        // A trail takes at most 3 particles from this shared budget, so once thirteen trails have
        // taken 3 each, the fourteenth gets 1 and later ones get none this tick.
        int particleBudget = MAX_PARTICLES_PER_TICK;
        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        Iterator<Map.Entry<Integer, Trail>> iterator = TRAILS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Trail> entry = iterator.next();
            Trail trail = entry.getValue();
            // Expiring before the entity check lets a trail whose projectile is gone keep fading
            // by age.
            trail.history.expire(ticks);
            if (!(level.m_6815_(entry.getKey()) instanceof Projectile projectile)
                    || !trail.uuid.equals(projectile.m_20148_()) || projectile.m_213877_()) {
                // 投射物已不可用时保留历史样本直到完整淡出；从未见到实体的尾迹
                // 等到 waitUntil 之后才移除。
                trail.moving = false;
                // A trail that has seen its projectile is removed once its history empties; a
                // trail that never saw it also waits until waitUntil.
                if (trail.history.isEmpty() && (trail.lastPosition != null || ticks >= trail.waitUntil)) {
                    iterator.remove();
                }
                continue;
            }

            Vec3 previous = trail.lastPosition;
            Vec3 position = projectile.m_20182_();
            trail.lastPosition = position;
            boolean flying = isFlying(projectile);
            // A projectile that has stopped flying and has no samples left has nothing to show, so
            // its trail is dropped at once.
            if (!flying && trail.history.isEmpty()) {
                iterator.remove();
                continue;
            }
            // The first sighting only sets lastPosition, because a step needs two positions.
            if (previous == null) {
                continue;
            }
            double stepSquared = previous.m_82557_(position);
            // Example: a step of 0.03 blocks gives 0.0009, below the 0.0016 minimum, so the
            // projectile counts as stopped and nothing is recorded.
            boolean moving = flying && ProjectileTrailHistory.isFlightStep(stepSquared);
            if (moving) {
                if (!trail.moving) {
                    // 重新开始移动时丢弃旧样本，从当前位置开始重新建立可视路径。
                    trail.history.clear();
                }
                // 同时记录上一 tick 与当前 tick 的位置；同一 tick 只保留最新记录。
                trail.history.record(previous, ticks - 1L);
                trail.history.record(position, ticks);
                // Flight tick 0 gives -1 and no particles; flight tick 1 gives 1.0, a single
                // particle at the current position.
                double particleStart = particleStartFraction(projectile.f_19797_);
                if (particleStart >= 0.0 && particleBudget > 0
                        && position.m_82557_(camera) <= RENDER_RANGE_SQUARED) {
                    // The emitted count is subtracted, so trails later in the map see the reduced
                    // budget.
                    particleBudget -= emitParticles(level, trail.particle, previous, position,
                            particleStart, Math.min(particleBudget, 3));
                }
            }
            // Storing moving drives the restart clear above and tells render whether to attach an
            // interpolated head.
            trail.moving = moving;
        }
    }

    /** 在半透明粒子之后绘制程序化颜色线段，颜色随样本年龄与距离淡出。 */
    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Render never switches levels itself; it waits until tick or track has taken on the
        // current level.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES
                || TRAILS.isEmpty() || trackedLevel == null
                || Minecraft.m_91087_().f_91073_ != trackedLevel) {
            return;
        }

        Vec3 camera = event.getCamera().m_90583_();
        // The newest sample carries the value of ticks, and renderTime runs one tick behind: at
        // partial tick 0.25 after tick 10 it is 9.25, so the tick-10 sample is skipped and the
        // interpolated head takes its place.
        double renderTime = ticks - 1L + event.getPartialTick();
        VertexConsumer sink = null;
        for (Map.Entry<Integer, Trail> entry : TRAILS.entrySet()) {
            Trail trail = entry.getValue();
            // Distance culling uses the last sampled position, not the interpolated one.
            if (trail.lastPosition == null || trail.lastPosition.m_82557_(camera) > RENDER_RANGE_SQUARED) {
                continue;
            }
            Vec3 head = null;
            // A head is attached only while the trail is moving and the entity is the same live
            // projectile; otherwise the ribbon starts at the newest sample old enough to show.
            if (trail.moving && trackedLevel.m_6815_(entry.getKey()) instanceof Projectile projectile
                    && !projectile.m_213877_() && trail.uuid.equals(projectile.m_20148_())) {
                head = projectile.m_20318_(event.getPartialTick());
            }
            List<ProjectileTrailHistory.Point> path = trail.history.path(head, renderTime);
            // A single point cannot form a quad.
            if (path.size() < 2) {
                continue;
            }
            // 只有遇到第一段真正需要绘制的尾迹时才获取缓冲。
            if (sink == null) {
                if (buffers == null) {
                    // The buffer source is created once, with a 4096-byte builder, and reused
                    // every frame.
                    buffers = MultiBufferSource.m_109898_(new BufferBuilder(4096));
                }
                sink = buffers.m_6299_(ProjectileTrailRenderType.getRenderType());
            }
            ProjectileTrailRibbon.draw(sink, event.getPoseStack().m_85850_().m_252922_(),
                    path, camera, trail.color);
        }
        if (sink != null) {
            // All trails share one batch for the trail render type, which is flushed once after
            // the loop.
            buffers.m_109912_(ProjectileTrailRenderType.getRenderType());
        }
    }

    /** 切换关卡时重置计时并清空所有尾迹。 */
    private static void switchLevel(ClientLevel level) {
        // The levels are compared by reference, so a null level also counts as a change and clears
        // everything.
        if (trackedLevel != level) {
            trackedLevel = level;
            ticks = 0L;
            TRAILS.clear();
        }
    }

    /** 插入地面或不再按正常弹道飞行的投射物不视为飞行中。 */
    private static boolean isFlying(Projectile projectile) {
        // A trident for which this check returns true is not flying; an arrow counts as flying
        // until the accessor reports it in the ground; any other projectile always counts as
        // flying.
        if (projectile instanceof ThrownTrident trident && trident.m_36797_()) {
            return false;
        }
        return !(projectile instanceof AbstractArrow arrow)
                || !((AbstractArrowTrailAccessor) arrow).lh_miracle_road$isInGround();
    }

    /** 尚未经过飞行 tick 时不生成粒子；第一个 tick 只在当前位置生成，之后覆盖整个移动区间。 */
    static double particleStartFraction(int flightTicks) {
        if (flightTicks < PARTICLE_DELAY_TICKS) {
            return -1.0;
        }
        return flightTicks == PARTICLE_DELAY_TICKS ? 1.0 : 0.0;
    }

    /**
     * Spreads particles over the visible part of the step and returns how many it spawned, at
     * least one and at most budget. Example: with start 0, a 3-block step gives floor(3 / 0.75) =
     * 4, and the caller's cap of 3 places them at fractions 0.143, 0.477 and 0.810.
     */
    private static int emitParticles(ClientLevel level, ParticleOptions particle, Vec3 previous,
                                     Vec3 current, double startFraction, int budget) {
        Vec3 delta = current.m_82546_(previous);
        double visibleStep = (1.0 - startFraction) * delta.m_82553_();
        int count = Math.min(budget, Math.max(1, (int) Math.floor(visibleStep / 0.75)));
        // 粒子获得与飞行方向相反的微小初速度，并略微上浮。
        Vec3 drift = delta.m_82541_().m_82490_(-0.035);
        RandomSource random = level.m_213780_();
        for (int i = 0; i < count; i++) {
            // The 0.43 offset keeps each particle off the ends of its slot; with startFraction 1.0
            // every point lands on the current position.
            Vec3 point = previous.m_165921_(current, startFraction + (1.0 - startFraction) * (i + 0.43) / count);
            // Each coordinate is jittered by up to 0.055 blocks either way.
            double x = point.f_82479_ + (random.m_188500_() - 0.5) * 0.11;
            double y = point.f_82480_ + (random.m_188500_() - 0.5) * 0.11;
            double z = point.f_82481_ + (random.m_188500_() - 0.5) * 0.11;
            level.m_7106_(particle, x, y, z, drift.f_82479_, drift.f_82480_ + 0.012, drift.f_82481_);
        }
        return count;
    }

    /**
     * Resolved once per trail in track; gem ids not listed fall through to GemVisualRegistry, with
     * a vanilla particle type as the second argument.
     */
    private static ParticleOptions particleFor(String gemId) {
        return switch (gemId) {
            case "flame" -> ParticleRegistry.FIRE_PARTICLE.get();
            case "ice" -> ParticleRegistry.SNOW_FLAKE.get();
            case "lightning" -> ParticleRegistry.LIGHTNING.get();
            case "poison" -> ParticleRegistry.POISON.get();
            case "blood" -> ParticleRegistry.BLEED.get();
            case "soul" -> new SoulParticleOption(-1);
            case "dark" -> ParticleRegistry.DARK.get();
            case "holy" -> photonTrail(0xFBF236);
            // 锋锐与重击共用灰色光点。
            case "sharp", "heavy" -> photonTrail(0x8A8A8A);
            // 其他宝石向 GemVisualRegistry 查询尾迹粒子。
            default -> GemVisualRegistry.getTrailParticle(gemId, ParticleTypes.f_123759_);
        };
    }

    /**
     * Unpacks a 0xRRGGBB colour into channels from 0 to 1; for example, 0xFF0000 gives 1, 0, 0.
     */
    private static PhotonParticleOption photonTrail(int color) {
        return new PhotonParticleOption(((color >> 16) & 0xFF) / 255F,
                ((color >> 8) & 0xFF) / 255F, (color & 0xFF) / 255F, 0.65F, 0);
    }

    /**
     * Per-projectile state: colour and particle are fixed when track runs, history holds the
     * samples, lastPosition is the last sampled position (null until the projectile is first
     * seen), and moving records whether the last step counted as flight.
     */
    private static final class Trail {
        private final UUID uuid;
        private final int color;
        private final ParticleOptions particle;
        private final long waitUntil;
        private final ProjectileTrailHistory history = new ProjectileTrailHistory();
        private Vec3 lastPosition;
        private boolean moving;

        private Trail(UUID uuid, int color, ParticleOptions particle, long waitUntil) {
            this.uuid = uuid;
            this.color = color;
            this.particle = particle;
            this.waitUntil = waitUntil;
        }
    }
}
