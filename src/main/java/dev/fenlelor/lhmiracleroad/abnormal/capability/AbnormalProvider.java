/*
 * Attaches an AbnormalProvider to each living entity, holding one AbnormalData per AbnormalType.
 * AbnormalTool and SyncAbnormalPacket reach that data through CAPABILITY and change its fields in
 * place.
 */
package dev.fenlelor.lhmiracleroad.abnormal.capability;

import dev.fenlelor.lhmiracleroad.abnormal.AbnormalData;
import dev.fenlelor.lhmiracleroad.abnormal.AbnormalType;

import java.util.EnumMap;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Gives every living entity its abnormal statuses, on both sides. The buildup is not saved. */
@Mod.EventBusSubscriber(modid = "lhmiracleroad")
public class AbnormalProvider implements ICapabilityProvider {
    public static final Capability<IAbnormalCapability> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {
    });
    private static final ResourceLocation ID = new ResourceLocation("lhmiracleroad", "abnormal");

    /**
     * Filled for every type in the constructor, so get never returns null for a known type.
     */
    private final EnumMap<AbnormalType, AbnormalData> data = new EnumMap<>(AbnormalType.class);
    /**
     * IAbnormalCapability has one method, so data::get implements it; every lookup reads this
     * provider's live map.
     */
    private final LazyOptional<IAbnormalCapability> optional = LazyOptional.of(() -> data::get);

    public AbnormalProvider() {
        for (AbnormalType type : AbnormalType.values()) data.put(type, new AbnormalData());
    }

    @SubscribeEvent
    public static void attach(AttachCapabilitiesEvent<Entity> event) {
        // Other entities get nothing, so their capability is empty and ifPresent callers skip
        // them.
        if (event.getObject() instanceof LivingEntity) event.addCapability(ID, new AbnormalProvider());
    }

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Returns the holder only for CAPABILITY; the side argument is ignored.
        return CAPABILITY.orEmpty(cap, optional);
    }
}
