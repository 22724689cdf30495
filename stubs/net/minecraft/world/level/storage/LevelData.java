// Stand-in for Minecraft's LevelData: whether the world is hardcore.
package net.minecraft.world.level.storage;

public interface LevelData {
    boolean m_5466_();
}
