// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    public int f_20919_;
    protected float f_20898_;
    protected boolean f_20890_;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        health = m_21233_();
    }

    public AttributeMap m_21204_() { return attributes; }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }

    public double m_21133_(Attribute attribute) { return attributes.m_22181_(attribute); }

    public float m_21223_() { return health; }

    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }

    // heal: LivingHealEvent may change or cancel the amount; a living entity gains health, up to its maximum.
    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (!MinecraftForge.EVENT_BUS.post(event) && event.getAmount() > 0.0F && health > 0.0F) m_21153_(health + event.getAmount());
    }

    public final float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    public int m_21230_() { return (int) Math.floor(m_21133_(Attributes.f_22284_)); }

    public boolean m_21224_() { return health <= 0.0F; }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0.0F; }

    @Override
    public boolean m_6087_() { return !m_213877_(); }

    // As the host: LivingAttackEvent; during the invulnerability cooldown (the last 10 of its 20
    // ticks) only what exceeds the previous hit is dealt; kill credit; death.
    public boolean m_6469_(DamageSource source, float amount) {
        // Unlike Minecraft, no type invulnerability, fire resistance, shield block, knockback,
        // totem or BYPASSES_COOLDOWN check happens here.
        if (m_213877_() || m_9236_().f_46443_ || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (f_19802_ > 10) {
            if (amount <= f_20898_) return false;
            m_6475_(source, amount - f_20898_);
        } else {
            f_19802_ = 20;
            m_6475_(source, amount);
        }
        f_20898_ = amount;
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = f_19797_;
            if (attacker instanceof Player player) {
                lastHurtByPlayer = player;
                lastHurtByPlayerTime = 100;
            }
        }
        if (m_21224_()) m_6667_(source);
        return true;
    }

    // LivingHurtEvent, armor (unless the type bypasses it), LivingDamageEvent, then health.
    protected void m_6475_(DamageSource source, float amount) {
        // Unlike Minecraft, Resistance, protection enchantments and absorption do not lower the
        // amount, and armor does not wear.
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0) return;
        amount = hurt.getAmount();
        if (!source.m_269533_(DamageTypeTags.f_268490_)) {
            float armor = m_21230_();
            float toughness = (float) m_21133_(Attributes.f_22285_);
            amount *= 1.0F - Math.max(armor * 0.2F, Math.min(armor - amount / (2.0F + toughness / 4.0F), 20.0F)) / 25.0F;
        }
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (!MinecraftForge.EVENT_BUS.post(damage)) m_21153_(health - damage.getAmount());
    }

    public void m_6667_(DamageSource source) {
        // Unlike Minecraft, no kill score is awarded and nothing is broadcast.
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source)) || m_213877_() || f_20890_) return;
        f_20890_ = true;
        m_6668_(source);
    }

    /**
     * Empty here; Minecraft drops loot, equipment and experience in it.
     */
    protected void m_6668_(DamageSource source) {}

    public LivingEntity m_21232_() { return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob; }

    // LivingTickEvent (cancel skips the tick), base tick, equipment check, death.
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        if (!m_9236_().f_46443_) detectEquipmentUpdates();
        // Only counts down here; Minecraft finishes the use when the count reaches zero.
        if (!useItem.m_41619_()) useItemRemaining--;
        if (m_21224_()) tickDeath();
    }

    @Override
    public void m_6075_() {
        if (f_19802_ > 0) f_19802_--;
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        // Expired effects drop out silently here; Minecraft posts MobEffectEvent.Expired and
        // removes their modifiers.
        activeEffects.values().removeIf(effect -> !effect.tick(this));
    }

    protected void tickDeath() {
        if (++f_20919_ >= 20 && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }

    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }

    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }

    public boolean m_7292_(MobEffectInstance effect) { return m_147207_(effect, null); }

    // A new effect is added; an existing one takes a higher amplifier or longer duration.
    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        // Unlike Minecraft, canBeAffected and the Forge effect events are not consulted, and no
        // attribute modifiers are applied.
        MobEffectInstance existing = activeEffects.putIfAbsent(effect.m_19544_(), effect);
        return existing == null || existing.m_19558_(effect);
    }

    public boolean m_21195_(MobEffect effect) { return activeEffects.remove(effect) != null; }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_(); }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    /**
     * Always MAIN_HAND here; Minecraft reads the hand in use from synced data.
     */
    public InteractionHand m_7655_() { return InteractionHand.MAIN_HAND; }

    // startUsingItem (right-click held): the stack in that hand is in use, its use duration counting down each tick.
    public void m_6672_(InteractionHand hand) {
        // Unlike Minecraft, an empty stack or a use already running is not refused, and no Forge
        // start event is posted.
        useItem = m_21120_(hand);
        useItemRemaining = useItem.m_41720_().m_8105_(useItem);
    }

    // releaseUsingItem (right-click let go): the item in use learns the ticks left and is no longer in use.
    public void m_5810_() {
        // Unlike Minecraft, this runs even with nothing in use, and no Forge stop event can cancel
        // it.
        ItemStack released = useItem;
        useItem = ItemStack.f_41583_;
        released.m_41720_().m_5551_(released, m_9236_(), this, useItemRemaining);
    }

    // Break animation for the client: nothing to show here.
    public void m_21190_(InteractionHand hand) {}

    public static EquipmentSlot m_147233_(ItemStack stack) {
        // Only an Equipable item counts here; Minecraft also asks the stack itself and an
        // Equipable block behind a block item.
        return stack.m_41720_() instanceof Equipable equipable ? equipable.m_40402_() : EquipmentSlot.MAINHAND;
    }

    // The host's per-tick check: a slot whose stack no longer matches the last one seen fires
    // LivingEquipmentChangeEvent and swaps the old stack's attribute modifiers for the new one's.
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack last = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            ItemStack current = m_6844_(slot);
            if (ItemStack.m_41728_(last, current)) continue;
            MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, last, current));
            if (!last.m_41619_()) attributes.m_22161_(last.m_41638_(slot));
            if (!current.m_41619_()) attributes.m_22178_(current.m_41638_(slot));
            lastEquipment.put(slot, current.m_41777_());
        }
    }

    // Line of sight: no block between the eyes of the two entities, in one level, 128 blocks at most.
    public boolean m_142582_(Entity target) {
        Vec3 from = m_146892_();
        Vec3 to = target.m_146892_();
        return target.m_9236_() == m_9236_() && to.m_82554_(from) <= 128.0
                && m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }

    @Override
    protected void m_8097_() {}

    @Override
    protected void m_7380_(CompoundTag tag) { tag.m_128365_("Health", new FloatTag(health)); }

    @Override
    protected void m_7378_(CompoundTag tag) { if (tag.m_128425_("Health", 99)) m_21153_((float) tag.m_128459_("Health")); }
}
