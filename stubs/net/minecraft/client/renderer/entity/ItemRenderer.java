// Stand-in for Minecraft's ItemRenderer: paints a placeholder box with the item's id, one model unit wide, at the pose's origin.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose, GuiGraphics buffer, Level level, int seed) {
        // An item model spans one unit centred on the origin, so the pose's scale is its size in pixels.
        pose.m_85836_();
        pose.m_85841_(0.5f, 0.5f, 0.5f);
        buffer.placeholder(-1, -1, 1, 1, 0xFF806040, stack.m_41720_().toString());
        pose.m_85849_();
    }
}
