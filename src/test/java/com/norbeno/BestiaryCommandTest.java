/*
 * Exercises the bestiary command through the test host's dispatcher, checking what each subcommand
 * returns and how it changes both the kill counts stored on the player and the counts held in
 * ClientBestiaryData. The bare command syncs and then opens BestiaryScreen, reset clears both
 * sides, and unlock raises the mob in sight (or, with all, every registry entry) to the kill count
 * a tier needs without ever lowering a count. Each test takes its host from TestHost.get(), so
 * several start with a reset and remove the entities they spawn in finally blocks.
 */
package com.norbeno;

import com.norbeno.client.gui.BestiaryScreen;
import com.norbeno.data.BestiaryEntry;
import com.norbeno.data.BestiaryRegistry;
import com.norbeno.data.ClientBestiaryData;
import host.HostRun;
import host.TestHost;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class BestiaryCommandTest {
    private static final ResourceLocation ZOMBIE = new ResourceLocation("minecraft:zombie");
    private final HostRun host = TestHost.get();

    /**
     * Runs a command as the host player at the given permission level and returns the dispatcher's
     * result count; a rejected command surfaces as an exception, which the permission and range
     * tests expect as IllegalArgumentException.
     */
    private int run(String command, int permission) {
        return host.dispatcher.execute(command, new CommandSourceStack(host.player, permission));
    }

    @Test
    void bestiarySyncsKillsThenOpensTheScreen() throws Exception {
        host.mc.m_91152_(null);
        // A stale client count that the sync must replace: after /bestiary the client map has to
        // equal the stored map exactly, so this 777 must not be merged in.
        ClientBestiaryData.setKills(new ResourceLocation("minecraft:slime"), 777);
        host.act("/bestiary");
        assertEquals(StoredKills.asMap(), ClientBestiaryData.getAll());
        assertInstanceOf(BestiaryScreen.class, host.mc.f_91080_);
        host.mc.m_91152_(null);
        // With a null player as the source the command reports 0 instead of throwing.
        assertEquals(0, host.dispatcher.execute("bestiary", new CommandSourceStack(null, 4)));
    }

    @Test
    void resetClearsStoredAndClientKills() throws Exception {
        host.act("kill minecraft:zombie");
        // Reset returns 1 and must drop the stored key entirely, not just zero its values.
        assertEquals(1, run("bestiary reset", 2));
        assertFalse(host.player.getPersistentData().m_128431_().contains(StoredKills.KEY));
        assertTrue(ClientBestiaryData.getAll().isEmpty());
        // The next sync does not refill the kills from vanilla stats.
        host.act("/bestiary");
        host.mc.m_91152_(null);
        assertEquals(0, ClientBestiaryData.getKills(ZOMBIE));
    }

    @Test
    void unlockRaisesTheMobInSightToItsTierAndNeverLowers() {
        run("bestiary reset", 2);
        LivingEntity zombie = host.spawn("minecraft:zombie", 3, 0, 9);
        host.look(zombie);
        try {
            // Tier 2 means 10 kills for a zombie here; tier 1 then leaves 10 in place because
            // counts only rise, and unlock with no tier lifts the count to 50.
            assertEquals(1, run("bestiary unlock 2", 2));
            assertEquals(10, StoredKills.get("minecraft:zombie"));
            assertEquals(10, ClientBestiaryData.getKills(ZOMBIE));
            run("bestiary unlock 1", 2);
            assertEquals(10, StoredKills.get("minecraft:zombie"));
            run("bestiary unlock", 2);
            assertEquals(50, ClientBestiaryData.getKills(ZOMBIE));
        } finally {
            // Removing the zombie keeps it out of sight for later tests.
            zombie.removed = true;
            host.entities.remove(zombie);
        }
    }

    /** A body part of a multipart mob: not living itself, it names the mob it belongs to. */
    public static class Part extends Entity {
        private final Entity parent;

        Part(Entity parent) { super(null, parent.m_9236_()); this.parent = parent; }

        /**
         * The test below expects the command to follow this link from an aimed-at part to the
         * zombie it belongs to.
         */
        public Entity getParent() { return parent; }
    }

    @Test
    void unlockAimedAtABodyPartUnlocksItsMob() {
        run("bestiary reset", 2);
        LivingEntity zombie = host.spawn("minecraft:zombie", -3, 0, 9);
        host.look(zombie);
        // The part takes the zombie's spot while the zombie moves far away, so the only entity in
        // sight is the part.
        Part part = new Part(zombie);
        part.setPos(-3, 0, 9);
        zombie.setPos(40, 0, 40);
        host.entities.add(part);
        try {
            assertEquals(1, run("bestiary unlock 2", 2));
            assertEquals(10, StoredKills.get("minecraft:zombie"));
        } finally {
            host.entities.remove(part);
            host.entities.remove(zombie);
        }
    }

    @Test
    void unlockWithNoMobInSightFails() {
        // After this rotation no mob is in sight, so unlock reports failure with 0.
        host.player.m_146926_(-90);
        assertEquals(0, run("bestiary unlock", 2));
    }

    @Test
    void unlockAllRaisesEveryEntryAndReturnsTheCount() {
        run("bestiary reset", 2);
        List<BestiaryEntry> entries = BestiaryRegistry.get().getAllEntries();
        // The result is the number of registry entries, and each entry ends at its own tier-3
        // requirement.
        assertEquals(entries.size(), run("bestiary unlock all 3", 2));
        for (BestiaryEntry e : entries) assertEquals(e.getRequiredKillsForTier(3), ClientBestiaryData.getKills(e.id), e.id.toString());
    }

    @Test
    void unlockAllNeverLowersACount() {
        // A count of 99 must survive unlock all 1 on both the stored and client side, since unlock
        // only raises counts.
        StoredKills.put("minecraft:zombie", 99);
        run("bestiary unlock all 1", 2);
        assertEquals(99, StoredKills.get("minecraft:zombie"));
        assertEquals(99, ClientBestiaryData.getKills(ZOMBIE));
    }

    @Test
    void resetAndUnlockNeedPermissionTwoWhileBestiaryDoesNot() {
        // At level 0 reset and unlock are rejected, while the bare command still returns 1.
        assertThrows(IllegalArgumentException.class, () -> run("bestiary reset", 0));
        assertThrows(IllegalArgumentException.class, () -> run("bestiary unlock", 0));
        assertEquals(1, run("bestiary", 0));
        host.mc.m_91152_(null);
    }

    @Test
    void tierArgumentIsBoundedOneToFour() {
        // 5 and 0 lie just outside the 1 to 4 range the tier argument accepts.
        assertThrows(IllegalArgumentException.class, () -> run("bestiary unlock 5", 2));
        assertThrows(IllegalArgumentException.class, () -> run("bestiary unlock all 0", 2));
    }
}
