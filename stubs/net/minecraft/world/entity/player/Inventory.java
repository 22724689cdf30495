// Stand-in for Minecraft's player Inventory: a fixed list of stacks.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));

    public int m_6643_() { return f_35974_.size(); }

    public ItemStack m_8020_(int slot) { return f_35974_.get(slot); }
}
