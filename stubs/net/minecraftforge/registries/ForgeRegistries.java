// Stand-in for Forge's ForgeRegistries: the registries the project reads.
package net.minecraftforge.registries;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;

public class ForgeRegistries {
    /**
     * Each starts empty here and holds only what register adds, unlike the game's filled
     * registries.
     */
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new IForgeRegistry<>("entity_type");
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>("item");
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = new IForgeRegistry<>("enchantment");
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new IForgeRegistry<>("sound_event");
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new IForgeRegistry<>("attribute");
}
