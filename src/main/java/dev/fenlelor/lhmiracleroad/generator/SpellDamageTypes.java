/*
 * Holds the registry key through which code finds the mod's magic damage type.
 */
package dev.fenlelor.lhmiracleroad.generator;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** The mod's damage types; each is defined by data/lhmiracleroad/damage_type/&lt;name&gt;.json. */
public final class SpellDamageTypes {
    /**
     * The key's namespace and path must match the JSON file's name, or lookups in the damage-type
     * registry with this key find nothing.
     */
    public static final ResourceKey<DamageType> MAGIC = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation("lhmiracleroad", "magic"));

    private SpellDamageTypes() {
    }
}
