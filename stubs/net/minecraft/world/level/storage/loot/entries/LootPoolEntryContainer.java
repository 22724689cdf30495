// Stand-in for Minecraft's loot pool entry: its conditions.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootPoolEntryContainer {
    public LootItemCondition[] conditions = new LootItemCondition[0];
}
