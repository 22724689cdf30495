package com.norbeno.api;

import java.util.List;

import net.minecraftforge.fml.ModList;

/**
 * Leveling module adapter for the Bestiary Compendium.
 * Implement this interface to provide scaled stats, traits, and loot bonuses
 * for mob leveling systems.
 */
public interface ILevelingModule {

    /** mod identifier of the leveling mod this adapter wraps */
    String getModId();

    /** Display name shown in the Bestiary leveling tab header */
    String getDisplayName();

    /** whether the leveling mod is currently loaded */
    default boolean isAvailable() {
        // Availability is tied to getModId, so an adapter whose mod id is not loaded reports
        // unavailable.
        return ModList.get().isLoaded(getModId());
    }

    /** whether this module applies to the given entity type (all by default) */
    default boolean isApplicable(Object entityType) {
        return true;
    }

    int getMinLevel(Object entityType);

    int getMaxLevel(Object entityType);

    int getDefaultLevel(Object entityType);

    /**
     * Results go through ScaledStats, which clamps every value, so HP never shows below 1 and
     * speed never below 0.01.
     */
    ScaledStats calculateScaledStats(Object entityType, double baseHp, double baseAtk,
                                     double baseArmor, double baseToughness, double baseSpeed, int level);

    /** traits unlocked at the given level */
    List<TraitForecast> getTraitsAtLevel(Object entityType, int level);

    List<LootForecast> getLootBonuses(Object entityType, int level);
}
