/*
 * Carries a player's occupation capability from server to client, as the CompoundTag the
 * capability saves to, and loads it there. The buffer constructor and encode form a pair and must
 * read and write the same single tag. On arrival, handle passes the tag to ClientHandler.
 * ClientHandler overwrites the local capability with it and, while the occupation loading screen
 * is open, gives that screen the occupationId, or null when there is none.
 */
package dev.fenlelor.lhmiracleroad.packet;

import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttributeProvider;
import dev.fenlelor.lhmiracleroad.client.screen.occupation.OccupationLoadingScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * The server's copy of a player's occupation capability, in its saved form.
 */
public record PlayerOccupationSyncMessage(CompoundTag data) {

    public PlayerOccupationSyncMessage(FriendlyByteBuf buf) {
        this(buf.m_130260_());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130079_(data);
    }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        // The nested supplier means ClientHandler, which uses client-only classes, is loaded only
        // on the physical client; on a dedicated server this call does nothing.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.apply(data));
        supplier.get().setPacketHandled(true);
    }

    private static final class ClientHandler {
        private static void apply(CompoundTag data) {
            Minecraft minecraft = Minecraft.m_91087_();
            // When f_91074_ is null the capability update is skipped, but the loading screen below
            // is still told.
            if (minecraft.f_91074_ != null) {
                minecraft.f_91074_.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER)
                        .ifPresent(capability -> capability.deserializeNBT(data));
            }
            // The first sync after joining tells the loading screen whether a choice is needed.
            if (minecraft.f_91080_ instanceof OccupationLoadingScreen screen) {
                // A tag without occupationId yields null rather than an empty string, so the
                // screen can tell "no choice yet" apart from a chosen id.
                screen.receiveOccupation(data.m_128441_("occupationId") ? data.m_128461_("occupationId") : null);
            }
        }
    }
}
