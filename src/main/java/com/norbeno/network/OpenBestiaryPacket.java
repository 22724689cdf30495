package com.norbeno.network;

import com.norbeno.client.ClientEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet sent from the server to the client asking it to open the Bestiary screen. It has no
 * payload.
 */
public class OpenBestiaryPacket {

    public static void encode(OpenBestiaryPacket msg, FriendlyByteBuf buf) {
    }

    public static OpenBestiaryPacket decode(FriendlyByteBuf buf) {
        return new OpenBestiaryPacket();
    }

    /**
     * Opens the screen on the client main thread, so it runs after the sync packets sent before
     * it.
     */
    public static void handle(OpenBestiaryPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(ClientEvents::openClientGui);
        context.setPacketHandled(true);
    }
}
