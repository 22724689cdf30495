// Stand-in for Minecraft's SpawnPlacements: the placement type registered for each entity type.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

public class SpawnPlacements {
    public static final Map<EntityType<?>, String> TYPES = new HashMap<>();

    public static String m_21752_(EntityType<?> type) { return TYPES.get(type); }
}
