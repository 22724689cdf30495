package com.norbeno.client.gui;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

/**
 * registers the keybind (default B) to open the Bestiary Compendium.
 */
public class BestiaryKeybind {
    /**
     * Defaults to B. The two strings are translation keys for the mapping name and its controls
     * category.
     */
    public static final KeyMapping OPEN_BESTIARY = new KeyMapping(
            "key.universal_bestiary.open",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_B,
            "key.universal_bestiary.category"
    );
}
