/*
 * Checks the state that mod start leaves behind. Each of the three packet types can be sent to the
 * player without error, and the leveling manager selects the L2 Hostility module among five active
 * ones. The bestiary registry holds exactly eleven mob ids, and the loot helper hands back the
 * cached drop list for an entry's loot table.
 */
package com.norbeno;

import com.norbeno.data.BestiaryEntry;
import com.norbeno.data.BestiaryRegistry;
import com.norbeno.data.ClientBestiaryData;
import com.norbeno.data.LootTableHelper;
import com.norbeno.modules.LevelingModuleManager;
import com.norbeno.network.NetworkHandler;
import com.norbeno.network.OpenBestiaryPacket;
import com.norbeno.network.SyncBestiaryPacket;
import com.norbeno.network.SyncSingleKillPacket;
import host.HostRun;
import host.TestHost;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class ModStartTest {
    @Test
    void startRegistersPacketsAndModulesAndBuildsRegistryAndLoot() throws Exception {
        HostRun host = TestHost.get();
        ResourceLocation zombie = new ResourceLocation("minecraft:zombie");
        // Sending throws unless the packets were registered; the open packet goes last so it
        // follows both syncs.
        assertDoesNotThrow(() -> {
            NetworkHandler.sendToPlayer(host.player, new SyncBestiaryPacket(new HashMap<>(ClientBestiaryData.getAll())));
            NetworkHandler.sendToPlayer(host.player, new SyncSingleKillPacket(zombie, ClientBestiaryData.getKills(zombie)));
            NetworkHandler.sendToPlayer(host.player, new OpenBestiaryPacket());
        });
        host.mc.m_91152_(null);

        assertEquals("L2 Hostility", LevelingModuleManager.get().getSelectedModule().getDisplayName());
        assertEquals(5, LevelingModuleManager.get().getActiveModules().size());

        Set<String> ids = BestiaryRegistry.get().getAllEntries().stream().map(e -> e.id.toString()).collect(Collectors.toSet());
        assertEquals(Set.of("minecraft:zombie", "minecraft:skeleton", "minecraft:creeper", "minecraft:spider", "minecraft:slime",
                "minecraft:enderman", "minecraft:wither", "minecraft:ender_dragon", "minecraft:cow", "minecraft:wolf", "minecraft:bat"), ids);

        // Reflection reaches the static CACHE map so assertSame can prove getDropsForEntry returns
        // the very cached object rather than building a new list.
        Field cache = LootTableHelper.class.getDeclaredField("CACHE");
        cache.setAccessible(true);
        BestiaryEntry entry = BestiaryRegistry.get().getEntry(zombie);
        assertSame(((Map<?, ?>) cache.get(null)).get(entry.lootTable), LootTableHelper.getDropsForEntry(entry));
    }
}
