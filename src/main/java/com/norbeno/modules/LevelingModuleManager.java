/*
 * Keeps one shared registry of leveling modules, which init builds from whichever supported mods
 * are loaded, plus a baseline module that is always appended last. It keeps two pieces of state
 * apart. An ordered list drives tab selection through a wrapping index. A set of enabled modules
 * feeds the combined max-level, stat, trait and loot queries. Each combining method walks the
 * enabled set and skips modules that do not apply to the given target; a null target skips that
 * check. Stats merge as summed non-negative bonuses over the base values, while traits and loot
 * drop duplicates. Until init runs, both collections are empty, so stats come back unchanged and
 * the selected module is the baseline.
 */
package com.norbeno.modules;

import com.norbeno.api.ILevelingModule;
import com.norbeno.api.LootForecast;
import com.norbeno.api.ScaledStats;
import com.norbeno.api.TraitForecast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.fml.ModList;

public class LevelingModuleManager {

    /**
     * Created eagerly when the class loads; the constructor is private, so get() is the only way
     * to reach it.
     */
    private static final LevelingModuleManager INSTANCE = new LevelingModuleManager();

    /**
     * Tab order: modules in registration order from init, with the baseline always last after
     * init.
     */
    private final List<ILevelingModule> activeModules = new ArrayList<>();
    
    // Tracking set for enabled toggles
    private final java.util.Set<ILevelingModule> enabledModules = new java.util.HashSet<>();

    // Fallback default module representing standard/vanilla results
    private final ILevelingModule defaultBaseline = new VanillaBaselineModule();

    /**
     * Index into activeModules; getSelectedModule resets it to 0 whenever it falls outside the
     * list, for example after init rebuilds a shorter list.
     */
    private int selectedModuleIndex = 0;

    private LevelingModuleManager() {
    }

    public static LevelingModuleManager get() {
        return INSTANCE;
    }

    public void init() {
        // Clearing both collections lets init run again: a second call rebuilds the list and
        // resets the toggles from scratch.
        activeModules.clear();
        enabledModules.clear();

        // L2 Hostility is registered first
        trySafeRegister("l2hostility", "com.norbeno.modules.L2HostilityModule");
        
        // Subordinate/Parallel systems
        trySafeRegister("champions", "com.norbeno.modules.ChampionsModule");
        
        trySafeRegister("apotheosis", "com.norbeno.modules.ApotheosisModule");
        
        trySafeRegister("autoleveling", "com.norbeno.modules.AutoLevelingModule");

        // Always append default vanilla baseline as a viewable tab
        activeModules.add(defaultBaseline);

        // Initial default toggles: only L2 Hostility starts enabled if present.
        boolean l2Enabled = false;
        // Matches on the id the module instance reports, ignoring case, not on the mod id passed
        // at registration.
        for (ILevelingModule mod : activeModules) {
            if ("l2hostility".equalsIgnoreCase(mod.getModId())) {
                enabledModules.add(mod);
                l2Enabled = true;
                break;
            }
        }
        
        // If L2 is missing, enable the first non-baseline module instead
        if (!l2Enabled) {
            // The baseline is last in the list, so this enables the first registered mod module,
            // if there is one.
            for (ILevelingModule mod : activeModules) {
                if (mod != defaultBaseline) {
                    enabledModules.add(mod);
                    break;
                }
            }
        }
        
        // Final safety net if no other modules
        if (enabledModules.isEmpty()) {
            // Reached only when the baseline is the sole entry in activeModules.
            enabledModules.add(defaultBaseline);
        }

        // Index 0 is the first registered mod module, or the baseline when none registered.
        selectedModuleIndex = 0; // Select the first added tab

        System.out.println("[Universal Bestiary] Initialized " + activeModules.size() + " leveling module(s). Active toggles: " + enabledModules.size());
    }

    /**
     * Class.forName runs only when the mod is loaded, so a module class is never loaded while its
     * mod is absent. Catching Throwable means a missing class, a linkage error or a failing no-arg
     * constructor leaves that module out, and init continues with the rest.
     */
    private void trySafeRegister(String modid, String className) {
        if (ModList.get().isLoaded(modid)) {
            try {
                Class<?> clazz = Class.forName(className);
                ILevelingModule instance = (ILevelingModule) clazz.getDeclaredConstructor().newInstance();
                activeModules.add(instance);
                System.out.println("[Universal Bestiary] Successfully activated dynamic module for " + modid);
            } catch (Throwable t) {
                System.err.println("[Universal Bestiary] Error activating module for " + modid + ": " + t);
            }
        }
    }

    public List<ILevelingModule> getActiveModules() {
        // Read-only view, not a copy, so it reflects later init calls.
        return Collections.unmodifiableList(activeModules);
    }

    public boolean hasNonVanillaModules() {
        return hasNonVanillaModules(null);
    }

