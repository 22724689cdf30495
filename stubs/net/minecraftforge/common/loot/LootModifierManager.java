// Stand-in for Forge's LootModifierManager: the loaded global loot modifiers.
package net.minecraftforge.common.loot;

import java.util.Collection;
import java.util.List;

public class LootModifierManager {
    public Collection<IGlobalLootModifier> getAllLootMods() { return List.of(); }
}
