/*
 * Checks which player gets kill credit when a mob dies, by posting LivingDeathEvent on the Forge
 * event bus and comparing stored counts before and after. Credit goes to a direct player kill, to
 * the owner of a killing pet, to the last player who hurt the mob when the damage source has no
 * entity, and, for a boss with no killer, to the nearest player within 64 blocks. A non-boss that
 * dies without a killer, and a mob dying on the client side, earn nothing.
 */
package com.norbeno;

import com.norbeno.data.ClientBestiaryData;
import host.HostRun;
import host.SampleWorld;
import host.TestHost;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class KillCreditTest {
    private final HostRun host = TestHost.get();

    /**
     * Posts the death event straight to the bus with a damage source built around source; tests
     * pass null to model a death with no attacker.
     */
    private static void die(LivingEntity victim, Entity source) {
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(victim, new DamageSource(source)));
    }

    @Test
    void playerKillStoresOneKillAndSyncsIt() throws Exception {
        // Clearing the stored kills first makes the single kill count exactly 1.
        host.player.getPersistentData().m_128473_(StoredKills.KEY);
        host.act("kill minecraft:skeleton");
        assertEquals(1, StoredKills.get("minecraft:skeleton"));
        assertEquals(1, ClientBestiaryData.getKills(new ResourceLocation("minecraft:skeleton")));
    }

    @Test
    void petKillCreditsItsOwningPlayer() {
        SampleWorld.NeutralAnimal wolf = (SampleWorld.NeutralAnimal) StoredKills.mob("minecraft:wolf", 1, 0, 1);
        // The wolf kills, but the count must rise for its owner.
        wolf.owner = host.player;
        int before = StoredKills.get("minecraft:creeper");
        die(StoredKills.mob("minecraft:creeper", 2, 0, 2), wolf);
        assertEquals(before + 1, StoredKills.get("minecraft:creeper"));
    }

    @Test
    void lastPlayerToHurtIsCreditedWhenTheSourceHasNoEntity() {
        LivingEntity spider = StoredKills.mob("minecraft:spider", 2, 0, 2);
        spider.setLastHurtByMob(host.player);
        int before = StoredKills.get("minecraft:spider");
        die(spider, null);
        assertEquals(before + 1, StoredKills.get("minecraft:spider"));
    }

    @Test
    void bossWithoutKillerCreditsNearestPlayerWithin64Blocks() {
        int before = StoredKills.get("minecraft:wither");
        // Measured from the origin, 40,0,40 is about 56.6 blocks away and earns credit, while
        // 60,0,60 is about 84.9 blocks away and leaves the count unchanged.
        die(StoredKills.mob("minecraft:wither", 40, 0, 40), null);
        assertEquals(before + 1, StoredKills.get("minecraft:wither"));
        die(StoredKills.mob("minecraft:wither", 60, 0, 60), null);
        assertEquals(before + 1, StoredKills.get("minecraft:wither"));
    }

    @Test
    void noCreditForNonBossWithoutKillerOrForClientSideDeath() {
        int before = StoredKills.get("minecraft:zombie");
        die(StoredKills.mob("minecraft:zombie", 1, 0, 1), null);
        // Built from the client-side world, this zombie's death must not count even with the
        // player as the source.
        LivingEntity clientZombie = (LivingEntity) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft:zombie")).m_20615_(host.mc.f_91073_);
        die(clientZombie, host.player);
        assertEquals(before, StoredKills.get("minecraft:zombie"));
    }
}
