// Stand-in for Minecraft's LivingEntity: attributes from its type's defaults, equipment and its last attacker.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.EnumMap;
import java.util.Map;

public class LivingEntity extends Entity {
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    private final AttributeSupplier attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity lastHurtByMob;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        attributes = type != null && DefaultAttributes.m_22301_(type) ? DefaultAttributes.m_22297_((EntityType<? extends LivingEntity>) type) : AttributeSupplier.PLAYER;
    }

    /**
     * Base value or null; Minecraft returns an attribute instance with modifiers.
     */
    public Double m_21051_(Attribute attribute) { return attributes.m_22258_(attribute) ? attributes.m_22253_(attribute) : null; }

    /**
     * A missing attribute gives its default here; Minecraft throws.
     */
    public double m_21133_(Attribute attribute) { return attributes.m_22258_(attribute) ? attributes.m_22253_(attribute) : attribute.defaultValue; }

    public float m_21233_() { return (float) m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_); }

    /**
     * Empty: health is not stored, unlike Minecraft.
     */
    public void m_21153_(float health) {}

    public LivingEntity m_21188_() { return lastHurtByMob; }

    public void setLastHurtByMob(LivingEntity attacker) { lastHurtByMob = attacker; }

    public float m_6100_() { return 1.0f; }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
}
