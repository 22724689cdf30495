// Stand-in for Minecraft's Recipe: ingredients, result and id.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Lacks Minecraft's matching, assembly, serializer and type methods.
 */
public interface Recipe<C> {
    NonNullList<Ingredient> m_7527_();

    ItemStack m_8043_(RegistryAccess access);

    default ItemStack m_8042_() { return m_8043_(RegistryAccess.f_243945_); }

    ResourceLocation m_6423_();
}
