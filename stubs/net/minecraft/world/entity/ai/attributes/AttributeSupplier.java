// Stand-in for Minecraft's AttributeSupplier: base values by attribute.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;

public class AttributeSupplier {
    /**
     * Holds only four player attributes; Minecraft's player supplier has more.
     */
    public static final AttributeSupplier PLAYER = new AttributeSupplier(Map.of(Attributes.f_22276_, 20.0, Attributes.f_22281_, 1.0, Attributes.f_22279_, 0.1, Attributes.f_22286_, 0.0));
    private final Map<Attribute, Double> values;

    public AttributeSupplier(Map<Attribute, Double> values) { this.values = values; }

    public boolean m_22258_(Attribute attribute) { return values.containsKey(attribute); }

    public double m_22253_(Attribute attribute) {
        if (!values.containsKey(attribute)) throw new IllegalArgumentException("Can't find attribute " + attribute.id);
        return values.get(attribute);
    }
}
