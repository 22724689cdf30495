// Stand-in for the vanilla content of a small sample world: entity types, attributes, items, tags, sounds, recipes and biomes.
package host;

import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class SampleWorld {
    public static class Monster extends PathfinderMob implements Enemy {
        public Monster(EntityType<?> type, Level level) { super(type, level); }

        public boolean m_6162_() { return saveData.m_128451_("IsBaby") != 0; }

        public boolean m_5944_() { return saveData.m_128451_("powered") != 0; }
    }

    public static class NeutralAnimal extends Animal implements NeutralMob {
        public Entity owner;

        public NeutralAnimal(EntityType<?> type, Level level) { super(type, level); }

        public Entity m_269323_() { return owner; }
    }

    public static class Slime extends LivingEntity implements Enemy {
        public Slime(EntityType<?> type, Level level) { super(type, level); }

        public int m_7564_() { return saveData.m_128451_("Size") + 1; }
    }

    private static boolean registered;

    public static synchronized void register(MinecraftServer server) {
        if (!registered) {
            registered = true;
            for (Attribute a : List.of(Attributes.f_22276_, Attributes.f_22278_, Attributes.f_22279_, Attributes.f_22281_, Attributes.f_22284_, Attributes.f_22285_, Attributes.f_22286_)) {
                ForgeRegistries.ATTRIBUTES.register("minecraft:" + a.id, a);
            }
            for (String e : List.of("looting", "fire_aspect", "flame")) ForgeRegistries.ENCHANTMENTS.register("minecraft:" + e, new Enchantment());
            items();
            entities();
        }
        recipes(server);
        biomes(server);
    }

    private static void items() {
        Map<Item, String> named = Map.of(Items.f_41852_, "air", Items.f_42436_, "book", Items.f_42699_, "dragon_head", Items.f_42574_, "nether_star",
                Items.f_42007_, "iron_block", Items.f_42361_, "echo_shard", Items.f_42598_, "prismarine_shard", Items.f_42588_, "name_tag");
        named.forEach((item, id) -> ForgeRegistries.ITEMS.register("minecraft:" + id, item));
        for (String id : List.of("rotten_flesh", "iron_ingot", "carrot", "potato", "bone", "arrow", "string", "spider_eye", "gunpowder",
                "leather", "beef", "cooked_beef", "slime_ball", "ender_pearl", "bone_meal", "bow", "stick", "iron_helmet",
                "iron_chestplate", "iron_sword", "music_disc_13", "music_disc_cat", "dragon_egg", "wither_rose")) {
            ForgeRegistries.ITEMS.register("minecraft:" + id, new Item(formatName(id)));
        }
        for (String disc : List.of("music_disc_13", "music_disc_cat")) {
            ForgeRegistries.ITEMS.addToTag("minecraft:creeper_drop_music_discs", item(disc));
        }
    }

    private static void entities() {
        monster("zombie", Monster::new, 0.6f, 1.95f, 20, 3, 2, 0.23, "ON_GROUND");
        monster("skeleton", Monster::new, 0.6f, 1.99f, 20, 2, 0, 0.25, "ON_GROUND");
        monster("creeper", Monster::new, 0.6f, 1.7f, 20, 2, 0, 0.25, "ON_GROUND");
        monster("spider", Monster::new, 1.4f, 0.9f, 16, 2, 0, 0.3, "ON_GROUND");
        monster("slime", Slime::new, 2.04f, 2.04f, 16, 2, 0, 0.3, "ON_GROUND");
        monster("enderman", Monster::new, 0.6f, 2.9f, 40, 7, 0, 0.3, "ON_GROUND");
        monster("wither", Monster::new, 0.9f, 3.5f, 300, 2, 4, 0.6, null);
        monster("ender_dragon", Slime::new, 16f, 8f, 200, 2, 0, 0.7, null);
        living("cow", MobCategory.CREATURE, Animal::new, 0.9f, 1.4f, 10, 0, 0.2);
        living("wolf", MobCategory.CREATURE, NeutralAnimal::new, 0.6f, 0.85f, 8, 2, 0.3);
        living("bat", MobCategory.AMBIENT, AmbientCreature::new, 0.5f, 0.9f, 6, 0, 0.1);
        // The arrow's factory returns null, so creating one gives no entity, unlike Minecraft,
        // which builds an arrow.
        ForgeRegistries.ENTITY_TYPES.register("minecraft:arrow", new EntityType<>(new ResourceLocation("arrow"), (t, l) -> null, MobCategory.MISC, 0.5f, 0.5f));
        for (String sound : List.of("zombie.ambient", "zombie.death", "skeleton.ambient", "creeper.death", "creeper.primed", "spider.ambient",
                "slime.squish", "enderman.ambient", "wither.ambient", "ender_dragon.growl", "cow.ambient", "wolf.ambient", "bat.ambient")) {
            ResourceLocation id = new ResourceLocation("minecraft", "entity." + sound);
            ForgeRegistries.SOUND_EVENTS.register(id.toString(), new SoundEvent(id));
        }
    }

    private static <T extends LivingEntity> void monster(String id, BiFunction<EntityType<T>, Level, T> factory, float w, float h,
                                                         double hp, double attack, double armor, double speed, String placement) {
        EntityType<T> type = living(id, MobCategory.MONSTER, factory, w, h, hp, attack, speed);
        Map<Attribute, Double> attrs = new HashMap<>(Map.of(Attributes.f_22276_, hp, Attributes.f_22281_, attack, Attributes.f_22284_, armor,
                Attributes.f_22279_, speed, Attributes.f_22278_, 0.0, Attributes.f_22285_, 0.0));
        DefaultAttributes.SUPPLIERS.put(type, new AttributeSupplier(attrs));
        if (placement != null) SpawnPlacements.TYPES.put(type, placement);
    }

    private static <T extends LivingEntity> EntityType<T> living(String id, MobCategory category, BiFunction<EntityType<T>, Level, T> factory,
                                                                  float w, float h, double hp, double attack, double speed) {
        EntityType<T> type = ForgeRegistries.ENTITY_TYPES.register("minecraft:" + id, new EntityType<>(new ResourceLocation(id), factory, category, w, h));
        DefaultAttributes.SUPPLIERS.put(type, new AttributeSupplier(Map.of(Attributes.f_22276_, hp, Attributes.f_22281_, attack, Attributes.f_22279_, speed)));
        ForgeRegistries.ITEMS.register("minecraft:" + id + "_spawn_egg", new SpawnEggItem(formatName(id) + " Spawn Egg", type));
        Language.m_128107_().translations.put(type.m_20675_(), formatName(id));
        return type;
    }

    private static void recipes(MinecraftServer server) {
        server.recipeManager.add(new ShapedRecipe(new ResourceLocation("bone_meal"), 1, 1,
                new NonNullList<>(List.of(ingredient("bone"))), new ItemStack(item("bone_meal"), 3)));
        Ingredient string = ingredient("string"), stick = ingredient("stick"), none = new Ingredient(List.of());
        server.recipeManager.add(new ShapedRecipe(new ResourceLocation("bow"), 3, 3,
                new NonNullList<>(List.of(none, stick, string, stick, none, string, none, stick, string)), new ItemStack(item("bow"))));
        server.recipeManager.add(new AbstractCookingRecipe(new ResourceLocation("cooked_beef"), ingredient("beef"), new ItemStack(item("cooked_beef"))));
    }

    private static void biomes(MinecraftServer server) {
        Registry<Biome> biomes = new Registry<>();
        // Plains lists five monsters only; Minecraft's plains also spawn zombie villagers, slimes
        // and witches, and have creature spawns.
        biomes.values.put(new ResourceLocation("plains"), biome(MobCategory.MONSTER, List.of(spawner("zombie", 95, 4, 4), spawner("skeleton", 100, 4, 4),
                spawner("creeper", 100, 4, 4), spawner("spider", 100, 4, 4), spawner("enderman", 10, 1, 4))));
        // Forest gets creature spawns only, and only wolves and cows, while Minecraft's also has
        // sheep, pigs, chickens and the usual monsters.
        biomes.values.put(new ResourceLocation("forest"), biome(MobCategory.CREATURE, List.of(spawner("wolf", 5, 4, 4), spawner("cow", 8, 4, 4))));
        // Swamp holds only slimes and zombies, where Minecraft's swamp has the full monster list
        // alongside the extra slime entry.
        biomes.values.put(new ResourceLocation("swamp"), biome(MobCategory.MONSTER, List.of(spawner("slime", 1, 1, 1), spawner("zombie", 95, 4, 4))));
        server.registryAccess.registries.put(Registries.f_256952_, biomes);
    }

    private static Biome biome(MobCategory category, List<MobSpawnSettings.SpawnerData> spawners) {
        return new Biome(new MobSpawnSettings(Map.of(category, new ArrayList<>(spawners))));
    }

    private static MobSpawnSettings.SpawnerData spawner(String id, int weight, int min, int max) {
        return new MobSpawnSettings.SpawnerData(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)), weight, min, max);
    }

    private static Ingredient ingredient(String id) { return new Ingredient(List.of(item(id))); }

    public static Item item(String id) { return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)); }

    private static String formatName(String id) {
        StringBuilder sb = new StringBuilder();
        for (String part : id.split("_")) sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        return sb.toString();
    }
}
