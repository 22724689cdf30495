// Stand-in for Minecraft's SimpleSoundInstance: a sound with pitch and volume.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent sound, float pitch, float volume) {
    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) { return new SimpleSoundInstance(sound, pitch, volume); }
}
