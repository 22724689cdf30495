// Stand-in for the Curios API: the curio slots each living entity wears.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CuriosApi {
    private static final Map<LivingEntity, Curios> WORN = new WeakHashMap<>();

    public static LazyOptional<Curios> getCuriosInventory(LivingEntity entity) {
        return new LazyOptional<>(WORN.computeIfAbsent(entity, e -> new Curios()));
    }

    /** One entity's curios: the worn stacks, read slot by slot. */
    public static class Curios {
        public final List<ItemStack> stacks = new ArrayList<>();

        public Curios getEquippedCurios() { return this; }

        public int getSlots() { return stacks.size(); }

        public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }
    }
}
