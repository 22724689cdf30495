// Stand-in for Minecraft's SpawnEggItem: an egg for one entity type.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    public final EntityType<?> type;

    public SpawnEggItem(String name, EntityType<?> type) {
        super(name);
        this.type = type;
    }
}
