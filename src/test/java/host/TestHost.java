package host;

import net.minecraft.client.gui.GuiGraphics;

import java.awt.image.BufferedImage;
import java.util.List;

/** Boots the host run once for every test class: Surefire runs them all in one JVM and the host's state is global. */
public class TestHost {
    private static HostRun host;

    public static synchronized HostRun get() {
        if (host == null) {
            try {
                host = HostRun.start("jei,l2hostility,champions,apotheosis,autoleveling", 4);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return host;
    }

    /** Draws the open screen at twice the GUI size, as the host's screenshot does, and returns every string drawn, in order. */
    public static List<String> drawScreen(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(new BufferedImage(960, 540, BufferedImage.TYPE_INT_ARGB));
        graphics.m_280168_().m_85841_(2, 2, 1);
        get().mc.f_91080_.m_88315_(graphics, mouseX, mouseY, 0);
        return graphics.drawnText;
    }
}
