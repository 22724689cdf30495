/*
 * Checks that a worn gem looting charm counts as charm tier 4 and gives a Curios looting of 5,
 * once Curios is reported as loaded.
 */
package com.norbeno.compat;

import host.TestHost;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GemLootingCharmTest {
    @Test
    void wornGemLootingCharmGivesTierFourAndFiveLooting() {
        List<ItemStack> worn = CuriosApi.getCuriosInventory(TestHost.get().player).orElse(null).stacks;
        // Listing Curios as loaded makes PlayerStatUtil read the worn slots at all.
        ModList.get().add("curios", "Curios", null);
        // The charm item is registered under a test id and placed in the player's worn stacks.
        worn.add(new ItemStack(ForgeRegistries.ITEMS.register("test:gem_looting_charm", new Item("Gem Looting Charm"))));
        try {
            assertEquals(4, PlayerStatUtil.getEquippedLootingCharmTier());
            assertEquals(5, PlayerStatUtil.getPlayerLootStats().curiosLooting);
        } finally {
            // Empties the worn stacks even on failure, so other tests see no charm.
            worn.clear();
        }
    }
}
