// Stand-in for Minecraft's PathfinderMob: a mob that walks.
package net.minecraft.world.entity;

public class PathfinderMob extends LivingEntity {
    public PathfinderMob(EntityType<?> type, net.minecraft.world.level.Level level) { super(type, level); }
}
