// Stand-in for Minecraft's InvertedLootItemCondition loot condition.
package net.minecraft.world.level.storage.loot.predicates;

public class InvertedLootItemCondition implements LootItemCondition {
}
