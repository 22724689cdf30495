// Stand-in for Mojang's RenderSystem: only the shader colour is kept, as it tints placeholder entities.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static float[] shaderColor = {1, 1, 1, 1};

    public static void enableDepthTest() {}

    public static void disableDepthTest() {}

    public static void setShaderColor(float r, float g, float b, float a) { shaderColor = new float[]{r, g, b, a}; }
}
