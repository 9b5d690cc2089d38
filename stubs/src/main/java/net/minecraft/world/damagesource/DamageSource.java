// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;

    /**
     * The direct entity is dropped here; Minecraft keeps it for getDirectEntity.
     */
    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }

    public Holder<DamageType> m_269150_() { return type; }

    // The entity responsible (the shooter, for an arrow).
    public Entity m_7639_() { return causingEntity; }

    public boolean m_276093_(ResourceKey<DamageType> key) { return type.m_203543_().filter(key::equals).isPresent(); }

    public boolean m_269533_(TagKey<DamageType> tag) { return type.m_203656_(tag); }
}
