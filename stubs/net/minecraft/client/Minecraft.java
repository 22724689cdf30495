// Stand-in for the Minecraft client: font, level, player, open screen, crosshair entity, renderers and sounds.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font f_91062_ = new Font();
    public ClientLevel f_91073_;
    public Player f_91074_;
    public Screen f_91080_;
    public Entity f_91077_;
    public MinecraftServer server;
    public int width = 480;
    public int height = 270;
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft m_91087_() { return INSTANCE; }

    /**
     * Null just clears the screen here, while Minecraft may show its title or death screen
     * instead.
     */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, width, height);
    }

    public ItemRenderer m_91291_() { return itemRenderer; }

    public SoundManager m_91106_() { return soundManager; }

    public MinecraftServer m_91092_() { return server; }
}
