// Stand-in for Minecraft's ClientLevel: the client's view of the same world.
package net.minecraft.client.multiplayer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import java.util.List;

public class ClientLevel extends Level {
    public ClientLevel(MinecraftServer server, List<Entity> entities) { super(true, server, entities); }
}
