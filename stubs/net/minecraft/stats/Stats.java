// Stand-in for Minecraft's Stats: the entity-killed statistic type.
package net.minecraft.stats;

public class Stats {
    public static final Object f_12986_ = "minecraft:killed";
}
