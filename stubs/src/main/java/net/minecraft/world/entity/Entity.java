// Stand-in for Minecraft's net.minecraft.world.entity.Entity.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private final Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private AABB bb;
    private Vec3 deltaMovement = Vec3.f_82478_;
    public int f_19797_, tickCount; // the tick count under both names, kept in step by the levels
    public boolean f_19794_;
    public int f_19802_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private int ticksFrozen;

    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.level = level;
        m_6034_(0.0, 0.0, 0.0);
        m_8097_();
        gatherCapabilities();
    }

    public int m_19879_() { return id; }

    public void m_20234_(int id) { this.id = id; }

    public UUID m_20148_() { return uuid; }

    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    public EntityType<?> m_6095_() { return type; }

    public Level m_9236_() { return level; }

    public Level level() { return m_9236_(); }

    public MinecraftServer m_20194_() { return level instanceof ServerLevel server ? server.m_7654_() : null; }

    public Vec3 m_20182_() { return position; }

    public double m_20185_() { return position.f_82479_; }

    public double m_20189_() { return position.f_82481_; }

    // Entities here do not move between ticks.
    public Vec3 m_20318_(float partialTick) { return position; }

    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    // The box follows from the type's width and height, centred on x/z, standing on y.
    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
        double half = type.m_20678_() / 2.0;
        bb = new AABB(x - half, y, z - half, x + half, y + type.m_20679_(), z + half);
    }

    public float m_146908_() { return yRot; }

    public float m_146909_() { return xRot; }

    // The velocity, in blocks a tick; only projectiles here move by it.
    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 motion) { deltaMovement = motion; }

    /**
     * Minecraft discards a non-finite yaw and keeps the old one; here any value is stored.
     */
    public void m_146922_(float yRot) { this.yRot = yRot; }

    public AABB m_20191_() { return bb; }

    public AABB m_6921_() { return m_20191_(); }

    public float m_20206_() { return type.m_20679_(); }

    /**
     * A fixed 0.85 of the type's height here; Minecraft lets each type and pose set its own eye
     * height.
     */
    public float m_20192_() { return type.m_20679_() * 0.85F; }

    public Vec3 m_146892_() { return position.m_82520_(0.0, m_20192_(), 0.0); }

    // The first block (outline shapes) on the look ray from the eyes.
    public HitResult m_19907_(double distance, float partialTick, boolean fluids) {
        Vec3 eye = m_146892_();
        Vec3 look = Vec3.m_82498_(xRot, yRot).m_82490_(distance);
        Vec3 end = eye.m_82520_(look.f_82479_, look.f_82480_, look.f_82481_);
        return level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    public String m_6302_() { return uuid.toString(); }

    public boolean m_7307_(Entity other) { PlayerTeam team = level.m_6188_().m_83500_(m_6302_()); return team != null && team == level.m_6188_().m_83500_(other.m_6302_()); }

    public double m_20280_(Entity other) { return position.m_82557_(other.position); }

    public double distanceToSqr(Vec3 pos) { return position.m_82557_(pos); }

    /**
     * Fixed at 1.0 here; Minecraft's view scale is a static setting.
     */
    public static double m_20150_() { return 1.0; }

    /**
     * Minecraft sizes this by the box's mean edge length, with NaN taken as 1; here only the x
     * width counts, so a zombie renders within 0.6 × 64 = 38.4 blocks against 1.05 × 64 = 67.2 in
     * Minecraft.
     */
    public boolean m_6783_(double distance) {
        double range = (bb.f_82291_ - bb.f_82288_) * 64.0 * m_20150_();
        return distance < range * range;
    }

    public Component m_7755_() { return Component.m_237115_(type.m_20675_()); }

    public Component m_5446_() { return m_7755_(); }

    public boolean m_5833_() { return false; }

    public boolean m_6087_() { return false; }

    public boolean m_6097_() { return true; }

    // Nothing here makes an entity invisible.
    public boolean m_20177_(Player player) { return false; }

    public boolean m_20310_(int level) { return false; }

    /**
     * Ignored here; Minecraft stores the flag in synced entity data.
     */
    public void m_20225_(boolean silent) {}

    public void m_146917_(int ticks) { ticksFrozen = ticks; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public void m_8119_() { m_6075_(); }

    public void m_6075_() {}

    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    public void m_142687_(RemovalReason reason) { m_142467_(reason); }

    // Removal invalidates the capabilities, as in Forge.
    public void m_142467_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        invalidateCaps();
    }

    public boolean m_213877_() { return removalReason != null; }

    public boolean isRemoved() { return m_213877_(); }

    public boolean m_6084_() { return !m_213877_(); }

    /**
     * Abstract in Minecraft; null here for entities that do not override it.
     */
    public Packet<ClientGamePacketListener> m_5654_() { return null; }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    /**
     * Writes far fewer keys than Minecraft (no Motion, Fire, Air, CustomName and the like).
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        ListTag pos = new ListTag();
        for (double v : new double[]{position.f_82479_, position.f_82480_, position.f_82481_}) pos.add(new DoubleTag(v));
        tag.m_128365_("Pos", pos);
        ListTag rotation = new ListTag();
        rotation.add(new FloatTag(yRot));
        rotation.add(new FloatTag(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128362_("UUID", uuid);
        if (ticksFrozen > 0) tag.m_128405_("TicksFrozen", ticksFrozen);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        CompoundTag caps = serializeCaps();
        if (caps != null) tag.m_128365_("ForgeCaps", caps);
        m_7380_(tag);
        return tag;
    }

    /**
     * Unlike Minecraft, non-finite or out-of-world coordinates are not rejected here.
     */
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        if (pos.size() == 3) m_6034_(number(pos, 0), number(pos, 1), number(pos, 2));
        ListTag rotation = tag.m_128437_("Rotation", 5);
        if (rotation.size() == 2) {
            yRot = (float) number(rotation, 0);
            xRot = (float) number(rotation, 1);
        }
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        ticksFrozen = tag.m_128451_("TicksFrozen");
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData");
        if (tag.m_128425_("ForgeCaps", 10)) deserializeCaps(tag.m_128469_("ForgeCaps"));
        m_7378_(tag);
    }

    private static double number(ListTag list, int index) { return ((NumericTag) list.get(index)).m_7061_(); }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_WITH_PLAYER }
}
