/*
 * Wraps Minecraft client GUI calls on Screen, GuiGraphics, Font and the pose stack so that screen
 * code can draw boxes, text and tooltips and add widgets through static helpers. Each wrapper
 * first calls the member directly by its name. If that throws, it retries through MCBridge by
 * reflection, passing a readable name and the direct name, and the direct-call failure is caught.
 * Text helpers find their font through getFont, which falls back to the client-wide font when no
 * Font is passed. Centered variants measure with getStringWidth and shift x left by half the
 * width.
 */
package com.norbeno.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.norbeno.compat.MCBridge;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public class ScreenBridge {

    /**
     * Reads the width directly, then by reflection under width or f_96543_. A null screen skips
     * the direct read, and any result that is not an Integer yields 400.
     */
    public static int getWidth(Screen screen) {
        if (screen != null) {
            try { return screen.f_96543_; } catch (Throwable t) {}
        }
        Object val = MCBridge.getField(screen, "width", "f_96543_");
        return val instanceof Integer ? (Integer) val : 400;
    }

    /**
     * Same lookup as getWidth for the height field f_96544_, falling back to 240.
     */
    public static int getHeight(Screen screen) {
        if (screen != null) {
            try { return screen.f_96544_; } catch (Throwable t) {}
        }
        Object val = MCBridge.getField(screen, "height", "f_96544_");
        return val instanceof Integer ? (Integer) val : 240;
    }
    
    /**
     * Walks from the screen's runtime class up to Object, checking each level for a declared field
     * f_96547_ and then font, and returns the first that holds a Font. getDeclaredField sees only
     * one level's own fields, which is why the loop climbs. With a null screen or no match, it
     * returns the Minecraft instance's f_91062_, or null when that is unavailable.
     */
    public static Font getFont(Screen screen) {
        if (screen != null) {
            try {
                Class<?> cls = screen.getClass();
                while (cls != null && cls != Object.class) {
                    try {
                        Field f = cls.getDeclaredField("f_96547_");
                        f.setAccessible(true);
                        Object val = f.get(screen);
                        if (val instanceof Font) return (Font) val;
                    } catch (Throwable ignored) {}
                    
                    try {
                        Field f = cls.getDeclaredField("font");
                        f.setAccessible(true);
                        Object val = f.get(screen);
                        if (val instanceof Font) return (Font) val;
                    } catch (Throwable ignored) {}
                    
                    cls = cls.getSuperclass();
                }
            } catch (Throwable ignored) {}
        }
        
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc != null && mc.f_91062_ != null) return mc.f_91062_;
        } catch (Throwable t) {}
        return null;
    }

    /**
     * The return after the direct call keeps the reflective retry from drawing the background a
     * second time.
     */
    public static void renderBackground(Screen screen, GuiGraphics graphics) {
        if (screen != null && graphics != null) {
            try { 
                screen.m_280273_(graphics); 
                return;
            } catch (Throwable t) {}
        }
        MCBridge.invoke(screen, "renderBackground", "m_280273_", new Class[]{GuiGraphics.class}, graphics);
    }

    public static void fill(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
        if (graphics != null) {
            try { graphics.m_280509_(x1, y1, x2, y2, color); return; } catch (Throwable t) {}
        }
        MCBridge.invoke(graphics, "fill", "m_280509_", new Class[]{int.class, int.class, int.class, int.class, int.class}, x1, y1, x2, y2, color);
    }

    /**
     * Both attempts pass a fixed 0 as the fifth int argument of m_280120_, followed by c1 and then
     * c2.
     */
    public static void fillGradient(GuiGraphics graphics, int x1, int y1, int x2, int y2, int c1, int c2) {
        if (graphics != null) {
            try { graphics.m_280120_(x1, y1, x2, y2, 0, c1, c2); return; } catch (Throwable t) {}
        }
        MCBridge.invoke(graphics, "fillGradient", "m_280120_", new Class[]{int.class, int.class, int.class, int.class, int.class, int.class, int.class}, x1, y1, x2, y2, 0, c1, c2);
    }

    /**
     * Builds a one-pixel frame inside the w by h box from four fills. The top and bottom rows span
     * the full width, and the side columns run from y+1 to y+h-1 so the corners are not filled
     * twice. For x=10, y=20, w=5, h=4, the left column fills from (10,21) to (11,23).
     */
    public static void renderOutline(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        fill(graphics, x, y, x + w, y + 1, color);
        fill(graphics, x, y + h - 1, x + w, y + h, color);
        fill(graphics, x, y + 1, x + 1, y + h - 1, color);
        fill(graphics, x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /**
     * Returns silently on a null graphics or string, or when no font is found. It tries m_280056_
     * with shadow off, then m_280488_, then the reflective drawString, and the done flag lets only
     * the first attempt that completes draw.
     */
    public static void drawString(GuiGraphics graphics, Object font, String str, int x, int y, int color) {
        if (graphics == null || str == null) return;
        final Font f = (font instanceof Font) ? (Font) font : getFont(null);
        if (f == null) return;
        // Colors given without alpha are drawn fully opaque
        if ((color & 0xFF000000) == 0) color |= 0xFF000000;
        boolean done = false;
        try { graphics.m_280056_(f, str, x, y, color, false); done = true; } catch (Throwable t) {}
        if (!done) {
            try { graphics.m_280488_(f, str, x, y, color); done = true; } catch (Throwable t) {}
        }
        if (!done) {
            MCBridge.invoke(graphics, "drawString", "m_280488_", new Class[]{Font.class, String.class, int.class, int.class, int.class}, f, str, x, y, color);
        }
    }

    /**
     * Integer division sets the start, so a 25-pixel string centered at 100 starts at 88.
     */
    public static void drawCenteredString(GuiGraphics graphics, Object font, String str, int centerX, int y, int color) {
        if (str == null) return;
        int width = getStringWidth(font, str);
        drawString(graphics, font, str, centerX - width / 2, y, color);
    }

    /**
     * Scales within 0.001 of 1 skip the pose work and draw at rounded coordinates. Otherwise the
     * pose is pushed, moved to (x, y) and scaled in x and y only, and the text is drawn at the
     * origin so that it grows from its own corner. The pop restores the pose for later drawing,
     * and if a pose call throws, the text is drawn unscaled.
     */
    public static void drawScaledString(GuiGraphics graphics, Object font, String str, float x, float y, int color, float scale) {
        if (graphics == null || str == null) return;
        if (Math.abs(scale - 1.0f) < 0.001f) {
            drawString(graphics, font, str, Math.round(x), Math.round(y), color);
            return;
        }
        try {
            PoseStack pose = graphics.m_280168_();
            pose.m_85836_();
            pose.m_85837_(x, y, 0.0);
            pose.m_85841_(scale, scale, 1.0f);
            drawString(graphics, font, str, 0, 0, color);
            pose.m_85849_();
        } catch (Throwable t) {
            drawString(graphics, font, str, Math.round(x), Math.round(y), color);
        }
    }

    /**
     * Scales the measured width before halving it, so a 40-pixel string at scale 2 centered at 100
     * starts at x 60.
     */
    public static void drawCenteredScaledString(GuiGraphics graphics, Object font, String str, float centerX, float y, int color, float scale) {
        if (str == null) return;
        int width = getStringWidth(font, str);
        float x = centerX - (width * scale) / 2.0f;
        drawScaledString(graphics, font, str, x, y, color, scale);
    }

    /**
     * Holds one-character strings for codes 0 to 127, so the rainbow loop reuses them instead of
     * building a new string for each ASCII character.
     */
    private static final String[] CHAR_CACHE = new String[128];
    static {
        for (int i = 0; i < 128; i++) CHAR_CACHE[i] = String.valueOf((char)i);
    }

    /**
     * Draws one character at a time, each in its own hue, and advances x by that character's
     * measured width. The time value runs from 0 to 1 every 3000 ms, and each index adds 0.042, so
     * the colors shift along the string and drift over time. At 1500 ms, the character at index 5
     * gets hue 0.5 + 0.21 = 0.71.
     */
    public static void drawRainbowString(GuiGraphics graphics, Object font, String str, int startX, int y, boolean shadow) {
        if (graphics == null || str == null) return;
        final Font f = (font instanceof Font) ? (Font) font : getFont(null);
        if (f == null) return;

        float time = (System.currentTimeMillis() % 3000L) / 3000.0f;
        int currentX = startX;

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Skip formatting codes together with their code character
            if (c == '\u00a7' && i + 1 < str.length()) {
                i++;
                continue;
            }

            String charStr = (c < 128) ? CHAR_CACHE[c] : String.valueOf(c);
            int charWidth = getStringWidth(f, charStr);

            // Spaces are not drawn but still advance x by their width.
            if (c != ' ') {
                float hue = (time + (i * 0.042f)) % 1.0f;
                if (hue < 0) hue += 1.0f;
                // The HSBtoRGB result is masked to its RGB bits and forced fully opaque.
                int color = 0xFF000000 | (Color.HSBtoRGB(hue, 0.82f, 1.0f) & 0x00FFFFFF);

                // Uses the same three-step fallback as drawString, but the first attempt passes
                // the caller's shadow flag.
                boolean done = false;
                try { graphics.m_280056_(f, charStr, currentX, y, color, shadow); done = true; } catch (Throwable t) {}
                if (!done) {
                    try { graphics.m_280488_(f, charStr, currentX, y, color); done = true; } catch (Throwable t) {}
                }
                if (!done) {
                    MCBridge.invoke(graphics, "drawString", "m_280488_", new Class[]{Font.class, String.class, int.class, int.class, int.class}, f, charStr, currentX, y, color);
                }
            }
            currentX += charWidth;
        }
    }

    public static void drawCenteredRainbowString(GuiGraphics graphics, Object font, String str, int centerX, int y, boolean shadow) {
        if (str == null) return;
        int width = getStringWidth(font, str);
        drawRainbowString(graphics, font, str, centerX - width / 2, y, shadow);
    }

    /**
     * Measures with the given font or the client font, retrying by reflection if m_92895_ throws.
     * With no font, or a reflective result that is not an Integer, it estimates 6 pixels per char,
     * so "hello" measures 30. A null string measures 0.
     */
    public static int getStringWidth(Object font, String str) {
        if (str == null) return 0;
        final Font f = (font instanceof Font) ? (Font) font : getFont(null);
        if (f != null) {
            try { return f.m_92895_(str); } catch (Throwable t) {
                Object res = MCBridge.invoke(f, "width", "m_92895_", new Class[]{String.class}, str);
                if (res instanceof Integer) return (Integer) res;
            }
        }
        return str.length() * 6;
    }

    public static void addWidget(Screen screen, Object widget) {
        if (screen == null || widget == null) return;
        // Declared methods of every class up the chain are searched, so the protected method of
        // the base screen is found. The first successful invoke wins. If none succeeds, the
        // widget is not added.
        for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals("addRenderableWidget") || m.getName().equals("m_142416_")) {
                    try { m.setAccessible(true); m.invoke(screen, widget); return; } catch (Throwable t) {}
                }
            }
        }
    }

    /**
     * A null graphics does nothing. The caller pairs this with disableScissor after the clipped
     * drawing.
     */
    public static void enableScissor(GuiGraphics graphics, int x1, int y1, int x2, int y2) {
        if (graphics != null) {
            try { graphics.m_280588_(x1, y1, x2, y2); } catch (Throwable t) {
                MCBridge.invoke(graphics, "enableScissor", "m_280588_", new Class[]{int.class, int.class, int.class, int.class}, x1, y1, x2, y2);
            }
        }
    }

    public static void disableScissor(GuiGraphics graphics) {
        if (graphics != null) {
            try { graphics.m_280618_(); } catch (Throwable t) {
                MCBridge.invoke(graphics, "disableScissor", "m_280618_", new Class[]{});
            }
        }
    }

    /**
     * Sizes the box to the widest line plus 12 pixels, and to 11 pixels per line plus 8. Three
     * lines with a widest width of 80 give a box 92 wide and 41 tall.
     */
    public static void renderCustomTooltip(GuiGraphics graphics, Object font, List<String> lines, int mouseX, int mouseY, int screenWidth, int screenHeight) {
        if (lines == null || lines.isEmpty() || graphics == null) return;
        final Font f = (font instanceof Font) ? (Font) font : getFont(null);
        if (f == null) return;

        int maxWidth = 0;
        for (String line : lines) {
            int w = getStringWidth(f, line);
            if (w > maxWidth) maxWidth = w;
        }

        int width = maxWidth + 12;
        int height = lines.size() * 11 + 8;
        int x, y;

        // Near the top edge, the box is centered on the mouse x at y 30 and kept 10 pixels from
        // both sides, with the left clamp applied last.
        if (mouseY <= 28) {
            x = mouseX - width / 2;
            if (x + width > screenWidth - 10) x = screenWidth - width - 10;
            if (x < 10) x = 10;
            y = 30;
        } else if (mouseX >= screenWidth - 195) {
            x = 14;
            y = mouseY - height / 2;
            if (y < 10) y = 10;
            if (y + height > screenHeight - 10) y = screenHeight - height - 10;
        } else if (mouseX <= 135) {
            x = mouseX + 12;
            if (x + width > screenWidth - 10) x = screenWidth - width - 10;
            y = mouseY - height / 2;
            if (y < 10) y = 10;
            if (y + height > screenHeight - 10) y = screenHeight - height - 10;
        } else {
            x = mouseX + 12;
            if (x + width > screenWidth - 195) x = mouseX - width - 12;
            if (x < 10) x = 10;
            y = mouseY - height / 2;
            if (y < 10) y = 10;
            if (y + height > screenHeight - 10) y = screenHeight - height - 10;
        }

        try {
            PoseStack pose = graphics.m_280168_();
            pose.m_85836_();
            // Lifting the pose by 400 on z draws the tooltip over other GUI content. If a pose
            // call throws, the catch draws the box without the lift and without the gold top
            // strip.
            pose.m_85837_(0, 0, 400);
            fill(graphics, x, y, x + width, y + height, 0xFF0D0F14);
            renderOutline(graphics, x, y, width, height, 0xFF4F5B66);
            fill(graphics, x + 1, y + 1, x + width - 1, y + 2, 0xFFFFD700);
            // Lines start 6 pixels in and 5 down, spaced 11 apart. The color 0xFFFFFF has no
            // alpha, so drawString makes it opaque.
            for (int i = 0; i < lines.size(); i++) drawString(graphics, f, lines.get(i), x + 6, y + 5 + i * 11, 0xFFFFFF);
            pose.m_85849_();
        } catch (Throwable e) {
            fill(graphics, x, y, x + width, y + height, 0xFF0D0F14);
            renderOutline(graphics, x, y, width, height, 0xFF4F5B66);
            for (int i = 0; i < lines.size(); i++) drawString(graphics, f, lines.get(i), x + 6, y + 5 + i * 11, 0xFFFFFF);
        }
    }
}