    /**
     * True if any registered module other than the baseline, with an id other than "vanilla",
     * applies to the target. A null target counts every such module. With only the baseline
     * registered, the result is false.
     */
    public boolean hasNonVanillaModules(Object target) {
        for (ILevelingModule mod : activeModules) {
            // The baseline does not count as an active leveling system
            if (mod != defaultBaseline) {
                String id = mod.getModId();
                if (!"vanilla".equalsIgnoreCase(id)) {
                    if (target == null || mod.isApplicable(target)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isModuleEnabled(ILevelingModule module) {
        return enabledModules.contains(module);
    }

    /**
     * Keeps the enabled set non-empty. Disabling the last module restores the baseline, and
     * enabling any other module drops the baseline. Example: {L2} toggled off gives {baseline};
     * then enabling Champions gives {Champions}. Enabling the baseline itself leaves the other
     * modules enabled.
     */
    public void toggleModule(ILevelingModule module) {
        if (module == null) return;
        if (enabledModules.contains(module)) {
            enabledModules.remove(module);
            // Ensure we always have at least one to avoid empty panels
            if (enabledModules.isEmpty()) {
                enabledModules.add(defaultBaseline);
            }
        } else {
            enabledModules.add(module);
            // Enabling any other module disables the baseline
            if (module != defaultBaseline) {
                enabledModules.remove(defaultBaseline);
            }
        }
    }

    public java.util.Set<ILevelingModule> getEnabledModules() {
        return Collections.unmodifiableSet(enabledModules);
    }

    /**
     * Returns the baseline when nothing is registered, and clamps a stale index back to the first
     * tab.
     */
    public ILevelingModule getSelectedModule() {
        if (activeModules.isEmpty()) return defaultBaseline;
        if (selectedModuleIndex < 0 || selectedModuleIndex >= activeModules.size()) {
            selectedModuleIndex = 0;
        }
        return activeModules.get(selectedModuleIndex);
    }

    public void selectNextModule() {
        if (activeModules.isEmpty()) return;
        // Wraps forward: with 3 tabs, index 2 goes to 0.
        selectedModuleIndex = (selectedModuleIndex + 1) % activeModules.size();
    }

    public void selectPreviousModule() {
        if (activeModules.isEmpty()) return;
        // Adding the size before the modulo keeps the result non-negative: with 3 tabs, index 0
        // gives (0 - 1 + 3) % 3 = 2.
        selectedModuleIndex = (selectedModuleIndex - 1 + activeModules.size()) % activeModules.size();
    }

    public int getMinLevelAcrossEnabled(Object target) {
        // Returns 1 for every target.
        return 1;
    }

    /**
     * Takes the highest getMaxLevel over enabled, applicable modules, starting from 1. It leaves
     * out modules whose id contains "apotheosis" and skips any module that throws. If an
     * l2hostility module was counted, the result is at least 3000. Example: L2 at 500 plus another
     * module at 4000 gives 4000; L2 at 500 alone gives 3000.
     */
    public int getMaxLevelAcrossEnabled(Object target) {
        int maxLevel = 1;
        boolean hasL2 = false;
        for (ILevelingModule mod : enabledModules) {
            try {
                // Filter out enabled modules not applicable to this specific entity type
                if (target != null && !mod.isApplicable(target)) continue;
                
                // Apotheosis does not contribute to the entity level slider
                if (mod.getModId().contains("apotheosis")) {
                    continue;
                }
                
                if (mod.getModId().contains("l2hostility")) hasL2 = true;
                int modMax = mod.getMaxLevel(target);
                maxLevel = Math.max(maxLevel, modMax);
            } catch (Throwable t) {
                // Skip faulty or incompatible modules during max calculation
            }
        }
        // With L2 Hostility enabled, the slider always reaches at least level 3000
        if (hasL2) return Math.max(3000, maxLevel);
        
        return Math.max(1, maxLevel);
    }


    public ScaledStats calculateCombinedStats(Object target, double vanillaHp, double baseAtk, double baseArmor, double baseToughness, double baseSpeed, int currentLevel) {
        return calculateCombinedStats(target, vanillaHp, baseAtk, baseArmor, baseToughness, baseSpeed, currentLevel, Collections.emptyMap());
    }

    /**
     * Each enabled, applicable module scales the same base values, and only positive differences
     * from base are summed. A module that lowers a stat therefore adds nothing. Example: base HP
     * 20, module A yields 30, module B yields 25, so the final HP is 20 + 10 + 5 = 35.
     */
    public ScaledStats calculateCombinedStats(Object target, double vanillaHp, double baseAtk, double baseArmor, double baseToughness, double baseSpeed, int currentLevel, java.util.Map<String, Integer> equippedTiers) {
        // Normally skipped after init, because the toggle rules keep at least one module enabled.
        if (enabledModules.isEmpty()) {
            return new ScaledStats(vanillaHp, vanillaHp, baseAtk, baseAtk, baseArmor, baseArmor, baseToughness, baseToughness, baseSpeed, baseSpeed);
        }
        
        // Base behavior: Start with base values and sum bonuses (deltas) ONLY from enabled, applicable modules
        double hpBonus = 0.0;
        double atkBonus = 0.0;
        double armorBonus = 0.0;
        double toughnessBonus = 0.0;
        double speedBonus = 0.0;
        
        for (ILevelingModule mod : enabledModules) {
            // Filter by applicability first
            if (target != null && !mod.isApplicable(target)) continue;

            // L2 Hostility also takes the equipped tiers into account
            ScaledStats result;
            // L2 Hostility receives the raw level plus the equipped tiers. Every other module gets
            // the level clamped into its own range: a module with range 1 to 100 asked for level
            // 250 computes at 100.
            if (mod instanceof L2HostilityModule) {
                result = ((L2HostilityModule) mod).calculateScaledStats(
                    target, vanillaHp, baseAtk, baseArmor, baseToughness, baseSpeed, currentLevel, equippedTiers);
            } else {
                // Clamp the level to the module's own range
                int safeLevel = Math.max(mod.getMinLevel(target), Math.min(mod.getMaxLevel(target), currentLevel));
                
                result = mod.calculateScaledStats(target, vanillaHp, baseAtk, baseArmor, baseToughness, baseSpeed, safeLevel);
            }
            
            // Unlike the max-level calculation, an exception from a module here reaches the
            // caller.
            hpBonus += Math.max(0.0, result.scaledHp - vanillaHp);
            atkBonus += Math.max(0.0, result.scaledAttack - baseAtk);
            armorBonus += Math.max(0.0, result.scaledArmor - baseArmor);
            toughnessBonus += Math.max(0.0, result.scaledToughness - baseToughness);
            speedBonus += Math.max(0.0, result.scaledSpeed - baseSpeed);
        }

        double finalHp = vanillaHp + hpBonus;
        double finalAtk = baseAtk + atkBonus;
        double finalArmor = baseArmor + armorBonus;
        double finalToughness = baseToughness + toughnessBonus;
        double finalSpeed = baseSpeed + speedBonus;

        // The base fields echo the inputs. HP, attack and toughness round to one decimal, for
        // example 35.26 becomes 353 / 10 = 35.3. Armor rounds the same way and is then capped at
        // 30, so 34.5 becomes 30. Speed rounds to two decimals.
        return new ScaledStats(
            vanillaHp,
            Math.round(finalHp * 10.0) / 10.0,
            baseAtk,
            Math.round(finalAtk * 10.0) / 10.0,
            baseArmor,
            Math.min(30.0, Math.round(finalArmor * 10.0) / 10.0),
            baseToughness,
            Math.round(finalToughness * 10.0) / 10.0,
            baseSpeed,
            Math.round(finalSpeed * 100.0) / 100.0
        );
    }

    /**
     * Keeps the first trait seen for each key and skips null lists. The set is a HashSet, so its
     * iteration order, and with it which module's trait wins a shared key, is not fixed.
     */
    public List<TraitForecast> getCombinedTraits(Object target, int currentLevel) {
        List<TraitForecast> traits = new ArrayList<>();
        java.util.Set<String> seenKeys = new java.util.HashSet<>();
        for (ILevelingModule mod : enabledModules) {
            if (target != null && !mod.isApplicable(target)) continue;
            
            List<TraitForecast> traitList = mod.getTraitsAtLevel(target, currentLevel);
            if (traitList == null) continue;
            
            for (TraitForecast tf : traitList) {
                // Avoid duplicates by key
                if (seenKeys.add(tf.key)) {
                    traits.add(tf);
                }
            }
        }
        return traits;
    }

    public List<LootForecast> getCombinedLoot(Object target, int currentLevel) {
        return getCombinedLoot(target, currentLevel, Collections.emptyMap());
    }

    /**
     * L2 Hostility also receives the current equipment tiers. Each kept entry is tagged with its
     * module's id through withSourceMod.
     */
    public List<LootForecast> getCombinedLoot(Object target, int currentLevel, java.util.Map<String, Integer> currentEquip) {
        List<LootForecast> loot = new ArrayList<>();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (ILevelingModule mod : enabledModules) {
            if (target != null && !mod.isApplicable(target)) continue;
            List<LootForecast> forecasts;
            if (mod instanceof L2HostilityModule) {
                forecasts = ((L2HostilityModule) mod).getLootBonuses(target, currentLevel, currentEquip);
            } else {
                forecasts = mod.getLootBonuses(target, currentLevel);
            }
            if (forecasts == null) continue;
            String providerId = mod.getModId();
            for (LootForecast lf : forecasts) {
                // Deduplicate by providing module + item so two modules that return the
                // same generic description are both shown, once each.
                if (seen.add((providerId != null ? providerId : "") + ":" + lf.itemName)) {
                    loot.add(lf.withSourceMod(providerId));
                }
            }
        }
        return loot;
    }
}
