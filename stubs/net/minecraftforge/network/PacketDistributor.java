// Stand-in for Forge's PacketDistributor: where a packet goes.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

import java.util.function.Supplier;

public class PacketDistributor {
    public static final PacketDistributor PLAYER = new PacketDistributor();

    /**
     * Calls get() now, where Forge waits until sending.
     */
    public PacketTarget with(Supplier<ServerPlayer> player) { return new PacketTarget(player.get()); }

    public record PacketTarget(ServerPlayer player) {
    }
}
