// Stand-in for Minecraft's loot item condition type.
package net.minecraft.world.level.storage.loot.predicates;

public interface LootItemCondition {
}
