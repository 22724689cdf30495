/*
 * Each test resets the stored kills, unlocks every mob at a chosen tier, opens the screen,
 * searches for a mob and selects it, then clicks tabs and controls by their fixed screen
 * positions. The assertions read the drawn text lines. Along the way they cover the tier gates on
 * Stats and Lore, difficulty simulation, stepping through variants, variant stat overrides, and
 * the sound button, whose output the host prints to standard out.
 */
package com.norbeno.client.gui;

import com.norbeno.data.MobVariantRegistry;
import host.HostRun;
import host.TestHost;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The Info, Stats and Lore panels of the Bestiary screen, opened as the host run opens it. */
class InfoStatsLorePanelsTest {
    /**
     * Fixed positions of the Stats tab, the Lore tab and the next-variant arrow; a layout change
     * must move these too.
     */
    private static final String STATS_TAB = "click 327 58", LORE_TAB = "click 450 58", NEXT_VARIANT = "click 466 74";

    /** Resets the kills, raises every mob to the tier, opens the screen, searches the mob and selects it. */
    private static HostRun open(int tier, String mob) throws Exception {
        HostRun host = TestHost.get();
        // Resetting first keeps kills from earlier tests from raising the tier above the one asked
        // for.
        host.act("/bestiary reset");
        host.act("/bestiary unlock all " + tier);
        host.act("/bestiary");
        host.act("type " + mob);
        // Picks the first search result.
        host.act("click 20 66");
        return host;
    }

    @Test
    void infoShowsSpawnInfoAndTheSoundButtonPlaysTheMobSound() throws Exception {
        HostRun host = open(1, "zombie");
        assertTrue(TestHost.drawScreen(0, 0).containsAll(List.of("§f♪ Sound", "§fOverworld", "§fSurface (Night), Caves", "§fLight Level = 0")));
        // Standard out is redirected to capture what the sound button prints. The finally block
        // restores it even if the click throws, so later tests keep their output.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            host.act("click 448 74");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("[sound] minecraft:entity.zombie.ambient"), printed.toString());
    }

    @Test
    void statsAtSimulatedHardScaleAttackAndShowTheSummary() throws Exception {
        HostRun host = open(2, "zombie");
        host.act(STATS_TAB);
        // Four presses of this control step the simulated difficulty until it reads Hard.
        for (int i = 0; i < 4; i++) host.act("click 369 110");
        List<String> text = TestHost.drawScreen(0, 0);
        // At Hard, the zombie's attack of 3 is shown as 3 × 1.5 = 4.5 with the base in brackets,
        // while HP stays 20.
        assertTrue(text.containsAll(List.of("§7Difficulty: §fHard", "§7World: §cHard §8(simulated)", "§8Attack Damage ×1.5 (+50% Hard", "§f4.5 §8(3)", "§f20")), text.toString());
    }

    @Test
    void loreShowsAtTier4AndStatsStayHiddenAtTier1() throws Exception {
        HostRun host = open(1, "zombie");
        host.act(STATS_TAB);
        List<String> text = TestHost.drawScreen(0, 0);
        // At tier 1 the Stats tab only shows the unlock hint and none of the stat rows.
        assertTrue(text.contains("§8Reach Tier 2 to unlock Stats.") && !text.contains("§6Attack"), text.toString());
        // Reopening resets kills again, so tier 4 applies to the creeper for the Lore tab.
        host = open(4, "creeper");
        host.act(LORE_TAB);
        assertTrue(TestHost.drawScreen(0, 0).contains("§7§oBorn from an accidental coding"));
    }

    @Test
    void variantsStepBothWaysAndScaleStatsByMultipliersAndArmorBonus() throws Exception {
        HostRun host = open(2, "creeper");
        host.act(STATS_TAB);
        host.act(NEXT_VARIANT);
        // The charged variant scales HP 20 to 30 and the 2 to 4 by multipliers, and adds an armor
        // bonus that lifts 0 to 4.
        assertTrue(TestHost.drawScreen(0, 0).containsAll(List.of("§dCharged Creeper §82/2", "§f30 §8(20)", "§f4 §8(2)", "§f4 §8(0)")));
        host.act(NEXT_VARIANT);
        // Stepping forward from the last of two variants wraps to the first.
        assertTrue(TestHost.drawScreen(0, 0).containsAll(List.of("§dStandard §81/2", "§f2")));
        // The back arrow wraps from the first variant to the last.
        host.act("click 272 74");
        assertTrue(TestHost.drawScreen(0, 0).contains("§dCharged Creeper §82/2"));
    }

    @Test
    void aVariantChangesOnlyTheFieldsItNames() {
        LivingEntity zombie = (LivingEntity) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft:zombie")).m_20615_(TestHost.get().level);
        CompoundTag saved = new CompoundTag();
        saved.m_128379_("PersistenceRequired", true);
        // Loads a tag with PersistenceRequired set, so the test can see whether applying the
        // variant keeps it.
        zombie.m_7378_(saved);
        MobVariantRegistry.getVariants(new ResourceLocation("minecraft:zombie")).get(1).apply(zombie);
        CompoundTag after = new CompoundTag();
        zombie.m_7380_(after);
        // The variant sets IsBaby to 1 and leaves PersistenceRequired at 1, so fields it does not
        // name survive.
        assertEquals(List.of(1, 1), List.of(after.m_128451_("IsBaby"), after.m_128451_("PersistenceRequired")));
    }

    @Test
    void variantOverridesReplaceBaseStatsAndZeroIsAnOverride() throws Exception {
        HostRun host = open(2, "slime");
        host.act(STATS_TAB);
        assertTrue(TestHost.drawScreen(0, 0).containsAll(List.of("§dMedium Slime §81/3", "§f4 §8(16)")));
        host.act(NEXT_VARIANT);
        // Tiny Slime's overrides replace the base values outright: HP 16 becomes 1, and a 0
        // override replaces 2 rather than being skipped as unset.
        assertTrue(TestHost.drawScreen(0, 0).containsAll(List.of("§dTiny Slime §82/3", "§f1 §8(16)", "§f0 §8(2)", "§f0.3")));
    }
}
