/*
 * Checks each kill count against the tier it gives and the kills each tier requires, for a normal
 * mob and a boss.
 */
package com.norbeno.data;

import host.TestHost;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BestiaryEntryTest {
    /**
     * kills holds the pairs as a flat array, so tier t's least count is at 2t and its most at
     * 2t+1. Tiers 1 to 4 must also require exactly their least count.
     */
    private static void assertTiers(String id, int[] kills) {
        TestHost.get();
        BestiaryEntry entry = BestiaryRegistry.get().getEntry(new ResourceLocation(id));
        for (int tier = 0; tier <= 4; tier++) {
            assertEquals(tier, entry.getTier(kills[2 * tier]), id + " at " + kills[2 * tier]);
            assertEquals(tier, entry.getTier(kills[2 * tier + 1]), id + " at " + kills[2 * tier + 1]);
        }
        for (int tier = 1; tier <= 4; tier++) assertEquals(kills[2 * tier], entry.getRequiredKillsForTier(tier));
    }

    /** Each pair is the least and the most kills at tiers 0 to 4; the least is what the tier requires. */
    @Test
    void tierThresholdsForNonBossAndBoss() {
        // A zombie reaches tiers 1 to 4 at 1, 10, 25 and 50 kills, and a wither at 1, 3, 5 and 10.
        assertTiers("minecraft:zombie", new int[]{0, 0, 1, 9, 10, 24, 25, 49, 50, 1000});
        assertTiers("minecraft:wither", new int[]{0, 0, 1, 2, 3, 4, 5, 9, 10, 1000});
    }
}
