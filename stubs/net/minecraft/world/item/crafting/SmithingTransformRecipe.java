// Stand-in for Minecraft's SmithingTransformRecipe: template, base and addition into a result.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import java.util.List;

/**
 * Keeps its three inputs as one list; Minecraft holds template, base and addition separately.
 */
public class SmithingTransformRecipe implements Recipe<Object> {
    private final ResourceLocation id;
    private final List<Ingredient> inputs;
    private final ItemStack result;

    public SmithingTransformRecipe(ResourceLocation id, List<Ingredient> inputs, ItemStack result) { this.id = id; this.inputs = inputs; this.result = result; }

    public NonNullList<Ingredient> m_7527_() { return new NonNullList<>(inputs); }

    public ItemStack m_8043_(RegistryAccess access) { return result; }

    public ResourceLocation m_6423_() { return id; }
}
