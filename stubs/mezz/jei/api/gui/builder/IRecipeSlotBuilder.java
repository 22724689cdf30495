// Stand-in for JEI's IRecipeSlotBuilder: a slot's stack, background and tooltip.
package mezz.jei.api.gui.builder;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import java.util.List;
import java.util.function.BiConsumer;

public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder addItemStack(ItemStack stack);

    IRecipeSlotBuilder setStandardSlotBackground();

    IRecipeSlotBuilder setOutputSlotBackground();

    IRecipeSlotBuilder addTooltipCallback(BiConsumer<Object, List<Component>> callback);
}
