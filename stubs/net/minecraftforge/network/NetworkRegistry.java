// Stand-in for Forge's NetworkRegistry: makes channels.
package net.minecraftforge.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

import java.util.function.Predicate;
import java.util.function.Supplier;

public class NetworkRegistry {
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        // Forge tests these against the remote version on connection, but here they are tested at
        // creation.
        if (!clientAccepts.test(version.get()) || !serverAccepts.test(version.get())) throw new IllegalStateException("Channel version refused: " + name);
        return new SimpleChannel(name);
    }
}
