// Stand-in for Forge's IForgeRegistry: an ordered map between keys and values, with tags.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IForgeRegistry<V> implements Iterable<V> {
    private final ResourceKey<Registry<V>> registryKey;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, List<V>> tags = new LinkedHashMap<>();

    public IForgeRegistry(String name) { registryKey = ResourceKey.create(new ResourceLocation(name)); }

    public <T extends V> T register(String id, T value) {
        ResourceLocation key = new ResourceLocation(id);
        byKey.put(key, value);
        byValue.put(value, key);
        return value;
    }

    public void addToTag(String tag, V value) { tags.computeIfAbsent(new ResourceLocation(tag), k -> new ArrayList<>()).add(value); }

    /**
     * An unregistered value gives null, with no default key.
     */
    public ResourceLocation getKey(V value) { return byValue.get(value); }

    /**
     * An unknown key gives null here even where Forge's registry has a default, as items do with
     * air.
     */
    public V getValue(ResourceLocation key) { return byKey.get(key); }

    public boolean containsKey(ResourceLocation key) { return byKey.containsKey(key); }

    public Collection<V> getValues() { return byKey.values(); }

    public Set<ResourceLocation> getKeys() { return byKey.keySet(); }

    public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        Set<Map.Entry<ResourceKey<V>, V>> out = new LinkedHashSet<>();
        byKey.forEach((k, v) -> out.add(Map.entry(ResourceKey.create(k), v)));
        return out;
    }

    public ResourceKey<Registry<V>> getRegistryKey() { return registryKey; }

    public Tags tags() { return new Tags(); }

    @Override
    public Iterator<V> iterator() { return byKey.values().iterator(); }

    public class Tags {
        public List<V> getTag(TagKey<V> key) { return tags.getOrDefault(key.f_203868_(), List.of()); }
    }
}
