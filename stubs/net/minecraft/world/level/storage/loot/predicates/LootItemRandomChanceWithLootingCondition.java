// Stand-in for Minecraft's LootItemRandomChanceWithLootingCondition loot condition.
package net.minecraft.world.level.storage.loot.predicates;

public class LootItemRandomChanceWithLootingCondition implements LootItemCondition {
}
