/*
 * Checks the Bestiary screen's leveling tab, where module tabs are stepped through and trait ranks
 * change the scaled stats. After selecting the zombie, the test reads the HP value drawn under the
 * tab. It steps to the Champions module and back, then raises the Tank trait and expects the same
 * numbers as LevelingTest.
 */
package com.norbeno.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norbeno.modules.LevelingModuleManager;
import host.HostRun;
import host.TestHost;

import java.util.List;

import org.junit.jupiter.api.Test;

class BestiaryScreenLevelingTest {

    private static String scaledHp(List<String> text) {
        // The scaled value is drawn as the line right after the grey "HP" label.
        return text.get(text.indexOf("§7HP") + 1);
    }

    @Test
    void moduleTabsStepAndATankRankRaisesTheScaledHp() throws Exception {
        HostRun host = TestHost.get();
        // L2 Hostility shown first and the only module merged, as at startup.
        LevelingModuleManager.get().init();
        host.act("/bestiary unlock all 2");
        host.act("/bestiary");
        host.act("type zombie");
        host.act("click 20 64");
        // Opens the leveling tab, then the control at (460,90) shows the L2 Hostility forecast at
        // level 100.
        host.act("click 360 58");
        host.act("click 460 90");
        List<String> text = TestHost.drawScreen(0, 0);
        assertTrue(text.contains("§fL2 Hostility") && text.contains("§eLv 100"), text.toString());
        // 20 * (1 + 100 * 0.02 * 1.5) from the sample run's config and zombie entry.
        assertEquals("§f80.0", scaledHp(text));

        // Steps to the next module tab; the click at (270,72) steps back to L2 Hostility.
        host.act("click 432 72");
        assertTrue(TestHost.drawScreen(0, 0).contains("§fChampions"));
        host.act("click 270 72");
        // Tank, the zombie's first trait, stepped to rank 2.
        host.act("click 360 170");
        host.act("click 360 170");
        text = TestHost.drawScreen(0, 0);
        // The trait row shows its level and the rank chosen out of the maximum of 3.
        assertTrue(text.contains("§7Lv30 §a2/3"), text.toString());
        // Tank at rank 2 lifts HP from 80.0 to 112.0, matching LevelingTest.
        assertEquals("§f112.0", scaledHp(text));
        host.act("keypress 256");
    }
}
