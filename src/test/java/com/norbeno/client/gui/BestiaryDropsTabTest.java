/*
 * Drives the Bestiary screen through the shared test host to a mob's Drops tab, then compares the
 * drawn text with what LootTableHelper reports for the same mob. Because of this, the panel's
 * colour codes and formats must match the helper's. A second test chooses a drop and checks its
 * crafting uses. Both tests press the JEI button and check what the JEI host was asked to show:
 * the mob when no drop is chosen, and the drop's item once one is.
 */
package com.norbeno.client.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norbeno.data.BestiaryRegistry;
import com.norbeno.data.LootTableHelper;
import host.HostRun;
import host.TestHost;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class BestiaryDropsTabTest {
    /** Opens the screen as /bestiary does, picks the searched mob and its Drops tab. */
    private static HostRun openDrops(String mob) throws Exception {
        HostRun host = TestHost.get();
        // Unlocking every mob at tier 3 gets past any tier gate on the tabs.
        host.act("/bestiary unlock all 3");
        host.act("/bestiary");
        host.act("type " + mob);
        // Selects the first search result, then opens the Drops tab at (400,58).
        host.act("click 20 66");
        host.act("click 400 58");
        return host;
    }

    @Test
    void dropsPanelListsEachDropWithChanceQuantityConditionAndTooltip() throws Exception {
        HostRun host = openDrops("zombie");
        // The mouse rests on the second row, so its tooltip is drawn last.
        List<String> text = TestHost.drawScreen(300, 110);
        List<LootTableHelper.MobDrop> drops = LootTableHelper.getDropsForEntry(BestiaryRegistry.get().getEntry(new ResourceLocation("zombie")));
        assertTrue(text.contains("Rotten Flesh") && text.contains("Iron Ingot"), text::toString);
        for (LootTableHelper.MobDrop drop : drops) {
            // Each drop must show its chance in yellow via formatChance, and its quantity in grey
            // with any condition after a dark-grey code. An empty condition adds nothing, so a
            // plain drop reads like "§7x1".
            assertTrue(text.contains("§e" + LootTableHelper.formatChance(drop.dropChance)), text::toString);
            assertTrue(text.contains("§7x" + drop.quantity + (drop.condition.isEmpty() ? "" : " §8" + drop.condition)), text::toString);
        }
        // The second drop's full display only appears as the tooltip, because the mouse rests on
        // that row.
        assertTrue(text.contains(drops.get(1).getFullDisplay()), text::toString);

        // With no drop chosen, the button at (440,70) hands the mob itself to JEI, so the view
        // shows the zombie's spawn egg.
        host.act("click 440 70");
        assertTrue(host.jeiRuntime.lastView.stream().anyMatch(line -> line.contains("zombie_spawn_egg")), host.jeiRuntime.lastView::toString);
    }

    @Test
    void clickingADropListsWhatItCraftsAndTheChosenRecipeGrid() throws Exception {
        HostRun host = openDrops("skeleton");
        // The skeleton's table lists arrows, then bones: the second row.
        host.act("click 300 110");
        // This second click picks the crafting use shown for the bone, so the text names Bone
        // Meal, a shaped recipe taking bone and giving three.
        host.act("click 300 93");
        List<String> text = TestHost.drawScreen(0, 0);
        assertTrue(text.containsAll(List.of("Bone", "§6Crafts into:", "§fBone Meal", "§bCrafting: Shaped", "§7Takes: Bone", "§fx3")), text::toString);

        // With a drop chosen, the same button shows recipes whose output is the bone instead of
        // the mob.
        host.act("click 440 70");
        assertTrue(host.jeiRuntime.lastView.stream().anyMatch(line -> line.contains("OUTPUT") && line.contains("bone")), host.jeiRuntime.lastView::toString);
    }
}
