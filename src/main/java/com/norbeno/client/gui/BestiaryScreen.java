/*
 * Builds the client's bestiary screen: a searchable, category-filtered list of registry entries on
 * the left and, for the selected entry, a header with kill progress, a turnable model preview and
 * five tier-gated tabs on the right. The constructor and the search box's responder keep
 * `filtered` current through `refilter`, and each frame redraws everything from fields plus live
 * lookups. Click, drag and scroll handlers recompute hit areas from the same layout constants and
 * offsets the renderers use, so a change to one side's geometry must be copied to the other. The
 * Level and Drops tabs cache per-entry state (`levelingEntry`, `dropsEntry`) and rebuild it only
 * when the selected entry or variant instance changes.
 */
package com.norbeno.client.gui;

import com.norbeno.api.ILevelingModule;
import com.norbeno.api.LootForecast;
import com.norbeno.api.ScaledStats;
import com.norbeno.api.TraitForecast;
import com.norbeno.compat.PlayerStatUtil;
import com.norbeno.compat.jei.BestiaryMobDropJeiRecipe;
import com.norbeno.compat.jei.JEIBridge;
import com.norbeno.data.BestiaryEntry;
import com.norbeno.data.BestiaryRegistry;
import com.norbeno.data.ClientBestiaryData;
import com.norbeno.data.LootTableHelper;
import com.norbeno.data.MobDropRecipeRegistry;
import com.norbeno.data.MobLoreRegistry;
import com.norbeno.data.MobSpawnInfoRegistry;
import com.norbeno.data.MobVariant;
import com.norbeno.data.MobVariantRegistry;
import com.norbeno.modules.ApotheosisModule;
import com.norbeno.modules.ChampionsModule;
import com.norbeno.modules.LevelingModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The Bestiary Compendium screen. The left column browses the registry by search text and
 * category; the right side shows the selected mob's kills, tier and preview, and detail tabs that
 * unlock with the tier. It opens on the targeted mob, or on nothing when it is null.
 */
public class BestiaryScreen extends Screen {
    /**
     * Order matters: the click handler turns the pointer's x offset into an index here, and the
     * chosen string is passed as is to `registry.filter`. With five labels each button is 140 / 5
     * = 28 px wide.
     */
    private static final String[] CATEGORIES = {"All", "Boss", "Hostile", "Neutral", "Passive"};
    /**
     * Indexes match `TAB_TIERS` and the `switch` statements in `renderSelected` and the click
     * handler, so a new tab needs an entry in all of them.
     */
    private static final String[] TABS = {"Info", "Stats", "Level", "Drops", "Lore"};
    /** The tier each tab needs, in the order of TABS. */
    private static final int[] TAB_TIERS = {1, 2, 2, 3, 4};
    /**
     * Layout constants that the renderers and the mouse handlers both use; the preview column
     * starts 10 px right of the list (10 + 140 + 10 = 160).
     */
    private static final int LIST_X = 10;
    private static final int LIST_TOP = 62;
    private static final int ROW_HEIGHT = 12;
    private static final int LIST_WIDTH = 140;
    private static final int PREVIEW_X = 160;
    private static final int PREVIEW_WIDTH = 100;

    /**
     * Fetched once when the screen is created; `filtered` and the discovered count both read from
     * this instance.
     */
    private final BestiaryRegistry registry = BestiaryRegistry.get();
    private EditBox searchBox;
    /**
     * Kept outside the box so that `setupBox` can copy the text back into a rebuilt box.
     */
    private String search = "";
    private String category = "All";
    /**
     * Rebuilt by `refilter`; rows are matched to `selected` by identity, so entries must be the
     * registry's own instances.
     */
    private List<BestiaryEntry> filtered = new ArrayList<>();
    /**
     * Index of the first visible list row, not a pixel offset.
     */
    private int listScroll = 0;
    /**
     * Null means no entry is shown and the right side only draws a hint; every tab renderer
     * assumes it is non-null.
     */
    private BestiaryEntry selected;
    /**
     * Null means "use the default"; `shownVariant` resolves it for stats, and the preview dummy
     * and the drops cache are keyed on it as it stands.
     */
    private MobVariant selectedVariant;
    /**
     * Not reset when another entry is selected, so a tab that entry has not unlocked shows its
     * unlock message instead.
     */
    private int tab = 0;
    /**
     * Changed only by dragging over the preview; yaw grows without bound while pitch is clamped.
     */
    private float previewYaw = 0.0f;
    private float previewPitch = 0.0f;

    public BestiaryScreen(Entity targeted) {
        super(Component.m_237113_("Bestiary Compendium"));
        // Crafting lookups are rebuilt for each opening, so recipes reloaded since the last one
        // show up.
        MobDropRecipeRegistry.clearCache();
        // A targeted mob is looked up by its normalized id, so a multipart piece selects its main
        // entity, and its current variant is preselected.
        if (targeted != null) {
            // The lookup can return null for a mob type the registry does not track, which leaves
            // the screen with nothing selected.
            selected = registry.getEntry(BestiaryRegistry.normalizeEntityId(ForgeRegistries.ENTITY_TYPES.getKey(targeted.m_6095_())));
            if (selected != null && targeted instanceof LivingEntity living) {
                // Only a living entity can be checked for a variant, and only when an entry was
                // found, so `selectedVariant` stays null otherwise.
                selectedVariant = MobVariantRegistry.detectVariant(living);
            }
        }
        // Filling the list here means the first frame has rows before the search box exists;
        // `visibleRows` returns at least 1 whatever height it reads at this point.
        refilter();
    }

    @Override
    protected void m_7856_() {
        // The box sits at y 28, between the discovered line at 19 and the category buttons at 46.
        searchBox = new EditBox(ScreenBridge.getFont(this), LIST_X, 28, LIST_WIDTH, 14, Component.m_237113_("Search"));
        searchBox.m_94144_(search);
        // The responder runs on every edit, so the list narrows as each character is typed.
        searchBox.m_94151_(text -> {
            search = text;
            refilter();
        });
        // Focusing the box sends typing straight to the search without a click first.
        searchBox.m_93692_(true);
        // Registering the box lets the widget code forward input to it and lets `super` in the
        // render method draw it.
        ScreenBridge.addWidget(this, searchBox);
    }

    /** Rebuilds the list from the search text and category, keeping the scroll in range. */
    private void refilter() {
        filtered = registry.filter(search, category);
        // Clamps after the list shrinks. Example: 50 entries, 20 visible rows and scroll 40 gives
        // min(40, 30) = 30; with fewer entries than rows the bound is negative and `max` gives 0.
        listScroll = Math.max(0, Math.min(listScroll, filtered.size() - visibleRows()));
    }

    private int visibleRows() {
        // Rows between `LIST_TOP` and 10 px above the bottom. Example: height 240 gives (240 - 10
        // - 62) / 12 = 14 rows.
        return Math.max(1, (ScreenBridge.getHeight(this) - 10 - LIST_TOP) / ROW_HEIGHT);
    }

