// Stand-in for Minecraft's ServerPlayer: a player on the server, with kill statistics.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private final ServerStatsCounter stats = new ServerStatsCounter();

    public ServerPlayer(Level level, GameProfile profile) { super(level, profile); }

    public ServerStatsCounter m_8951_() { return stats; }
}
