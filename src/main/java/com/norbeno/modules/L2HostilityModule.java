/*
 * Forecasts what a hostility-leveled mob will be like at a given level. Level range, stat scaling
 * and trait forecasts are delegated to L2HostilityDataRegistry. Loot forecasts are built in
 * getLootBonuses from five sources, in order: a flat remnant drop, the static TRAIT_LOOT_RULES
 * table matched against the traits and ranks at that level, a curse-driven bottle drop, and the
 * entity's predefined equipment. Player curse flags come from PlayerStatUtil and change both the
 * chances and the quantities. The static rule table is filled once in the static initializer and
 * is only read afterwards.
 */
package com.norbeno.modules;

import com.norbeno.api.ILevelingModule;
import com.norbeno.api.LootForecast;
import com.norbeno.api.ScaledStats;
import com.norbeno.api.TraitForecast;
import com.norbeno.compat.L2HostilityDataRegistry;
import com.norbeno.compat.PlayerStatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.fml.ModList;

/**
 * Module for the "l2hostility" mod id. Apart from resolveItemId and the loot logic, every method
 * forwards to L2HostilityDataRegistry.
 */
public class L2HostilityModule implements ILevelingModule {

    @Override
    public String getModId() {
        return "l2hostility";
    }

    @Override
    public String getDisplayName() {
        return "L2 Hostility";
    }

    @Override
    public boolean isApplicable(Object target) {
        return L2HostilityDataRegistry.isApplicable(target);
    }

    @Override
    public int getMinLevel(Object target) {
        return L2HostilityDataRegistry.getMinLevel(target);
    }

    @Override
    public int getMaxLevel(Object target) {
        return L2HostilityDataRegistry.getMaxLevel(target);
    }

    @Override
    public int getDefaultLevel(Object target) {
        // Default level is at least 100, or the registry's minimum if that is higher. For example,
        // a minimum of 20 gives 100 and a minimum of 150 gives 150. The result is not clamped to
        // getMaxLevel.
        return Math.max(100, L2HostilityDataRegistry.getMinLevel(target));
    }

    @Override
    public ScaledStats calculateScaledStats(Object target, double baseHp, double baseDmg, double baseArmor, double baseToughness, double baseSpeed, int level) {
        // The interface overload passes an empty rank map, so no trait ranks reach the registry's
        // scaling.
        return calculateScaledStats(target, baseHp, baseDmg, baseArmor, baseToughness, baseSpeed, level, Collections.emptyMap());
    }

    public ScaledStats calculateScaledStats(Object target, double baseHp, double baseDmg, double baseArmor, double baseToughness, double baseSpeed, int level, Map<String, Integer> traitRanks) {
        return L2HostilityDataRegistry.calculateScaledStats(target, baseHp, baseDmg, baseArmor, baseToughness, baseSpeed, level, traitRanks);
    }

    @Override
    public List<TraitForecast> getTraitsAtLevel(Object target, int level) {
        return L2HostilityDataRegistry.getTraitsAtLevel(target, level);
    }

    @Override
    public List<LootForecast> getLootBonuses(Object target, int level) {
        // With the empty map, the trait-rule loop in the three-argument overload is skipped and
        // the remnant quantity falls back to the level tier. The gluttony and equipment entries
        // can still appear.
        return getLootBonuses(target, level, Collections.emptyMap());
    }

    // ── Trait loot definitions ─────────────────────────────────────────────────

    public static class TraitLootRule {
        /**
         * Stored lower-cased by the constructor so it can be compared directly against lower-cased
         * trait keys and names.
         */
        public final String traitKey;
        /**
         * minRank and maxRank form an inclusive range that the trait's rank must fall in.
         * requiredCharmTier is only copied into the forecast and does not filter anything.
         */
        public final int minRank, maxRank, requiredCharmTier;
        public final String itemName;
        public final String quantity;
        /**
         * The chance at a given rank is baseChance + rank * rankBonus before curse adjustments.
         * For example, a rule with 0.0 base and 0.1 bonus gives 0.3 at rank 3.
         */
        public final double baseChance, rankBonus;
        /**
         * Packed 0xRRGGBB display color handed to the forecast.
         */
        public final int color;

