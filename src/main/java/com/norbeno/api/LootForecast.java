package com.norbeno.api;

import net.minecraft.resources.ResourceLocation;

/**
 * static forecast of a loot entry displayed on the leveling tab.
 */
public class LootForecast {
    /** display name of the drop */
    public final String itemName;
    /** drop chance */
    public final double dropChance;
    /** formatted quantity string (e.g., "1-3", "16") */
    public final String quantity;
    /** color int for the item name text */
    public final int rarityColor;
    /** charm tier required to obtain this drop (0 = no charm needed) */
    public final int requiredCharmTier;
    /** minimum charm rank required (1 if no charm involved) */
    public final int minRank;
    /** maximum charm rank that grants this drop */
    public final int maxRank;
    /** mob trait required to unlock this drop (empty if none) */
    public final String requiredTrait;

    /**
     * registry id of the item shown for this drop.
     * null when no real item is specified.
     */
    public final ResourceLocation itemId;

    /**
     * mod ID of the source that provided this item.
     * empty string means the item belongs to the entity's own mod.
     */
    public final String sourceModId;

    /**
     * Only requiredTrait and sourceModId are turned from null into empty. itemName, quantity and
     * itemId are stored as given, so itemId may be null. No check ties minRank to maxRank or keeps
     * dropChance within any range.
     */
    public LootForecast(String itemName, double dropChance, String quantity,
                        int rarityColor, int requiredCharmTier, int minRank, int maxRank,
                        String requiredTrait, ResourceLocation itemId, String sourceModId) {
        this.itemName = itemName;
        this.dropChance = dropChance;
        this.quantity = quantity;
        this.rarityColor = rarityColor;
        this.requiredCharmTier = requiredCharmTier;
        this.minRank = minRank;
        this.maxRank = maxRank;
        this.requiredTrait = requiredTrait != null ? requiredTrait : "";
        this.itemId = itemId;
        this.sourceModId = sourceModId != null ? sourceModId : "";
    }

    /** convenience constructor without sourceModId (defaults to empty = own mod) */
    public LootForecast(String itemName, double dropChance, String quantity,
                        int rarityColor, int requiredCharmTier, int minRank, int maxRank,
                        String requiredTrait, ResourceLocation itemId) {
        // Every shorter constructor leads into the full one, so the null-to-empty defaults apply
        // on every path.
        this(itemName, dropChance, quantity, rarityColor, requiredCharmTier,
                minRank, maxRank, requiredTrait, itemId, "");
    }

    /** convenience constructor without itemId or sourceModId */
    public LootForecast(String itemName, double dropChance, String quantity,
                        int rarityColor, int requiredCharmTier, int minRank, int maxRank,
                        String requiredTrait) {
        this(itemName, dropChance, quantity, rarityColor, requiredCharmTier,
                minRank, maxRank, requiredTrait, null, "");
    }

    /** convenience constructor without requiredTrait */
    public LootForecast(String itemName, double dropChance, String quantity,
                        int rarityColor, int requiredCharmTier, int minRank, int maxRank) {
        this(itemName, dropChance, quantity, rarityColor, requiredCharmTier,
                minRank, maxRank, "", null, "");
    }

    /** convenience constructor without charm info */
    public LootForecast(String itemName, double dropChance, String quantity, int rarityColor) {
        // With no charm info, the drop needs no charm: tier 0 and rank range 1 to 1.
        this(itemName, dropChance, quantity, rarityColor, 0, 1, 1, "", null, "");
    }

    /**
     * returns a copy of this forecast with a different sourceModId,
     * or this instance if the given mod id is null, empty or unchanged.
     */
    public LootForecast withSourceMod(String sourceMod) {
        // A null or empty id never replaces the current source, so this method cannot reset a
        // forecast to own-mod. An equal id returns this same object instead of a copy.
        if (sourceMod == null || sourceMod.isEmpty() || sourceMod.equals(this.sourceModId)) {
            return this;
        }
        return new LootForecast(itemName, dropChance, quantity, rarityColor,
                requiredCharmTier, minRank, maxRank, requiredTrait, itemId, sourceMod);
    }
}
