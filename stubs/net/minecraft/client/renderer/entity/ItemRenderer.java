// Stand-in for Minecraft's ItemRenderer: paints a placeholder box with the item's id at the pose's origin.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose, GuiGraphics buffer, Level level, int seed) {
        buffer.placeholder(-1, -1, 1, 1, 0xFF806040, stack.m_41720_().toString());
    }
}
