/*
 * Defines the JEI category that shows one BestiaryMobDropJeiRecipe per mob, and builds those
 * recipes from bestiary data. registerRecipes, called by the plugin, merges each entry's
 * loot-table drops with custom variant drops, turns each drop into an ItemStack through
 * resolveItemStack, and wraps the survivors as DropRecords. setRecipe then places the mob icon as
 * an input slot and up to 21 drops as output slots with tooltips. draw paints the name and the
 * drop count over the blank background.
 */
package com.norbeno.compat.jei;

import com.norbeno.data.BestiaryEntry;
import com.norbeno.data.BestiaryRegistry;
import com.norbeno.data.LootTableHelper;
import com.norbeno.data.MobVariant;
import com.norbeno.data.MobVariantRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * JEI recipe category displaying mob drops in a clean grid layout.
 *
 * Layout:
 *  - Left: mob icon (spawn egg) as input
 *  - Right: grid of drop items as outputs (7 columns max) with full tooltips
 *  - Top: mob name header and drop count
 *
 * Uses UB's unified data model (Bestiary + MobVariants + LootTableHelper).
 */
public class BestiaryMobDropsCategory implements IRecipeCategory<BestiaryMobDropJeiRecipe> {

    /**
     * The recipe type id is universal_bestiary:mob_drops, the same namespace the plugin uid uses.
     */
    public static final RecipeType<BestiaryMobDropJeiRecipe> RECIPE_TYPE =
            RecipeType.create("universal_bestiary", "mob_drops", BestiaryMobDropJeiRecipe.class);

    private final IDrawable background;
    private final IDrawable icon;

