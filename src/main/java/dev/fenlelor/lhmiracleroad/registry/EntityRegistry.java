/*
 * Declares the hammer slam and player soul entity types through a DeferredRegister. Each supplier
 * builds its EntityType with the Builder only at registration time, after register(bus) has hooked
 * ENTITIES onto the mod event bus.
 */
package dev.fenlelor.lhmiracleroad.registry;

import dev.fenlelor.lhmiracleroad.entity.hammer.HammerSlamEntity;
import dev.fenlelor.lhmiracleroad.entity.player.PlayerSoulEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class EntityRegistry {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "lhmiracleroad");

    /**
     * Both types use MobCategory.MISC and the values 0.5F, 0.5F, and the string passed last
     * matches the registry name. The constructor reference is the factory the game uses to create
     * instances, so each entity class needs a constructor taking (EntityType, Level).
     */
    public static final RegistryObject<EntityType<HammerSlamEntity>> HAMMER_SLAM = ENTITIES.register("hammer_slam",
            () -> EntityType.Builder.<HammerSlamEntity>m_20704_(HammerSlamEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20712_("hammer_slam"));
    public static final RegistryObject<EntityType<PlayerSoulEntity>> PLAYER_SOUL = ENTITIES.register("player_soul",
            () -> EntityType.Builder.<PlayerSoulEntity>m_20704_(PlayerSoulEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20712_("player_soul"));

    private EntityRegistry() {
    }

    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
    }
}
