// Stand-in for Forge's LivingDeathEvent: a living entity died from a damage source.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingDeathEvent {
    private final LivingEntity entity;
    private final Object source;

    public LivingDeathEvent(LivingEntity entity, Object source) { this.entity = entity; this.source = source; }

    public LivingEntity getEntity() { return entity; }

    public Object getSource() { return source; }
}
