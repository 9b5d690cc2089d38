// Stand-in for Minecraft's net.minecraft.world.item.ItemStack.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import com.google.common.collect.Multimap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.ItemAttributeModifierEvent;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.m_5456_(); this.count = count; }

    // NBT form: id, Count (byte) and the optional tag.
    public static ItemStack m_41712_(CompoundTag nbt) {
        // A bad id throws out of here; the game's loader catches the failure and returns the empty
        // stack.
        ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(nbt.m_128461_("id"))), nbt.m_128445_("Count"));
        if (nbt.m_128425_("tag", 10)) stack.tag = nbt.m_128469_("tag").m_6426_();
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag nbt) {
        nbt.m_128359_("id", BuiltInRegistries.f_257033_.m_7981_(m_41720_()).toString());
        nbt.m_128344_("Count", (byte) count);
        if (tag != null) nbt.m_128365_("tag", tag.m_6426_());
        return nbt;
    }

    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public boolean m_150930_(Item item) { return m_41720_() == item; }

    // Whether the item is in the item tag (read from data/<ns>/tags/items/*.json).
    public boolean m_204117_(TagKey<Item> tag) {
        Item item = m_41720_();
        return BuiltInRegistries.f_257033_.m_203431_(tag).map(set -> set.m_203614_().anyMatch(h -> h.m_203334_() == item)).orElse(false);
    }

    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41769_(int amount) { count += amount; }
    public void m_41774_(int amount) { count -= amount; }
    public int m_41741_() { return m_41720_().m_41459_(); }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    public ItemStack m_255036_(int count) { ItemStack copy = m_41777_(); if (copy != f_41583_) copy.count = count; return copy; }
    public ItemStack m_41620_(int amount) { int n = Math.min(amount, m_41613_()); ItemStack part = m_255036_(n); count -= n; return part; }

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }
    public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    public void m_41751_(CompoundTag tag) { this.tag = tag; }
    public CompoundTag m_41737_(String key) { return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null; }

    public int m_41776_() { return m_41720_().m_41462_(); }
    /**
     * The Unbreakable tag is not read; in the game a stack with it set is not damageable.
     */
    public boolean m_41763_() { return !m_41619_() && m_41776_() > 0; }
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }
    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }

    // Server side: adds damage; at the maximum onBroken runs, one item is used up and damage resets.
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        // Creative players' items wear here too, and Unbreaking is ignored; the game exempts
        // creative players and lets Unbreaking cancel damage.
        if (entity.m_9236_().m_5776_() || !m_41763_() || amount <= 0) return;
        m_41721_(m_41773_() + amount);
        if (m_41773_() >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // The item's defaults for the slot, passed through ItemAttributeModifierEvent.
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        // An AttributeModifiers tag on the stack is ignored; the game uses it in place of the
        // item's defaults.
        ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(this, slot, m_41720_().m_7167_(slot));
        MinecraftForge.EVENT_BUS.post(event);
        return event.getModifiers();
    }

    // Forge: of the actions the mod asks about, only shields shield-block.
    public boolean canPerformAction(ToolAction action) { return action == ToolActions.SHIELD_BLOCK && m_41720_() instanceof ShieldItem; }

    /**
     * A custom display name in the tag is ignored; the game shows it instead.
     */
    public Component m_41786_() { return m_41720_().m_7626_(this); }
    // use: the item's use with this stack in that hand, as the server runs it on right-click.
    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) { return m_41720_().m_7203_(level, player, hand); }
    // getTooltipLines: the name, then the item's own lines.
    public List<Component> m_41651_(Player player, TooltipFlag flag) {
        // The game adds more lines after the item's own, such as enchantments and attribute
        // modifiers.
        List<Component> lines = new ArrayList<>(List.of(m_41786_()));
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        return lines;
    }
    public static boolean m_150942_(ItemStack a, ItemStack b) { return a.m_150930_(b.m_41720_()) && (a.m_41619_() || Objects.equals(a.tag, b.tag)); }
    public static boolean m_41728_(ItemStack a, ItemStack b) { return a.m_41613_() == b.m_41613_() && m_150942_(a, b); }
    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
