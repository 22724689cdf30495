/*
 * Tests the leveling module manager against the sample run's data: which modules start active, and
 * how the gains of enabled modules combine into stats. It also covers trait ranks, the loot
 * forecast, and the rule that toggling never leaves no module enabled. The manager is one shared
 * instance, so reset puts back the Champions rank, the Apotheosis tier and the enabled set before
 * every test. Tests then change only what they assert on.
 */
package com.norbeno.modules;

import com.norbeno.api.ILevelingModule;
import com.norbeno.api.LootForecast;
import com.norbeno.api.ScaledStats;
import com.norbeno.api.TraitForecast;
import com.norbeno.compat.L2HostilityDataRegistry;
import host.TestHost;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class LevelingTest {
    /**
     * The manager is shared across tests; only reset keeps their states apart.
     */
    private final LevelingModuleManager manager = LevelingModuleManager.get();
    private EntityType<?> zombie;

    @BeforeEach
    void reset() {
        TestHost.get();
        zombie = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("zombie"));
        // Puts the static rank and tier back and enables only L2 Hostility, so leftovers from one
        // test cannot change another's stats.
        ChampionsModule.setSelectedRank(0);
        ApotheosisModule.setTier(ApotheosisModule.ApothBossTier.NONE);
        enableOnly("l2hostility");
    }

    /** Enables exactly the named modules through toggleModule. */
    private void enableOnly(String... ids) {
        Set<String> wanted = Set.of(ids);
        // Wanted modules are switched on before the rest are switched off, so the enabled set
        // never runs empty partway through and triggers the baseline fallback shown in
        // toggleNeverLeavesNoModuleEnabled.
        for (ILevelingModule m : manager.getActiveModules()) if (wanted.contains(m.getModId()) && !manager.isModuleEnabled(m)) manager.toggleModule(m);
        for (ILevelingModule m : manager.getActiveModules()) if (!wanted.contains(m.getModId()) && manager.isModuleEnabled(m)) manager.toggleModule(m);
    }

    private ILevelingModule module(String id) {
        // Throws if no active module has the id.
        return manager.getActiveModules().stream().filter(m -> m.getModId().equals(id)).findFirst().orElseThrow();
    }

    private Set<String> enabledIds() {
        return manager.getEnabledModules().stream().map(ILevelingModule::getModId).collect(Collectors.toSet());
    }

    private ScaledStats zombieStats(Map<String, Integer> ranks) {
        // The zombie at base HP 20 and attack 3 and level 100; the assertions below are computed
        // from these numbers.
        return manager.calculateCombinedStats(zombie, 20, 3, 2, 0, 0.23, 100, ranks);
    }

    @Test
    void startupActivatesEveryLoadedModuleAndL2ReadsTheSampleRun() {
        assertEquals(List.of("l2hostility", "champions", "apotheosis", "autoleveling", "minecraft"),
                manager.getActiveModules().stream().map(ILevelingModule::getModId).toList());
        // L2 Hostility's minimum zombie level, 10, comes from the sample run's data.
        assertEquals(10, L2HostilityDataRegistry.getMinLevel(zombie));
        // 20 * (1 + 100 * healthFactor 0.02 * healthScale 1.5)
        assertEquals(80.0, zombieStats(Map.of()).scaledHp);
    }

    @Test
    void gainsOfEnabledModulesAddUpAndArmorIsCapped() {
        ChampionsModule.setSelectedRank(2);
        enableOnly("l2hostility", "champions", "apotheosis");
        ScaledStats s = zombieStats(Map.of());
        // Gains add up: the base 20, plus L2's 60 (its 80 alone minus 20), plus 14 from the other
        // enabled modules.
        assertEquals(20 + 60 + 14, s.scaledHp);
        assertEquals(3 + 4.5 + 3, s.scaledAttack);

        ApotheosisModule.setTier(ApotheosisModule.ApothBossTier.fromLevel(5));
        s = zombieStats(Map.of("tank", 2));
        // Armor is capped at 30 even with Tank at rank 2 and an Apotheosis boss tier added.
        assertEquals(30.0, s.scaledArmor);
        // Toughness adds the 8 that Tank rank 2 gives alone to the other modules' 2 and 12.
        assertEquals(8 + 2 + 12, s.scaledToughness);
    }

    @Test
    void traitRanksKeyedByTraitKeyChangeL2Stats() {
        // At level 100 the zombie's first trait is Tank II, with a maximum rank of 3.
        TraitForecast tank = manager.getCombinedTraits(zombie, 100).get(0);
        assertEquals("Tank II", tank.name);
        assertEquals(3, tank.maxRank);
        ScaledStats s = zombieStats(Map.of(tank.key, 2));
        // Rank 2 keyed by the trait's key lifts HP from 80 to 112, armor from 2 to 22 and
        // toughness from 0 to 8.
        assertEquals(112.0, s.scaledHp);
        assertEquals(22.0, s.scaledArmor);
        assertEquals(8.0, s.scaledToughness);
    }

    @Test
    void toggleNeverLeavesNoModuleEnabled() {
        ILevelingModule l2 = module("l2hostility"), champions = module("champions"), baseline = module("minecraft");
        // Disabling the only enabled module falls back to the minecraft baseline.
        manager.toggleModule(l2);
        assertEquals(Set.of("minecraft"), enabledIds());
        // Enabling another module removes the baseline.
        manager.toggleModule(champions);
        assertEquals(Set.of("champions"), enabledIds());
        manager.toggleModule(baseline);
        manager.toggleModule(champions);
        // Disabling champions while the baseline is on leaves only the baseline; toggling the
        // baseline then changes nothing, since it is the last module enabled.
        manager.toggleModule(baseline);
        assertEquals(Set.of("minecraft"), enabledIds());
    }

    @Test
    void lootForecastAddsTraitLootByRank() {
        ChampionsModule.setSelectedRank(2);
        enableOnly("l2hostility", "champions");
        Map<String, LootForecast> none = byName(manager.getCombinedLoot(zombie, 100, Map.of()));
        // Without trait ranks the forecast holds only the modules' own loot, each tagged with the
        // module that gives it.
        assertEquals(Set.of("Iron Helmet", "Champion Medals", "Bonus Experience"), none.keySet());
        assertEquals("l2hostility", none.get("Iron Helmet").sourceModId);
        assertEquals("champions", none.get("Champion Medals").sourceModId);

        Map<String, LootForecast> rank2 = byName(manager.getCombinedLoot(zombie, 100, Map.of("tank", 2)));
        LootForecast diamond = rank2.get("Diamond");
        // Tank rank 2 adds a diamond at 0.2 that needs Tank, charm tier 1 and a rank from 1 to 5.
        assertEquals(0.2, diamond.dropChance, 1e-9);
        assertEquals("Tank", diamond.requiredTrait);
        assertEquals(List.of(1, 1, 5), List.of(diamond.requiredCharmTier, diamond.minRank, diamond.maxRank));
        assertFalse(rank2.containsKey("Netherite Scrap"));
        // Netherite scrap appears only from Tank rank 3, at 0.3.
        assertEquals(0.3, byName(manager.getCombinedLoot(zombie, 100, Map.of("tank", 3))).get("Netherite Scrap").dropChance, 1e-9);
    }

    private static Map<String, LootForecast> byName(List<LootForecast> loot) {
        // Keyed by item name; duplicate names would make toMap throw.
        return loot.stream().collect(Collectors.toMap(l -> l.itemName, l -> l));
    }
}