    public BestiaryMobDropsCategory(IGuiHelper guiHelper) {
        // Background: mob icon on left, drop grid on right
        this.background = guiHelper.createBlankDrawable(176, 76);
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(Items.f_42436_));
    }

    @Override
    public RecipeType<BestiaryMobDropJeiRecipe> getRecipeType() {
        return RECIPE_TYPE;
    }

    @Override
    public Component getTitle() {
        // The title is a literal string and is not looked up as a translation key.
        return Component.m_237113_("Mob Drops (Bestiary)");
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    /**
     * The mob icon sits in one input slot at (6, 18), level with the first row of drops.
     */
    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, BestiaryMobDropJeiRecipe recipe, IFocusGroup focuses) {
        // Mob icon as input slot on the left
        builder.addInputSlot(6, 18)
                .addItemStack(recipe.getMobIcon())
                .setStandardSlotBackground()
                .addTooltipCallback((sv, t) -> {
                    // Tooltip callbacks capture the recipe and build these lines only when the
                    // slot is hovered.
                    t.add(Component.m_237113_("§6§l" + recipe.getMobName()));
                    t.add(Component.m_237113_("§8Entity ID: §7" + recipe.getEntityId()));
                    t.add(Component.m_237113_("§8Category: §b" + recipe.getCategory()));
                });

        // Drop items as output slots — grid layout (7 columns, 3 rows max)
        List<BestiaryMobDropJeiRecipe.DropRecord> drops = recipe.getDrops();
        // Slot position is x = 36 + col × 18 and y = 18 + row × 18. For example, i = 9 gives col
        // 2, row 1, at (72, 36). The last column, col 6, starts at x 144 and ends at 162, inside
        // the 176 width.
        int startX = 36;
        int startY = 18;
        int slotSize = 18;
        int maxPerRow = 7;

        // The cap of 21 is 7 columns × 3 rows. Further drops get no slot, but draw's "Drops:"
        // total still counts them because it uses getDrops().size().
        for (int i = 0; i < drops.size() && i < 21; i++) {
            // The record is held in a final local so the tooltip lambda can capture it.
            final BestiaryMobDropJeiRecipe.DropRecord drop = drops.get(i);
            int col = i % maxPerRow;
            int row = i / maxPerRow;

            builder.addOutputSlot(startX + col * slotSize, startY + row * slotSize)
                    .addItemStack(drop.stack)
                    .setOutputSlotBackground()
                    .addTooltipCallback((sv, t) -> {
                        // Drop chance first
                        t.add(Component.m_237113_("§6✦ Drop Chance: §e" + drop.chanceText));
                        // Then quantity
                        t.add(Component.m_237113_("§7Quantity: §f" + drop.quantityText));
                        // Condition if any
                        if (drop.condition != null && !drop.condition.isEmpty()) {
                            // The condition line appears only when the text is non-empty;
                            // registerRecipes stores "" for a null condition.
                            t.add(Component.m_237113_("§bCondition: §f" + drop.condition));
                        }
                        // Mod source
                        t.add(Component.m_237113_("§8Mod: §7" + drop.modId));
                    });
        }
    }

    @Override
    public void draw(BestiaryMobDropJeiRecipe recipe, IRecipeSlotsView slots,
                     GuiGraphics graphics, double mouseX, double mouseY) {
        // Draw mob name at top
        Font font = Minecraft.m_91087_().f_91062_;
        // Without a font nothing is drawn, neither the name nor the count.
        if (font == null) return;

        String name = recipe.getMobName();
        // Truncate long names
        int maxNameWidth = 110; // pixels available for name
        // Characters are removed one at a time until name + "…" fits or only 3 characters are
        // left, so a very short wide name can still overflow. For example, with 6 px characters
        // and a 6 px ellipsis, a 20-character name (120 px) shrinks to 17 characters plus "…", 108
        // px.
        if (font.m_92895_(name) > maxNameWidth) {
            while (name.length() > 3 && font.m_92895_(name + "…") > maxNameWidth) {
                name = name.substring(0, name.length() - 1);
            }
            name = name + "…";
        }

        // Title at top
        graphics.m_280614_(font,
                Component.m_237113_("§6§l" + name),
                6, 4, 0xFFFFFF, false);

        // Drop count at top-right
        String dropCount = "§8Drops: §f" + recipe.getDrops().size();
        // Subtracting the width right-aligns the count so it ends at x 170, matching the 6 px left
        // margin of the title.
        int dropCountWidth = font.m_92895_(dropCount);
        graphics.m_280614_(font,
                Component.m_237113_(dropCount),
                170 - dropCountWidth, 4, 0x888888, false);
    }

    /** Register all recipes from UB's bestiary data for the JEI category. */
    public static void registerRecipes(IRecipeRegistration registration) {
        // Ensure UB data is initialized
        if (BestiaryRegistry.get().getAllEntries().isEmpty()) {
            // Both init calls run only when the registry has no entries; a registry that is
            // already populated also skips LootTableHelper.init.
            BestiaryRegistry.get().init();
            LootTableHelper.init();
        }

        List<BestiaryMobDropJeiRecipe> recipes = new ArrayList<>();
        Set<ResourceLocation> processed = new HashSet<>();

        for (BestiaryEntry entry : BestiaryRegistry.get().getAllEntries()) {
            if (entry == null || entry.id == null) continue;
            // When several entries share an id, only the first produces a recipe.
            if (!processed.add(entry.id)) continue;

            List<LootTableHelper.MobDrop> allDrops = new ArrayList<>();

            // Default drops from LootTableHelper
            List<LootTableHelper.MobDrop> defaultDrops = LootTableHelper.getDropsForEntry(entry);
            // Loot-table drops are added first, so when a name clashes with a variant drop the
            // loot-table drop is kept.
            if (defaultDrops != null) allDrops.addAll(defaultDrops);

            // Custom variant drops
            for (MobVariant mv : MobVariantRegistry.getVariants(entry.id)) {
                if (!mv.hasCustomDrops || mv.customDrops == null) continue;
                for (LootTableHelper.MobDrop cd : mv.customDrops) {
                    boolean dup = false;
                    for (LootTableHelper.MobDrop existing : allDrops) {
                        // Duplicates are found by a case-insensitive itemName match against
                        // everything collected so far, including variant drops added earlier.
                        if (existing.itemName.equalsIgnoreCase(cd.itemName)) { dup = true; break; }
                    }
                    if (!dup) allDrops.add(cd);
                }
            }

            // A mob with no drops from either source gets no recipe.
            if (allDrops.isEmpty()) continue;

            // Convert MobDrop -> DropRecord
            List<BestiaryMobDropJeiRecipe.DropRecord> records = new ArrayList<>();
            Set<String> seenItems = new HashSet<>();

            for (LootTableHelper.MobDrop drop : allDrops) {
                if (drop == null) continue;
                ItemStack stack = resolveItemStack(drop);
                if (stack.m_41619_()) continue;

                // This second check is by resolved item. Two drops whose names differ but resolve
                // to the same item keep only the first, and because the key is the item's string
                // and not its tag, the curse potion and a plain potion collapse into one.
                String key = stack.m_41720_().toString();
                if (!seenItems.add(key)) continue;

                // A chance of 100 or more reads "100% (Guaranteed)", and 12.345 reads "12.3%".
                // Locale.ROOT keeps "." as the decimal separator in every client language.
                String chanceText = drop.dropChance >= 100.0
                        ? "100% (Guaranteed)"
                        : String.format(Locale.ROOT, "%.1f%%", drop.dropChance);

                // Null quantity, condition and modId become "1", "" and "minecraft", so the
                // tooltips never print null.
                records.add(new BestiaryMobDropJeiRecipe.DropRecord(
                        stack,
                        drop.itemName,
                        chanceText,
                        drop.quantity != null ? drop.quantity : "1",
                        drop.condition != null ? drop.condition : "",
                        drop.modId != null ? drop.modId : "minecraft"
                ));
            }

            if (!records.isEmpty()) {
                // A recipe is added only when at least one drop resolved to an item.
                recipes.add(new BestiaryMobDropJeiRecipe(entry, records));
            }
        }

        // All recipes are handed to JEI in one call once every entry has been processed.
        registration.addRecipes(RECIPE_TYPE, recipes);
    }

    /** Resolve a MobDrop's item ID to a Minecraft ItemStack. */
    public static ItemStack resolveItemStack(LootTableHelper.MobDrop drop) {
        // Drops are resolved in this order: the curse potion mapping, the bottle of curse, the
        // explicit itemId, then a name search over the item registry. When nothing matches, the
        // result is an m_41619_ stack, which registerRecipes skips.
        if (drop == null) return ItemStack.f_41583_;

        // Curse-specific item mappings
        if ("Potion of Curse".equalsIgnoreCase(drop.itemName) ||
            (drop.itemId != null && drop.itemId.toString().equals("minecraft:potion") &&
             drop.itemName.toLowerCase().contains("curse"))) {
            Item potion = ForgeRegistries.ITEMS.getValue(
                    new ResourceLocation("minecraft", "potion"));
            // The lookup result is rejected when it is null or equals Items.f_41852_, and the next
            // step is tried.
            if (potion != null && potion != Items.f_41852_) {
                ItemStack st = new ItemStack(potion);
                CompoundTag tag = new CompoundTag();
                // The potion's tag is replaced by a new tag whose "Potion" key holds the string
                // l2complements:curse.
                tag.m_128359_("Potion", "l2complements:curse");
                st.m_41751_(tag);
                return st;
            }
        }

        // If this item is not registered, resolution falls through to the itemId and name steps.
        if ("Bottle of Curse".equalsIgnoreCase(drop.itemName)) {
            Item bottle = ForgeRegistries.ITEMS.getValue(
                    new ResourceLocation("l2hostility", "bottle_of_curse"));
            if (bottle != null && bottle != Items.f_41852_) return new ItemStack(bottle);
        }

        // Try explicit itemId first
        if (drop.itemId != null) {
            Item item = ForgeRegistries.ITEMS.getValue(drop.itemId);
            if (item != null && item != Items.f_41852_) return new ItemStack(item);
        }

        // Fallback: fuzzy lookup by name
        String norm = drop.itemName.toLowerCase().replaceAll("[^a-z0-9_]", "_");
        // A registry entry whose path equals the name wins. Otherwise the first one whose path
        // ends with "_"+name, or is the tail of the name after "_", is used, and iteration order
        // decides between several such candidates.
        ItemStack loose = ItemStack.f_41583_;
        // Every drop that reaches this point scans the whole item registry.
        for (Map.Entry<ResourceKey<Item>, Item> e : ForgeRegistries.ITEMS.getEntries()) {
            String rn = e.getKey().m_135782_().m_135815_();
            if (rn.equalsIgnoreCase(norm)) return new ItemStack(e.getValue());
            // For example, with norm "bone", a path "bone" returns at once, while "wither_bone"
            // only becomes the loose candidate. Norm "dragon_scale" would take a path "scale" as
            // its candidate.
            if (loose.m_41619_() && (rn.endsWith("_" + norm) || norm.endsWith("_" + rn))) {
                loose = new ItemStack(e.getValue());
            }
        }

        return loose;
    }
}
