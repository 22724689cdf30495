// Stand-in for Minecraft's SoundManager: prints what it plays.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public void m_120367_(SimpleSoundInstance sound) {
        System.out.println("[sound] " + sound.sound().location() + " pitch " + sound.pitch() + " volume " + sound.volume());
    }
}
