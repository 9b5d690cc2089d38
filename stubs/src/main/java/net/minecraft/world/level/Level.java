// Stand-in for Minecraft's net.minecraft.world.level.Level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

// A plain map of block states (air where unset) and the entities by id, shared by ServerLevel and ClientLevel.
public abstract class Level implements CollisionGetter, LevelAccessor {
    public final boolean f_46443_;
    protected final RandomSource f_46441_ = RandomSource.m_216327_();
    private final Scoreboard scoreboard = new Scoreboard();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    // Removed entities stay here until the owning level prunes them.
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();

    protected Level(boolean clientSide) { f_46443_ = clientSide; }

    @Override public boolean m_5776_() { return f_46443_; }
    public RegistryAccess m_9598_() { return RegistryAccess.GAME; }
    public Scoreboard m_6188_() { return scoreboard; }
    public RandomSource m_213780_() { return f_46441_; }

    private static long key(BlockPos p) { return ((long) p.m_123341_() & 0x3FFFFFFL) << 38 | ((long) p.m_123343_() & 0x3FFFFFFL) << 12 | p.m_123342_() & 0xFFFL; }

    @Override public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(key(pos), Blocks.f_50016_.m_49966_()); }

    /**
     * Returns true even for an unchanged state and notifies nothing; Minecraft returns false then
     * and by default updates neighbours and clients.
     */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        if (m_151570_(pos)) return false;
        if (state.m_60795_()) blocks.remove(key(pos)); else blocks.put(key(pos), state);
        return true;
    }

    // Every chunk is loaded.
    @Override public BlockGetter m_7925_(int chunkX, int chunkZ) { return this; }

    // Adds the entity unless its EntityJoinLevelEvent is cancelled.
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        // An entity with an id already present replaces the old one here; Minecraft's server
        // rejects a duplicate UUID.
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    public Entity m_6815_(int id) { Entity e = entities.get(id); return e == null || e.m_213877_() ? null : e; }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities.values())
            if (!e.m_213877_() && type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }

    /**
     * Particles and sounds do nothing here on either side, unlike Minecraft's client level.
     */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
}