        public TraitLootRule(String traitKey, int minRank, int maxRank, int requiredCharmTier, String itemName, String quantity, double baseChance, double rankBonus, int color) {
            this.traitKey = traitKey.toLowerCase();
            this.minRank = minRank;
            this.maxRank = maxRank;
            this.requiredCharmTier = requiredCharmTier;
            this.itemName = itemName;
            this.quantity = quantity;
            this.baseChance = baseChance;
            this.rankBonus = rankBonus;
            this.color = color;
        }
    }

    /**
     * Order matters here. Forecasts are de-duplicated by item name plus quantity, so the first
     * matching rule for a given pair fixes that entry's chance, rank range and trigger source.
     * Later rules for the same pair, such as the regenerative and regenerate Ghast Tear rows, add
     * nothing further.
     */
    private static final List<TraitLootRule> TRAIT_LOOT_RULES = new ArrayList<>();
    static {
        // trait key, rank range, required charm tier, item, quantity, base chance, per-rank bonus, color
        TRAIT_LOOT_RULES.add(new TraitLootRule("tank", 1, 5, 1, "Diamond", "4x", 0.0, 0.1, 0x55FFFF));

        // A rank range starting at 3 means ranks 1 and 2 of this trait get only the Diamond row
        // above.
        TRAIT_LOOT_RULES.add(new TraitLootRule("tank", 3, 5, 1, "Netherite Scrap", "1x", 0.0, 0.1, 0xFFAA00));

        TRAIT_LOOT_RULES.add(new TraitLootRule("undying", 1, 5, 1, "Totem of Undying", "1x", 1.0, 0.0, 0xFFAA00));

        TRAIT_LOOT_RULES.add(new TraitLootRule("wither", 1, 5, 1, "Wither Rose", "8x", 0.0, 0.1, 0x555555));

        TRAIT_LOOT_RULES.add(new TraitLootRule("wither", 3, 5, 1, "Wither Skeleton Skull", "1x", 0.0, 0.1, 0xFFFFFF));

        TRAIT_LOOT_RULES.add(new TraitLootRule("speedy", 1, 5, 1, "Rabbit's Foot", "2x", 0.0, 0.1, 0x55FF55));

        TRAIT_LOOT_RULES.add(new TraitLootRule("protection", 1, 5, 1, "Scute", "4x", 0.0, 0.1, 0x55FF55));
        TRAIT_LOOT_RULES.add(new TraitLootRule("protection", 3, 5, 1, "Shulker Shell", "1x", 0.0, 0.1, 0xAA00AA));
        TRAIT_LOOT_RULES.add(new TraitLootRule("grenade", 1, 5, 1, "Gunpowder", "4x", 0.0, 0.1, 0xAAAAAA));
        // This row only applies at rank 5, with a fixed 0.25 chance and no per-rank growth.
        TRAIT_LOOT_RULES.add(new TraitLootRule("grenade", 5, 5, 1, "Creeper Head", "1x", 0.25, 0, 0x55FF55));
        TRAIT_LOOT_RULES.add(new TraitLootRule("fiery", 1, 5, 1, "Blaze Rod", "8x", 0.25, 0, 0xFFAA00));
        // The small per-rank bonus keeps this chance low; rank 5 gives 5 * 0.02 = 0.10.
        TRAIT_LOOT_RULES.add(new TraitLootRule("growth", 1, 5, 1, "Enchanted Golden Apple", "1x", 0, 0.02, 0xFF55FF));
        TRAIT_LOOT_RULES.add(new TraitLootRule("invisible", 1, 5, 1, "Phantom Membrane", "4x", 0.25, 0, 0x55FFFF));
        TRAIT_LOOT_RULES.add(new TraitLootRule("gravity", 1, 5, 1, "Dragon's Breath", "4x", 0.0, 0.1, 0xFF55FF));
        TRAIT_LOOT_RULES.add(new TraitLootRule("blindness", 1, 5, 1, "Ink Sac", "8x", 0.0, 0.1, 0x555555));
        TRAIT_LOOT_RULES.add(new TraitLootRule("nausea", 1, 5, 1, "Pufferfish", "4x", 0, 0.1, 0xFFFF55));
        TRAIT_LOOT_RULES.add(new TraitLootRule("poison", 1, 5, 1, "Spider Eye", "8x", 0.0, 0.1, 0x00AA00));
        TRAIT_LOOT_RULES.add(new TraitLootRule("slowness", 1, 5, 1, "Cobweb", "4x", 0.0, 0.1, 0xFFFFFF));
        TRAIT_LOOT_RULES.add(new TraitLootRule("weakness", 1, 5, 1, "Fermented Spider Eye", "8x", 0.0, 0.1, 0xAA0000));
        TRAIT_LOOT_RULES.add(new TraitLootRule("cursed", 1, 5, 1, "Potion of Curse", "1x", 0, 0.2, 0xAA00AA));
        TRAIT_LOOT_RULES.add(new TraitLootRule("regenerative", 1, 5, 1, "Ghast Tear", "4x", 0, 0.1, 0xFFFFFF));
        TRAIT_LOOT_RULES.add(new TraitLootRule("regenerate", 1, 5, 1, "Ghast Tear", "4x", 0, 0.1, 0xFFFFFF));
        TRAIT_LOOT_RULES.add(new TraitLootRule("undying", 1, 5, 2, "Life Essence", "1x", 0.5, 0.0, 0xFF5555));

        // The two Shulkerate rows have disjoint ranges: ranks 1–3 give nuggets and ranks 4–5 give
        // ingots, so exactly one applies for any rank from 1 to 5.
        TRAIT_LOOT_RULES.add(new TraitLootRule("protection", 1, 3, 2, "Shulkerate Nugget", "6x", 0, 0.1, 0xAA00AA));
        TRAIT_LOOT_RULES.add(new TraitLootRule("protection", 4, 5, 2, "Shulkerate Ingot", "2x", 0, 0.1, 0xAA00AA));

        TRAIT_LOOT_RULES.add(new TraitLootRule("cursed", 2, 5, 2, "Cursed Droplet", "1x", 0.0, 0.05, 0xAA00AA));

        TRAIT_LOOT_RULES.add(new TraitLootRule("regenerative", 2, 5, 2, "Life Essence", "1x", 0.1, 0.1, 0xFF5555));
        TRAIT_LOOT_RULES.add(new TraitLootRule("regenerate", 2, 5, 2, "Life Essence", "1x", 0.1, 0.1, 0xFF5555));

        TRAIT_LOOT_RULES.add(new TraitLootRule("freezing", 1, 5, 2, "Hard Ice", "2x", 0.0, 0.1, 0x55FFFF));
        TRAIT_LOOT_RULES.add(new TraitLootRule("soul_burner", 1, 5, 2, "Soul Flame", "2x", 0.0, 0.1, 0x00AAAA));
        TRAIT_LOOT_RULES.add(new TraitLootRule("reflective", 1, 5, 2, "Explosion Shard", "1x", 0.0, 0.1, 0xFFAA00));
        TRAIT_LOOT_RULES.add(new TraitLootRule("counter_strike", 1, 5, 2, "Explosion Shard", "1x", 0.0, 0.1, 0xFFAA00));
        TRAIT_LOOT_RULES.add(new TraitLootRule("reflect", 1, 5, 2, "Explosion Shard", "1x", 0.0, 0.1, 0xFFAA00));
        TRAIT_LOOT_RULES.add(new TraitLootRule("adaptive", 1, 5, 2, "Cursed Droplet", "1x", 0.0, 0.15, 0xAA00AA));
        TRAIT_LOOT_RULES.add(new TraitLootRule("corrosion", 1, 5, 2, "Cursed Droplet", "1x", 0.0, 0.2, 0xAA00AA));
        TRAIT_LOOT_RULES.add(new TraitLootRule("drain", 1, 5, 2, "Witch Droplet", "1x", 0.0, 0.1, 0xAA00AA));
        TRAIT_LOOT_RULES.add(new TraitLootRule("shulker", 1, 5, 2, "Captured Shulker Bullet", "1x", 0.0, 0.2, 0xAA00AA));
        TRAIT_LOOT_RULES.add(new TraitLootRule("split", 1, 5, 2, "Guardian Eye", "1x", 0.0, 0.05, 0x00AAAA));

        TRAIT_LOOT_RULES.add(new TraitLootRule("tank", 3, 5, 3, "Sculkium Nugget", "4x", 0.0, 0.1, 0x00AAAA));
        TRAIT_LOOT_RULES.add(new TraitLootRule("speedy", 3, 5, 3, "Captured Wind", "1x", 0.0, 0.1, 0x55FFFF));
        TRAIT_LOOT_RULES.add(new TraitLootRule("grenade", 3, 5, 3, "Storm Core", "1x", 0.0, 0.1, 0x55FFFF));
        TRAIT_LOOT_RULES.add(new TraitLootRule("regenerative", 3, 5, 3, "Totemic Gold Nugget", "4x", 0.0, 0.1, 0xFFAA00));
        TRAIT_LOOT_RULES.add(new TraitLootRule("regenerate", 3, 5, 3, "Totemic Gold Nugget", "4x", 0.0, 0.1, 0xFFAA00));
        TRAIT_LOOT_RULES.add(new TraitLootRule("pulling", 1, 5, 3, "Blackstone Core", "1x", 0.0, 0.05, 0x555555));
        TRAIT_LOOT_RULES.add(new TraitLootRule("repelling", 1, 5, 3, "Force Field", "1x", 0.2, 0.1, 0x55FFFF));
        TRAIT_LOOT_RULES.add(new TraitLootRule("reprint", 1, 5, 3, "Book of Reprint", "1x", 1.0, 0.0, 0xFFAA00));
        
        TRAIT_LOOT_RULES.add(new TraitLootRule("levitation", 1, 5, 2, "Captured Shulker Bullet", "1x", 0.0, 0.1, 0xAA00AA));
        TRAIT_LOOT_RULES.add(new TraitLootRule("moonwalk", 1, 5, 1, "Dragon's Breath", "4x", 0.0, 0.1, 0xFF55FF));
        TRAIT_LOOT_RULES.add(new TraitLootRule("erosion", 1, 5, 2, "Cursed Droplet", "1x", 0.0, 0.2, 0xAA00AA));

        TRAIT_LOOT_RULES.add(new TraitLootRule("teleport", 1, 5, 4, "Void Eye", "1x", 0.2, 0.1, 0xAA00AA));
        TRAIT_LOOT_RULES.add(new TraitLootRule("dementor", 1, 5, 4, "Sun Membrane", "1x", 0.2, 0.1, 0xFFAA00));
        TRAIT_LOOT_RULES.add(new TraitLootRule("dispell", 1, 5, 4, "Resonant Feather", "1x", 0.2, 0.1, 0x55FFFF));

        TRAIT_LOOT_RULES.add(new TraitLootRule("dispell", 3, 5, 4, "Imagine Breaker", "1x", 1.0, 0.0, 0xFF55FF));

        TRAIT_LOOT_RULES.add(new TraitLootRule("killer", 1, 5, 4, "Heirophant Green", "1x", 0, 0.02, 0x55FF55));
        TRAIT_LOOT_RULES.add(new TraitLootRule("killer_aura", 1, 5, 4, "Heirophant Green", "1x", 0, 0.02, 0x55FF55));

        TRAIT_LOOT_RULES.add(new TraitLootRule("ragnarok", 1, 5, 4, "Chaos Ingot", "1x", 1.0, 0.0, 0xFF55FF));
        // The same trait can carry several rows for different items. Both of these appear because
        // their item and quantity keys differ.
        TRAIT_LOOT_RULES.add(new TraitLootRule("ragnarok", 1, 5, 4, "Eternium Nugget", "4x", 0.0, 0.1, 0xFFAA00));

        TRAIT_LOOT_RULES.add(new TraitLootRule("arena", 1, 5, 4, "Chaos Ingot", "1x", 0.5, 0.0, 0xFF55FF));

        TRAIT_LOOT_RULES.add(new TraitLootRule("master", 1, 5, 4, "Chaos Ingot", "4x", 1.0, 0.0, 0xFF55FF));
    }

