// Stand-in for Minecraft's Screen: size, font, widgets and the input callbacks the host forwards.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;

public class Screen {
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    protected Minecraft f_96541_;
    protected final Component f_96539_;
    public final List<EditBox> widgets = new ArrayList<>();

    protected Screen(Component title) { f_96539_ = title; }

    /** Sets the size and font, clears the widgets and runs init, as Minecraft does when it shows or resizes a screen. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    protected void m_7856_() {}

    protected <T extends EditBox> T m_142416_(T widget) { widgets.add(widget); return widget; }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (EditBox w : widgets) w.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics graphics) { graphics.m_280120_(0, 0, f_96543_, f_96544_, 0, 0xC0101010, 0xD0101010); }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        boolean hit = false;
        // Each widget gets the click here, while Minecraft stops at the first child that takes it.
        for (EditBox w : widgets) hit |= w.m_6375_(mouseX, mouseY, button);
        return hit;
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }

    public boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Widgets see keys before Escape and m_7043_ is never asked, while Minecraft checks Escape
        // first and closes only when it allows.
        for (EditBox w : widgets) if (w.m_7933_(keyCode, scanCode, modifiers)) return true;
        // Escape closes the screen.
        if (keyCode == 256) f_96541_.m_91152_(null);
        return keyCode == 256;
    }

    public boolean m_5534_(char c, int modifiers) {
        for (EditBox w : widgets) if (w.m_5534_(c, modifiers)) return true;
        return false;
    }

    public boolean m_7043_() { return true; }
}
