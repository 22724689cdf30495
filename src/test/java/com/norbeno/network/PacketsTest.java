/*
 * Checks the three bestiary packets two ways: sent through NetworkHandler to the test host's
 * player, watching ClientBestiaryData and the open screen change, and encoded into one shared
 * buffer, decoded back and handled directly. Both tests use the one host that TestHost boots and
 * the global client bestiary map, so each assertion checks the whole map just after a full sync
 * has set it.
 */
package com.norbeno.network;

import com.norbeno.client.gui.BestiaryScreen;
import com.norbeno.data.ClientBestiaryData;
import host.HostRun;
import host.TestHost;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class PacketsTest {
    private static final ResourceLocation BAT = new ResourceLocation("minecraft:bat");
    private static final ResourceLocation COW = new ResourceLocation("minecraft:cow");

    @Test
    void packetsCrossTheChannelAndChangeTheClient() {
        HostRun host = TestHost.get();
        NetworkHandler.sendToPlayer(host.player, new SyncBestiaryPacket(Map.of(BAT, 4, COW, 9)));
        assertEquals(Map.of(BAT, 4, COW, 9), ClientBestiaryData.getAll());
        // A single-kill packet changes only its own count: BAT goes from 4 to 5 while COW keeps 9.
        NetworkHandler.sendToPlayer(host.player, new SyncSingleKillPacket(BAT, 5));
        assertEquals(Map.of(BAT, 5, COW, 9), ClientBestiaryData.getAll());
        host.mc.m_91152_(null);
        NetworkHandler.sendToPlayer(host.player, new OpenBestiaryPacket());
        assertInstanceOf(BestiaryScreen.class, host.mc.f_91080_);
        host.mc.m_91152_(null);
    }

    @Test
    void decodeReadsExactlyWhatEncodeWrote() {
        TestHost.get();
        ResourceLocation centipede = new ResourceLocation("alexsmobs:centipede_head");
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        SyncSingleKillPacket.encode(new SyncSingleKillPacket(centipede, 300), buf);
        SyncBestiaryPacket.encode(new SyncBestiaryPacket(Map.of(COW, 2, BAT, 7)), buf);
        SyncSingleKillPacket single = SyncSingleKillPacket.decode(buf);
        SyncBestiaryPacket all = SyncBestiaryPacket.decode(buf);
        // An empty buffer means each decode read exactly what its encode wrote; if the first read
        // too few or too many bytes, the second packet would decode wrong.
        assertEquals(0, buf.readableBytes());

        NetworkEvent.Context context = new NetworkEvent.Context();
        // The full sync is handled first, so the centipede's 300 from the single kill is added to
        // the synced map instead of being replaced by it.
        SyncBestiaryPacket.handle(all, () -> context);
        SyncSingleKillPacket.handle(single, () -> context);
        assertEquals(Map.of(COW, 2, BAT, 7, centipede, 300), ClientBestiaryData.getAll());
        assertTrue(context.getPacketHandled());
    }
}
