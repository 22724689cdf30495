// Stand-in for Minecraft's LootTable: its pools.
package net.minecraft.world.level.storage.loot;

public class LootTable {
    public static final LootTable f_79105_ = new LootTable(new LootPool[0]);
    public final LootPool[] pools;

    public LootTable(LootPool[] pools) { this.pools = pools; }
}
