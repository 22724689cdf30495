// Stand-in for Minecraft's Level: the entities of one world, its spawn, difficulty and recipes.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Level {
    public final boolean f_46443_;
    public final MinecraftServer server;
    public final List<Entity> entities;
    public Difficulty difficulty = Difficulty.NORMAL;
    public boolean hardcore;

    public Level(boolean clientSide, MinecraftServer server, List<Entity> entities) {
        this.f_46443_ = clientSide;
        this.server = server;
        this.entities = entities;
    }

    public void addFreshEntity(Entity entity) { entities.add(entity); }

    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.removed && e.m_20191_().intersects(area) && (predicate == null || predicate.test(e))) out.add(e);
        }
        return out;
    }

    /**
     * Ignores the flag and includes spectators; Minecraft's search filters out spectators, and
     * creative players too when the flag is set.
     */
    public Player m_45930_(double x, double y, double z, double maxDistance, boolean creativeOnly) {
        Player nearest = null;
        double best = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Entity e : entities) {
            if (e instanceof Player p) {
                double dx = p.m_20185_() - x, dy = p.m_20186_() - y, dz = p.m_20189_() - z;
                double d = dx * dx + dy * dy + dz * dz;
                if (d < best) {
                    best = d;
                    nearest = p;
                }
            }
        }
        return nearest;
    }

    /**
     * Fixed here; Minecraft reads the shared spawn from level data.
     */
    public BlockPos m_220360_() { return new BlockPos(0, 64, 0); }

    public Difficulty m_46791_() { return difficulty; }

    public LevelData m_6106_() { return () -> hardcore; }

    public RegistryAccess m_9598_() { return server.registryAccess; }

    public RecipeManager m_7465_() { return server.recipeManager; }
}
