// Stand-in for Minecraft's Item: an item kind with its display name.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    public final String name;

    public Item(String name) { this.name = name; }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        return key != null ? key.m_135815_() : name;
    }
}
