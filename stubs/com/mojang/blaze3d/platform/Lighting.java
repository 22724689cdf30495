// Stand-in for Mojang's Lighting: lighting setup, which the placeholder renderer does not need.
package com.mojang.blaze3d.platform;

public class Lighting {
    public static void m_84930_() {}

    public static void m_84931_() {}
}
