package com.norbeno.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/**
 * The Bestiary Compendium screen, opened on the targeted mob or on nothing.
 */
public class BestiaryScreen extends Screen {
    private final Entity targeted;

    public BestiaryScreen(Entity targeted) {
        super(Component.m_237113_("Bestiary"));
        this.targeted = targeted;
    }
}
