// Stand-in for Minecraft's NeutralMob marker interface.
package net.minecraft.world.entity;

public interface NeutralMob {
}
