// Stand-in for Minecraft's Items: the item constants the project names, registered by the host.
package net.minecraft.world.item;

public class Items {
    public static final Item f_41852_ = new Item("Air");
    public static final Item f_42436_ = new Item("Book");
    public static final Item f_42699_ = new Item("Dragon Head");
    public static final Item f_42574_ = new Item("Nether Star");
    public static final Item f_42007_ = new Item("Iron Block");
    public static final Item f_42361_ = new Item("Echo Shard");
    public static final Item f_42598_ = new Item("Prismarine Shard");
    public static final Item f_42588_ = new Item("Name Tag");
}
