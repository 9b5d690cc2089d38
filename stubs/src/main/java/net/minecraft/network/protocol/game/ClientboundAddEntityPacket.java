// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundAddEntityPacket.
package net.minecraft.network.protocol.game;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

// Type, id, UUID, position, yaw and velocity, then (Forge's spawn message) the entity's own spawn data; the client adds a copy.
public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());

    public ClientboundAddEntityPacket(Entity entity) {
        buf.m_130130_(BuiltInRegistries.f_256780_.m_7447_(entity.m_6095_())).m_130130_(entity.m_19879_()).m_130077_(entity.m_20148_());
        buf.writeDouble(entity.m_20185_()).writeDouble(entity.m_20182_().f_82480_).writeDouble(entity.m_20189_()).writeFloat(entity.m_146908_());
        buf.writeDouble(entity.m_20184_().f_82479_).writeDouble(entity.m_20184_().f_82480_).writeDouble(entity.m_20184_().f_82481_);
        if (entity instanceof IEntityAdditionalSpawnData data) data.writeSpawnData(buf);
    }

    @Override
    public void m_5797_(ClientGamePacketListener listener) {
        // This stub ignores the listener argument and reads the bytes back into a new entity added
        // straight to the client level, whereas Minecraft's packet passes itself to the listener's
        // handleAddEntity.
        FriendlyByteBuf in = new FriendlyByteBuf(buf.copy());
        Entity entity = BuiltInRegistries.f_256780_.m_7942_(in.m_130242_()).m_20615_(Minecraft.getInstance().level);
        entity.m_20234_(in.m_130242_());
        entity.m_20084_(in.m_130259_());
        entity.m_6034_(in.readDouble(), in.readDouble(), in.readDouble());
        entity.m_146922_(in.readFloat());
        entity.m_20256_(new Vec3(in.readDouble(), in.readDouble(), in.readDouble()));
        if (entity instanceof IEntityAdditionalSpawnData data) data.readSpawnData(in);
        Minecraft.getInstance().level.m_7967_(entity);
    }
}
