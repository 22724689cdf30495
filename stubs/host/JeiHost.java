// Stand-in for JEI loading a plugin: keeps its categories and recipes, and a recipes view that lays out, draws and prints the recipes matching a focus.
package host;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class JeiHost implements IRecipeCategoryRegistration, IRecipeRegistration, IJeiHelpers, IGuiHelper, IFocusFactory, IJeiRuntime, IRecipesGui {
    public final List<IRecipeCategory<?>> categories = new ArrayList<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new HashMap<>();
    public final List<String> lastView = new ArrayList<>();
    private IModPlugin plugin;

    public static JeiHost run(IModPlugin plugin) {
        JeiHost jei = new JeiHost();
        jei.plugin = plugin;
        plugin.registerCategories(jei);
        plugin.registerRecipes(jei);
        plugin.onRuntimeAvailable(jei);
        System.out.println("[jei] " + plugin.getPluginUid() + ": " + jei.categories.size() + " categories, "
                + jei.recipes.values().stream().mapToInt(List::size).sum() + " recipes");
        return jei;
    }

    /** The player leaves the world: the runtime goes away. */
    public void leave() {
        plugin.onRuntimeUnavailable();
        System.out.println("[jei] runtime unavailable");
    }

    public void addRecipeCategories(IRecipeCategory<?>... added) { categories.addAll(List.of(added)); }

    public IJeiHelpers getJeiHelpers() { return this; }

    public <T> void addRecipes(RecipeType<T> type, List<T> added) { recipes.computeIfAbsent(type, k -> new ArrayList<>()).addAll(added); }

    public IGuiHelper getGuiHelper() { return this; }

    public IFocusFactory getFocusFactory() { return this; }

    public IDrawable createBlankDrawable(int width, int height) { return drawable(width, height); }

    /**
     * Returns a 16 by 16 drawable that has only a size, where JEI's draws the stack.
     */
    public IDrawable createDrawableItemStack(ItemStack stack) { return drawable(16, 16); }

    private static IDrawable drawable(int width, int height) {
        return new IDrawable() {
            public int getWidth() { return width; }

            public int getHeight() { return height; }
        };
    }

    public IRecipesGui getRecipesGui() { return this; }

    /** Lays out every recipe with a slot matching a focus in its role, then prints its slots, tooltips (the stack's name, then the callbacks' lines) and drawn text. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void show(List<IFocus<?>> focuses) {
        lastView.clear();
        for (IRecipeCategory category : categories) {
            for (Object recipe : recipes.getOrDefault(category.getRecipeType(), List.of())) {
                List<Slot> slots = new ArrayList<>();
                category.setRecipe(new IRecipeLayoutBuilder() {
                    public IRecipeSlotBuilder addInputSlot(int x, int y) { return add(new Slot(RecipeIngredientRole.INPUT, x, y)); }

                    public IRecipeSlotBuilder addOutputSlot(int x, int y) { return add(new Slot(RecipeIngredientRole.OUTPUT, x, y)); }

                    private Slot add(Slot s) { slots.add(s); return s; }
                }, recipe, null);
                boolean match = slots.stream().anyMatch(s -> focuses.stream().anyMatch(f -> f.role() == s.role
                        && f.value() instanceof ItemStack fs && s.stack != null && fs.m_41720_() == s.stack.m_41720_()));
                if (!match) continue;
                GuiGraphics graphics = new GuiGraphics(new BufferedImage(category.getBackground().getWidth(), category.getBackground().getHeight(), BufferedImage.TYPE_INT_ARGB));
                category.draw(recipe, null, graphics, 0, 0);
                lastView.add("[jei] " + category.getTitle().getString() + ": " + String.join(" | ", graphics.drawnText));
                for (Slot s : slots) {
                    List<Component> tooltip = new ArrayList<>(List.of(s.stack.m_41786_()));
                    // Each callback gets the slot builder as its first argument, where JEI passes
                    // a recipe slot view.
                    for (BiConsumer<Object, List<Component>> t : s.tooltips) t.accept(s, tooltip);
                    lastView.add("[jei]   " + s.role + " (" + s.x + "," + s.y + ") " + s.stack + ": " + String.join(" / ", tooltip.stream().map(Component::getString).toList()));
                }
            }
        }
        if (lastView.isEmpty()) lastView.add("[jei] no recipes for " + focuses);
        lastView.forEach(System.out::println);
    }

    private static class Slot implements IRecipeSlotBuilder {
        final RecipeIngredientRole role;
        final int x, y;
        ItemStack stack;
        final List<BiConsumer<Object, List<Component>>> tooltips = new ArrayList<>();

        Slot(RecipeIngredientRole role, int x, int y) { this.role = role; this.x = x; this.y = y; }

        public IRecipeSlotBuilder addItemStack(ItemStack stack) { this.stack = stack; return this; }

        /**
         * Both background setters do nothing here, unlike JEI, which draws a slot background.
         */
        public IRecipeSlotBuilder setStandardSlotBackground() { return this; }

        public IRecipeSlotBuilder setOutputSlotBackground() { return this; }

        public IRecipeSlotBuilder addTooltipCallback(BiConsumer<Object, List<Component>> callback) { tooltips.add(callback); return this; }
    }
}
