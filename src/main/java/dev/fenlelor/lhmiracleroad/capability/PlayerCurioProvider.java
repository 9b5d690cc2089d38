/*
 * Each instance owns one PlayerCurio and answers only PLAYER_CURIO_PROVIDER with it. Saving and
 * loading are passed straight through to that PlayerCurio.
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

/** Gives each player one PlayerCurio, saved under ForgeCaps."lhmiracleroad:player_curio". */
public class PlayerCurioProvider implements ICapabilitySerializable<CompoundTag> {
    /**
     * The key other code uses to find the PlayerCurio on a player.
     */
    public static final Capability<PlayerCurio> PLAYER_CURIO_PROVIDER = CapabilityManager.get(new CapabilityToken<>() {
    });

    private final PlayerCurio curio = new PlayerCurio();
    /**
     * Always resolves to the same curio field, so every lookup on this player sees one shared
     * object.
     */
    private final LazyOptional<PlayerCurio> optional = LazyOptional.of(() -> curio);

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Any other capability gets an empty optional.
        return PLAYER_CURIO_PROVIDER.orEmpty(cap, optional);
    }

    @Override
    public CompoundTag serializeNBT() {
        // Delegates, so PlayerCurio alone decides what is saved.
        return curio.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        curio.deserializeNBT(tag);
    }
}
