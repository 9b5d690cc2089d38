// Stand-in for Curios' curios inventory capability (top.theillusivec4.curios.common.capability.CurioInventory).
package top.theillusivec4.curios.common.capability;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

// A wearer's slot types, each a row of stacks; saved as one list of stacks per slot type.
public class CurioInventory implements ICuriosItemHandler, ICapabilitySerializable<CompoundTag> {
    public static final Capability<ICuriosItemHandler> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});
    private final LivingEntity wearer;
    private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
    private final LazyOptional<ICuriosItemHandler> optional = LazyOptional.of(() -> this);

    public CurioInventory(LivingEntity wearer, Map<String, Integer> slotSizes) {
        this.wearer = wearer;
        slotSizes.forEach((id, size) -> curios.put(id, new Stacks(size)));
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) { return CAPABILITY.orEmpty(cap, optional); }
    @Override
    public Map<String, ICurioStacksHandler> getCurios() { return curios; }

    @Override
    public void setEquippedCurio(String identifier, int index, ItemStack stack) { curios.get(identifier).getStacks().setStackInSlot(index, stack); }

    @Override
    public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
        List<SlotResult> result = new ArrayList<>();
        curios.forEach((id, handler) -> {
            for (int i = 0; i < handler.getStacks().getSlots(); i++) {
                ItemStack stack = handler.getStacks().getStackInSlot(i);
                // Every result here is marked non-cosmetic and visible, whereas Curios takes
                // visibility from the slot's render state.
                if (!stack.m_41619_() && filter.test(stack)) result.add(new SlotResult(new SlotContext(id, wearer, i, false, true), stack));
            }
        });
        return result;
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        curios.forEach((id, handler) -> {
            ListTag stacks = new ListTag();
            for (ItemStack stack : ((Stacks) handler).stacks) stacks.add(stack.m_41739_(new CompoundTag()));
            tag.m_128365_(id, stacks);
        });
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        curios.forEach((id, handler) -> {
            ListTag stacks = tag.m_128437_(id, 10);
            ItemStack[] own = ((Stacks) handler).stacks;
            for (int i = 0; i < own.length; i++) own[i] = i < stacks.size() ? ItemStack.m_41712_(stacks.m_128728_(i)) : ItemStack.f_41583_;
        });
    }

    private static final class Stacks implements ICurioStacksHandler, IDynamicStackHandler {
        final ItemStack[] stacks;
        final ItemStack[] previous;

        Stacks(int size) {
            stacks = new ItemStack[size];
            previous = new ItemStack[size];
            Arrays.fill(stacks, ItemStack.f_41583_);
            Arrays.fill(previous, ItemStack.f_41583_);
        }

        @Override
        public IDynamicStackHandler getStacks() { return this; }
        @Override
        public int getSlots() { return stacks.length; }
        @Override
        public ItemStack getStackInSlot(int slot) { return stacks[slot]; }
        @Override
        public void setStackInSlot(int slot, ItemStack stack) { stacks[slot] = stack; }
        @Override
        public ItemStack getPreviousStackInSlot(int slot) { return previous[slot]; }
        @Override
        public void setPreviousStackInSlot(int slot, ItemStack stack) { previous[slot] = stack; }
    }
}
