/*
 * Carries the full map of kill counts, keyed by entity id, from server to client, where the
 * handler replaces the client's stored counts. The wire format is an int entry count, then for
 * each entry an int byte length, the UTF-8 id bytes and an int kill count.
 */
package com.norbeno.network;

import com.norbeno.data.ClientBestiaryData;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet sent from the server to the client containing all kill counts.
 */
public class SyncBestiaryPacket {
    private final Map<ResourceLocation, Integer> kills;

    public SyncBestiaryPacket(Map<ResourceLocation, Integer> kills) {
        this.kills = kills;
    }

    public static void encode(SyncBestiaryPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.kills.size());
        for (Map.Entry<ResourceLocation, Integer> entry : msg.kills.entrySet()) {
            byte[] bytes = entry.getKey().toString().getBytes(StandardCharsets.UTF_8);
            buf.writeInt(bytes.length);
            buf.writeBytes(bytes);
            buf.writeInt(entry.getValue());
        }
    }

    public static SyncBestiaryPacket decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        // The count read from the buffer is also used as the map's initial capacity.
        Map<ResourceLocation, Integer> map = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            int len = buf.readInt();
            byte[] bytes = new byte[len];
            buf.readBytes(bytes);
            // The ResourceLocation constructor parses the decoded "namespace:path" text back into
            // an id.
            ResourceLocation key = new ResourceLocation(new String(bytes, StandardCharsets.UTF_8));
            int count = buf.readInt();
            map.put(key, count);
        }
        return new SyncBestiaryPacket(map);
    }

    /**
     * The map update is queued with enqueueWork, and the packet is marked handled so Forge treats
     * it as consumed.
     */
    public static void handle(SyncBestiaryPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ClientBestiaryData.setAllKills(msg.kills);
        });
        context.setPacketHandled(true);
    }
}
