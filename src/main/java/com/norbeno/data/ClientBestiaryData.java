/*
 * Keeps a process-wide map of kill counts per entity id, which is either replaced wholesale or
 * updated one id at a time. Ids that were never set read as zero. getTotalDiscovered counts the
 * registry entries with at least one kill.
 */
package com.norbeno.data;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ClientBestiaryData {
    private static final Map<ResourceLocation, Integer> KILL_MAP = new HashMap<>();

    public static void setKills(ResourceLocation id, int kills) {
        KILL_MAP.put(id, kills);
    }

    public static void setAllKills(Map<ResourceLocation, Integer> map) {
        // Clearing before copying drops ids missing from the new map, so they read as zero
        // afterward.
        KILL_MAP.clear();
        KILL_MAP.putAll(map);
    }

    public static int getKills(ResourceLocation id) {
        return KILL_MAP.getOrDefault(id, 0);
    }

    public static int getTotalDiscovered(BestiaryRegistry registry) {
        int discovered = 0;
        for (BestiaryEntry entry : registry.getAllEntries()) {
            if (getKills(entry.id) > 0) {
                discovered++;
            }
        }
        return discovered;
    }

    public static Map<ResourceLocation, Integer> getAll() {
        // Returns the backing map itself, so changes made through it alter the stored counts
        // directly.
        return KILL_MAP;
    }
}
