// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

// Slots and the cursor stack. Clicks act on the server's menu itself; its slot contents go to the
// client's copy (broadcastChanges, each server tick).
public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private final MenuType<?> menuType;
    public final int f_38840_;
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; f_38840_ = containerId; }

    public MenuType<?> m_6772_() { return menuType; }
    public void m_150416_(ContainerSynchronizer synchronizer) { this.synchronizer = synchronizer; }
    // broadcastChanges: the slots changed since the last call go to the synchronizer.
    public void m_38946_() {
        // Only slot contents are sent here; the game's broadcastChanges also syncs the carried
        // stack and data slots.
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack stack = f_38839_.get(i).m_7993_();
            if (i == remoteSlots.size()) remoteSlots.add(ItemStack.f_41583_);
            if (ItemStack.m_41728_(remoteSlots.get(i), stack)) continue;
            remoteSlots.set(i, stack.m_41777_());
            if (synchronizer != null) synchronizer.m_142074_(this, i, stack);
        }
    }
    // setItem: the client's copy takes a slot's content from the server.
    public void m_182406_(int slot, int stateId, ItemStack stack) { f_38839_.get(slot).m_5852_(stack); }

    protected Slot m_38897_(Slot slot) { slot.f_40219_ = f_38839_.size(); f_38839_.add(slot); return slot; }
    public abstract ItemStack m_7648_(Player player, int index);
    public abstract boolean m_6875_(Player player);
    public void m_6199_(Container container) {}
    public boolean m_5882_(ItemStack stack, Slot slot) { return true; }

    // On close the cursor stack goes back to the player.
    public void m_6877_(Player player) { giveBack(player, carried); carried = ItemStack.f_41583_; }

    protected void m_150411_(Player player, Container container) { for (int i = 0; i < container.m_6643_(); i++) giveBack(player, container.m_7407_(i, Integer.MAX_VALUE)); }

    // Into the inventory; the rest drops at the player's feet.
    private static void giveBack(Player player, ItemStack stack) {
        if (!stack.m_41619_()) player.m_150109_().m_150079_(stack);
        if (stack.m_41619_()) return;
        Vec3 p = player.m_20182_();
        player.m_9236_().m_7967_(new ItemEntity(player.m_9236_(), p.f_82479_, p.f_82480_, p.f_82481_, stack));
    }

    // Merges into slots start..end-1 (backwards if reverse): onto equal stacks, then into empty
    // slots that accept it. True when anything moved.
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++)
            for (int i = 0; i < end - start && !stack.m_41619_(); i++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - i : start + i);
                ItemStack present = slot.m_7993_();
                if (pass == 0 && !present.m_41619_() && ItemStack.m_150942_(present, stack)) {
                    int n = Math.min(stack.m_41613_(), stack.m_41741_() - present.m_41613_());
                    if (n > 0) { present.m_41769_(n); stack.m_41774_(n); slot.m_5852_(present); moved = true; }
                } else if (pass == 1 && present.m_41619_() && slot.m_5857_(stack)) {
                    // The whole stack goes into the empty slot, where the game caps it at the
                    // slot's maximum stack size.
                    slot.m_5852_(stack.m_41620_(stack.m_41613_()));
                    moved = true;
                }
            }
        return moved;
    }

    // PICKUP: button 0 takes/puts the whole stack, button 1 half of it/one item. QUICK_MOVE:
    // shift-click, repeated while it keeps moving the same item.
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // Negative slot ids are ignored here; in the game, a pickup click outside the window drops
        // the carried stack.
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        ItemStack present = slot.m_7993_();
        // Only pickup and shift-click are handled; the game also handles swap, clone, throw, drag
        // and collect-all clicks.
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.m_8010_(player)) return;
            for (ItemStack moved = m_7648_(player, slotId); !moved.m_41619_() && slot.m_7993_().m_150930_(moved.m_41720_()); ) moved = m_7648_(player, slotId);
        } else if (carried.m_41619_()) {
            if (present.m_41619_() || !slot.m_8010_(player)) return;
            carried = slot.m_6201_(button == 0 ? present.m_41613_() : (present.m_41613_() + 1) / 2);
            slot.m_142406_(player, carried);
        } else if (slot.m_5857_(carried)) {
            int n = Math.min(button == 0 ? carried.m_41613_() : 1, carried.m_41741_() - present.m_41613_());
            if (present.m_41619_()) slot.m_5852_(carried.m_41620_(n));
            else if (ItemStack.m_150942_(present, carried)) { present.m_41769_(n); carried.m_41774_(n); slot.m_5852_(present); }
            else if (slot.m_8010_(player)) { slot.m_5852_(carried); carried = present; }
        } else if (slot.m_8010_(player) && ItemStack.m_150942_(present, carried) && present.m_41613_() + carried.m_41613_() <= carried.m_41741_()) {
            ItemStack taken = slot.m_6201_(present.m_41613_());
            carried.m_41769_(taken.m_41613_());
            slot.m_142406_(player, taken);
        }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
    }
}
