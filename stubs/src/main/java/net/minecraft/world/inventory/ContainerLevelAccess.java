// Stand-in for Minecraft's net.minecraft.world.inventory.ContainerLevelAccess.
package net.minecraft.world.inventory;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

// Where a menu was opened (level and block position), or nowhere (f_39287_, client side).
public interface ContainerLevelAccess {
    ContainerLevelAccess f_39287_ = new ContainerLevelAccess() {
        @Override public <T> Optional<T> m_39298_(BiFunction<Level, BlockPos, T> function) { return Optional.empty(); }
    };

    static ContainerLevelAccess m_39289_(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            @Override public <T> Optional<T> m_39298_(BiFunction<Level, BlockPos, T> function) { return Optional.ofNullable(function.apply(level, pos)); }
        };
    }

    <T> Optional<T> m_39298_(BiFunction<Level, BlockPos, T> function);
    default <T> T m_39299_(BiFunction<Level, BlockPos, T> function, T fallback) { return m_39298_(function).orElse(fallback); }
    default void m_39292_(BiConsumer<Level, BlockPos> action) { m_39298_((level, pos) -> { action.accept(level, pos); return null; }); }
}
