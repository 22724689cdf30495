// Stand-in for Minecraft's LootDataResolver: loot tables by id.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

public interface LootDataResolver {
    LootTable m_278676_(ResourceLocation id);
}
