// Stand-in for Minecraft's Font: 6 pixels a visible character, formatting codes skipped.
package net.minecraft.client.gui;

public class Font {
    public int m_92895_(String text) {
        if (text == null) return 0;
        return text.replaceAll("\u00a7.", "").length() * 6;
    }
}
