// Stand-in for Minecraft's LootItemRandomChanceCondition loot condition.
package net.minecraft.world.level.storage.loot.predicates;

public class LootItemRandomChanceCondition implements LootItemCondition {
}
