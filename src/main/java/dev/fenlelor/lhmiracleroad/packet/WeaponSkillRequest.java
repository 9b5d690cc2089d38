/*
 * The request has no payload, so encode writes nothing and the buffer constructor reads nothing;
 * whether the skill fires is decided entirely by the server's handler.
 */
package dev.fenlelor.lhmiracleroad.packet;

import dev.fenlelor.lhmiracleroad.items.skill.WeaponSkillItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The weapon-skill key was pressed (client to server, no fields). The server checks again that
 * the sender is alive and holds a skill item that is not cooling down, then casts its skill.
 */
public record WeaponSkillRequest() {

    public WeaponSkillRequest(FriendlyByteBuf buf) {
        this();
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // enqueueWork moves the check and the cast onto the main server thread, so they run in
        // step with the game tick instead of on the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // canActivate must return true only when the item from m_21205_ is a WeaponSkillItem,
            // or the cast below throws ClassCastException.
            if (player != null && player.m_6084_() && WeaponSkillItem.canActivate(player)) {
                ((WeaponSkillItem) player.m_21205_().m_41720_()).activateSkill(player);
            }
        });
        context.setPacketHandled(true);
    }
}
