// Stand-in for Minecraft's GuiGraphics: paints fills, gradients, strings and placeholder boxes onto a BufferedImage, through the pose (flipped axes included) and scissor.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class GuiGraphics {
    private static final int[] CODE_COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    public final List<String> drawnText = new ArrayList<>();

    public GuiGraphics(BufferedImage image) {
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    public PoseStack m_280168_() { return pose; }

    /**
     * Returns this stub itself, while Minecraft returns a buffer source.
     */
    public GuiGraphics m_280091_() { return this; }

    /**
     * Flush does nothing here, since each call paints straight onto the image.
     */
    public void m_280262_() {}

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { m_280120_(x1, y1, x2, y2, 0, color, color); }

    /**
     * The z argument is ignored here, as the image has no depth.
     */
    public void m_280120_(int x1, int y1, int x2, int y2, int z, int colorTop, int colorBottom) {
        int ax = Math.min(pose.x(x1), pose.x(x2)), ay = Math.min(pose.y(y1), pose.y(y2)), bx = Math.max(pose.x(x1), pose.x(x2)), by = Math.max(pose.y(y1), pose.y(y2));
        for (int y = ay; y < by; y++) {
            float t = by - ay > 1 ? (y - ay) / (float) (by - ay - 1) : 0;
            g.setColor(argb(lerp(colorTop, colorBottom, t)));
            g.fillRect(ax, y, bx - ax, 1);
        }
    }

    public int m_280488_(Font font, String text, int x, int y, int color) { return m_280056_(font, text, x, y, color, true); }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return m_280056_(font, text.getString(), x, y, color, shadow); }

    /** Draws text with a 6-pixel advance a character; section-sign codes change the colour. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        // The shadow flag is ignored here, while Minecraft draws a darker offset copy first.
        drawnText.add(text);
        if ((color & 0xFF000000) == 0) color |= 0xFF000000;
        int size = (int) Math.max(4, Math.round(8 * pose.scale()));
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, size));
        int cx = x, current = color;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                // Codes other than colours and r, such as bold, are skipped without effect here.
                int idx = "0123456789abcdef".indexOf(Character.toLowerCase(text.charAt(++i)));
                if (idx >= 0) current = 0xFF000000 | CODE_COLORS[idx];
                else if (Character.toLowerCase(text.charAt(i)) == 'r') current = color;
                continue;
            }
            g.setColor(argb(current));
            g.drawString(String.valueOf(c), pose.x(cx), pose.y(y + 7));
            cx += 6;
        }
        return cx;
    }

    /** Paints a placeholder box with a label, standing in for a rendered item or entity. */
    public void placeholder(int x1, int y1, int x2, int y2, int color, String label) {
        m_280509_(x1, y1, x2, y2, color);
        int ax = Math.min(pose.x(x1), pose.x(x2)), ay = Math.min(pose.y(y1), pose.y(y2));
        g.setColor(Color.WHITE);
        g.drawRect(ax, ay, Math.abs(pose.x(x2) - pose.x(x1)) - 1, Math.abs(pose.y(y2) - pose.y(y1)) - 1);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 7));
        g.drawString(label, ax + 2, ay + 8);
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(pose.x(x1), pose.y(y1), pose.x(x2) - pose.x(x1), pose.y(y2) - pose.y(y1));
        if (!scissors.isEmpty()) r = r.intersection(scissors.peek());
        scissors.push(r);
        g.setClip(r);
    }

    public void m_280618_() {
        scissors.pop();
        g.setClip(scissors.peek());
    }

    private static Color argb(int c) { return new Color(c, true); }

    private static int lerp(int a, int b, float t) {
        int out = 0;
        for (int s = 0; s < 32; s += 8) {
            int ca = (a >>> s) & 0xFF, cb = (b >>> s) & 0xFF;
            out |= Math.round(ca + (cb - ca) * t) << s;
        }
        return out;
    }
}
