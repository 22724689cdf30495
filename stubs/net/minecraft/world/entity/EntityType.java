// Stand-in for Minecraft's EntityType: category, size, the Entity base class, loot table and a factory for living entities.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import java.util.function.BiFunction;

public class EntityType<T extends Entity> {
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final MobCategory category;
    final float width;
    final float height;
    private final ResourceLocation id;

    public EntityType(ResourceLocation id, BiFunction<EntityType<T>, Level, T> factory, MobCategory category, float width, float height) {
        this.id = id;
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    public T m_20615_(Level level) { return factory.apply(this, level); }

    public MobCategory m_20674_() { return category; }

    /** Entity, for every type, as in Minecraft: the type's own class is known only from an instance. */
    public Class<? extends Entity> m_142225_() { return Entity.class; }

    public ResourceLocation m_20677_() { return new ResourceLocation(id.m_135827_(), "entities/" + id.m_135815_()); }

    public String m_20675_() { return "entity." + id.m_135827_() + "." + id.m_135815_(); }

    public Component m_20676_() { return Component.m_237113_(m_20675_()); }

    @Override
    public String toString() { return m_20675_(); }
}
