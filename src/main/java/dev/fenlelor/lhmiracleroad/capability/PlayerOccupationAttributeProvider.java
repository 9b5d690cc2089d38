/*
 * One PlayerOccupationAttribute per instance, returned only for
 * PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER. Saving and loading are passed straight to it.
 */
package dev.fenlelor.lhmiracleroad.capability;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives each player one PlayerOccupationAttribute, saved under
 * ForgeCaps."lhmiracleroad:player_occupation_attribute".
 */
public class PlayerOccupationAttributeProvider implements ICapabilitySerializable<CompoundTag> {
    /**
     * The lookup key for a player's occupation data.
     */
    public static final Capability<PlayerOccupationAttribute> PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER =
            CapabilityManager.get(new CapabilityToken<>() {
            });

    private final PlayerOccupationAttribute attribute = new PlayerOccupationAttribute();
    /**
     * Resolves to the same object every time, so all readers share one set of fields.
     */
    private final LazyOptional<PlayerOccupationAttribute> optional = LazyOptional.of(() -> attribute);

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Other capabilities get an empty optional.
        return PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER.orEmpty(cap, optional);
    }

    @Override
    public CompoundTag serializeNBT() {
        // The tag written here is exactly PlayerOccupationAttribute.serializeNBT, so the saved
        // layout lives in that class.
        return attribute.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        attribute.deserializeNBT(tag);
    }
}
