// Stand-in for Forge's global loot modifier type.
package net.minecraftforge.common.loot;

public interface IGlobalLootModifier {
}
