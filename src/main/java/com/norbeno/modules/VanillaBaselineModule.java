/*
 * Acts as the module with no scaling: its level range is fixed at 1, scaled stats equal the
 * inputs, it has no traits or loot, and it always reports itself available.
 */
package com.norbeno.modules;

import com.norbeno.api.ILevelingModule;
import com.norbeno.api.LootForecast;
import com.norbeno.api.ScaledStats;
import com.norbeno.api.TraitForecast;

import java.util.ArrayList;
import java.util.List;

public class VanillaBaselineModule implements ILevelingModule {

    @Override
    public String getModId() {
        return "minecraft";
    }

    @Override
    public String getDisplayName() {
        return "Standard (Base Stats)";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public int getMinLevel(Object target) {
        return 1;
    }

    @Override
    public int getMaxLevel(Object target) {
        return 1;
    }

    @Override
    public int getDefaultLevel(Object target) {
        return 1;
    }

    @Override
    public ScaledStats calculateScaledStats(Object target, double baseHp, double baseAtk, double baseArmor, double baseToughness, double baseSpeed, int currentLevel) {
        // Scaled values equal the base values, so the manager's bonus sum gets zero from this
        // module.
        return new ScaledStats(baseHp, baseHp, baseAtk, baseAtk, baseArmor, baseArmor, baseToughness, baseToughness, baseSpeed, baseSpeed);
    }

    @Override
    public List<TraitForecast> getTraitsAtLevel(Object target, int currentLevel) {
        // A new empty list on each call, so callers may add to it without affecting later calls.
        return new ArrayList<>();
    }

    @Override
    public List<LootForecast> getLootBonuses(Object target, int currentLevel) {
        return new ArrayList<>();
    }
}
