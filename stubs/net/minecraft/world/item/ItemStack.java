// Stand-in for Minecraft's ItemStack: an item, a count and an optional tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import java.util.HashMap;
import java.util.Map;

public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);
    private final Item item;
    private final int count;
    private CompoundTag tag;
    /**
     * Enchantments live in this map, not in the tag as in Minecraft.
     */
    public final Map<Object, Integer> enchantments = new HashMap<>();

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; }

    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }

    public int m_41613_() { return m_41619_() ? 0 : count; }

    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item, count);
        // Shares the tag object; Minecraft's copy copies the tag.
        copy.tag = tag;
        copy.enchantments.putAll(enchantments);
        return copy;
    }

    public Component m_41786_() { return Component.m_237113_(m_41720_().name); }

    public void m_41751_(CompoundTag tag) { this.tag = tag; }

    @Override
    public String toString() { return count + " " + m_41720_(); }
}
