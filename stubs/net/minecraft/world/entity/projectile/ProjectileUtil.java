// Stand-in for Minecraft's ProjectileUtil: the project reaches it only by name; with no view-vector hit test here, its ray and cone stages pick the target.
package net.minecraft.world.entity.projectile;

public class ProjectileUtil {
}
