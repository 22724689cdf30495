// Stand-in for Forge's RegisterKeyMappingsEvent: collects the registered key mappings.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;

import java.util.List;

public class RegisterKeyMappingsEvent {
    private final List<KeyMapping> mappings;

    public RegisterKeyMappingsEvent(List<KeyMapping> mappings) { this.mappings = mappings; }

    public void register(KeyMapping mapping) { mappings.add(mapping); }
}
