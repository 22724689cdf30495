// Stand-in for Minecraft's TagEntry loot entry.
package net.minecraft.world.level.storage.loot.entries;

public class TagEntry extends LootPoolSingletonContainer {
}
