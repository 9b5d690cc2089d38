/*
 * Sends the weapon type sets (melee, ranged and magic staff resource ids) from server to client,
 * where handle passes them straight to ClientData.setWeaponTypes.
 */
package dev.fenlelor.lhmiracleroad.packet;

import dev.fenlelor.lhmiracleroad.config.strengthen.WeaponTypeConfig;
import dev.fenlelor.lhmiracleroad.data.ClientData;

import java.util.HashSet;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record WeaponTypesMessage(WeaponTypeConfig.WeaponTypes types) {
    public WeaponTypesMessage(FriendlyByteBuf buffer) {
        // The sets are read in the same melee, ranged, magicStaff order that encode writes. Each
        // is rebuilt as a HashSet, so duplicate ids collapse and element order is not kept.
        this(new WeaponTypeConfig.WeaponTypes(
                buffer.m_236838_(HashSet::new, FriendlyByteBuf::m_130281_),
                buffer.m_236838_(HashSet::new, FriendlyByteBuf::m_130281_),
                buffer.m_236838_(HashSet::new, FriendlyByteBuf::m_130281_)
        ));
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_236828_(types.melee(), FriendlyByteBuf::m_130085_);
        buffer.m_236828_(types.ranged(), FriendlyByteBuf::m_130085_);
        buffer.m_236828_(types.magicStaff(), FriendlyByteBuf::m_130085_);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        ClientData.setWeaponTypes(types);
        context.get().setPacketHandled(true);
    }
}
