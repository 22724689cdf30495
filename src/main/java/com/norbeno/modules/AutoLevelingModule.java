/*
 * Models distance-based leveling where each level past 1 stands for 100 blocks from world spawn.
 * Stats grow linearly with the level, the trait list describes the distance and any danger zones
 * reached, and loot adds an experience bonus. The module has no stored state, and availability
 * depends on whether the autoleveling mod is loaded.
 */
package com.norbeno.modules;

import com.norbeno.api.ILevelingModule;
import com.norbeno.api.LootForecast;
import com.norbeno.api.ScaledStats;
import com.norbeno.api.TraitForecast;
import com.norbeno.compat.L2HostilityDataRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.ModList;

public class AutoLevelingModule implements ILevelingModule {

    @Override
    public String getModId() {
        return "autoleveling";
    }

    @Override
    public String getDisplayName() {
        return "AutoLeveling (Distance)";
    }

    @Override
    public boolean isAvailable() {
        // Asks Forge's mod list, so the module only reports itself available when that mod is
        // present.
        return ModList.get().isLoaded("autoleveling");
    }

    @Override
    public boolean isApplicable(Object target) {
        return L2HostilityDataRegistry.isApplicable(target);
    }

    @Override
    public int getMinLevel(Object target) {
        return 1;
    }

    @Override
    public int getMaxLevel(Object target) {
        return 1000;
    }

    @Override
    public int getDefaultLevel(Object target) {
        return 10;
    }

    @Override
    public ScaledStats calculateScaledStats(Object target, double baseHP, double baseAtk, double baseArmor, double baseTough, double baseSpeed, int level) {
        // Health, attack and armor gain +10% per level above 1; speed gains +0.1% per level
        double multiplier = 1.0 + (0.1 * Math.max(0, level - 1));

        double scaledHP = Math.round(baseHP * multiplier * 10.0) / 10.0;
        double scaledAtk = Math.round(baseAtk * multiplier * 10.0) / 10.0;
        // Zero or negative armor becomes 0.0; otherwise armor is scaled, capped at 30 and rounded
        // to one decimal. Toughness is never scaled.
        double scaledArmor = baseArmor > 0 ? Math.round(Math.min(30.0, baseArmor * multiplier) * 10.0) / 10.0 : 0.0;
        double scaledTough = baseTough;
        // Speed grows 0.1% per level; at level 11 a base of 0.25 becomes 0.2525, which rounds back
        // to 0.25.
        double scaledSpeed = Math.round(baseSpeed * (1.0 + (0.001 * Math.max(0, level - 1))) * 100.0) / 100.0;

        return new ScaledStats(baseHP, scaledHP, baseAtk, scaledAtk, baseArmor, scaledArmor, baseTough, scaledTough, baseSpeed, scaledSpeed);
    }

    @Override
    public List<TraitForecast> getTraitsAtLevel(Object target, int level) {
        List<TraitForecast> traits = new ArrayList<>();

        // Level 11 gives 1000 blocks, shown as "~1.0 km"; level 6 gives 500, shown as "~500 m".
        int distance = Math.max(0, level - 1) * 100;
        if (level <= 1) {
            traits.add(new TraitForecast("Spawn Zone", "< 100 blocks from World Spawn", 1, 0x55FF55, false));
        } else {
            String distStr = distance >= 1000 ? String.format("~%.1f km", distance / 1000.0) : "~" + distance + " m";
            traits.add(new TraitForecast("Distance Scaling", distStr + " from World Spawn (+10%/100m)", 1, 0x55FFFF, false));
        }

        // Danger zones by distance (level = distance / 100 + 1)
        if (level >= 11) {
            // Zones are cumulative, so level 101 lists all four.
            traits.add(new TraitForecast("Wilderness Zone", "+100% Health, Attack & Armor (~1.0 km)", 11, 0xFFAA00, false));
        }
        if (level >= 26) {
            traits.add(new TraitForecast("Frontier Zone", "+250% Health, Attack & Armor (~2.5 km)", 26, 0xFF5555, false));
        }
        if (level >= 51) {
            traits.add(new TraitForecast("Outer Wasteland", "+500% Health, Attack & Armor (~5.0 km)", 51, 0xAA00AA, false));
        }
        if (level >= 101) {
            traits.add(new TraitForecast("Deep Void Border", "+1,000% Health, Attack & Armor (~10.0 km)", 101, 0xFF55FF, false));
        }

        return traits;
    }

    @Override
    public List<LootForecast> getLootBonuses(Object target, int level) {
        List<LootForecast> bonuses = new ArrayList<>();
        // Level 11 gives +100%; at level 1 or below the bonus is zero and the list stays empty.
        int xpBonus = Math.max(0, (level - 1) * 10);
        if (xpBonus > 0) {
            bonuses.add(new LootForecast("Bonus Experience", 1.0, "+" + xpBonus + "% Mob XP Drop", 0x55FF55));
        }
        return bonuses;
    }
}
