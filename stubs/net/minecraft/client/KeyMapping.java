// Stand-in for Minecraft's KeyMapping: a named key that counts clicks until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    public final String name;
    public final int key;
    public final String category;
    public int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) { this.name = name; this.key = key; this.category = category; }

    public boolean m_90857_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
