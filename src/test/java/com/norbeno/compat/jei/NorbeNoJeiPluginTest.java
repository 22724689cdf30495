/*
 * Checks the JEI integration, which registers one mob-drops category with one recipe per mob that
 * has drops. The test then asks JEI for the recipes and uses of items and compares the lines the
 * JEI host prints: slot positions, names and tooltips.
 */
package com.norbeno.compat.jei;

import host.JeiHost;
import host.SampleWorld;
import host.TestHost;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class NorbeNoJeiPluginTest {
    @Test
    void registersOneRecipePerMobWithDropsAndLaysItOutForAFocus() {
        JeiHost jei = TestHost.get().jeiRuntime;
        // Exactly one category is registered, the Bestiary mob-drops type.
        assertEquals(List.of(BestiaryMobDropsCategory.RECIPE_TYPE), jei.categories.stream().map(c -> c.getRecipeType()).toList());
        List<ResourceLocation> mobs = jei.recipes.get(BestiaryMobDropsCategory.RECIPE_TYPE).stream()
                .map(r -> ((BestiaryMobDropJeiRecipe) r).getEntityId()).toList();
        assertTrue(mobs.contains(new ResourceLocation("spider")));
        // Mobs with no drops get no recipe.
        assertFalse(mobs.contains(new ResourceLocation("wolf")), "the wolf drops nothing");
        // No mob appears twice.
        assertEquals(mobs.size(), mobs.stream().distinct().count());

        assertTrue(JEIBridge.showRecipes(new ItemStack(SampleWorld.item("spider_eye"))));
        // The spawn egg is the input at (6,18), and the drops follow as outputs 18 pixels apart
        // from x 36. Each tooltip carries the chance, quantity, any condition and the mod.
        assertEquals(List.of("[jei] Mob Drops (Bestiary): §6§lSpider | §8Drops: §f2",
                "[jei]   INPUT (6,18) 1 spider_spawn_egg: Spider Spawn Egg / §6§lSpider / §8Entity ID: §7minecraft:spider / §8Category: §bNeutral",
                "[jei]   OUTPUT (36,18) 1 string: String / §6✦ Drop Chance: §e100% (Guaranteed) / §7Quantity: §f0-2 / §8Mod: §7minecraft",
                "[jei]   OUTPUT (54,18) 1 spider_eye: Spider Eye / §6✦ Drop Chance: §e33.3% / §7Quantity: §f1 / §bCondition: §fPlayer Kill Only / §8Mod: §7minecraft"),
                jei.lastView);
        // Copied because the host replaces the last view with the next request.
        List<String> byDrop = List.copyOf(jei.lastView);
        assertTrue(JEIBridge.showUses(new ItemStack(SampleWorld.item("spider_spawn_egg"))));
        // Asking for the uses of the spider's spawn egg lays out the same recipe as asking for
        // recipes of its drop.
        assertEquals(byDrop, jei.lastView);
    }
}
