// Stand-in for Mojang's InputConstants: key codes.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_B = 66;

    public enum Type { KEYSYM }
}
