/*
 * Wires the bestiary into the Forge client lifecycle and opens its screen. The mod-bus subscriber
 * fills BestiaryRegistry during client setup and registers the open key. The Forge-bus subscriber
 * watches key presses and, when no screen is showing, calls openClientGui, which picks a mob
 * through getTargetedMob and hands it to a new BestiaryScreen. Game objects are reached through
 * MCBridge with two names per lookup, and failures are swallowed, so a problem leaves the game
 * running with no screen opened.
 */
package com.norbeno.client;

import com.norbeno.NorbeNo;
import com.norbeno.client.gui.BestiaryKeybind;
import com.norbeno.client.gui.BestiaryScreen;
import com.norbeno.compat.MCBridge;
import com.norbeno.data.BestiaryRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * shared client-side initialization for Forge.
 * registers the keybind, initializes BestiaryRegistry, and handles GUI opening.
 */
public class ClientEvents {

    @Mod.EventBusSubscriber(modid = "universal_bestiary", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModBusEvents {
        @SubscribeEvent
        public static void clientSetup(FMLClientSetupEvent event) {
            // enqueueWork runs the registry init on the main client thread rather than the
            // parallel setup worker, and the log line follows init so its count reflects the
            // filled registry.
            event.enqueueWork(() -> {
                BestiaryRegistry.get().init();
                NorbeNo.LOGGER.info("[Bestiary Compendium] Client initialized {} entities across loaded mods.",
                        BestiaryRegistry.get().getAllEntries().size());
            });
        }

        @SubscribeEvent
        public static void registerKeybinds(RegisterKeyMappingsEvent event) {
            event.register(BestiaryKeybind.OPEN_BESTIARY);
        }
    }

    @Mod.EventBusSubscriber(modid = "universal_bestiary", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ForgeBusEvents {
        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            try {
                Object mc = MCBridge.invoke(Minecraft.class, "getInstance", "m_91087_", new Class<?>[0]);
                if (mc == null) return;
                Object currentScreen = MCBridge.getField(mc, "screen", "f_91080_");
                // The screen check comes first, so consumeClick is only reached, and the press
                // only consumed here, while no other screen is open.
                if (currentScreen == null && MCBridge.consumeClick(BestiaryKeybind.OPEN_BESTIARY)) {
                    openClientGui();
                }
            } catch (Throwable t) {} // NOPMD - intentional fallback
        }
    }

    /**
     * Returns the crosshair entity when it is not a player, replaced by its parent when the
     * getParent call or else the parentMob field yields an Entity; otherwise whatever
     * MCBridge.getTargetedEntity finds from the local player within 32.0. Null on a null client,
     * no player or any throwable.
     */
    public static Entity getTargetedMob(Minecraft mc) {
        if (mc == null) return null;
        try {
            Object hitResult = MCBridge.getField(mc, "crosshairPickEntity", "f_91077_");
            if (hitResult instanceof Entity e && !(e instanceof Player)) {
                Object parentMob = MCBridge.invoke(e, "getParent", "m_60816_", new Class<?>[0]);
                if (parentMob instanceof Entity) return (Entity) parentMob;

                Object parentMobField = MCBridge.getField(e, "parentMob", "f_31011_");
                if (parentMobField instanceof Entity) return (Entity) parentMobField;
                return e;
            }
            Object pObj = MCBridge.getField(mc, "player", "f_91074_");
            if (!(pObj instanceof Entity player)) return null;
            return MCBridge.getTargetedEntity(player, 32.0);
        } catch (Throwable e) {
            return null;
        }
    }

    public static void openClientGui() {
        try {
            Object minecraft = MCBridge.invoke(Minecraft.class, "getInstance", "m_91087_", new Class<?>[0]);
            if (minecraft instanceof Minecraft mc) {
                // A null target still opens the screen, which then receives null.
                Entity targeted = getTargetedMob(mc);
                MCBridge.invoke(mc, "setScreen", "m_91152_", new Class<?>[]{Screen.class}, new BestiaryScreen(targeted));
            }
        } catch (Throwable ignored) {} // NOPMD - intentional fallback
    }
}
