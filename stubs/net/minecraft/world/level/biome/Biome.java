// Stand-in for Minecraft's Biome: its mob spawn settings.
package net.minecraft.world.level.biome;

public class Biome {
    private final MobSpawnSettings spawnSettings;

    public Biome(MobSpawnSettings spawnSettings) { this.spawnSettings = spawnSettings; }

    public MobSpawnSettings m_47518_() { return spawnSettings; }
}
