// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

// In-process loopback: send encodes; each receiving end queues the bytes, and decodes and handles them when ticked.
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer, Optional<NetworkDirection> direction) {
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> consumer, Optional<NetworkDirection> direction) {
        for (Message<?> m : byType.values()) if (m.index == index) throw new IllegalArgumentException("Message index " + index + " used twice on " + name);
        byType.put(type, new Message<>(index, encoder, decoder, consumer, direction));
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) { return new MessageBuilder<>(this, type, index, direction); }

    public <M> void sendToServer(M message) { send(PacketDistributor.SERVER.noArg(), message); }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> codec = (Message<M>) byType.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        NetworkDirection direction = target.direction();
        if (codec.direction.isPresent() && codec.direction.get() != direction) throw new IllegalStateException(message.getClass().getSimpleName() + " cannot go " + direction);
        ByteBuf bytes = Unpooled.buffer();
        codec.encoder.accept(message, new FriendlyByteBuf(bytes));
        for (Connection receiver : target.receivers().get()) {
            ByteBuf copy = bytes.copy();
            receiver.receive(() -> {
                M decoded = codec.decoder.apply(new FriendlyByteBuf(copy));
                NetworkEvent.Context context = new NetworkEvent.Context(receiver, direction);
                // This runs during delivery on the main thread, while Forge calls a plain
                // registerMessage consumer on the network thread.
                codec.consumer.accept(decoded, () -> context);
            });
        }
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int index, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }

        // Runs on the receiving side's main thread, as enqueued work.
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            consumer = (message, context) -> {
                context.get().enqueueWork(() -> handler.accept(message, context));
                context.get().setPacketHandled(true);
            };
            return this;
        }

        /**
         * A null direction throws here, while Forge takes it to mean the message may go either
         * way.
         */
        public void add() { channel.registerMessage(index, type, encoder, decoder, consumer, Optional.of(direction)); }
    }
}
