// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

// Slots 0-35 main (0-8 hotbar), 36-39 armor (feet to head), 40 offhand; saved as 0-35, 100-103, 150.
public class Inventory implements Container {
    public final List<ItemStack> f_35974_ = empty(36);
    public final List<ItemStack> f_35975_ = empty(4);
    public final List<ItemStack> f_35976_ = empty(1);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }

    private static List<ItemStack> empty(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return Arrays.asList(stacks);
    }

    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }

    @Override
    public int m_6643_() { return 41; }

    @Override
    public ItemStack m_8020_(int slot) { return slot < 36 ? f_35974_.get(slot) : slot < 40 ? f_35975_.get(slot - 36) : f_35976_.get(0); }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot < 36) f_35974_.set(slot, stack);
        else if (slot < 40) f_35975_.set(slot - 36, stack);
        else f_35976_.set(0, stack);
    }

    // A slot with the same item and room (selected, offhand, then main), else the first empty main slot.
    private int slotFor(ItemStack stack) {
        if (hasRoom(m_8020_(f_35977_), stack)) return f_35977_;
        if (hasRoom(m_8020_(40), stack)) return 40;
        for (int i = 0; i < 36; i++) if (hasRoom(f_35974_.get(i), stack)) return i;
        for (int i = 0; i < 36; i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    private static boolean hasRoom(ItemStack slot, ItemStack stack) {
        return !slot.m_41619_() && ItemStack.m_150942_(slot, stack) && slot.m_41613_() < slot.m_41741_();
    }

    // Moves in as much of the stack as fits (the stack shrinks); true if anything was taken.
    public boolean m_36054_(ItemStack stack) {
        // No creative case here: Minecraft's empties the stack and returns true for an instabuild
        // player even when nothing fits.
        int before = stack.m_41613_();
        for (int slot; !stack.m_41619_() && (slot = slotFor(stack)) >= 0; ) {
            ItemStack held = m_8020_(slot);
            if (held.m_41619_()) {
                m_6836_(slot, stack.m_41620_(stack.m_41613_()));
            } else {
                int moved = Math.min(stack.m_41613_(), held.m_41741_() - held.m_41613_());
                held.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        return stack.m_41613_() < before;
    }

    // What does not fit is dropped.
    public void m_150079_(ItemStack stack) {
        m_36054_(stack);
        f_35978_.m_7197_(stack, false, false);
    }

    public void m_36071_() {
        for (int slot = 0; slot < m_6643_(); slot++) {
            f_35978_.m_7197_(m_8020_(slot), true, false);
            m_6836_(slot, ItemStack.f_41583_);
        }
    }

    public ListTag m_36026_(ListTag list) {
        for (int slot = 0; slot < m_6643_(); slot++) {
            if (m_8020_(slot).m_41619_()) continue;
            CompoundTag tag = new CompoundTag();
            tag.m_128365_("Slot", new ByteTag((byte) (slot < 36 ? slot : slot < 40 ? 64 + slot : 150)));
            list.add(m_8020_(slot).m_41739_(tag));
        }
        return list;
    }

    /**
     * Slots aren't cleared first, so slots absent from the list keep their stacks; Minecraft's
     * clears all of them and skips empty entries.
     */
    public void m_36035_(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128451_("Slot") & 255;
            if (slot < 36 || slot >= 100 && slot < 104 || slot == 150) m_6836_(slot < 36 ? slot : slot == 150 ? 40 : slot - 64, ItemStack.m_41712_(tag));
        }
    }
}
