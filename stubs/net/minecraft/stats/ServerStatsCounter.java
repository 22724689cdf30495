// Stand-in for Minecraft's ServerStatsCounter: counts per stat type and value.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class ServerStatsCounter {
    private final Map<Object, Map<Object, Integer>> counts = new HashMap<>();

    public int m_13017_(Object statType, Object value) {
        return counts.getOrDefault(statType, Map.of()).getOrDefault(value, 0);
    }

    /**
     * Adds exactly one; Minecraft's increment takes a player and an amount.
     */
    public void increment(Object statType, Object value) {
        counts.computeIfAbsent(statType, k -> new HashMap<>()).merge(value, 1, Integer::sum);
    }
}
