// Stand-in for Minecraft's Ingredient: the items a recipe slot accepts.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import java.util.List;
import java.util.function.Predicate;

public class Ingredient implements Predicate<ItemStack> {
    public final List<Item> items;

    public Ingredient(List<Item> items) { this.items = items; }

    public boolean m_43947_() { return items.isEmpty(); }

    public ItemStack[] m_43908_() { return items.stream().map(ItemStack::new).toArray(ItemStack[]::new); }

    /**
     * An empty ingredient rejects every stack here, while Minecraft's accepts only empty stacks.
     */
    @Override
    public boolean test(ItemStack stack) { return stack != null && !stack.m_41619_() && items.contains(stack.m_41720_()); }
}
