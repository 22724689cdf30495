/*
 * Each test reads a mob's drops through LootTableHelper and checks how chances, quantities and
 * condition labels are derived from its table, plus how formatChance rounds.
 */
package com.norbeno.data;

import com.norbeno.data.LootTableHelper.MobDrop;
import host.TestHost;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/** Rules of reading the sample world's loot table JSON files under stubs/minecraft. */
class LootTableHelperTest {
    /**
     * Drops are keyed by item name; toMap throws if two drops of one mob share a name.
     */
    private static Map<String, MobDrop> drops(String mob) {
        TestHost.get();
        return LootTableHelper.getDropsForEntry(BestiaryRegistry.get().getEntry(new ResourceLocation(mob))).stream()
                .collect(Collectors.toMap(d -> d.itemName, d -> d));
    }

    @Test
    void chanceComesFromPoolChanceWeightsAndRolls() {
        // A 2.5% pool shared by three entries of weight 1.
        assertEquals(0.833, drops("zombie").get("Iron Ingot").dropChance);
        // Weight 1 of 4 (the empty entry counts) over two rolls: 1 - (3/4)^2.
        Map<String, MobDrop> wither = drops("wither");
        assertEquals(43.75, wither.get("Wither Rose").dropChance);
        // The Nether Star always drops, and the wither has only these two drops.
        assertEquals(100.0, wither.get("Nether Star").dropChance);
        assertEquals(2, wither.size());
    }

    @Test
    void conditionsBecomeLabelsAndATagEntryListsEachItem() {
        // Several conditions on one entry are joined with ", ".
        assertEquals("Player Kill Only, Rare / Looting Bonus", drops("zombie").get("Carrot").condition);
        Map<String, MobDrop> creeper = drops("creeper");
        assertEquals("Killed by Skeleton", creeper.get("Music Disc 13").condition);
        // A tag entry lists each of its items as its own drop, each carrying the entry's
        // condition.
        assertEquals("Killed by Skeleton", creeper.get("Music Disc Cat").condition);
        // A drop with no conditions has an empty label, not null.
        assertEquals("", creeper.get("Gunpowder").condition);
    }

    @Test
    void setCountGivesTheQuantityAndANegativeMinimumLowersTheChance() {
        // A set_count range gives "min-max", and a fixed count gives one number.
        assertEquals("1-3", drops("cow").get("Beef").quantity);
        assertEquals("1", drops("wither").get("Nether Star").quantity);
        MobDrop eye = drops("spider").get("Spider Eye");
        assertEquals("1", eye.quantity);
        // The negative minimum does not show in the quantity; it instead lowers the chance to
        // 33.333%.
        assertEquals(33.333, eye.dropChance);
    }

    @Test
    void formatChance() {
        // Whole numbers print without decimals. 43.75 rounds to one decimal, 0.833 keeps two, and
        // trailing zeros are dropped, as in 0.5.
        assertEquals("100%", LootTableHelper.formatChance(100.0));
        assertEquals("43.8%", LootTableHelper.formatChance(43.75));
        assertEquals("12%", LootTableHelper.formatChance(12.0));
        assertEquals("0.83%", LootTableHelper.formatChance(0.833));
        assertEquals("0.5%", LootTableHelper.formatChance(0.5));
        assertEquals("0%", LootTableHelper.formatChance(0.0));
    }
}
