/*
 * Tests how PlayerStatUtil's difficulty info reads the client world or a simulated difficulty
 * name, and how it rescales HP, attack, armor and speed. The first test changes the live level's
 * difficulty and hardcore flag, then restores both in finally because the level is shared. The
 * other tests call the adjust methods with small numbers chosen so each scaling rule and floor
 * shows in the result.
 */
package com.norbeno.compat;

import host.TestHost;
import net.minecraft.client.Minecraft;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** How the world's difficulty, live or simulated, rescales the stats the Bestiary shows. */
class WorldDifficultyInfoTest {
    @Test
    void autoReadsTheClientWorldAndASimulatedNameOverridesIt() {
        // Starts the host so Minecraft's client level exists.
        TestHost.get();
        Level level = Minecraft.m_91087_().f_91073_;
        try {
            level.difficulty = Difficulty.HARD;
            // "auto" follows the live difficulty, while a named difficulty overrides it; "normal"
            // reports the id "medium".
            assertEquals("hard", PlayerStatUtil.getWorldDifficultyInfo("auto").id);
            assertEquals("medium", PlayerStatUtil.getWorldDifficultyInfo("normal").id);
            level.hardcore = true;
            PlayerStatUtil.WorldDifficultyInfo info = PlayerStatUtil.getWorldDifficultyInfo("auto");
            // With hardcore set, "auto" reports the hardcore id and is not flagged as a simulated
            // override.
            assertTrue(info.isHardcore && !info.isSimulatedOverride && "hardcore".equals(info.id));
            // A simulated name is not hardcore even while the live world is.
            assertFalse(PlayerStatUtil.getWorldDifficultyInfo("easy").isHardcore);
        } finally {
            level.difficulty = Difficulty.NORMAL;
            level.hardcore = false;
        }
    }

    @Test
    void attackScalesByDifficultyAndCategory() {
        PlayerStatUtil.WorldDifficultyInfo peaceful = PlayerStatUtil.getWorldDifficultyInfo("peaceful");
        // Peaceful zeroes attack for hostile and boss mobs, but a passive mob's 6 becomes 4.
        assertEquals(0.0, peaceful.adjustAttack(6, "Hostile"));
        assertEquals(0.0, peaceful.adjustAttack(6, "Boss"));
        assertEquals(4.0, peaceful.adjustAttack(6, "Passive"));
        assertEquals(1.0, PlayerStatUtil.getWorldDifficultyInfo("easy").adjustAttack(1, "Hostile"));
        assertEquals(3.0, PlayerStatUtil.getWorldDifficultyInfo("normal").adjustAttack(3, "Hostile"));
        // Hardcore scales an attack of 3 to 4.5, while easy and normal leave 1 and 3 unchanged.
        assertEquals(4.5, PlayerStatUtil.getWorldDifficultyInfo("hardcore").adjustAttack(3, "Hostile"));
        // A negative attack comes out as 0, never below.
        assertEquals(0.0, PlayerStatUtil.getWorldDifficultyInfo("hard").adjustAttack(-2, "Hostile"));
    }

    @Test
    void modMultipliersPickBossOrMobAndClampAtTheirFloors() {
        PlayerStatUtil.WorldDifficultyInfo info = new PlayerStatUtil.WorldDifficultyInfo("hard", "Hard", "§cHard", false, true,
                2.0, 1.2, 0.0, -5.0, 3.0, 2.0);
        // HP 10 times 2.0 gives 20 for a mob; a category of "boss", matched here in lower case,
        // uses 3.0 and gives 30.
        assertEquals(20.0, info.adjustHp(10, "Hostile"));
        assertEquals(30.0, info.adjustHp(10, "boss"));
        // 0.2 × 2.0 = 0.4 is raised to the HP floor of 1.0.
        assertEquals(1.0, info.adjustHp(0.2, "Hostile"));
        // Attack 10 × 1.5 for Hard × 1.2 = 18 for a mob, and × 2.0 = 30 for a boss.
        assertEquals(18.0, info.adjustAttack(10, "Hostile"), 1e-9);
        assertEquals(30.0, info.adjustAttack(10, "Boss"), 1e-9);
        // Armor scaled by 0.0 comes out as 0, and speed scaled by -5.0 is raised to the floor of
        // 0.01.
        assertEquals(0.0, info.adjustArmor(2));
        assertEquals(0.01, info.adjustSpeed(0.3));
    }
}
