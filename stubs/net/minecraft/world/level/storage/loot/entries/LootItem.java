// Stand-in for Minecraft's LootItem loot entry.
package net.minecraft.world.level.storage.loot.entries;

public class LootItem extends LootPoolSingletonContainer {
}
