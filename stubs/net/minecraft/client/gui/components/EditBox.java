// Stand-in for Minecraft's EditBox: a one-line text field that takes typed characters and backspace while focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import java.util.function.Consumer;

public class EditBox {
    private final Font font;
    private final int x, y, width, height;
    private String value = "";
    private boolean focused;
    private Consumer<String> responder = s -> {};

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.font = font; this.x = x; this.y = y; this.width = width; this.height = height;
    }

    public void m_94144_(String value) { this.value = value; responder.accept(value); }

    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    public void m_93692_(boolean focused) { this.focused = focused; }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        focused = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        return focused;
    }

    public boolean m_5534_(char c, int modifiers) {
        if (!focused || c < ' ') return false;
        // No length limit here, while Minecraft's box stops at its maximum length, 32 by default.
        m_94144_(value + c);
        return true;
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only backspace at the end is handled, while Minecraft also moves the cursor, deletes and
        // selects.
        if (!focused || keyCode != 259 || value.isEmpty()) return false;
        m_94144_(value.substring(0, value.length() - 1));
        return true;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        graphics.m_280056_(font, value + (focused ? "_" : ""), x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
    }
}
