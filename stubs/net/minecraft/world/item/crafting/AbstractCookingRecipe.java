// Stand-in for Minecraft's AbstractCookingRecipe: one input cooked into a result.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import java.util.List;

/**
 * Concrete here, without cooking time or experience; Minecraft's class is abstract.
 */
public class AbstractCookingRecipe implements Recipe<Object> {
    private final ResourceLocation id;
    private final Ingredient input;
    private final ItemStack result;

    public AbstractCookingRecipe(ResourceLocation id, Ingredient input, ItemStack result) { this.id = id; this.input = input; this.result = result; }

    public NonNullList<Ingredient> m_7527_() { return new NonNullList<>(List.of(input)); }

    public ItemStack m_8043_(RegistryAccess access) { return result; }

    public ResourceLocation m_6423_() { return id; }
}