    private int tierOf(BestiaryEntry entry) {
        // Tier comes from the client-side kill count; tier 0 means the mob has never been killed
        // and is shown hidden.
        return entry.getTier(ClientBestiaryData.getKills(entry.id));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int width = ScreenBridge.getWidth(this);
        int height = ScreenBridge.getHeight(this);
        Object font = ScreenBridge.getFont(this);
        ScreenBridge.renderBackground(this, graphics);
        ScreenBridge.fill(graphics, 4, 4, width - 4, height - 4, 0xE0141820);
        ScreenBridge.renderOutline(graphics, 4, 4, width - 8, height - 8, 0xFF4F5B66);

        ScreenBridge.drawString(graphics, font, "§6§lBestiary Compendium", LIST_X, 10, 0xFFFFFF);
        // Shows the discovered count against the size of the whole registry, not of the filtered
        // list.
        ScreenBridge.drawString(graphics, font, "§7Discovered §a" + ClientBestiaryData.getTotalDiscovered(registry)
                + " §7/ §f" + registry.getAllEntries().size(), LIST_X, 19, 0xFFFFFF);

        // Category buttons share the column's width.
        int buttonWidth = LIST_WIDTH / CATEGORIES.length;
        // Each button is drawn 2 px narrower than its 28 px slot to leave a gap, and labels are
        // cut to at most four characters, so "Hostile" shows as "Host".
        for (int i = 0; i < CATEGORIES.length; i++) {
            int bx = LIST_X + i * buttonWidth;
            boolean active = CATEGORIES[i].equals(category);
            ScreenBridge.fill(graphics, bx, 46, bx + buttonWidth - 2, 58, active ? 0xFF3A6EA5 : 0xFF2A2F38);
            ScreenBridge.drawCenteredString(graphics, font, CATEGORIES[i].substring(0, Math.min(4, CATEGORIES[i].length())),
                    bx + (buttonWidth - 2) / 2, 48, active ? 0xFFFFFF : 0xAAAAAA);
        }

        // The list and the selected panel are drawn before `super`, so registered widgets such as
        // the search box are drawn over them.
        renderList(graphics, font, height);
        if (selected != null) {
            renderSelected(graphics, font, width, height, mouseX, mouseY);
        } else {
            ScreenBridge.drawString(graphics, font, "§7Select a creature from the list.", PREVIEW_X, 10, 0xFFFFFF);
        }
        // Draws the registered widgets last.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** Draws the visible rows, clipped to the list area. A mob never killed shows as ???. */
    private void renderList(GuiGraphics graphics, Object font, int height) {
        // This must be the same bottom edge that `visibleRows` and the list click test use.
        int bottom = height - 10;
        ScreenBridge.fill(graphics, LIST_X - 1, LIST_TOP - 1, LIST_X + LIST_WIDTH + 1, bottom + 1, 0xFF0D0F14);
        // Clipping hides the part of a row that would cross the bottom edge; `disableScissor`
        // below must run afterward or later drawing stays clipped.
        ScreenBridge.enableScissor(graphics, LIST_X, LIST_TOP, LIST_X + LIST_WIDTH, bottom);
        for (int i = listScroll; i < filtered.size(); i++) {
            int y = LIST_TOP + (i - listScroll) * ROW_HEIGHT;
            // The loop ends at the first row that starts at or below the edge, so at most one
            // partial row is drawn.
            if (y >= bottom) break;
            BestiaryEntry entry = filtered.get(i);
            // Identity comparison, which is why `selected` has to be an instance from the
            // registry.
            if (entry == selected) ScreenBridge.fill(graphics, LIST_X, y, LIST_X + LIST_WIDTH, y + ROW_HEIGHT, 0xFF2E4A6B);
            int kills = ClientBestiaryData.getKills(entry.id);
            // A name stays hidden until the tier reaches 1; discovered bosses get their own color
            // code.
            String name = tierOf(entry) == 0 ? "§8???" : (entry.isBoss ? "§c" : "§f") + entry.getCleanName();
            ScreenBridge.drawString(graphics, font, name, LIST_X + 2, y + 2, 0xFFFFFF);
            String count = String.valueOf(kills);
            // Right-aligns the kill count by subtracting its measured width from the column's
            // right edge.
            ScreenBridge.drawString(graphics, font, "§7" + count, LIST_X + LIST_WIDTH - 2 - ScreenBridge.getStringWidth(font, count), y + 2, 0xFFFFFF);
        }
        ScreenBridge.disableScissor(graphics);
    }

    /** Draws the selected entry's header, preview and tabs. */
    private void renderSelected(GuiGraphics graphics, Object font, int width, int height, int mouseX, int mouseY) {
        int kills = ClientBestiaryData.getKills(selected.id);
        int tier = selected.getTier(kills);

        // A discovered boss gets a rainbow title; an undiscovered one falls to the else branch and
        // shows as ??? like any other mob.
        if (tier >= 1 && selected.isBoss) ScreenBridge.drawRainbowString(graphics, font, selected.getCleanName(), PREVIEW_X, 10, false);
        else ScreenBridge.drawString(graphics, font, tier == 0 ? "§8???" : "§f§l" + selected.getCleanName(), PREVIEW_X, 10, 0xFFFFFF);
        // The mod name and category are also withheld until the first tier.
        if (tier >= 1) {
            ScreenBridge.drawString(graphics, font, "§7" + selected.modName + " §8| §b" + selected.category, PREVIEW_X, 20, 0xFFFFFF);
        }
        StringBuilder stars = new StringBuilder();
        // One star per tier out of four, which is why tier 4 counts as fully researched below.
        for (int i = 0; i < 4; i++) stars.append(i < tier ? "§6★" : "§8☆");
        ScreenBridge.drawString(graphics, font, stars + " §7Kills: §f" + kills, PREVIEW_X, 30, 0xFFFFFF);

        // Progress runs from this tier's requirement to the next one's; tier 4 is complete.
        int barX = PREVIEW_X + 100;
        // The bar runs from 260 px to 12 px short of the right edge, so a narrow window gives a
        // short or empty bar.
        int barWidth = width - 12 - barX;
        if (tier < 4) {
            // Tier 0 measures from zero kills; otherwise it measures from the current tier's own
            // requirement.
            int from = tier == 0 ? 0 : selected.getRequiredKillsForTier(tier);
            int to = selected.getRequiredKillsForTier(tier + 1);
            // Fraction of the way to the next tier, capped at 1. Example with requirements of 10
            // and 50: 30 kills fill (30 - 10) / 40 = half the bar. `Math.max(1, ...)` avoids
            // dividing by zero when two requirements are equal.
            int filled = (int) (barWidth * Math.min(1.0, (kills - from) / (double) Math.max(1, to - from)));
            ScreenBridge.fill(graphics, barX, 31, barX + barWidth, 38, 0xFF2A2F38);
            ScreenBridge.fill(graphics, barX, 31, barX + filled, 38, 0xFF55AA55);
            ScreenBridge.drawString(graphics, font, "§7" + kills + " / " + to + " to Tier " + (tier + 1), barX, 40, 0xFFFFFF);
        } else {
            ScreenBridge.drawString(graphics, font, "§6Fully researched", barX, 31, 0xFFFFFF);
        }

        // The preview is a dark silhouette until the first kill.
        int previewTop = 52;
        int previewBottom = height - 10;
        ScreenBridge.fill(graphics, PREVIEW_X, previewTop, PREVIEW_X + PREVIEW_WIDTH, previewBottom, 0xFF0D0F14);
        ScreenBridge.renderOutline(graphics, PREVIEW_X, previewTop, PREVIEW_WIDTH, previewBottom - previewTop, 0xFF4F5B66);
        // The dummy uses the raw `selectedVariant`, which may be null, not the resolved
        // `shownVariant`.
        LivingEntity dummy = EntityRenderUtil.getOrCreateDummy(selected.type, selectedVariant);
        ScreenBridge.enableScissor(graphics, PREVIEW_X, previewTop, PREVIEW_X + PREVIEW_WIDTH, previewBottom);
        // The model is centered in the preview box, 30 px above its bottom, at scale 40; the last
        // argument is true only at tier 0.
        EntityRenderUtil.renderEntity(graphics, PREVIEW_X + PREVIEW_WIDTH / 2, previewBottom - 30, 40, previewYaw, previewPitch, dummy, tier == 0);
        ScreenBridge.disableScissor(graphics);

        // Tabs start 6 px right of the preview and split the remaining width into five equal
        // slots; the click handler recomputes the same values.
        int tabX = PREVIEW_X + PREVIEW_WIDTH + 6;
        int tabWidth = (width - 8 - tabX) / TABS.length;
        for (int i = 0; i < TABS.length; i++) {
            int x = tabX + i * tabWidth;
            boolean locked = tier < TAB_TIERS[i];
            ScreenBridge.fill(graphics, x, previewTop, x + tabWidth - 2, previewTop + 12, i == tab ? 0xFF3A6EA5 : 0xFF2A2F38);
            ScreenBridge.drawCenteredString(graphics, font, (locked ? "§8" : "§f") + TABS[i], x + (tabWidth - 2) / 2, previewTop + 2, 0xFFFFFF);
        }
        // Content starts at 52 + 16 = 68, the y that every tab's click handler uses as its top.
        int contentTop = previewTop + 16;
        int contentWidth = width - 8 - tabX;
        // A locked tab can still be selected, so this message replaces its content until the tier
        // is reached.
        if (tier < TAB_TIERS[tab]) {
            ScreenBridge.drawString(graphics, font, "§8Reach Tier " + TAB_TIERS[tab] + " to unlock " + TABS[tab] + ".", tabX, contentTop, 0xFFFFFF);
            return;
        }
        switch (tab) {
            case 0 -> renderInfoTab(graphics, font, tabX, contentTop, contentWidth, previewBottom, mouseX, mouseY);
            case 1 -> renderStatsTab(graphics, font, tabX, contentTop, contentWidth, previewBottom, mouseX, mouseY);
            case 2 -> renderLevelingTab(graphics, font, tabX, contentTop, contentWidth, previewBottom, mouseX, mouseY);
            case 3 -> renderDropsTab(graphics, font, tabX, contentTop, contentWidth, previewBottom, mouseX, mouseY);
            // Tab 4 (Lore) lands in the default branch.
            default -> renderLoreTab(graphics, font, tabX, contentTop, contentWidth, previewBottom, mouseX, mouseY);
        }
    }

    /**
     * Labels for the four spawn fields, in the order of the `values` array in `renderInfoTab`.
     */
    private static final String[] SPAWN_LABELS = {"Dimension", "Habitat", "Light", "Condition"};
    private static final int SOUND_BUTTON_WIDTH = 48;

    /** Splits text at spaces into lines no wider than the width; a single longer word keeps its own line. */
    private static List<String> wrap(Object font, String text, int width) {
        // Empty text gives no lines, because the single empty word never makes `line` non-empty.
        List<String> lines = new ArrayList<>();
        String line = "";
        for (String word : text.split(" ")) {
            String next = line.isEmpty() ? word : line + " " + word;
            // The `!line.isEmpty()` test puts the first word of each line in regardless of width;
            // that is how a word longer than the width gets a line of its own.
            if (!line.isEmpty() && ScreenBridge.getStringWidth(font, next) > width) {
                lines.add(line);
                line = word;
            } else {
                line = next;
            }
        }
        // Adds the last partial line, which the loop never adds.
        if (!line.isEmpty()) lines.add(line);
        return lines;
    }

    /** Draws the spawn info under a heading, with a sound button beside the heading when the mob has a sound. */
    private void renderInfoTab(GuiGraphics graphics, Object font, int x, int y, int width, int bottom, int mouseX, int mouseY) {
        ScreenBridge.drawString(graphics, font, "§e§lSpawning", x, y + 2, 0xFFFFFF);
        // The button is drawn only when the mob has a sound; `clickInfoTab` runs the same check,
        // so the click area disappears with it.
        if (EntityRenderUtil.hasMobSound(EntityRenderUtil.getOrCreateDummy(selected.type, selectedVariant))) {
            // Right-aligned in the content area; `clickInfoTab` rebuilds this rectangle from the
            // screen width minus 8 and y 68.
            int bx = x + width - SOUND_BUTTON_WIDTH;
            boolean hovered = mouseX >= bx && mouseX < x + width && mouseY >= y && mouseY < y + 12;
            ScreenBridge.fill(graphics, bx, y, x + width, y + 12, hovered ? 0xFF3A6EA5 : 0xFF2A2F38);
            ScreenBridge.drawCenteredString(graphics, font, "§f♪ Sound", bx + SOUND_BUTTON_WIDTH / 2, y + 2, 0xFFFFFF);
        }
        MobSpawnInfoRegistry.SpawnInfo info = MobSpawnInfoRegistry.getSpawnInfo(selected);
        // Must stay in the order of `SPAWN_LABELS`.
        String[] values = {info.dimension, info.habitat, info.lightLevel, info.condition};
        int row = y + 16;
        // Each field takes a 10 px label row, 10 px per wrapped value line indented by 6, and a 3
        // px gap; drawing stops once a row would start at the bottom.
        for (int i = 0; i < values.length && row < bottom; i++) {
            ScreenBridge.drawString(graphics, font, "§7" + SPAWN_LABELS[i], x, row, 0xFFFFFF);
            row += 10;
            for (String line : wrap(font, values[i], width - 6)) {
                if (row >= bottom) break;
                ScreenBridge.drawString(graphics, font, "§f" + line, x + 6, row, 0xFFFFFF);
                row += 10;
            }
            row += 3;
        }
    }

    /** The simulated difficulties the control cycles through; auto reads the live world. */
    private static final String[] DIFFICULTIES = {"auto", "peaceful", "easy", "normal", "hard", "hardcore"};
    private static final String[] STAT_LABELS = {"§cHealth", "§6Attack", "§9Armor", "§3Toughness", "§bSpeed", "§7Knockback Res."};
    /**
     * Index into `DIFFICULTIES`, starting at auto; it is not reset when another entry is selected.
     */
    private int simulatedDifficulty = 0;

    /** The variant whose stats are shown: the chosen one, or the mob's default. */
    private MobVariant shownVariant() {
        return selectedVariant != null ? selectedVariant : MobVariantRegistry.getDefaultVariant(selected.id);
    }

    /** An override replaces the base value unless it is -1; otherwise the multiplier scales it. */
    private static double variantStat(double base, double multiplier, double override) {
        // Any negative override counts as no override. Example: base 20, multiplier 1.5 and
        // override -1 give 30; override 40 gives 40 whatever the multiplier.
        return override >= 0 ? override : base * multiplier;
    }

    private static String formatStat(double value) {
        // Whole values are shown without decimals, so 20.0 prints as "20".
        if (value == Math.rint(value)) return String.valueOf((long) value);
        // Other values get two decimals with trailing zeros stripped, so 0.3 prints as "0.3";
        // `Locale.ROOT` keeps the decimal point a dot in every locale.
        return String.format(Locale.ROOT, "%.2f", value).replaceAll("0+$", "");
    }

    /**
     * Draws the variant control, the difficulty control with its scaling summary, and the six
     * stats: the entry's base values changed by the variant, then by the simulated difficulty.
     * Hovering a stat shows each step in a tooltip.
     */
    private void renderStatsTab(GuiGraphics graphics, Object font, int x, int y, int width, int bottom, int mouseX, int mouseY) {
        MobVariant variant = shownVariant();
        int row = y;
        // The variant row and its two description lines take 36 px only when the entry has
        // variants; `clickStatsTab` adds the same 36.
        if (MobVariantRegistry.hasVariants(selected.id)) {
            List<MobVariant> variants = MobVariantRegistry.getVariants(selected.id);
            ScreenBridge.fill(graphics, x, row, x + 12, row + 12, 0xFF2A2F38);
            ScreenBridge.fill(graphics, x + width - 12, row, x + width, row + 12, 0xFF2A2F38);
            ScreenBridge.drawCenteredString(graphics, font, "§f<", x + 6, row + 2, 0xFFFFFF);
            ScreenBridge.drawCenteredString(graphics, font, "§f>", x + width - 6, row + 2, 0xFFFFFF);
            // `indexOf` returns -1 for a variant not in the list, which `max` turns into position
            // 1.
            ScreenBridge.drawCenteredString(graphics, font, "§d" + variant.displayName + " §8" + (Math.max(0, variants.indexOf(variant)) + 1)
                    + "/" + variants.size(), x + width / 2, row + 2, 0xFFFFFF);
            // At most two wrapped lines of the description fit in the space before the next row.
            List<String> description = wrap(font, variant.description, width);
            for (int i = 0; i < Math.min(2, description.size()); i++) {
                ScreenBridge.drawString(graphics, font, "§7" + description.get(i), x, row + 14 + i * 10, 0xFFFFFF);
            }
            row += 36;
        }

        // The difficulty name is passed as is, so "auto" is resolved by `PlayerStatUtil`.
        PlayerStatUtil.WorldDifficultyInfo info = PlayerStatUtil.getWorldDifficultyInfo(DIFFICULTIES[simulatedDifficulty]);
        // The whole row is the difficulty control; a click on it in `clickStatsTab` moves to the
        // next difficulty.
        boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= row && mouseY < row + 12;
        ScreenBridge.fill(graphics, x, row, x + width, row + 12, hovered ? 0xFF3A6EA5 : 0xFF2A2F38);
        String name = DIFFICULTIES[simulatedDifficulty];
        // Capitalizes only the first letter, so "hardcore" shows as "Hardcore".
        ScreenBridge.drawCenteredString(graphics, font, "§7Difficulty: §f" + Character.toUpperCase(name.charAt(0)) + name.substring(1),
                x + width / 2, row + 2, 0xFFFFFF);
        row += 15;
        ScreenBridge.drawString(graphics, font, "§7World: " + info.coloredName + (info.isSimulatedOverride ? " §8(simulated)" : ""), x, row, 0xFFFFFF);
        row += 10;
        // The summary is wrapped to the content width, so the stat rows move down as it grows.
        for (String line : wrap(font, info.getScalingSummary(), width)) {
            ScreenBridge.drawString(graphics, font, "§8" + line, x, row, 0xFFFFFF);
            row += 10;
        }
        row += 4;

        // Order must match `STAT_LABELS` and the `varied` and `shown` arrays.
        double[] base = {selected.baseHp, selected.baseAttack, selected.baseArmor, selected.baseToughness, selected.baseSpeed, selected.baseKnockbackRes};
        // Armor adds a flat bonus instead of multiplying; toughness and knockback resistance pass
        // through unchanged.
        double[] varied = {variantStat(base[0], variant.hpMultiplier, variant.overrideHp), variantStat(base[1], variant.attackMultiplier, variant.overrideAttack),
                variant.overrideArmor >= 0 ? variant.overrideArmor : base[2] + variant.armorBonus, base[3],
                variantStat(base[4], variant.speedMultiplier, variant.overrideSpeed), base[5]};
        // Health and attack are scaled by the entry's category, armor and speed without it, and
        // toughness and knockback resistance not at all.
        double[] shown = {info.adjustHp(varied[0], selected.category), info.adjustAttack(varied[1], selected.category),
                info.adjustArmor(varied[2]), varied[3], info.adjustSpeed(varied[4]), varied[5]};
        List<String> tooltip = null;
        for (int i = 0; i < STAT_LABELS.length && row < bottom; i++) {
            String value = formatStat(shown[i]);
            ScreenBridge.drawString(graphics, font, STAT_LABELS[i], x, row, 0xFFFFFF);
            // The base value appears in parentheses only when its formatted text differs from the
            // shown value.
            ScreenBridge.drawString(graphics, font, "§f" + value + (value.equals(formatStat(base[i])) ? "" : " §8(" + formatStat(base[i]) + ")"),
                    x + 96, row, 0xFFFFFF);
            // The hover band spans 1 px above the text to 9 px below, matching the 10 px row step.
            if (mouseX >= x && mouseX < x + width && mouseY >= row - 1 && mouseY < row + 9) {
                tooltip = List.of(STAT_LABELS[i], "§7Base: §f" + formatStat(base[i]), "§7" + variant.displayName + ": §f" + formatStat(varied[i]),
                        "§7" + info.displayName + " world: §f" + value);
            }
            row += 10;
        }
        if (tooltip != null) {
            // The tooltip is drawn after every row so it lies over them, and it gets the screen
            // size to stay inside it.
            ScreenBridge.renderCustomTooltip(graphics, font, tooltip, mouseX, mouseY, ScreenBridge.getWidth(this), ScreenBridge.getHeight(this));
        }
    }

    /** Level buttons, left to right. A step larger than one snaps to its multiples. */
    private static final int[] LEVEL_STEPS = {-100, -10, -1, 1, 10, 100};
    /**
     * Trait descriptions and loot details are drawn at 75% size.
     */
    private static final float LEVELING_SCALE = 0.75f;
    /**
     * Line spacing for the scaled text, used both for row heights and for drawing.
     */
    private static final int LEVELING_LINE = 8;
    /** The entry the level, trait ranks and scroll belong to; another entry starts them afresh. */
    private BestiaryEntry levelingEntry;
    /**
     * Changed by the level buttons and clamped by `syncLeveling` to the enabled modules' range.
     */
    private int forecastLevel;
    /**
     * Keyed by trait key; a missing key means rank 0. The map is passed into both the stat and the
     * loot calculations.
     */
    private final Map<String, Integer> traitRanks = new HashMap<>();
    /**
     * Pixel offset into the traits and loot list, clamped each frame in `renderLevelingTab` and on
     * each wheel step.
     */
    private int levelingScroll = 0;

    /** One row of the scrolling part: a line of text, a trait or a loot forecast, with its height. */
    private record LevelingRow(int height, String text, TraitForecast trait, LootForecast loot, List<String> small) {}

    /** Starts the level at the encounter level for each new entry and keeps it within the enabled modules' range. */
    private void syncLeveling(LevelingModuleManager manager) {
        // Identity comparison: selecting another entry resets the level, the trait ranks and the
        // scroll together.
        if (levelingEntry != selected) {
            levelingEntry = selected;
            // A new entry starts at the encounter level computed for the enabled modules.
            forecastLevel = PlayerStatUtil.getDynamicEncounterLevelForModules(manager.getEnabledModules());
            traitRanks.clear();
            levelingScroll = 0;
        }
        // Clamping runs on every call, so turning a module on or off pulls the level back into the
        // new range.
        forecastLevel = Math.max(manager.getMinLevelAcrossEnabled(selected.type), Math.min(manager.getMaxLevelAcrossEnabled(selected.type), forecastLevel));
    }

    /** The Champions rank or Apotheosis tier control takes a row when that module is shown. */
    private static boolean hasLevelingTierRow(ILevelingModule module) {
        // Must agree with the tier row drawn in `renderLevelingTab` and with the click test, which
        // both add 12 px for it.
        return module instanceof ChampionsModule || module instanceof ApotheosisModule;
    }

    /** Top of the scrolling part: below the module, level and tier rows and the five stat rows. */
    private static int levelingListTop(int y, ILevelingModule module) {
        // Example: with a tier row and y 68 the list starts at 68 + 42 + 47 = 157, below the five
        // 9 px stat rows.
        return y + (hasLevelingTierRow(module) ? 42 : 30) + 47;
    }

    /**
     * The player's levels, then the merged traits with their ranks, then the loot forecast for
     * those ranks, each with its height for drawing, clicking and scrolling alike.
     */
    private List<LevelingRow> levelingRows(LevelingModuleManager manager, Object font, int width) {
        List<LevelingRow> rows = new ArrayList<>();
        // The player line depends on which of the two mods are loaded, and appears only when at
        // least one is.
        boolean l2 = ModList.get().isLoaded("l2hostility");
        boolean distance = ModList.get().isLoaded("autoleveling");
        if (l2 || distance) {
            String you = "§7You:";
            if (l2) {
                PlayerStatUtil.L2HostilityInfo info = PlayerStatUtil.getL2HostilityInfo();
                you += " L2 Lv §f" + info.medianLevel + " §8(p" + info.playerLevel + " c" + info.chunkLevel + ")§7";
            }
            if (distance) you += " Dist Lv §f" + PlayerStatUtil.getCurrentDistanceLevel();
            rows.add(new LevelingRow(11, you, null, null, List.of()));
        }
        // Traits are requested for the current forecast level, so they change as the level buttons
        // are used.
        List<TraitForecast> traits = manager.getCombinedTraits(selected.type, forecastLevel);
        rows.add(new LevelingRow(11, "§e§lTraits §7(" + traits.size() + ") §8click: rank", null, null, List.of()));
        for (TraitForecast trait : traits) {
            // Wrapping at width / 0.75 makes the text fill the row once drawn at 75%. Example:
            // width 200 gives 196 / 0.75 = 261. A row with two lines is 10 + 2 * 8 + 2 = 28 px
            // tall.
            List<String> small = wrap(font, trait.description == null ? "" : trait.description, (int) ((width - 4) / LEVELING_SCALE));
            rows.add(new LevelingRow(10 + small.size() * LEVELING_LINE + 2, null, trait, null, small));
        }
        int charmTier = PlayerStatUtil.getEquippedLootingCharmTier();
        // Loot depends on the chosen trait ranks, so clicking a trait can change this section.
        List<LootForecast> loot = manager.getCombinedLoot(selected.type, forecastLevel, traitRanks);
        rows.add(new LevelingRow(13, "§e§lLoot §7(" + loot.size() + ") §8your charm T" + charmTier, null, null, List.of()));
        // A one-line note stands in for an empty section so the header is not left alone.
        if (loot.isEmpty()) rows.add(new LevelingRow(10, "§8No bonus loot at this level.", null, null, List.of()));
        for (LootForecast drop : loot) {
            // A drop's charm requirement gets one color when the equipped charm's tier meets it
            // and another when it does not; drops without a requirement say so.
            String charm = drop.requiredCharmTier > 0
                    ? (charmTier >= drop.requiredCharmTier ? "§a" : "§c") + "charm T" + drop.requiredCharmTier + " §7R" + drop.minRank + "-" + drop.maxRank
                    : "§7no charm";
            // An empty source mod id falls back to the selected entry's mod id.
            String detail = "§7" + drop.quantity + " §8| §7" + (drop.sourceModId.isEmpty() ? selected.modId : drop.sourceModId) + " §8| " + charm
                    + (drop.requiredTrait.isEmpty() ? "" : " §8| §7" + drop.requiredTrait);
            List<String> small = wrap(font, detail, (int) ((width - 4) / LEVELING_SCALE));
            rows.add(new LevelingRow(10 + small.size() * LEVELING_LINE + 2, null, null, drop, small));
        }
        return rows;
    }

    private int levelingMaxScroll(List<LevelingRow> rows, int top, int bottom) {
        int total = 0;
        for (LevelingRow row : rows) total += row.height();
        // Scroll range is total height minus visible height, never negative. Example: 300 px of
        // rows in a 120 px view gives 180.
        return Math.max(0, total - (bottom - top));
    }

    private static void drawLevelingButton(GuiGraphics graphics, Object font, String label, int x, int y, int width, int color) {
        // Buttons are 11 px tall, the height that `clickLevelingTab` tests for each button row.
        ScreenBridge.fill(graphics, x, y, x + width, y + 11, color);
        ScreenBridge.drawCenteredString(graphics, font, label, x + width / 2, y + 2, 0xFFFFFF);
    }

    private static String formatLevelingStat(double value, boolean speed) {
        // Speed gets two decimals and the other stats one.
        return speed ? String.format("%.2f", value) : String.format("%.1f", value);
    }

    private static void drawLevelingStat(GuiGraphics graphics, Object font, String label, double scaled, double base, String gain, int x, int y, int width, boolean speed) {
        ScreenBridge.drawString(graphics, font, "§7" + label, x, y, 0xFFFFFF);
        ScreenBridge.drawString(graphics, font, "§f" + formatLevelingStat(scaled, speed), x + 40, y, 0xFFFFFF);
        ScreenBridge.drawString(graphics, font, "§8base " + formatLevelingStat(base, speed), x + 88, y, 0xFFFFFF);
        if (gain != null) ScreenBridge.drawString(graphics, font, gain, x + width - ScreenBridge.getStringWidth(font, gain), y, 0xFFFFFF);
    }

    private static String levelingGain(int percent) {
        // A positive gain gets an explicit plus; a negative one already carries its minus sign
        // from the number.
        return (percent > 0 ? "§a+" : percent < 0 ? "§c" : "§7") + percent + "%";
    }

    /**
     * The module tabs, the level, the Champions rank or Apotheosis tier, the merged stats for the
     * level and trait ranks, and a scrolling list of the player's levels, traits and loot.
     */
    private void renderLevelingTab(GuiGraphics graphics, Object font, int x, int y, int width, int bottom, int mouseX, int mouseY) {
        LevelingModuleManager manager = LevelingModuleManager.get();
        // Syncing first makes a newly selected entry start at the encounter level before anything
        // is drawn.
        syncLeveling(manager);
        ILevelingModule module = manager.getSelectedModule();
        boolean enabled = manager.isModuleEnabled(module);

        // The shown module between its arrows, whether it is merged, and one marker per module:
        // green when merged, outlined when shown.
        drawLevelingButton(graphics, font, "<", x, y, 10, 0xFF2A2F38);
        drawLevelingButton(graphics, font, ">", x + width - 44, y, 10, 0xFF2A2F38);
        ScreenBridge.drawCenteredString(graphics, font, "§f" + module.getDisplayName(), x + (width - 34) / 2, y + 2, 0xFFFFFF);
        drawLevelingButton(graphics, font, enabled ? "ON" : "OFF", x + width - 32, y, 32, enabled ? 0xFF3C7A3C : 0xFF3A3F48);
        // One marker per active module, 12 px apart from x+12; the shown module's marker gets a
        // white outline.
        List<ILevelingModule> modules = manager.getActiveModules();
        for (int i = 0; i < modules.size(); i++) {
            int mx = x + 12 + i * 12;
            ScreenBridge.fill(graphics, mx, y + 12, mx + 10, y + 15, manager.isModuleEnabled(modules.get(i)) ? 0xFF55AA55 : 0xFF3A3F48);
            if (modules.get(i) == module) ScreenBridge.renderOutline(graphics, mx - 1, y + 11, 12, 5, 0xFFFFFFFF);
        }

        int levelY = y + 17;
        for (int i = 0; i < LEVEL_STEPS.length; i++) {
            // The first three steps sit from the left at 26 px spacing and the last three from the
            // right, so step 5 starts at width-24 and step 3 at width-76; the click handler uses
            // the same formula.
            int bx = i < 3 ? x + i * 26 : x + width - 24 - (5 - i) * 26;
            drawLevelingButton(graphics, font, (LEVEL_STEPS[i] > 0 ? "+" : "") + LEVEL_STEPS[i], bx, levelY, 24, 0xFF2A2F38);
        }
        ScreenBridge.drawCenteredString(graphics, font, "§eLv " + forecastLevel, x + width / 2, levelY + 2, 0xFFFFFF);

        int statsY = y + 30;
        // The tier row takes 12 px, which `levelingListTop` also counts.
        if (module instanceof ChampionsModule) {
            int rank = ChampionsModule.getSelectedRank();
            drawLevelingTierRow(graphics, font, "Rank", rank == 0 ? "None" : ChampionsModule.toRoman(rank), rank == 0 ? 0xAAAAAA : 0xFFAA00, x, statsY);
            statsY += 12;
        } else if (module instanceof ApotheosisModule) {
            ApotheosisModule.ApothBossTier tier = ApotheosisModule.getTier();
            drawLevelingTierRow(graphics, font, "Tier", tier.name, tier.color, x, statsY);
            statsY += 12;
        }

        // Stats combine every enabled module at the forecast level and the chosen trait ranks.
        ScaledStats stats = manager.calculateCombinedStats(selected.type, selected.baseHp, selected.baseAttack,
                selected.baseArmor, selected.baseToughness, selected.baseSpeed, forecastLevel, traitRanks);
        drawLevelingStat(graphics, font, "HP", stats.scaledHp, stats.baseHp, levelingGain(stats.getHpPercentGain()), x, statsY, width, false);
        drawLevelingStat(graphics, font, "Attack", stats.scaledAttack, stats.baseAttack, levelingGain(stats.getAttackPercentGain()), x, statsY + 9, width, false);
        drawLevelingStat(graphics, font, "Armor", stats.scaledArmor, stats.baseArmor, levelingGain(stats.getArmorPercentGain()), x, statsY + 18, width, false);
        // Only health, attack and armor show a percent gain.
        drawLevelingStat(graphics, font, "Tough", stats.scaledToughness, stats.baseToughness, null, x, statsY + 27, width, false);
        drawLevelingStat(graphics, font, "Speed", stats.scaledSpeed, stats.baseSpeed, null, x, statsY + 36, width, true);

        int top = levelingListTop(y, module);
        ScreenBridge.fill(graphics, x, top - 3, x + width, top - 2, 0xFF4F5B66);
        // Width minus 4 leaves room for the scroll bar; `clickLevelingTab` and `scrollLevelingTab`
        // build rows with the same width so the heights match.
        List<LevelingRow> rows = levelingRows(manager, font, width - 4);
        int maxScroll = levelingMaxScroll(rows, top, bottom);
        // Clamping again here keeps the scroll valid after the rows shrink, for example when a
        // lower level removes traits.
        levelingScroll = Math.max(0, Math.min(levelingScroll, maxScroll));
        ScreenBridge.enableScissor(graphics, x, top, x + width, bottom);
        int rowY = top - levelingScroll;
        for (LevelingRow row : rows) {
            // Only rows that overlap the view are drawn, but every row's height still advances
            // `rowY`.
            if (rowY + row.height() > top && rowY < bottom) drawLevelingRow(graphics, font, row, x, rowY, width - 4);
            rowY += row.height();
        }
        ScreenBridge.disableScissor(graphics);
        // A scroll bar shows where the visible part lies when the list is longer than its area.
        if (maxScroll > 0) {
            int view = bottom - top;
            // Bar height is proportional to the visible share, at least 8 px. Example: view 120
            // and maxScroll 180 give 120 * 120 / 300 = 48.
            int barHeight = Math.max(8, view * view / (view + maxScroll));
            // Example continued: scroll 90 of 180 places the bar at top + (120 - 48) * 90 / 180 =
            // top + 36.
            int barY = top + (view - barHeight) * levelingScroll / maxScroll;
            ScreenBridge.fill(graphics, x + width - 2, top, x + width, bottom, 0xFF2A2F38);
            ScreenBridge.fill(graphics, x + width - 2, barY, x + width, barY + barHeight, 0xFF8A96A3);
        }
    }

    private static void drawLevelingTierRow(GuiGraphics graphics, Object font, String label, String value, int color, int x, int y) {
        ScreenBridge.drawString(graphics, font, "§7" + label, x, y + 2, 0xFFFFFF);
        // Minus at x+40 to x+52 and plus at x+100 to x+112, the ranges `clickLevelingTab` tests.
        drawLevelingButton(graphics, font, "-", x + 40, y, 12, 0xFF2A2F38);
        ScreenBridge.drawCenteredString(graphics, font, value, x + 76, y + 2, color);
        drawLevelingButton(graphics, font, "+", x + 100, y, 12, 0xFF2A2F38);
    }

    /** A trait shows its minimum level and rank, legendary ones in rainbow; a drop its chance. */
    private void drawLevelingRow(GuiGraphics graphics, Object font, LevelingRow row, int x, int y, int width) {
        // Plain text rows carry no trait or loot, so they return after one line.
        if (row.text() != null) {
            ScreenBridge.drawString(graphics, font, row.text(), x, y + 1, 0xFFFFFF);
            return;
        }
        String name;
        String right;
        int color;
        boolean rainbow = false;
        if (row.trait() != null) {
            TraitForecast trait = row.trait();
            int rank = traitRanks.getOrDefault(trait.key, 0);
            // A trait with a rank above 0 gets a highlighted background across its whole row.
            if (rank > 0) ScreenBridge.fill(graphics, x, y, x + width, y + row.height() - 1, 0xFF1E2A38);
            name = trait.name;
            color = trait.color;
            rainbow = trait.isLegendary;
            // The minimum level is colored differently when it is above the forecast level, and
            // the rank is shown out of its maximum.
            right = (trait.minLevel <= forecastLevel ? "§7" : "§c") + "Lv" + trait.minLevel + " " + (rank > 0 ? "§a" : "§8") + rank + "/" + trait.maxRank;
        } else {
            LootForecast drop = row.loot();
            name = drop.itemName;
            color = drop.rarityColor;
            double percent = drop.dropChance * 100;
            // Chances of 10% or more, and exactly 0, show no decimals; smaller ones show one.
            // Example: 0.055 shows as 5.5% and 0.25 as 25%.
            right = "§f" + (percent >= 10 || percent == 0 ? String.format("%.0f%%", percent) : String.format("%.1f%%", percent));
        }
        if (rainbow) ScreenBridge.drawRainbowString(graphics, font, name, x + 2, y + 1, false);
        else ScreenBridge.drawString(graphics, font, name, x + 2, y + 1, color);
        ScreenBridge.drawString(graphics, font, right, x + width - ScreenBridge.getStringWidth(font, right), y + 1, 0xFFFFFF);
        for (int i = 0; i < row.small().size(); i++) {
            // Detail lines start 10 px below the row's top, 8 px apart at 75% size, which is how
            // the row height was computed.
            ScreenBridge.drawScaledString(graphics, font, "§7" + row.small().get(i), x + 4, y + 10 + i * LEVELING_LINE, 0xFFFFFF, LEVELING_SCALE);
        }
    }

    // The Drops tab: the selected mob's drops and, for a chosen drop, what it crafts.
    private static final int DROP_ROW = 22;
    /**
     * At most four craftable items are listed; the crafting grid is placed below however many are
     * shown.
     */
    private static final int CRAFT_ROWS = 4;
    /**
     * Together with `dropsVariant`, the entry and variant the cached drop list was built for.
     */
    private BestiaryEntry dropsEntry;
    private MobVariant dropsVariant;
    private List<LootTableHelper.MobDrop> drops = new ArrayList<>();
    private int dropScroll = 0;
    private LootTableHelper.MobDrop chosenDrop;
    /**
     * Empty when the chosen drop names no known item, which hides the JEI link in the crafting
     * view.
     */
    private ItemStack chosenDropStack = ItemStack.f_41583_;
    private List<MobDropRecipeRegistry.CraftableItem> craftables = new ArrayList<>();
    private MobDropRecipeRegistry.CraftableItem chosenCraftable;
    private List<MobDropRecipeRegistry.RecipeDisplayData> craftRecipes = new ArrayList<>();
    private List<MobDropRecipeRegistry.RecipeDisplayData> craftUses = new ArrayList<>();
    /**
     * Index into `craftRecipes`, set back to 0 each time a craftable is chosen.
     */
    private int recipeIndex = 0;

    /**
     * Rebuilds the drop list when the mob or variant changed: the loot table's drops, then the
     * variant's own drops whose names are not listed yet, as the JEI category lists them.
     */
    private void refreshDrops() {
        // Compared by identity, so the list is rebuilt only when another entry or variant instance
        // is chosen.
        if (dropsEntry == selected && dropsVariant == selectedVariant) return;
        dropsEntry = selected;
        dropsVariant = selectedVariant;
        // Copying lets the variant's drops be appended without touching the list the helper
        // returned.
        drops = new ArrayList<>(LootTableHelper.getDropsForEntry(selected));
        if (selectedVariant != null && selectedVariant.hasCustomDrops) {
            for (LootTableHelper.MobDrop custom : selectedVariant.customDrops) {
                // Names are compared without case, so a custom drop that matches a loot-table drop
                // by name is not listed twice.
                if (drops.stream().noneMatch(d -> d.itemName.equalsIgnoreCase(custom.itemName))) drops.add(custom);
            }
        }
        // A rebuilt list starts at the top with no drop chosen.
        dropScroll = 0;
        chosenDrop = null;
    }

    /** The registry item of a drop's item id, or the empty stack when it names none. */
    private static ItemStack dropStack(LootTableHelper.MobDrop drop) {
        // A drop without an item id, or whose id the registry returns no item for, gets the empty
        // stack.
        Item item = drop.itemId == null ? null : ForgeRegistries.ITEMS.getValue(drop.itemId);
        return item == null ? ItemStack.f_41583_ : new ItemStack(item);
    }

    private int dropRows(int top, int bottom) {
        // At least one row. Example: 160 px of space gives 160 / 22 = 7 rows.
        return Math.max(1, (bottom - top) / DROP_ROW);
    }

    /** Draws text at full size, or shrunk to fit the width. */
    private static void drawFitted(GuiGraphics graphics, Object font, String text, int x, int y, int width, int color) {
        int textWidth = ScreenBridge.getStringWidth(font, text);
        // Text is shrunk to fit, but never below half size. Example: text 200 px wide in 150 px is
        // drawn at 0.75; text 400 px wide is drawn at 0.5 and still overflows.
        ScreenBridge.drawScaledString(graphics, font, text, x, y, color, textWidth <= width ? 1.0f : Math.max(0.5f, width / (float) textWidth));
    }

    private void renderDropsTab(GuiGraphics graphics, Object font, int x, int y, int width, int bottom, int mouseX, int mouseY) {
        refreshDrops();
        // Once a drop is chosen, its crafting view replaces the list until Back is clicked.
        if (chosenDrop != null) {
            renderDropCrafting(graphics, font, x, y, width, bottom, mouseX, mouseY);
            return;
        }
        // The header holds the count, page arrows when the list overflows, and the mob's JEI
        // button.
        int top = y + 12;
        int rows = dropRows(top, bottom);
        ScreenBridge.drawString(graphics, font, "§6Drops §7(" + drops.size() + ")", x, y, 0xFFFFFF);
        // The arrows appear only when drops overflow a page; clicks left of width-46 page back and
        // the rest page forward.
        if (drops.size() > rows) ScreenBridge.drawString(graphics, font, "§7▲ ▼", x + width - 58, y, 0xFFFFFF);
        // This label's 36 px sits where `clickDropsTab` opens JEI for the mob.
        if (JEIBridge.isJEIAvailable()) ScreenBridge.drawString(graphics, font, "§a[JEI]", x + width - 36, y, 0xFFFFFF);
        if (drops.isEmpty()) ScreenBridge.drawString(graphics, font, "§8No known drops.", x, top, 0xFFFFFF);

        LootTableHelper.MobDrop hovered = null;
        ScreenBridge.enableScissor(graphics, x, top, x + width, bottom);
        // Draws one page starting at `dropScroll`; paging moves a whole page at a time.
        for (int i = dropScroll; i < drops.size() && i < dropScroll + rows; i++) {
            LootTableHelper.MobDrop drop = drops.get(i);
            int rowY = top + (i - dropScroll) * DROP_ROW;
            if (mouseX >= x && mouseX < x + width && mouseY >= rowY && mouseY < rowY + DROP_ROW) {
                hovered = drop;
                ScreenBridge.fill(graphics, x, rowY, x + width, rowY + DROP_ROW - 1, 0xFF2E4A6B);
            }
            // The icon is centered 10 px into the row at 16 px size.
            EntityRenderUtil.render3DItem(graphics, x + 10, rowY + 10, 16, 0.0f, 0.0f, dropStack(drop));
            ScreenBridge.drawString(graphics, font, drop.itemName, x + 22, rowY + 2, drop.color);
            String chance = "§e" + LootTableHelper.formatChance(drop.dropChance);
            ScreenBridge.drawString(graphics, font, chance, x + width - 2 - ScreenBridge.getStringWidth(font, chance), rowY + 2, 0xFFFFFF);
            // A null or empty condition adds nothing after the quantity.
            String condition = drop.condition == null || drop.condition.isEmpty() ? "" : " §8" + drop.condition;
            drawFitted(graphics, font, "§7x" + drop.quantity + condition, x + 22, rowY + 12, width - 24, 0xFFFFFF);
        }
        ScreenBridge.disableScissor(graphics);
        if (hovered != null) {
            // The tooltip is drawn after the clip is lifted so it is not cut off at the list's
            // edges.
            ScreenBridge.renderCustomTooltip(graphics, font, List.of(hovered.getFullDisplay(), "§8Click to see what it crafts."),
                    mouseX, mouseY, ScreenBridge.getWidth(this), ScreenBridge.getHeight(this));
        }
    }

    /**
     * Draws the chosen drop's crafting view: the items it crafts, the chosen one's recipe as a
     * grid with its kind, the recipes that use it, and the item itself turning slowly.
     */
    private void renderDropCrafting(GuiGraphics graphics, Object font, int x, int y, int width, int bottom, int mouseX, int mouseY) {
        // The click handler treats the header's first 42 px as this Back label.
        ScreenBridge.drawString(graphics, font, "§7< Back", x, y, 0xFFFFFF);
        ScreenBridge.drawString(graphics, font, chosenDrop.itemName, x + 48, y, chosenDrop.color);
        // The JEI label is shown only when the chosen drop resolves to an item.
        if (JEIBridge.isJEIAvailable() && !chosenDropStack.m_41619_()) {
            ScreenBridge.drawString(graphics, font, "§a[JEI]", x + width - 36, y, 0xFFFFFF);
        }
        ScreenBridge.drawString(graphics, font, craftables.isEmpty() ? "§8Crafts nothing known." : "§6Crafts into:", x, y + 12, 0xFFFFFF);
        int listTop = y + 22;
        // Craftable rows are 10 px apart from y+22, and the click handler uses the same step and
        // the same four-row cap.
        for (int i = 0; i < craftables.size() && i < CRAFT_ROWS; i++) {
            MobDropRecipeRegistry.CraftableItem craftable = craftables.get(i);
            int rowY = listTop + i * 10;
            if (craftable == chosenCraftable) ScreenBridge.fill(graphics, x, rowY - 1, x + width, rowY + 9, 0xFF2E4A6B);
            ScreenBridge.drawString(graphics, font, "§f" + craftable.name + (craftable.recipeCount > 1 ? " §8(" + craftable.recipeCount + " recipes)" : ""), x + 4, rowY, 0xFFFFFF);
        }
        // Until a craftable is chosen, only the list is shown.
        if (chosenCraftable == null) return;

        // The grid starts 4 px below the last craftable row shown.
        int gridTop = listTop + Math.min(craftables.size(), CRAFT_ROWS) * 10 + 4;
        // The angle goes from 0 to 360 every 7.2 s (7200 ms / 20 per degree), at a fixed 20-degree
        // pitch.
        EntityRenderUtil.render3DItem(graphics, x + width - 32, gridTop + 40, 32, (System.currentTimeMillis() % 7200L) / 20.0f, 20.0f, chosenCraftable.stack);
        int usesTop = gridTop;
        if (!craftRecipes.isEmpty()) {
            // `recipeIndex` is reset to 0 on each choice and stepped modulo the list size, so it
            // stays in range.
            MobDropRecipeRegistry.RecipeDisplayData recipe = craftRecipes.get(recipeIndex);
            // The label names the recipe kind, and adds the position and a ">" when there is more
            // than one recipe to step through.
            String kind = recipe.isCooking ? "Cooking: " + recipe.recipeType : recipe.isSmithing ? "Smithing" : "Crafting: " + recipe.recipeType;
            ScreenBridge.drawString(graphics, font, "§b" + kind + (craftRecipes.size() > 1 ? " §7" + (recipeIndex + 1) + "/" + craftRecipes.size() + " >" : ""), x, gridTop, 0xFFFFFF);
            // A 3x3 grid of 18 px cells; each slot shows the first item its ingredient accepts.
            Set<String> takes = new LinkedHashSet<>();
            for (int i = 0; i < 9; i++) {
                int cellX = x + 2 + (i % 3) * 18;
                int cellY = gridTop + 10 + (i / 3) * 18;
                ScreenBridge.fill(graphics, cellX, cellY, cellX + 17, cellY + 17, 0xFF2A2F38);
                Ingredient ingredient = recipe.grid.get(i);
                // A null slot is treated as having no items and is left as an empty cell.
                ItemStack[] items = ingredient == null ? new ItemStack[0] : ingredient.m_43908_();
                if (items.length == 0) continue;
                EntityRenderUtil.render3DItem(graphics, cellX + 8, cellY + 8, 16, 0.0f, 0.0f, items[0]);
                // Only the first stack's name is recorded, matching the icon drawn in the cell.
                takes.add(items[0].m_41786_().getString());
            }
            ScreenBridge.drawString(graphics, font, "§f→", x + 60, gridTop + 33, 0xFFFFFF);
            ScreenBridge.fill(graphics, x + 72, gridTop + 28, x + 89, gridTop + 45, 0xFF2A2F38);
            EntityRenderUtil.render3DItem(graphics, x + 80, gridTop + 36, 16, 0.0f, 0.0f, recipe.output);
            ScreenBridge.drawString(graphics, font, "§fx" + recipe.output.m_41613_(), x + 72, gridTop + 47, 0xFFFFFF);
            drawFitted(graphics, font, "§7Takes: " + String.join(", ", takes), x, gridTop + 66, width - 4, 0xFFFFFF);
            // Without a recipe, the uses list takes the grid's place directly below the
            // craftables.
            usesTop = gridTop + 78;
        }
        ScreenBridge.drawString(graphics, font, craftUses.isEmpty() ? "§8Used in no known recipe." : "§6Used in:", x, usesTop, 0xFFFFFF);
        // Uses are listed while each line starts more than 8 px above the bottom; the rest are not
        // shown.
        for (int i = 0; i < craftUses.size() && usesTop + 10 + i * 10 < bottom - 8; i++) {
            MobDropRecipeRegistry.RecipeDisplayData use = craftUses.get(i);
            ScreenBridge.drawString(graphics, font, "§7• " + use.output.m_41786_().getString() + " §8(" + use.recipeType + ")", x + 4, usesTop + 10 + i * 10, 0xFFFFFF);
        }
    }

    private void renderLoreTab(GuiGraphics graphics, Object font, int x, int y, int width, int bottom, int mouseX, int mouseY) {
        ScreenBridge.drawString(graphics, font, "§6§lLore", x, y + 2, 0xFFFFFF);
        // Entries without lore get a note in place of text.
        if (!MobLoreRegistry.hasLore(selected.id)) {
            ScreenBridge.drawString(graphics, font, "§8No lore is recorded.", x, y + 16, 0xFFFFFF);
            return;
        }
        int row = y + 16;
        // Lore is cut off at the bottom with no scrolling.
        for (String line : wrap(font, MobLoreRegistry.getLore(selected.id), width)) {
            if (row >= bottom) break;
            ScreenBridge.drawString(graphics, font, "§7§o" + line, x, row, 0xFFFFFF);
            row += 10;
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The click handler checks, in order: category buttons, list rows, tab headers, tab
        // content, then `super`, which passes the click to the search box.
        int buttonWidth = LIST_WIDTH / CATEGORIES.length;
        if (mouseY >= 46 && mouseY < 58 && mouseX >= LIST_X && mouseX < LIST_X + buttonWidth * CATEGORIES.length) {
            // Example: a click at x 70 gives (70 - 10) / 28 = 2, "Hostile". The range test above
            // keeps the index at 4 or below.
            category = CATEGORIES[(int) (mouseX - LIST_X) / buttonWidth];
            refilter();
            return true;
        }
        if (mouseX >= LIST_X && mouseX < LIST_X + LIST_WIDTH && mouseY >= LIST_TOP && mouseY < ScreenBridge.getHeight(this) - 10) {
            // A click below the last entry is still consumed but selects nothing.
            int index = listScroll + (int) (mouseY - LIST_TOP) / ROW_HEIGHT;
            if (index < filtered.size()) select(filtered.get(index));
            return true;
        }
        if (selected != null) {
            int tabX = PREVIEW_X + PREVIEW_WIDTH + 6;
            int tabWidth = (ScreenBridge.getWidth(this) - 8 - tabX) / TABS.length;
            // The tab header row is the 12 px band at y 52, the preview's top edge.
            if (mouseY >= 52 && mouseY < 64 && mouseX >= tabX && mouseX < tabX + tabWidth * TABS.length) {
                // Any tab can be chosen, including a locked one; its content then shows the unlock
                // message.
                tab = (int) (mouseX - tabX) / tabWidth;
                return true;
            }
            // Content clicks go to the tab handler only when the tab is unlocked; the Lore tab has
            // none and falls to the default.
            if (mouseX >= tabX && mouseY >= 68 && selected.getTier(ClientBestiaryData.getKills(selected.id)) >= TAB_TIERS[tab]) {
                boolean handled = switch (tab) {
                    case 0 -> clickInfoTab(mouseX, mouseY, tabX);
                    case 1 -> clickStatsTab(mouseX, mouseY, tabX);
                    case 2 -> clickLevelingTab(mouseX, mouseY, tabX);
                    case 3 -> clickDropsTab(mouseX, mouseY, tabX);
                    default -> false;
                };
                if (handled) return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /** A click on the sound button plays the previewed mob's sound. */
    private boolean clickInfoTab(double mouseX, double mouseY, int x) {
        // Rebuilds the sound button's rectangle from `renderInfoTab`: the right edge is the
        // content width's end and the row spans y 68 to 80.
        int right = ScreenBridge.getWidth(this) - 8;
        LivingEntity dummy = EntityRenderUtil.getOrCreateDummy(selected.type, selectedVariant);
        if (mouseX >= right - SOUND_BUTTON_WIDTH && mouseX < right && mouseY >= 68 && mouseY < 80 && EntityRenderUtil.hasMobSound(dummy)) {
            EntityRenderUtil.playMobSound(dummy);
            return true;
        }
        return false;
    }

    /** The arrows step through the variants, both ways around; the difficulty control cycles forward. */
    private boolean clickStatsTab(double mouseX, double mouseY, int x) {
        int right = ScreenBridge.getWidth(this) - 8;
        int row = 68;
        if (MobVariantRegistry.hasVariants(selected.id)) {
            if (mouseY >= row && mouseY < row + 12 && (mouseX < x + 12 || mouseX >= right - 12)) {
                List<MobVariant> variants = MobVariantRegistry.getVariants(selected.id);
                // Going left adds size - 1, which is one step back modulo the size. Example: with
                // 3 variants, index 0 goes to (0 + 2) % 3 = 2, the last one.
                int step = mouseX < x + 12 ? variants.size() - 1 : 1;
                selectedVariant = variants.get((Math.max(0, variants.indexOf(shownVariant())) + step) % variants.size());
                return true;
            }
            // Matches the 36 px the variant row takes in `renderStatsTab`.
            row += 36;
        }
        if (mouseY >= row && mouseY < row + 12 && mouseX < right) {
            // Cycles forward only, wrapping from hardcore back to auto.
            simulatedDifficulty = (simulatedDifficulty + 1) % DIFFICULTIES.length;
            return true;
        }
        return false;
    }

    /** Scrolls the traits and loot when the pointer is over them. */
    private boolean scrollLevelingTab(double mouseX, double mouseY, double delta) {
        int x = PREVIEW_X + PREVIEW_WIDTH + 6;
        // Scrolling works only for an unlocked Level tab and with the pointer right of the
        // preview.
        if (selected == null || selected.getTier(ClientBestiaryData.getKills(selected.id)) < TAB_TIERS[2] || mouseX < x) return false;
        LevelingModuleManager manager = LevelingModuleManager.get();
        // Syncing first makes a wheel step on a newly selected entry act on reset state.
        syncLeveling(manager);
        int top = levelingListTop(68, manager.getSelectedModule());
        if (mouseY < top) return false;
        // Rows are built with the screen width minus 12 minus x, the same as the render method's
        // width minus 4, so the scroll range agrees with what is drawn.
        int maxScroll = levelingMaxScroll(levelingRows(manager, ScreenBridge.getFont(this), ScreenBridge.getWidth(this) - 12 - x), top, ScreenBridge.getHeight(this) - 10);
        // Each wheel notch moves 20 px; a positive delta scrolls toward the top.
        levelingScroll = Math.max(0, Math.min(maxScroll, levelingScroll - (int) Math.round(delta * 20)));
        return true;
    }

    /**
     * Steps or toggles the shown module, steps the level, the Champions rank or the Apotheosis
     * tier, or steps a clicked trait's rank from 0 up to its highest and back to 0.
     */
    private boolean clickLevelingTab(double mouseX, double mouseY, int x) {
        LevelingModuleManager manager = LevelingModuleManager.get();
        syncLeveling(manager);
        ILevelingModule module = manager.getSelectedModule();
        int y = 68;
        int width = ScreenBridge.getWidth(this) - 8 - x;
        int bottom = ScreenBridge.getHeight(this) - 10;
        // The whole band above y+11 is the module row, using the arrow and toggle ranges from
        // `renderLevelingTab`.
        if (mouseY < y + 11) {
            if (mouseX < x + 10) manager.selectPreviousModule();
            else if (mouseX >= x + width - 44 && mouseX < x + width - 34) manager.selectNextModule();
            else if (mouseX >= x + width - 32) manager.toggleModule(module);
            else return false;
            return true;
        }
        // The level buttons' band is y+17 to y+28, the same place `renderLevelingTab` draws them.
        if (mouseY >= y + 17 && mouseY < y + 28) {
            for (int i = 0; i < LEVEL_STEPS.length; i++) {
                int bx = i < 3 ? x + i * 26 : x + width - 24 - (5 - i) * 26;
                if (mouseX >= bx && mouseX < bx + 24) {
                    int step = LEVEL_STEPS[i];
                    // Steps snap to multiples. Example with step 10: level 37 becomes 40 and level
                    // 40 becomes 50; with step -10, both 37 and 40 become 30. Steps of ±1 just add
                    // or subtract one.
                    forecastLevel = step > 0 ? (forecastLevel / step + 1) * step : (forecastLevel - 1) / -step * -step;
                    // The new level is clamped again to the enabled modules' range.
                    syncLeveling(manager);
                    return true;
                }
            }
            return false;
        }
        if (hasLevelingTierRow(module) && mouseY >= y + 30 && mouseY < y + 41) {
            int step = mouseX >= x + 40 && mouseX < x + 52 ? -1 : mouseX >= x + 100 && mouseX < x + 112 ? 1 : 0;
            if (step == 0) return false;
            if (module instanceof ChampionsModule) {
                ChampionsModule.setSelectedRank(ChampionsModule.getSelectedRank() + step);
            } else {
                // The Apotheosis tier is kept within 0 to 6 before it is turned back into a tier.
                int tier = Math.max(0, Math.min(6, ApotheosisModule.getTier().level + step));
                ApotheosisModule.setTier(ApotheosisModule.ApothBossTier.fromLevel(tier));
            }
            return true;
        }
        int top = levelingListTop(y, module);
        // Clicks outside the list's vertical band are not handled.
        if (mouseY < top || mouseY >= bottom) return false;
        int rowY = top - levelingScroll;
        // Rows are rebuilt with the render width so each row's height, and so the clicked row,
        // matches what was drawn.
        for (LevelingRow row : levelingRows(manager, ScreenBridge.getFont(this), width - 4)) {
            if (mouseY >= rowY && mouseY < rowY + row.height()) {
                // A click on a header or loot row is not handled.
                if (row.trait() == null) return false;
                int rank = traitRanks.getOrDefault(row.trait().key, 0);
                // Cycles the rank back to 0 after the maximum. Example: a maximum of 3 goes 0, 1,
                // 2, 3, 0.
                traitRanks.put(row.trait().key, (rank + 1) % (row.trait().maxRank + 1));
                return true;
            }
            rowY += row.height();
        }
        return false;
    }

    private boolean clickDropsTab(double mouseX, double mouseY, int x) {
        // Refreshing first makes the drop list match the current entry and variant before clicks
        // are tested.
        refreshDrops();
        // The tab content starts at y 68 and ends 10 px above the screen's bottom.
        int y = 68;
        int width = ScreenBridge.getWidth(this) - 8 - x;
        int bottom = ScreenBridge.getHeight(this) - 10;
        // The JEI area is the header's last 36 px, used by both the list view and the crafting
        // view.
        boolean onJei = JEIBridge.isJEIAvailable() && mouseY < y + 10 && mouseX >= x + width - 36;
        if (chosenDrop == null) {
            int top = y + 12;
            int rows = dropRows(top, bottom);
            if (onJei) {
                // The mob's icon is its spawn egg, or the JEI recipe's stand-in icon.
                JEIBridge.showUses(new BestiaryMobDropJeiRecipe(selected, null).getMobIcon());
                return true;
            }
            // Paging moves a whole page and clamps to the last full page. Example: 20 drops with 7
            // rows at scroll 14 gives min(21, 13) = 13.
            if (mouseY < y + 10 && mouseX >= x + width - 58 && drops.size() > rows) {
                dropScroll = Math.max(0, Math.min(dropScroll + (mouseX < x + width - 46 ? -rows : rows), drops.size() - rows));
                return true;
            }
            // Example: a click 50 px below the list top at scroll 7 gives index 7 + 50 / 22 = 9.
            int index = dropScroll + (int) (mouseY - top) / DROP_ROW;
            // Clicks above the list, past the last drop or below the visible page are not handled.
            if (mouseY < top || index >= drops.size() || index >= dropScroll + rows) return false;
            chosenDrop = drops.get(index);
            // The drop's stack is resolved once here and reused for the JEI link and for finding
            // craftables.
            chosenDropStack = dropStack(chosenDrop);
            craftables = MobDropRecipeRegistry.getCraftableItems(chosenDropStack);
            // A newly chosen drop starts with no craftable chosen, so no stale grid is shown.
            chosenCraftable = null;
            return true;
        }
        if (mouseY < y + 10) {
            // In the crafting view, the JEI label opens recipes for the drop itself.
            if (onJei && !chosenDropStack.m_41619_()) {
                JEIBridge.showRecipes(chosenDropStack);
                return true;
            }
            // The rest of the header is not handled; only its first 42 px act as Back.
            if (mouseX >= x + 42) return false;
            chosenDrop = null;
            return true;
        }
        int listTop = y + 22;
        int index = (int) (mouseY - listTop) / 10;
        // Only the shown craftable rows count, up to four.
        if (mouseY >= listTop && index < Math.min(craftables.size(), CRAFT_ROWS)) {
            chosenCraftable = craftables.get(index);
            craftRecipes = MobDropRecipeRegistry.getRecipesForCraftable(chosenCraftable);
            craftUses = MobDropRecipeRegistry.getUsesForCraftable(chosenCraftable.stack);
            // Recipes and uses are loaded once per chosen craftable, and the recipe index starts
            // again at the first.
            recipeIndex = 0;
            return true;
        }
        // Clicking the recipe kind line steps to the next recipe of the chosen item.
        int gridTop = listTop + Math.min(craftables.size(), CRAFT_ROWS) * 10 + 4;
        // Only the 10 px kind line steps recipes, and only when there is more than one.
        if (chosenCraftable != null && craftRecipes.size() > 1 && mouseY >= gridTop && mouseY < gridTop + 10) {
            recipeIndex = (recipeIndex + 1) % craftRecipes.size();
            return true;
        }
        return false;
    }

    /** Selecting another mob resets the variant to its first one. */
    private void select(BestiaryEntry entry) {
        selected = entry;
        // Clearing the variant makes `shownVariant` fall back to the default; the leveling and
        // drops caches reset on their own because they compare entries by identity.
        selectedVariant = null;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Dragging over the preview turns the model; pitch stays within a quarter turn.
        if (selected != null && mouseX >= PREVIEW_X && mouseX < PREVIEW_X + PREVIEW_WIDTH && mouseY >= 52) {
            // Yaw follows the horizontal drag distance directly.
            previewYaw += (float) dragX;
            // Pitch is clamped so the model cannot be flipped over.
            previewPitch = Math.max(-90.0f, Math.min(90.0f, previewPitch + (float) dragY));
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (mouseX >= LIST_X && mouseX < LIST_X + LIST_WIDTH && mouseY >= LIST_TOP) {
            // The list moves one row per wheel event whatever the delta's size, clamped like
            // `refilter`.
            listScroll = Math.max(0, Math.min(listScroll - (int) Math.signum(delta), filtered.size() - visibleRows()));
            return true;
        }
        // Among the tabs, only the Level tab scrolls; other wheel events go to `super`.
        if (tab == 2 && scrollLevelingTab(mouseX, mouseY, delta)) return true;
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
