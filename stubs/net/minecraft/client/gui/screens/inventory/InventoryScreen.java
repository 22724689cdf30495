// Stand-in for Minecraft's entity rendering in GUIs: paints a placeholder box with the entity's id, tinted by the shader colour.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Quaternionf;

public class InventoryScreen {
    public static void m_280432_(GuiGraphics graphics, int x, int y, int scale, Quaternionf pose, Quaternionf cameraOrientation, LivingEntity entity) {
        int w = Math.max(4, Math.round(entity.m_20205_() * scale)), h = Math.max(4, Math.round(entity.m_20206_() * scale));
        float[] c = RenderSystem.shaderColor;
        int color = 0xFF000000 | (int) (0x70 * c[0]) << 16 | (int) (0x90 * c[1]) << 8 | (int) (0xB0 * c[2]);
        // A red shader colour below half shows a question mark instead of the entity id.
        graphics.placeholder(x - w / 2, y - h, x + w / 2, y, color, c[0] < 0.5f ? "?" : String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_())));
    }

    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {
        m_280432_(graphics, x, y, scale, null, null, entity);
    }
}
