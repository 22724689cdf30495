/*
 * Checks how BestiaryRegistry maps part entity ids to their main entity, and how its filter
 * combines a text search with a category in the sample registry of 11 entries.
 */
package com.norbeno.data;

import host.TestHost;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class BestiaryRegistryTest {
    private static ResourceLocation rl(String id) { return new ResourceLocation(id); }

    private static Set<String> paths(String search, String category) {
        TestHost.get();
        // Reduces the matching entries to their path, without the namespace, for easy set
        // comparison.
        return BestiaryRegistry.get().filter(search, category).stream().map(e -> e.id.m_135815_()).collect(Collectors.toSet());
    }

    @Test
    void normalizeMapsPartsToTheirMainEntity() {
        TestHost.get();
        // A tail maps to the head, and a "_head" suffix is dropped to reach the lord.
        assertEquals(rl("alexsmobs:centipede_head"), BestiaryRegistry.normalizeEntityId(rl("alexsmobs:centipede_tail")));
        assertEquals(rl("born_in_chaos_v1:lord_pumpkinhead"), BestiaryRegistry.normalizeEntityId(rl("born_in_chaos_v1:lord_pumpkinhead_head")));
        // "_part" is dropped for the zombie. The mymod id is returned unchanged, since the test
        // expects no worm entity for it.
        assertEquals(rl("minecraft:zombie"), BestiaryRegistry.normalizeEntityId(rl("minecraft:zombie_part")));
        assertEquals(rl("mymod:worm_part"), BestiaryRegistry.normalizeEntityId(rl("mymod:worm_part")));
    }

    @Test
    void filterByCategoryIncludesBossesUnderHostile() {
        // A null search matches everything; the Boss category holds only the two bosses.
        assertEquals(Set.of("wither", "ender_dragon"), paths(null, "Boss"));
        // The Hostile category also includes both bosses.
        assertEquals(Set.of("zombie", "skeleton", "creeper", "slime", "wither", "ender_dragon"), paths("", "Hostile"));
        assertEquals(Set.of("spider", "enderman", "wolf"), paths("", "Neutral"));
        assertEquals(Set.of("cow", "bat"), paths("", "Passive"));
    }

    @Test
    void searchMatchesNamesOrModWithAt() {
        // Search text is trimmed and matched without regard to case.
        assertEquals(Set.of("zombie"), paths(" Zomb ", "All"));
        // A leading "@" matches the mod namespace, case-insensitively; all 11 sample entries are
        // Minecraft's and none are JEI's.
        assertEquals(11, paths("@Minecraft", null).size());
        assertEquals(Set.of(), paths("@jei", null));
    }
}
