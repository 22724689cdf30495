/*
 * Posts PlayerLoggedInEvent and checks that login raises stored kills up to the player's vanilla
 * kill statistics, folds a part type's statistic into its main mob, never lowers a stored count,
 * and sends the whole stored map to the client. A second test calls syncPlayerKills directly: a
 * stored key that is not a valid resource location stays stored but is not sent, while valid keys
 * still reach the client.
 */
package com.norbeno;

import com.norbeno.data.ClientBestiaryData;
import host.HostRun;
import host.TestHost;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class LoginSyncTest {
    private final HostRun host = TestHost.get();

    @Test
    void loginRaisesStoredKillsToVanillaStatsAndSendsThemWhole() {
        EntityType<?> creeper = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft:creeper"));
        ServerStatsCounter stats = host.player.m_8951_();
        stats.increment(Stats.f_12986_, creeper);
        stats.increment(Stats.f_12986_, ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft:cow")));
        // Both the stored kills and the reset marker are cleared so login reads from the
        // statistics again; after a reset, a sync must not refill from them.
        host.player.getPersistentData().m_128473_(StoredKills.KEY);
        host.player.getPersistentData().m_128473_("universal_bestiary_reset");
        // A part type's stat counts for its main mob.
        EntityType<?> part = ForgeRegistries.ENTITY_TYPES.register("minecraft:zombie_part", new EntityType<>(new ResourceLocation("zombie_part"), (t, l) -> null, MobCategory.MISC, 1, 1));
        // Three part kills must push the zombie count to at least 3, and zombie_part itself must
        // never become a stored key.
        for (int i = 0; i < 3; i++) stats.increment(Stats.f_12986_, part);

        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(host.player));
        assertEquals(stats.m_13017_(Stats.f_12986_, creeper), StoredKills.get("minecraft:creeper"));
        assertTrue(StoredKills.get("minecraft:zombie") >= 3 && !StoredKills.tag().m_128431_().contains("minecraft:zombie_part"));

        // 1000 sits above the cow statistic, so the second login must keep it instead of lowering
        // it.
        StoredKills.put("minecraft:cow", 1000);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(host.player));
        assertEquals(1000, StoredKills.get("minecraft:cow"));
        assertEquals(StoredKills.asMap(), ClientBestiaryData.getAll());
    }

    @Test
    void syncLeavesOutAnInvalidKeyButKeepsItStored() {
        // "Not A Key!" cannot parse as a ResourceLocation, so the sync has to skip it rather than
        // fail the whole send.
        StoredKills.put("Not A Key!", 3);
        StoredKills.put("minecraft:bat", 4);
        ClientBestiaryData.setKills(new ResourceLocation("minecraft:bat"), 0);

        NorbeNo.syncPlayerKills(host.player);

        // The value is read before the key is removed, so the invalid entry does not carry over
        // into later tests.
        int kept = StoredKills.get("Not A Key!");
        StoredKills.tag().m_128473_("Not A Key!");
        assertEquals(3, kept);
        assertEquals(4, ClientBestiaryData.getKills(new ResourceLocation("minecraft:bat")));
    }
}
