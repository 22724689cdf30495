/*
 * Sends one entity id and its kill count from server to client, using the same per-entry layout as
 * the full sync: int byte length, UTF-8 id bytes, int count. The handler writes that single count
 * into the client's data.
 */
package com.norbeno.network;

import com.norbeno.data.ClientBestiaryData;

import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet sent from server to client with the kill count of a single entity type.
 */
public class SyncSingleKillPacket {
    private final ResourceLocation id;
    private final int count;

    public SyncSingleKillPacket(ResourceLocation id, int count) {
        this.id = id;
        this.count = count;
    }

    public static void encode(SyncSingleKillPacket msg, FriendlyByteBuf buf) {
        byte[] bytes = msg.id.toString().getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
        buf.writeInt(msg.count);
    }

    /**
     * Reads the fields in exactly the order encode writes them; any change to one side must be
     * matched on the other.
     */
    public static SyncSingleKillPacket decode(FriendlyByteBuf buf) {
        int len = buf.readInt();
        byte[] bytes = new byte[len];
        buf.readBytes(bytes);
        ResourceLocation key = new ResourceLocation(new String(bytes, StandardCharsets.UTF_8));
        int count = buf.readInt();
        return new SyncSingleKillPacket(key, count);
    }

    /**
     * The kill update is queued with enqueueWork, and the packet is marked handled.
     */
    public static void handle(SyncSingleKillPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ClientBestiaryData.setKills(msg.id, msg.count);
        });
        context.setPacketHandled(true);
    }
}
