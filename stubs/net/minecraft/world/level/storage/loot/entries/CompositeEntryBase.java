// Stand-in for Minecraft's composite loot entry: its children.
package net.minecraft.world.level.storage.loot.entries;

public class CompositeEntryBase extends LootPoolEntryContainer {
    public LootPoolEntryContainer[] children = new LootPoolEntryContainer[0];
}