    /** Returns the fully-qualified ResourceLocation for a known L2 item name. */
    public static net.minecraft.resources.ResourceLocation resolveItemId(String itemName) {
        // A null name yields a null id.
        if (itemName == null) return null;
        
        String ns = "minecraft";
        
        // Known display names map to fixed namespace and path pairs. The names used by the rule
        // table, the remnant and the bottle all appear as cases here.
        switch (itemName) {
            case "Hostile Remnant": return new net.minecraft.resources.ResourceLocation("linggango_tweaks", "hostile_remnant");
            case "Diamond": return new net.minecraft.resources.ResourceLocation(ns, "diamond");
            case "Netherite Scrap": return new net.minecraft.resources.ResourceLocation(ns, "netherite_scrap");
            case "Totem of Undying": return new net.minecraft.resources.ResourceLocation(ns, "totem_of_undying");
            case "Wither Rose": return new net.minecraft.resources.ResourceLocation(ns, "wither_rose");
            case "Wither Skeleton Skull": return new net.minecraft.resources.ResourceLocation(ns, "wither_skeleton_skull");
            case "Rabbit's Foot": return new net.minecraft.resources.ResourceLocation(ns, "rabbit_foot");
            case "Scute": return new net.minecraft.resources.ResourceLocation(ns, "scute");
            case "Shulker Shell": return new net.minecraft.resources.ResourceLocation(ns, "shulker_shell");
            case "Gunpowder": return new net.minecraft.resources.ResourceLocation(ns, "gunpowder");
            case "Creeper Head": return new net.minecraft.resources.ResourceLocation(ns, "creeper_head");
            case "Blaze Rod": return new net.minecraft.resources.ResourceLocation(ns, "blaze_rod");
            case "Enchanted Golden Apple": return new net.minecraft.resources.ResourceLocation(ns, "enchanted_golden_apple");
            case "Phantom Membrane": return new net.minecraft.resources.ResourceLocation(ns, "phantom_membrane");
            case "Dragon's Breath": return new net.minecraft.resources.ResourceLocation(ns, "dragon_breath");
            case "Ink Sac": return new net.minecraft.resources.ResourceLocation(ns, "ink_sac");
            case "Pufferfish": return new net.minecraft.resources.ResourceLocation(ns, "pufferfish");
            case "Spider Eye": return new net.minecraft.resources.ResourceLocation(ns, "spider_eye");
            case "Cobweb": return new net.minecraft.resources.ResourceLocation(ns, "cobweb");
            case "Fermented Spider Eye": return new net.minecraft.resources.ResourceLocation(ns, "fermented_spider_eye");
            // Maps to the generic potion item id. The id alone carries no curse data.
            case "Potion of Curse": return new net.minecraft.resources.ResourceLocation(ns, "potion");
            case "Bottle of Curse": return new net.minecraft.resources.ResourceLocation("l2hostility", "bottle_of_curse");
            case "Ghast Tear": return new net.minecraft.resources.ResourceLocation(ns, "ghast_tear");
            case "Life Essence": return new net.minecraft.resources.ResourceLocation("l2complements", "life_essence");
            case "Shulkerate Nugget": return new net.minecraft.resources.ResourceLocation("l2complements", "shulkerate_nugget");
            case "Shulkerate Ingot": return new net.minecraft.resources.ResourceLocation("l2complements", "shulkerate_ingot");
            case "Cursed Droplet": return new net.minecraft.resources.ResourceLocation("l2hostility", "cursed_droplet");
            case "Hard Ice": return new net.minecraft.resources.ResourceLocation("l2complements", "hard_ice");
            case "Soul Flame": return new net.minecraft.resources.ResourceLocation("l2complements", "soul_flame");
            case "Explosion Shard": return new net.minecraft.resources.ResourceLocation("l2complements", "explosion_shard");
            case "Witch Droplet": return new net.minecraft.resources.ResourceLocation("l2hostility", "witch_droplet");
            case "Captured Shulker Bullet": return new net.minecraft.resources.ResourceLocation("l2complements", "captured_shulker_bullet");
            case "Guardian Eye": return new net.minecraft.resources.ResourceLocation("l2complements", "guardian_eye");
            case "Sculkium Nugget": return new net.minecraft.resources.ResourceLocation("l2complements", "sculkium_nugget");
            case "Captured Wind": return new net.minecraft.resources.ResourceLocation("l2complements", "captured_wind");
            case "Storm Core": return new net.minecraft.resources.ResourceLocation("l2complements", "storm_core");
            case "Totemic Gold Nugget": return new net.minecraft.resources.ResourceLocation("l2complements", "totemic_gold_nugget");
            case "Blackstone Core": return new net.minecraft.resources.ResourceLocation("l2complements", "blackstone_core");
            case "Force Field": return new net.minecraft.resources.ResourceLocation("l2complements", "force_field");
            case "Book of Reprint": return new net.minecraft.resources.ResourceLocation("l2hostility", "book_of_reprint");
            case "Void Eye": return new net.minecraft.resources.ResourceLocation("l2complements", "void_eye");
            case "Sun Membrane": return new net.minecraft.resources.ResourceLocation("l2complements", "sun_membrane");
            case "Resonant Feather": return new net.minecraft.resources.ResourceLocation("l2complements", "resonant_feather");
            case "Imagine Breaker": return new net.minecraft.resources.ResourceLocation("l2hostility", "imagine_breaker");
            case "Heirophant Green": return new net.minecraft.resources.ResourceLocation("l2complements", "heirophant_green");
            case "Chaos Ingot": return new net.minecraft.resources.ResourceLocation("l2hostility", "chaos_ingot");
            case "Eternium Nugget": return new net.minecraft.resources.ResourceLocation("l2complements", "eternium_nugget");
            // For an unlisted name, the name is lower-cased and its spaces become underscores,
            // giving for example "Echo Shard" → "echo_shard". The first registered item whose path
            // equals that string is returned, in any namespace and in the registry's iteration
            // order.
            default:
                try {
                    String targetRegName = itemName.toLowerCase().replace(" ", "_");
                    for (net.minecraft.resources.ResourceLocation key : net.minecraftforge.registries.ForgeRegistries.ITEMS.getKeys()) {
                        if (getPath(key).equals(targetRegName)) return key;
                    }
                } catch (Throwable t) {
                    // Registry lookup failed; no id
                }
                return null;
        }
    }

