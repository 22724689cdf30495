/*
 * Finds what a given item can be crafted into by scanning every recipe from the RecipeManager
 * reached through mc.f_91073_, and turns recipes into a fixed nine-slot display form.
 * getCraftableItems groups every recipe whose ingredients accept the stack by its result item,
 * recording counts and recipe ids in CraftableItem. getRecipesForCraftable later turns those ids
 * back into display data through parseRecipe. getUsesForCraftable runs a similar scan but returns
 * parsed recipes directly. Both scans store their lists per Item in maps that persist until
 * clearCache, and every lookup returns an empty list while mc.f_91073_ is null.
 */
package com.norbeno.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraftforge.registries.ForgeRegistries;

public class MobDropRecipeRegistry {

    /**
     * Keyed by Item alone, so all other stack data is ignored: the first stack scanned for an item
     * decides the list that every later stack of that item receives.
     */
    private static final Map<Item, List<CraftableItem>> CACHE = new ConcurrentHashMap<>();
    /**
     * Same keying rule for getUsesForCraftable. Both maps are concurrent, but two callers missing
     * on the same item at once each run a scan, and the later put wins.
     */
    private static final Map<Item, List<RecipeDisplayData>> USES_CACHE = new ConcurrentHashMap<>();

    /**
     * One result item reachable from the scanned ingredient. recipeCount counts every matching
     * recipe, while recipeIds holds each distinct non-null id once, so the count can exceed the
     * size of the id list.
     */
    public static class CraftableItem {
        public final ItemStack stack;
        public final String name;
        public final String modId;
        public final int recipeCount;
        public final List<ResourceLocation> recipeIds;

        public CraftableItem(ItemStack stack, String name, String modId, int recipeCount, List<ResourceLocation> recipeIds) {
            this.stack = stack;
            this.name = name;
            this.modId = modId;
            this.recipeCount = recipeCount;
            this.recipeIds = recipeIds != null ? recipeIds : new ArrayList<>();
        }
    }

    /**
     * A recipe flattened for display. grid always has nine slots in row order, with null meaning
     * empty; width and height come from the recipe only for ShapedRecipe and are 3 otherwise.
     */
    public static class RecipeDisplayData {
        public final ResourceLocation recipeId;
        public final String recipeType;
        public final int width;
        public final int height;
        public final List<Ingredient> grid;
        public final ItemStack output;
        public final boolean isCooking;
        public final boolean isSmithing;

        public RecipeDisplayData(ResourceLocation recipeId, String recipeType, int width, int height, List<Ingredient> grid, ItemStack output, boolean isCooking, boolean isSmithing) {
            this.recipeId = recipeId;
            this.recipeType = recipeType;
            this.width = width;
            this.height = height;
            this.grid = grid;
            this.output = output;
            this.isCooking = isCooking;
            this.isSmithing = isSmithing;
        }
    }

    /**
     * Until this runs, both caches keep returning the lists built from whatever recipes were seen
     * at first lookup.
     */
    public static void clearCache() {
        CACHE.clear();
        USES_CACHE.clear();
    }

