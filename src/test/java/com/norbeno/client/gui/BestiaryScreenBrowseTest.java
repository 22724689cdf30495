/*
 * Tests the Bestiary screen's browsing flow and its cached preview entities. The first test
 * records a zombie kill and opens the screen. It then exercises the search box, the category
 * buttons and the selection of an entry, and checks the discovered count, the star row and the
 * progress line for the next tier. The second test swaps the client level and checks that a
 * preview dummy made earlier is rebuilt for the new level, not reused.
 */
package com.norbeno.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norbeno.data.BestiaryEntry;
import com.norbeno.data.BestiaryRegistry;
import com.norbeno.data.ClientBestiaryData;

import host.HostRun;
import host.TestHost;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class BestiaryScreenBrowseTest {

    @Test
    void searchCategoriesAndSelectionShowKillsAndTier() throws Exception {
        HostRun host = TestHost.get();
        // Records a zombie kill so the zombie counts as discovered and has at least one kill.
        host.act("kill minecraft:zombie");
        host.act("/bestiary");
        assertTrue(host.mc.f_91080_ instanceof BestiaryScreen);

        host.act("type zom");
        List<String> text = TestHost.drawScreen(0, 0);
        // The total of 11 is the number of entries in the sample registry; the discovered part is
        // read back from ClientBestiaryData.
        assertTrue(text.contains("§7Discovered §a" + ClientBestiaryData.getTotalDiscovered(BestiaryRegistry.get()) + " §7/ §f11"), text.toString());
        assertTrue(text.contains("§fZombie"));
        assertFalse(text.contains("§fCow"), "the search leaves only the zombie");

        // Backspace clears the search; the Boss category lists only the two bosses.
        for (int i = 0; i < 3; i++) host.act("keypress 259");
        host.act("click 40 50");
        text = TestHost.drawScreen(0, 0);
        // Each boss row draws either "???" while undiscovered or the boss's red name, so exactly
        // two matching lines prove exactly two rows.
        assertEquals(2, text.stream().filter(s -> s.equals("§8???") || s.equals("§cWither") || s.equals("§cEnder Dragon")).count(), text.toString());

        // Returns to the first category before searching for the zombie and selecting it.
        host.act("click 15 50");
        host.act("type zombie");
        host.act("click 20 64");
        text = TestHost.drawScreen(0, 0);
        BestiaryEntry zombie = BestiaryRegistry.get().getEntry(new ResourceLocation("zombie"));
        int kills = ClientBestiaryData.getKills(zombie.id);
        int tier = zombie.getTier(kills);
        assertTrue(text.contains("§f§lZombie"));
        // The first star is always gold, and each later star is gold only once the tier reaches
        // it. For example, tier 2 draws ★★☆☆ followed by the kill count.
        assertTrue(text.contains("§6★" + (tier > 1 ? "§6★" : "§8☆") + (tier > 2 ? "§6★" : "§8☆") + (tier > 3 ? "§6★" : "§8☆") + " §7Kills: §f" + kills), text.toString());
        // Tier 4 is the top, so only lower tiers draw the "kills / required to Tier n+1" line.
        assertTrue(tier == 4 || text.contains("§7" + kills + " / " + zombie.getRequiredKillsForTier(tier + 1) + " to Tier " + (tier + 1)));
        host.act("keypress 256");
    }

    @Test
    void previewDummiesAreMadeAgainInANewLevel() {
        HostRun host = TestHost.get();
        Object zombie = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("zombie"));
        // Creates and caches a dummy bound to the current level.
        EntityRenderUtil.getOrCreateDummy(zombie);
        ClientLevel old = host.mc.f_91073_;
        host.mc.f_91073_ = new ClientLevel(host.server, List.of());
        try {
            // After the level changes, the dummy returned must belong to the new level, so a
            // cached one from the old level may not be reused.
            assertSame(host.mc.f_91073_, EntityRenderUtil.getOrCreateDummy(zombie).m_9236_());
        } finally {
            // Restores the level even on failure, since other tests share this client.
            host.mc.f_91073_ = old;
        }
    }
}
