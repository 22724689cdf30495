package com.norbeno.compat.jei;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;

/**
 * JEI plugin entry point for Universal Bestiary.
 *
 * Registered as a JEI mod plugin via the @JeiPlugin annotation.
 * - Registers the BestiaryMobDropsCategory recipe category
 * - Registers all bestiary mob drop recipes from UB's data
 * - Stores the runtime for showing recipes from our GUI
 */
@JeiPlugin
public class NorbeNoJeiPlugin implements IModPlugin {

    /**
     * JEI identifies this plugin by this id, so it must stay stable and unique among plugins.
     */
    public static final ResourceLocation PLUGIN_UID =
            new ResourceLocation("universal_bestiary", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registry) {
        // Recipes added in registerRecipes are filed under this category's RECIPE_TYPE, so the
        // category has to be registered.
        registry.addRecipeCategories(
                new BestiaryMobDropsCategory(registry.getJeiHelpers().getGuiHelper())
        );
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        BestiaryMobDropsCategory.registerRecipes(registration);
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        // Stores the runtime so that JEIBridge calls can open recipe screens.
        JEIIntegration.setRuntime(jeiRuntime);
    }

    @Override
    public void onRuntimeUnavailable() {
        // Clearing the runtime makes isAvailable false and makes show calls return false instead
        // of using a runtime that is gone.
        JEIIntegration.setRuntime(null);
    }
}
