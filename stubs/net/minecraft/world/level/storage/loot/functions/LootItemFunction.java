// Stand-in for Minecraft's loot item function type.
package net.minecraft.world.level.storage.loot.functions;

public interface LootItemFunction {
}