    /**
     * Builds the loot forecast list for a target at a level, given the trait ranks that are
     * actually rolled. Entries are appended in this order: remnant, trait rules, bottle,
     * equipment. A null or empty rank map skips only the trait-rule section.
     */
    public List<LootForecast> getLootBonuses(Object target, int level, Map<String, Integer> traitRanks) {
        List<LootForecast> forecasts = new ArrayList<>();
        // The loot stats may be null. In that case every curse flag is false and the drop factor
        // stays 1.0.
        PlayerStatUtil.PlayerLootStats lootStats = PlayerStatUtil.getPlayerLootStats();
        boolean hasGreed = lootStats != null && lootStats.hasGreed;
        boolean hasEnvy = lootStats != null && lootStats.hasEnvy;
        boolean hasGluttony = lootStats != null && lootStats.hasGluttony;
        // The greed factor multiplies trait-rule chances, the remnant quantity, the bottle chance
        // and equipment chances. Without greed it is 1.0, which leaves them unchanged.
        double dropFactor = hasGreed ? L2HostilityDataRegistry.greedDropFactor : 1.0;

        List<TraitForecast> traits = getTraitsAtLevel(target, level);
        // Holds "itemName_quantity" keys for trait rules and raw item id strings for equipment.
        // The remnant and bottle entries are never recorded here.
        Set<String> addedLoot = new HashSet<>();

        // Hostile Remnant scales with actual trait ranks, not just mob level
        int totalRanks = 0;
        // Only positive, non-null ranks count toward the total. Null, zero and negative values are
        // skipped.
        if (traitRanks != null) {
            for (Integer v : traitRanks.values()) {
                if (v != null && v > 0) totalRanks += v;
            }
        }
        // The remnant entry is only offered when the linggango_tweaks mod is loaded.
        if (ModList.get().isLoaded("linggango_tweaks")) {
            // The tier is 1 + level / 100 using integer division, clamped to 1..5. Levels 0–99
            // give 1, level 250 gives 3, and level 400 or higher gives 5. Negative levels also
            // give 1.
            int tier = Math.min(5, Math.max(1, 1 + (level / 100)));
            // Base: 1 per 2 trait ranks (min 1), or scale with tier if no traits
            int remnantQty = totalRanks > 0 ? Math.max(1, (int)Math.ceil(totalRanks / 2.0)) : Math.max(1, (int)Math.ceil(tier / 2.0));
            // The factor is rounded before multiplying, so a factor of 1.4 leaves the quantity
            // unchanged and 2.5 rounds up to 3, tripling it.
            if (hasGreed) remnantQty *= (int) Math.round(dropFactor);
            String remnantQtyStr = String.valueOf(remnantQty);
            // The remnant is always shown at 100% chance, with charm tier 0 and the full 1–5 rank
            // range.
            forecasts.add(new LootForecast("Hostile Remnant", 1.0, remnantQtyStr, 0xFFAA00, 0, 1, 5, "Hostility Mob Drop", new net.minecraft.resources.ResourceLocation("linggango_tweaks", "hostile_remnant")));
        }

        if (traitRanks != null && !traitRanks.isEmpty() && !traits.isEmpty()) {
            for (TraitForecast t : traits) {
                // The rank is looked up by the trait's exact key, case-sensitive, while rule
                // matching below uses lower-cased text.
                int rank = traitRanks.getOrDefault(t.key, 0);
                if (rank <= 0) continue;

                String tKeyLower = t.key.toLowerCase();
                String tNameLower = t.baseName.toLowerCase();

                for (TraitLootRule rule : TRAIT_LOOT_RULES) {
                    // A rule matches when its key equals the trait key, or when the trait's base
                    // name contains the rule key as a substring, or through the
                    // regenerate→regenerative and reflect→reflective aliases. The rank must also
                    // lie inside the rule's range. Because of the substring test, a single trait
                    // can match rules belonging to another key.
                    if ((tKeyLower.equals(rule.traitKey) || tNameLower.contains(rule.traitKey) || (tKeyLower.equals("regenerate") && rule.traitKey.equals("regenerative")) || (tKeyLower.equals("reflect") && rule.traitKey.equals("reflective"))) && rank >= rule.minRank && rank <= rule.maxRank) {
                        // No charm tier suppression — all trait drops show regardless of unlocked charms
                        double calcChance = rule.baseChance + (rank * rule.rankBonus);
                        // Envy adds a per-rank bonus before the greed factor is applied
                        if (hasEnvy) calcChance += rank * L2HostilityDataRegistry.envyDropRate;
                        // The chance is clamped to 0.01..1. For example, a rule giving 0.3 with a
                        // greed factor of 2 becomes 0.6, and a base chance of 1.0 stays at 1.0.
                        // The 0.01 floor means a matching rule never shows a zero chance.
                        calcChance = Math.min(1.0, Math.max(0.01, calcChance * dropFactor));
                        String entryKey = rule.itemName + "_" + rule.quantity;
                        // A repeated item and quantity, whether from an alias row or from another
                        // trait, is dropped, and the first rule's values are kept.
                        if (addedLoot.add(entryKey)) {
                            String triggerSource = t.baseName;
                            net.minecraft.resources.ResourceLocation itemIdRes = resolveItemId(rule.itemName);
                            forecasts.add(new LootForecast(rule.itemName, calcChance, rule.quantity, rule.color, rule.requiredCharmTier, rule.minRank, rule.maxRank, triggerSource, itemIdRes));
                        }
                    }
                }
            }
        }

        // Gluttony: Bottle of Curse — base chance scales with level
        if (hasGluttony) {
            // The bottle chance grows linearly with level. A level of 0, a rate of 0 or a negative
            // product gives no entry.
            double bottleChance = level * L2HostilityDataRegistry.gluttonyBottleDropRate * dropFactor;
            if (bottleChance > 0) {
                double finalChance = Math.min(1.0, bottleChance);
                // The quantity uses the uncapped chance rounded to the nearest integer, with a
                // minimum of 1. For example, a raw chance of 2.4 shows as 100% with a quantity of
                // 2.
                int bottleQty = Math.max(1, (int) Math.round(bottleChance));
                String qtyStr = String.valueOf(bottleQty);
                net.minecraft.resources.ResourceLocation bottleId = new net.minecraft.resources.ResourceLocation("l2hostility", "bottle_of_curse");
                forecasts.add(new LootForecast("Bottle of Curse", finalChance, qtyStr, 0xAA00AA, 0, 1, 5, "Curse of Gluttony", bottleId));
            }
        }

        // Entity Equipment drops
        List<L2HostilityDataRegistry.PredefinedEquipment> equip = L2HostilityDataRegistry.getEntityEquipment(target);
        if (equip != null && !equip.isEmpty()) {
            for (L2HostilityDataRegistry.PredefinedEquipment eq : equip) {
                // The id string is parsed as a resource location, so a bare path without a
                // namespace falls under "minecraft".
                net.minecraft.resources.ResourceLocation eqId = new net.minecraft.resources.ResourceLocation(eq.itemId);
                // The display name is rebuilt from the id's path. For example, "diamond_sword"
                // becomes "Diamond Sword".
                String eqName = capitalizeItemName(getPath(eqId));
                double chance = eq.chance;
                // Unlike trait rules, equipment chances are only capped at 1.0 and have no 0.01
                // floor. Envy does not apply to them.
                if (hasGreed) chance = Math.min(1.0, chance * dropFactor);
                // The de-duplication key is the raw id string, which never collides with the
                // "name_quantity" keys of trait rules. An item offered by both a rule and the
                // equipment list can therefore be listed twice.
                if (addedLoot.add(eq.itemId)) {
                    forecasts.add(new LootForecast(eqName, chance, "1", 0xFF55FF, 0, 1, 5, "Entity Equipment (" + eq.slot + ")", eqId));
                }
            }
        }

        return forecasts;
    }

    /**
     * Returns the text after the first colon of the id's string form, or the whole string if there
     * is no colon. A null id gives an empty path.
     */
    private static String getPath(net.minecraft.resources.ResourceLocation id) {
        if (id == null) return "";
        String s = id.toString();
        int idx = s.indexOf(':');
        return idx >= 0 ? s.substring(idx + 1) : s;
    }

    private static String capitalizeItemName(String path) {
        // Consecutive or leading underscores produce empty pieces, which are skipped so no double
        // spaces appear.
        String[] parts = path.split("_");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (!p.isEmpty()) {
                if (sb.length() > 0) sb.append(" ");
                // Only the first character of each piece is upper-cased. The rest of the piece is
                // kept as written.
                sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
            }
        }
        return sb.toString();
    }
}
