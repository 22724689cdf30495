// Stand-in for Minecraft's single-result loot entry: weight and functions.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootPoolSingletonContainer extends LootPoolEntryContainer {
    public int weight = 1;
    public LootItemFunction[] functions = new LootItemFunction[0];
}
