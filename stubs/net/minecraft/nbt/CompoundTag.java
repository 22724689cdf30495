// Stand-in for Minecraft's CompoundTag: a real map from keys to tag values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public void m_128365_(String key, Tag value) { values.put(key, value); }

    public int m_128451_(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }

    public void m_128405_(String key, int value) { values.put(key, value); }

    public void m_128379_(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }

    public void m_128344_(String key, byte value) { values.put(key, value); }

    public void m_128359_(String key, String value) { values.put(key, value); }

    public void m_128362_(String key, UUID value) { values.put(key, value); }

    /**
     * Shallow: a nested compound is replaced and shared, where Minecraft merges nested compounds
     * recursively and copies each value.
     */
    public void m_128391_(CompoundTag other) { values.putAll(other.values); }

    public Set<String> m_128431_() { return values.keySet(); }

    public void m_128473_(String key) { values.remove(key); }
}
