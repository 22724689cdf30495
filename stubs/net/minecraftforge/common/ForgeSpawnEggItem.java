// Stand-in for Forge's ForgeSpawnEggItem: finds the registered egg of an entity type.
package net.minecraftforge.common;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraftforge.registries.ForgeRegistries;

public class ForgeSpawnEggItem {
    public static SpawnEggItem fromEntityType(EntityType<?> type) {
        for (Item item : ForgeRegistries.ITEMS) {
            if (item instanceof SpawnEggItem egg && egg.type == type) return egg;
        }
        return null;
    }
}
