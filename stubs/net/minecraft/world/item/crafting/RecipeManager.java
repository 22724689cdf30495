// Stand-in for Minecraft's RecipeManager: the world's recipes by id.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    /**
     * Minecraft has no add; it loads recipes from data packs.
     */
    public void add(Recipe<?> recipe) { recipes.put(recipe.m_6423_(), recipe); }

    public Collection<Recipe<?>> m_44051_() { return recipes.values(); }

    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) { return Optional.ofNullable(recipes.get(id)); }
}
