// Stand-in for Forge's net.minecraftforge.fml.util.thread.EffectiveSide.
package net.minecraftforge.fml.util.thread;

import net.minecraftforge.fml.LogicalSide;

// Forge tells the sides by thread; here both share one: SERVER unless a client span (its message delivery, tick, frame, input) is marked with set.
public final class EffectiveSide {
    private static final ThreadLocal<LogicalSide> SIDE = ThreadLocal.withInitial(() -> LogicalSide.SERVER);

    public static LogicalSide get() { return SIDE.get(); }

    // Host hook: returns the previous side, for restoring.
    public static LogicalSide set(LogicalSide side) {
        LogicalSide previous = SIDE.get();
        SIDE.set(side);
        return previous;
    }
}
