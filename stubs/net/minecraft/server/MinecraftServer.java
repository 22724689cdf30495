// Stand-in for Minecraft's integrated server: its level, recipes and registries; it holds no live loot data.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.loot.LootDataManager;

public class MinecraftServer {
    public final RegistryAccess registryAccess = new RegistryAccess();
    public final RecipeManager recipeManager = new RecipeManager();

    public LootDataManager m_278653_() { return null; }
}