    public static List<CraftableItem> getCraftableItems(ItemStack ingredient) {
        if (ingredient == null || ingredient.m_41619_()) return Collections.emptyList();

        Item itemKey = ingredient.m_41720_();
        List<CraftableItem> cached = CACHE.get(itemKey);
        // A hit returns the cached list itself, shared with every other caller for that item, so
        // callers must not modify it.
        if (cached != null) return cached;

        Minecraft mc = Minecraft.m_91087_();
        // These early returns store nothing, so a later call made once mc.f_91073_ is set scans
        // normally.
        if (mc.f_91073_ == null) return Collections.emptyList();

        RecipeManager recipeManager = mc.f_91073_.m_7465_();
        if (recipeManager == null) return Collections.emptyList();

        RegistryAccess registryAccess = mc.f_91073_.m_9598_();
        if (registryAccess == null) registryAccess = RegistryAccess.f_243945_;

        // LinkedHashMap keeps result items in the order their first matching recipe appears in
        // m_44051_, and that becomes the order of the returned list.
        Map<Item, CraftableBuilder> builders = new LinkedHashMap<>();

        // A recipe whose ingredients throw while read or tested is skipped. Any other throwable
        // in the scan ends it early, and whatever was gathered before that point is still cached
        // below.
        try {
            Collection<Recipe<?>> recipes = recipeManager.m_44051_();

            for (Recipe<?> recipe : recipes) {
                if (recipe == null) continue;

                boolean uses = false;
                try {
                    List<Ingredient> allIngredients = recipe.m_7527_();
                    for (Ingredient ing : allIngredients) {
                        if (ing == null || ing.m_43947_()) continue;
                        if (ing.test(ingredient)) { uses = true; break; }
                    }
                } catch (Throwable t) {}
                if (!uses) continue;

                ItemStack result;
                // The result is tried with registryAccess first, then through m_8042_; if both
                // throw, the null check below drops the recipe.
                try { result = recipe.m_8043_(registryAccess); } catch (Throwable t) {
                    try { result = recipe.m_8042_(); } catch (Throwable t2) { result = null; }
                }
                // Recipes that produce the scanned item itself are skipped, so an ingredient never
                // lists itself: a recipe turning item X back into X is ignored when scanning X.
                if (result == null || result.m_41619_() || result.m_41720_() == itemKey) continue;

                Item resultKey = result.m_41720_();
                CraftableBuilder b = builders.get(resultKey);
                if (b == null) {
                    ResourceLocation resLoc = ForgeRegistries.ITEMS.getKey(resultKey);
                    String modId = resLoc != null ? resLoc.m_135827_() : "minecraft";
                    String name = result.m_41786_().getString();
                    // The first matching recipe for a result item fixes its copied stack, display
                    // name and namespace; later recipes for that item only add to count and ids.
                    b = new CraftableBuilder(result.m_41777_(), name, modId);
                    builders.put(resultKey, b);
                }
                // Counted before the id check, so two matching recipes with null ids give count 2
                // and an empty id list.
                b.count++;
                ResourceLocation recipeId = recipe.m_6423_();
                if (recipeId != null && !b.recipeIds.contains(recipeId)) {
                    b.recipeIds.add(recipeId);
                }
            }
        } catch (Throwable t) {}

        List<CraftableItem> result = new ArrayList<>();
        for (CraftableBuilder b : builders.values()) {
            result.add(new CraftableItem(b.stack, b.name, b.modId, b.count, b.recipeIds));
        }
        // Cached even when empty, so an item with no uses is not scanned again.
        CACHE.put(itemKey, result);
        return result;
    }

    /**
     * Returns null when recipe is null or no usable output can be found; otherwise it fills the
     * grid by recipe kind.
     */
    public static RecipeDisplayData parseRecipe(Recipe<?> recipe, RegistryAccess registryAccess) {
        if (recipe == null) return null;

        ResourceLocation recipeId = recipe.m_6423_();
        ItemStack output;
        try { output = recipe.m_8043_(registryAccess); } catch (Throwable t) {
            try { output = recipe.m_8042_(); } catch (Throwable t2) { output = ItemStack.f_41583_; }
        }
        // A null or m_41619_ output from m_8043_ gets a second try through m_8042_; if that
        // throws, output stays as it was for the check below.
        if (output == null || output.m_41619_()) {
            try { output = recipe.m_8042_(); } catch (Throwable t) {}
        }
        if (output == null || output.m_41619_()) return null;

        // Called outside any try, so a throw here reaches the caller.
        NonNullList<Ingredient> ingredients = recipe.m_7527_();
        // 3x3 display grid; null marks an empty slot
        List<Ingredient> grid = new ArrayList<>(Collections.nCopies(9, null));
        String recipeType = "Crafting";
        boolean isCooking = false;
        boolean isSmithing = false;
        int width = 3;
        int height = 3;

        if (recipe instanceof ShapedRecipe shaped) {
            width = shaped.m_44220_();
            height = shaped.m_44221_();
            recipeType = "Shaped";
            for (int y = 0; y < height && y < 3; y++) {
                for (int x = 0; x < width && x < 3; x++) {
                    // The source index uses the recipe's own width and the target uses 3. In a 2x2
                    // recipe, the ingredient at x=0,y=1 comes from index 2 and lands in slot 3,
                    // leaving the third column empty. Both loops stop at 3, so wider or taller
                    // patterns are clipped.
                    int srcIndex = x + y * width;
                    if (srcIndex >= ingredients.size()) continue;
                    Ingredient ing = ingredients.get(srcIndex);
                    if (ing != null && !ing.m_43947_()) {
                        grid.set(x + y * 3, ing);
                    }
                }
            }
        } else if (recipe instanceof AbstractCookingRecipe) {
            isCooking = true;
            String classname = recipe.getClass().getSimpleName();
            // The label comes from the class's simple name, tested in this order, so a name
            // containing both Blast and Smoke reads as Blasting; any unmatched name is Smelting.
            if (classname.contains("Blast")) recipeType = "Blasting";
            else if (classname.contains("Smoke")) recipeType = "Smoking";
            else if (classname.contains("Campfire")) recipeType = "Campfire";
            else recipeType = "Smelting";

            if (!ingredients.isEmpty() && ingredients.get(0) != null && !ingredients.get(0).m_43947_()) {
                grid.set(4, ingredients.get(0));
            }
        } else if (recipe instanceof SmithingTransformRecipe) {
            isSmithing = true;
            recipeType = "Smithing";
            // The first three ingredients fill the top row, slots 0 to 2, without the null or
            // m_43947_ filter that the other branches apply.
            if (ingredients.size() >= 3) {
                grid.set(0, ingredients.get(0));
                grid.set(1, ingredients.get(1));
                grid.set(2, ingredients.get(2));
            } else {
                for (int i = 0; i < Math.min(3, ingredients.size()); i++) {
                    grid.set(i, ingredients.get(i));
                }
            }
        } else {
            String classname = recipe.getClass().getSimpleName();
            // Any other recipe kind is laid out by list position, with its first nine ingredients
            // filling the grid row by row.
            if (classname.contains("Shapeless")) recipeType = "Shapeless";
            else recipeType = "Crafting";

            for (int i = 0; i < Math.min(9, ingredients.size()); i++) {
                Ingredient ing = ingredients.get(i);
                if (ing != null && !ing.m_43947_()) {
                    grid.set(i, ing);
                }
            }
        }

        return new RecipeDisplayData(recipeId, recipeType, width, height, grid, output.m_41777_(), isCooking, isSmithing);
    }

