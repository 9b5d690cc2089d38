// Stand-in for Minecraft's net.minecraft.world.inventory.ItemCombinerMenu.
package net.minecraft.world.inventory;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

// Menu slots: the inputs in definition order, the result, then the player's 27 main and 9 hotbar
// slots. Changing an input calls m_6640_ (createResult); taking the result calls m_142365_ (onTake).
public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final ContainerLevelAccess f_39770_;
    protected final Player f_39771_;
    protected final Container f_39769_;
    protected final ResultContainer f_39768_ = new ResultContainer();
    private final int resultSlot;

    public ItemCombinerMenu(MenuType<?> menuType, int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(menuType, containerId);
        f_39770_ = access;
        f_39771_ = inventory.f_35978_;
        ItemCombinerMenuSlotDefinition definition = m_266183_();
        ItemStack[] items = new ItemStack[definition.inputs.size()];
        Arrays.fill(items, ItemStack.f_41583_);
        f_39769_ = new Container() {
            @Override public int m_6643_() { return items.length; }
            @Override public ItemStack m_8020_(int slot) { return items[slot]; }
            @Override public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; m_6596_(); }
            @Override public void m_6596_() { m_6199_(this); }
        };
        for (ItemCombinerMenuSlotDefinition.SlotDefinition input : definition.inputs)
            m_38897_(new Slot(f_39769_, input.slotIndex(), input.x(), input.y()) {
                @Override public boolean m_5857_(ItemStack stack) { return input.mayPlace().test(stack); }
            });
        resultSlot = f_38839_.size();
        m_38897_(new Slot(f_39768_, 0, definition.result.x(), definition.result.y()) {
            @Override public boolean m_5857_(ItemStack stack) { return false; }
            @Override public boolean m_8010_(Player player) { return m_6560_(player, m_6657_()); }
            @Override public void m_142406_(Player player, ItemStack stack) { m_142365_(player, stack); }
        });
        for (int i = 0; i < 36; i++) m_38897_(new Slot(inventory, (i + 9) % 36, 8 + i % 9 * 18, i < 27 ? 84 + i / 9 * 18 : 142));
    }

    protected abstract boolean m_6560_(Player player, boolean hasStack);
    protected abstract void m_142365_(Player player, ItemStack stack);
    protected abstract boolean m_8039_(BlockState state);
    protected abstract ItemCombinerMenuSlotDefinition m_266183_();
    public abstract void m_6640_();

    @Override public void m_6199_(Container container) { if (container == f_39769_) m_6640_(); }

    // Closing hands the inputs back.
    @Override public void m_6877_(Player player) { super.m_6877_(player); f_39770_.m_39292_((level, pos) -> m_150411_(player, f_39769_)); }

    // Open while the block is the right one and the player within 8 blocks of it.
    @Override public boolean m_6875_(Player player) {
        return f_39770_.m_39299_((level, pos) -> m_8039_(level.m_8055_(pos))
                && player.m_20182_().m_82557_(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)) <= 64, true);
    }

    // Shift-click: result and inputs go to the inventory; inventory stacks to an input that takes
    // them, else between main inventory and hotbar.
    @Override public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_(), before = stack.m_41777_();
        int main = resultSlot + 1, hotbar = main + 27;
        // Inventory stacks try every input slot in order here. The game first asks whether the
        // stack may go into the inputs at all and picks one target input slot. Taking the result
        // by shift-click also runs its quick-craft hook there.
        boolean moved = index <= resultSlot ? m_38903_(stack, main, hotbar + 9, index == resultSlot)
                : m_38903_(stack, 0, resultSlot, false) || (index < hotbar ? m_38903_(stack, hotbar, hotbar + 9, false) : m_38903_(stack, main, hotbar, false));
        if (!moved) return ItemStack.f_41583_;
        slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        slot.m_142406_(player, stack);
        return before;
    }
}
