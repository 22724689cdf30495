/*
 * Forecasts Champions rank effects for ranks 1 to 5. A static selectedRank, when above zero,
 * overrides the level for every call. Otherwise the level is used as the rank only if it is at
 * most 5 and LevelingModuleManager reports exactly one enabled module; any other case gives rank
 * 0, which means unchanged stats and empty trait and loot lists. calculateScaledStats,
 * getTraitsAtLevel and getLootBonuses each resolve the rank by this same rule.
 */
package com.norbeno.modules;

import com.norbeno.api.ILevelingModule;
import com.norbeno.api.LootForecast;
import com.norbeno.api.ScaledStats;
import com.norbeno.api.TraitForecast;
import com.norbeno.compat.L2HostilityDataRegistry;

import java.util.ArrayList;
import java.util.List;

public class ChampionsModule implements ILevelingModule {

    /**
     * Shared by every instance; 0 means no override, so the level-based rule applies.
     */
    private static int selectedRank = 0;

    public static void setSelectedRank(int rank) {
        // Clamped to 0..5; 7 becomes 5 and -2 becomes 0.
        selectedRank = Math.max(0, Math.min(5, rank));
    }

    public static int getSelectedRank() {
        return selectedRank;
    }

    @Override
    public String getModId() {
        return "champions";
    }

    @Override
    public String getDisplayName() {
        return "Champions";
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
        return 5;
    }

    @Override
    public int getDefaultLevel(Object target) {
        return 1;
    }

    @Override
    public ScaledStats calculateScaledStats(Object target, double baseHP, double baseAtk, double baseArmor, double baseTough, double baseSpeed, int level) {
        // The level counts only when it is between 1 and 5 and exactly one module is enabled, so
        // with several modules enabled and no selected rank the stats stay at base.
        int effectiveRank = selectedRank > 0 ? selectedRank : (level <= 5 && level >= 1 && LevelingModuleManager.get().getEnabledModules().size() == 1) ? level : 0;
        if (effectiveRank <= 0) {
            return new ScaledStats(baseHP, baseHP, baseAtk, baseAtk, baseArmor, baseArmor, baseTough, baseTough, baseSpeed, baseSpeed);
        }

        // Rank 3 gives HP × 2.05, attack × 2.5, +6 armor and +3 toughness; base HP 20 becomes 41.0
        // and base attack 4 becomes 10.0. Armor is not capped and speed is left unchanged.
        double hpMult = 1.0 + (effectiveRank * 0.35);
        double atkMult = 1.0 + (effectiveRank * 0.50);
        double armorAdd = effectiveRank * 2.0;
        double toughAdd = effectiveRank * 1.0;

        double scaledHP = Math.round(baseHP * hpMult * 10.0) / 10.0;
        double scaledAtk = Math.round(baseAtk * atkMult * 10.0) / 10.0;

        return new ScaledStats(
            baseHP, scaledHP,
            baseAtk, scaledAtk,
            baseArmor, baseArmor + armorAdd,
            baseTough, baseTough + toughAdd,
            baseSpeed, baseSpeed
        );
    }

    @Override
    public List<TraitForecast> getTraitsAtLevel(Object target, int level) {
        // Same rank rule as calculateScaledStats; a level of 0 or below resolves to 0 through
        // Math.max.
        int effectiveRank = selectedRank > 0 ? selectedRank : (level <= 5 && LevelingModuleManager.get().getEnabledModules().size() == 1) ? Math.max(0, level) : 0;

        if (effectiveRank <= 0) return new ArrayList<>();
        return getAffixesForRank(effectiveRank);
    }

    /**
     * The list is cumulative: a rank header, Molten always, then the groups for each rank up to
     * the given one. Rank 3 yields six entries and rank 5 yields nine; a rank above 5 lists the
     * same affixes as 5, and its header shows the plain number.
     */
    public static List<TraitForecast> getAffixesForRank(int effectiveRank) {
        List<TraitForecast> traits = new ArrayList<>();
        if (effectiveRank <= 0) return traits;

        traits.add(new TraitForecast("Champion Rank " + toRoman(effectiveRank), effectiveRank + " Active Affixes & Elevated Health", effectiveRank, 0xFFAA00, true));

        traits.add(new TraitForecast("Molten", "Leaves searing fire trails and sets attackers ablaze", 1, 0xFF5555, false));
        if (effectiveRank >= 2) {
            traits.add(new TraitForecast("Shielding", "Periodically negates all damage with an arcane shield", 2, 0x55FFFF, false));
            traits.add(new TraitForecast("Dampening", "Reduces incoming ranged projectile and spell damage by 80%", 2, 0xAA00AA, false));
        }
        if (effectiveRank >= 3) {
            traits.add(new TraitForecast("Magnetic", "Draws players inexorably into melee range", 3, 0x00AAAA, false));
            traits.add(new TraitForecast("Infested", "Spawns hostile silverfish swarms when struck", 3, 0xAAAAAA, false));
        }
        if (effectiveRank >= 4) {
            traits.add(new TraitForecast("Hasty", "Immense speed and rapid-fire attack rate", 4, 0x55FF55, true));
            traits.add(new TraitForecast("Enkindled", "Shoots homing fire projectiles at attackers", 4, 0xFFAA00, true));
        }
        if (effectiveRank >= 5) {
            traits.add(new TraitForecast("Arctic", "Summons freezing blizzards that stun foes", 5, 0x55FFFF, true));
        }

        return traits;
    }

    /**
     * Only 1 to 5 become numerals; any other value is printed in decimal, so 6 gives "6".
     */
    public static String toRoman(int rank) {
        return switch (rank) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> String.valueOf(rank);
        };
    }

    @Override
    public List<LootForecast> getLootBonuses(Object target, int level) {
        int effectiveRank = selectedRank > 0 ? selectedRank : (level <= 5 && LevelingModuleManager.get().getEnabledModules().size() == 1) ? Math.max(0, level) : 0;
        if (effectiveRank <= 0) return new ArrayList<>();

        List<LootForecast> bonuses = new ArrayList<>();
        // Rank 2 gives "2x" medals and 2 × 250 = "500 XP".
        bonuses.add(new LootForecast("Champion Medals", 1.0, effectiveRank + "x", 0xFFAA00));
        bonuses.add(new LootForecast("Bonus Experience", 1.0, (effectiveRank * 250) + " XP", 0x55FF55));
        return bonuses;
    }
}
