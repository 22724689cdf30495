// Stand-in for Minecraft's ResourceKey: a typed id.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation m_135782_) {
    public static <T> ResourceKey<T> create(ResourceLocation location) { return new ResourceKey<>(location); }
}
