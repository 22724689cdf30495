// Stand-in for Minecraft's Attributes: the generic attributes the project reads.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /**
     * Unlike Minecraft's ranged attributes, these carry no minimum or maximum.
     */
    public static final Attribute f_22276_ = new Attribute("generic.max_health", 20.0);
    public static final Attribute f_22278_ = new Attribute("generic.knockback_resistance", 0.0);
    public static final Attribute f_22279_ = new Attribute("generic.movement_speed", 0.7);
    public static final Attribute f_22281_ = new Attribute("generic.attack_damage", 2.0);
    public static final Attribute f_22284_ = new Attribute("generic.armor", 0.0);
    public static final Attribute f_22285_ = new Attribute("generic.armor_toughness", 0.0);
    public static final Attribute f_22286_ = new Attribute("generic.luck", 0.0);
}