    /**
     * Resolves each stored id through m_44043_ and parses it, in recipeIds order, without caching.
     * An id that is absent, yields null or throws is skipped on its own, because each try covers
     * one id.
     */
    public static List<RecipeDisplayData> getRecipesForCraftable(CraftableItem craftable) {
        if (craftable == null || craftable.recipeIds == null || craftable.recipeIds.isEmpty()) return Collections.emptyList();

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return Collections.emptyList();

        RecipeManager recipeManager = mc.f_91073_.m_7465_();
        if (recipeManager == null) return Collections.emptyList();

        RegistryAccess registryAccess = mc.f_91073_.m_9598_();
        if (registryAccess == null) registryAccess = RegistryAccess.f_243945_;

        List<RecipeDisplayData> recipes = new ArrayList<>();
        for (ResourceLocation recipeId : craftable.recipeIds) {
            try {
                Optional<? extends Recipe<?>> optRecipe = recipeManager.m_44043_(recipeId);
                if (optRecipe.isPresent()) {
                    RecipeDisplayData data = parseRecipe(optRecipe.get(), registryAccess);
                    if (data != null) recipes.add(data);
                }
            } catch (Throwable t) {}
        }
        return recipes;
    }

    /**
     * Keeps every matching recipe as separate display data rather than grouping by result, so two
     * recipes producing the same item both appear. Recipes whose output is mat's own item are left
     * out.
     */
    public static List<RecipeDisplayData> getUsesForCraftable(ItemStack mat) {
        if (mat == null || mat.m_41619_()) return Collections.emptyList();

        Item matKey = mat.m_41720_();
        List<RecipeDisplayData> cached = USES_CACHE.get(matKey);
        if (cached != null) return cached;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return Collections.emptyList();

        RecipeManager recipeManager = mc.f_91073_.m_7465_();
        if (recipeManager == null) return Collections.emptyList();

        RegistryAccess registryAccess = mc.f_91073_.m_9598_();
        if (registryAccess == null) registryAccess = RegistryAccess.f_243945_;

        List<RecipeDisplayData> uses = new ArrayList<>();

        // A recipe whose ingredients throw while read or tested is skipped. If the scan throws
        // elsewhere partway through, the partial list is still cached.
        try {
            Collection<Recipe<?>> recipes = recipeManager.m_44051_();

            for (Recipe<?> recipe : recipes) {
                if (recipe == null) continue;

                boolean uses_it = false;
                try {
                    List<Ingredient> allIngredients = recipe.m_7527_();
                    for (Ingredient ing : allIngredients) {
                        if (ing == null || ing.m_43947_()) continue;
                        if (ing.test(mat)) { uses_it = true; break; }
                    }
                } catch (Throwable t) {}
                if (!uses_it) continue;

                RecipeDisplayData data = parseRecipe(recipe, registryAccess);
                if (data != null && !data.output.m_41619_() && data.output.m_41720_() != matKey) {
                    uses.add(data);
                }
            }
        } catch (Throwable t) {}

        USES_CACHE.put(matKey, uses);
        return uses;
    }

    /**
     * Mutable accumulator for one result item, used only inside getCraftableItems. Its recipeIds
     * list is handed to the CraftableItem itself rather than copied.
     */
    private static class CraftableBuilder {
        final ItemStack stack;
        final String name;
        final String modId;
        int count = 0;
        final List<ResourceLocation> recipeIds = new ArrayList<>();

        CraftableBuilder(ItemStack stack, String name, String modId) {
            this.stack = stack;
            this.name = name;
            this.modId = modId;
        }
    }
}
