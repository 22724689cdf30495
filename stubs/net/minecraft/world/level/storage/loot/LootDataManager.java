// Stand-in for Minecraft's LootDataManager: loot tables by id and their keys.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

import java.util.Collection;
import java.util.Map;

public class LootDataManager implements LootDataResolver {
    private final Map<ResourceLocation, LootTable> tables;

    public LootDataManager(Map<ResourceLocation, LootTable> tables) { this.tables = tables; }

    public LootTable m_278676_(ResourceLocation id) { return tables.getOrDefault(id, LootTable.f_79105_); }

    /**
     * Ignores the type, unlike Minecraft: returns every table id.
     */
    public Collection<ResourceLocation> m_278706_(LootDataType type) { return tables.keySet(); }
}
