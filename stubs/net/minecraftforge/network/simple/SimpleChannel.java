// Stand-in for Forge's SimpleChannel: one process plays client and server, so send encodes, decodes and handles at once.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, MessageBuilder<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    /**
     * The direction argument is ignored here.
     */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, id);
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        MessageBuilder<M> builder = (MessageBuilder<M>) messages.get(message.getClass());
        if (builder == null) throw new IllegalStateException("Unregistered packet " + message.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        builder.encoder.accept(message, buf);
        int size = buf.readableBytes();
        M received = builder.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context();
        builder.consumer.accept(received, () -> context);
        System.out.println("[packet " + name + "#" + builder.id + "] " + message.getClass().getSimpleName() + " (" + size + " bytes)"
                + (context.getPacketHandled() ? "" : " not marked handled"));
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(Class<M> type, int id) { this.type = type; this.id = id; }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }

        /**
         * Forge marks such a packet handled itself, but here only the handler can, so send reports
         * any it leaves unmarked.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) { this.consumer = consumer; return this; }

        public void add() { messages.put(type, this); }
    }
}
