// Stand-in for Minecraft's CompositeLootItemCondition loot condition.
package net.minecraft.world.level.storage.loot.predicates;

public class CompositeLootItemCondition implements LootItemCondition {
}
