// Stand-in for Minecraft's DefaultAttributes: the attribute supplier registered for each entity type.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import java.util.HashMap;
import java.util.Map;

public class DefaultAttributes {
    public static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) { return SUPPLIERS.get(type); }

    public static boolean m_22301_(EntityType<?> type) { return SUPPLIERS.containsKey(type); }
}
