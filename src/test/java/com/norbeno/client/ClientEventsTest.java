/*
 * Checks that the B key opens the Bestiary screen on the mob under the crosshair, and only while
 * no other screen is open. The test spawns a cow in the shared host and aims at it. It then
 * presses B twice: once with no screen open, and once with an unrelated screen open. The finally
 * block puts back every client field the test changed and removes the cow, because the host is
 * shared with later tests.
 */
package com.norbeno.client;

import com.norbeno.client.gui.BestiaryKeybind;
import com.norbeno.client.gui.BestiaryScreen;
import com.norbeno.data.BestiaryRegistry;
import host.HostRun;
import host.TestHost;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;

import static org.junit.jupiter.api.Assertions.*;

class ClientEventsTest {
    /**
     * Compares every field declared by BestiaryScreen with the value by identity, not equals. This
     * lets the test tell which entry the screen opened on without needing a getter.
     */
    private static boolean holds(Screen screen, Object value) throws IllegalAccessException {
        for (Field f : BestiaryScreen.class.getDeclaredFields()) {
            f.setAccessible(true);
            if (f.get(screen) == value) return true;
        }
        return false;
    }

    @Test
    void bKeyOpensTheScreenOnTheCrosshairMobOnlyWhileNoScreenIsOpen() throws Exception {
        HostRun host = TestHost.get();
        assertTrue(host.keyMappings.contains(BestiaryKeybind.OPEN_BESTIARY));
        LivingEntity cow = host.spawn("minecraft:cow", -4, 0, 7);
        try {
            host.look(cow);
            host.player.m_146926_(-90); // The player looks away, so only the crosshair names the cow.
            // Clearing the screen first means the next key press meets the "no screen open" case.
            host.mc.m_91152_(null);
            host.act("key b");
            assertInstanceOf(BestiaryScreen.class, host.mc.f_91080_);
            assertTrue(holds(host.mc.f_91080_, BestiaryRegistry.get().getEntry(new ResourceLocation("cow"))));

            Screen other = new Screen(Component.m_237113_("Other")) {};
            host.mc.m_91152_(other);
            host.act("key b");
            // While another screen is open, B must leave that screen in place rather than replace
            // it.
            assertSame(other, host.mc.f_91080_);
        } finally {
            // Clears any presses the key mapping still counts, so they cannot act in a later test.
            BestiaryKeybind.OPEN_BESTIARY.clickCount = 0;
            host.mc.m_91152_(null);
            host.mc.f_91077_ = null;
            cow.removed = true;
            host.entities.remove(cow);
        }
    }
}
