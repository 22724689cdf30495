// Stand-in for Minecraft's LootPool: its entries, conditions and functions.
package net.minecraft.world.level.storage.loot;

import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Unlike Minecraft's LootPool, this one has no rolls or bonus rolls.
 */
public class LootPool {
    public LootPoolEntryContainer[] entries = new LootPoolEntryContainer[0];
    public LootItemCondition[] conditions = new LootItemCondition[0];
    public LootItemFunction[] functions = new LootItemFunction[0];
}
