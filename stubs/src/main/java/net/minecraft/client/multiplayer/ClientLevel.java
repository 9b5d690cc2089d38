// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

// The client's copy of the level: client-side entities (m_7967_ adds, posting EntityJoinLevelEvent),
// ticked by the client, and the particles spawned in it.
public class ClientLevel extends Level {
    public ClientLevel() { super(true); }

    public Iterable<Entity> m_104735_() { return entities.values(); }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = entities.remove(id);
        if (entity != null) entity.m_142467_(reason);
    }

    // Each entity ages a tick and ticks; removed ones leave the level.
    public void tickEntities() {
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (entity.m_213877_()) continue;
            entity.tickCount = ++entity.f_19797_;
            entity.m_8119_();
        }
        entities.values().removeIf(Entity::m_213877_);
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Minecraft sends this through the level renderer, which drops distant particles and thins
        // them by the particles option; here every one reaches the engine.
        Minecraft.getInstance().particleEngine.createParticle(particle, this, x, y, z, dx, dy, dz);
    }
}
