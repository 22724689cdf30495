package com.norbeno.compat.jei;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * Bridge that avoids loading JEI classes at mod-init time.
 */
public class JEIBridge {

    /** Check if JEI is loaded without loading JEI classes. */
    public static boolean isJEILoaded() {
        // Only the mod list is queried and no JEI type is touched, so this works when JEI is not
        // installed.
        return ModList.get().isLoaded("jei");
    }

    /** Check if the JEI runtime is currently available. */
    public static boolean isJEIAvailable() {
        if (!isJEILoaded()) return false;
        // JEIIntegration refers to JEI API types. The loaded check plus catching Throwable keeps
        // class-loading errors from reaching callers, who just get false.
        try {
            return JEIIntegration.isAvailable();
        } catch (Throwable t) {
            return false;
        }
    }

    /** Show JEI recipes for the given stack. */
    public static boolean showRecipes(ItemStack stack) {
        // Null stacks, or stacks failing this check, return false before any JEI class is reached.
        if (!isJEILoaded() || stack == null || stack.m_41619_()) return false;
        try {
            return JEIIntegration.showRecipes(stack);
        } catch (Throwable t) {
            return false;
        }
    }

    /** Show JEI usages for the given stack. */
    public static boolean showUses(ItemStack stack) {
        if (!isJEILoaded() || stack == null || stack.m_41619_()) return false;
        try {
            return JEIIntegration.showUses(stack);
        } catch (Throwable t) {
            return false;
        }
    }
}
