// Stand-in for Minecraft's Registry: ids and their values.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Registry<T> {
    public final Map<ResourceLocation, T> values = new LinkedHashMap<>();

    public Set<ResourceLocation> m_6566_() { return values.keySet(); }

    /**
     * An unknown id gives null here for every registry, while Minecraft's defaulted registries
     * return their default entry instead.
     */
    public T m_7745_(ResourceLocation id) { return values.get(id); }
}
