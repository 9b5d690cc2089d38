/*
 * Sets up a versioned network channel and registers one server-to-client message,
 * SyncAbnormalPacket, whose encode, decode and handle methods the channel calls when sending,
 * receiving and processing it.
 */
package dev.fenlelor.lhmiracleroad.abnormal.sync;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class AbnormalNetwork {

    private static final String VERSION = "2";

    /**
     * Both version predicates accept only "2", so a peer whose channel reports any other version
     * is rejected.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("lhmiracleroad", "lh_miracle_abnormal"),
            () -> VERSION,
            VERSION::equals,
            VERSION::equals
    );

    /**
     * Message ids come from this counter in registration order, so both sides must register in the
     * same order to agree on ids.
     */
    private static int id = 0;

    public static void register() {
        CHANNEL.registerMessage(
                id++,
                SyncAbnormalPacket.class,
                SyncAbnormalPacket::encode,
                SyncAbnormalPacket::decode,
                SyncAbnormalPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
    }
}
