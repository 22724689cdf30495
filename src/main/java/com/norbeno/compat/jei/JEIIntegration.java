/*
 * Keeps the JEI runtime in a static field, which the plugin sets when JEI's runtime becomes
 * available and clears to null when it goes away, and uses it to open JEI's recipe screen for an
 * item. Both show methods return false when no runtime is stored, when the stack is null or
 * m_41619_, or when any JEI call throws. Otherwise they show one focus and return true.
 */
package com.norbeno.compat.jei;

import java.util.Collections;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;

import net.minecraft.world.item.ItemStack;

/**
 * JEI runtime wrapper; reached through {@link JEIBridge}.
 */
public class JEIIntegration {

    /**
     * The field is static and shared by all callers; only setRuntime writes it.
     */
    private static IJeiRuntime runtime = null;

    public static void setRuntime(IJeiRuntime r) {
        runtime = r;
    }

    public static boolean isAvailable() {
        return runtime != null;
    }

    public static boolean showRecipes(ItemStack stack) {
        if (runtime == null || stack == null || stack.m_41619_()) return false;
        try {
            IRecipesGui rec = runtime.getRecipesGui();
            IFocusFactory focusFactory = runtime.getJeiHelpers().getFocusFactory();
            mezz.jei.api.recipe.IFocus<ItemStack> focus =
                    focusFactory.createFocus(RecipeIngredientRole.OUTPUT, VanillaTypes.ITEM_STACK, stack);
            rec.show(Collections.singletonList(focus));
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean showUses(ItemStack stack) {
        if (runtime == null || stack == null || stack.m_41619_()) return false;
        try {
            IRecipesGui rec = runtime.getRecipesGui();
            IFocusFactory focusFactory = runtime.getJeiHelpers().getFocusFactory();
            mezz.jei.api.recipe.IFocus<ItemStack> focus =
                    focusFactory.createFocus(RecipeIngredientRole.INPUT, VanillaTypes.ITEM_STACK, stack);
            rec.show(Collections.singletonList(focus));
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
