// Stand-in for Minecraft's AmbientCreature.
package net.minecraft.world.entity.ambient;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Extends LivingEntity here, not Mob.
 */
public class AmbientCreature extends LivingEntity {
    public AmbientCreature(EntityType<?> type, Level level) { super(type, level); }
}
