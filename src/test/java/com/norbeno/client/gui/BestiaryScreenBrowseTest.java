package com.norbeno.client.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.HostRun;
import host.TestHost;

import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.Test;

class BestiaryScreenBrowseTest {

    private static List<String> render(HostRun host) {
        GuiGraphics graphics = new GuiGraphics(new BufferedImage(960, 540, BufferedImage.TYPE_INT_ARGB));
        graphics.m_280168_().m_85841_(2, 2, 1);
        host.mc.f_91080_.m_88315_(graphics, 0, 0, 0);
        return graphics.drawnText;
    }

    @Test
    void searchCategoriesAndSelectionShowKillsAndTier() throws Exception {
        HostRun host = TestHost.get();
        host.act("/bestiary reset");
        host.act("kill minecraft:zombie");
        host.act("/bestiary");
        Screen screen = host.mc.f_91080_;
        assertTrue(screen instanceof BestiaryScreen);

        host.act("type zom");
        List<String> text = render(host);
        assertTrue(text.contains("§7Discovered §a1 §7/ §f11"), text.toString());
        assertTrue(text.contains("§fZombie"));
        assertFalse(text.contains("§8???"), "the search leaves only the zombie");

        // Backspace clears the search; the Boss category lists the two bosses, still unknown.
        for (int i = 0; i < 3; i++) host.act("keypress 259");
        host.act("click 40 50");
        text = render(host);
        assertTrue(text.stream().filter("§8???"::equals).count() == 2, text.toString());

        host.act("click 15 50");
        host.act("type zombie");
        host.act("click 20 64");
        text = render(host);
        assertTrue(text.contains("§f§lZombie"));
        assertTrue(text.contains("§6★§8☆§8☆§8☆ §7Kills: §f1"), text.toString());
        assertTrue(text.contains("§71 / 10 to Tier 2"));
        host.act("keypress 256");
    }
}
