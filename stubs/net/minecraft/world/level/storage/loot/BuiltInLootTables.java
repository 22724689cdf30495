// Stand-in for Minecraft's BuiltInLootTables: the empty table id.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

public class BuiltInLootTables {
    public static final ResourceLocation f_78712_ = new ResourceLocation("minecraft", "empty");
}
