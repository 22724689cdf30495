/*
 * Creates one Forge SimpleChannel under "universal_bestiary:main" and registers three
 * server-to-client message types on it. sendToPlayer delivers a single message to one player.
 */
package com.norbeno.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Central network handle initialization for custom SimpleChannel.
 */
public class NetworkHandler {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both acceptance checks require the other side to report exactly this version string, so
     * changing PROTOCOL_VERSION makes installs with different values reject the channel.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("universal_bestiary", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Message ids are handed out as 0, 1 and 2 in registration order, so both sides must register
     * in the same order. The counter is never reset, so another init call keeps counting from 3.
     */
    private static int packetId = 0;

    public static void init() {
        // consumerMainThread routes each handler to the game's main thread.
        CHANNEL.messageBuilder(SyncBestiaryPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncBestiaryPacket::decode)
                .encoder(SyncBestiaryPacket::encode)
                .consumerMainThread(SyncBestiaryPacket::handle)
                .add();

        CHANNEL.messageBuilder(SyncSingleKillPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncSingleKillPacket::decode)
                .encoder(SyncSingleKillPacket::encode)
                .consumerMainThread(SyncSingleKillPacket::handle)
                .add();

        CHANNEL.messageBuilder(OpenBestiaryPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(OpenBestiaryPacket::decode)
                .encoder(OpenBestiaryPacket::encode)
                .consumerMainThread(OpenBestiaryPacket::handle)
                .add();
    }

    public static void sendToPlayer(ServerPlayer player, Object packet) {
        if (player != null) {
            // A null player is ignored and nothing is sent.
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }
}
