// Stand-in for Minecraft's LootTableReference loot entry.
package net.minecraft.world.level.storage.loot.entries;

public class LootTableReference extends LootPoolSingletonContainer {
}
