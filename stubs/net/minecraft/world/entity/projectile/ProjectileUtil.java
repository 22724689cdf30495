package net.minecraft.world.entity.projectile;

public class ProjectileUtil {
}
