// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;

/** The static registries. Vanilla content is registered by the static initialisers of its holder classes. */
public class BuiltInRegistries {
    /** ITEM */
    public static final Registry<Item> f_257033_ = new MappedRegistry<>(Registries.f_256913_);
    /** BLOCK */
    public static final Registry<Block> f_256975_ = new MappedRegistry<>(Registries.f_256747_);
    /** ENTITY_TYPE */
    public static final Registry<EntityType<?>> f_256780_ = new MappedRegistry<>(Registries.f_256939_);
    /** MOB_EFFECT */
    public static final Registry<MobEffect> f_256974_ = new MappedRegistry<>(Registries.f_256929_);
    /** ATTRIBUTE */
    public static final Registry<Attribute> f_256951_ = new MappedRegistry<>(Registries.f_256728_);
    /** PARTICLE_TYPE */
    public static final Registry<ParticleType<?>> f_257034_ = new MappedRegistry<>(Registries.f_256890_);
    /** SOUND_EVENT */
    public static final Registry<SoundEvent> f_256894_ = new MappedRegistry<>(Registries.f_256840_);
    /** ENCHANTMENT */
    public static final Registry<Enchantment> f_256876_ = new MappedRegistry<>(Registries.f_256762_);
    /** MENU */
    public static final Registry<MenuType<?>> f_256818_ = new MappedRegistry<>(Registries.f_256798_);
}
