/*
 * Holds, for each vanilla mob id, an ordered list of MobVariant entries, and answers lookups and
 * detection of which entry a live entity matches. A static initializer fills the map once, using
 * one register method per mob. Each of those methods builds its list with the "default" entry
 * first and stores it under the mob's id. Appliers change a live entity in one of three ways:
 * merging a small NBT tag into its saved data through applyTag, equipping items built by
 * createItem, or calling entity methods directly. Public methods never return the stored list
 * itself, and unknown ids fall back to one shared generic default.
 */
package com.norbeno.data;

import com.norbeno.compat.MCBridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registry of unique tameable, age-based, and item-based variants for vanilla mobs.
 * Functions as a centralized source of truth and mob state modifier.
 */
public class MobVariantRegistry {

    /**
     * Keyed by namespaced mob id, filled only from the static block below and only read
     * afterwards. It must be declared above that block, because static initializers run in text
     * order and the register methods would otherwise put into a null map.
     */
    private static final Map<ResourceLocation, List<MobVariant>> REGISTRY = new HashMap<>();

    // Default fallback variant
    private static final MobVariant GENERIC_DEFAULT = new MobVariant(
            "default", "Standard", "Standard creature variant",
            1.0, 1.0, 1.0, 0.0, null
    );

    static {
        // Each call adds its own key, so the order of these calls does not change the result. A
        // new mob needs its own register method called here.
        registerCreeper();
        registerZombie();
        registerSkeleton();
        registerSlime();
        registerMagmaCube();
        registerWolf();
        registerSheep();
        registerFox();
        registerRabbit();
        registerIronGolem();
        registerPiglin();
    }

    // ── Item + Tag Helpers ───────────────────────────────────────────────────

    private static ItemStack createItem(String id) {
        // Any exception from building the id or from the registry lookup lands in the empty catch
        // and falls through to the fallback below.
        try {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
            if (item != null) {
                return new ItemStack(item);
            }
        } catch (Throwable t) {}
        // Returned when the id is unknown or the lookup throws, so the armored appliers equip this
        // stack instead of a real item and never receive null.
        return ItemStack.f_41583_;
    }

    /**
     * The tag is merged over the entity's own saved data, so reading it back changes only the
     * fields the tag names. Tries the direct call first and, if it throws, the same method by
     * reflection under both names. Both failures are ignored, so an applier using this always
     * returns normally.
     */
    private static void applyTag(LivingEntity entity, CompoundTag tag) {
        // A null entity or tag makes this a no-op, so appliers need no guards of their own.
        if (entity == null || tag == null) return;
        CompoundTag merged = new CompoundTag();
        try {
            // The order matters: the entity first writes its current data into merged, the
            // variant's keys are then laid over it, and only then is the result read back.
            entity.m_7380_(merged);
            // Keys present in tag replace the same keys in merged. For the charged creeper, merged
            // holds the creeper's saved fields, "powered" becomes true and everything else stays
            // as saved.
            merged.m_128391_(tag);
            entity.m_7378_(merged);
        } catch (Throwable t) {
            try {
                // Reached only when one of the three direct steps throws. The call passes the
                // readable name, the m_ name and the CompoundTag parameter type for the lookup.
                MCBridge.invoke(entity, "addAdditionalSaveData", "m_7380_", new Class[]{CompoundTag.class}, merged);
                merged.m_128391_(tag);
                MCBridge.invoke(entity, "readAdditionalSaveData", "m_7378_", new Class[]{CompoundTag.class}, merged);
            } catch (Throwable ignored) {}
        }
    }

    // ── Per-mob Registrations ────────────────────────────────────────────────

    private static void registerCreeper() {
        ResourceLocation id = new ResourceLocation("minecraft", "creeper");
        List<MobVariant> v = new ArrayList<>();
        v.add(new MobVariant("default", "Standard", "Standard explosive hostile creature",
                1.0, 1.0, 1.0, 0.0, null));
        // Charged multiplies HP by 1.5, attack by 2.0 and speed by 1.1, and adds 4.0 armor. Its
        // applier only sets the "powered" key, and detectVariant picks this entry when isPowered
        // returns true.
        v.add(new MobVariant("charged", "Charged Creeper", "Struck by lightning with swirling electric aura",
                1.5, 2.0, 1.1, 4.0, (LivingEntity e) -> {
                    CompoundTag tag = new CompoundTag();
                    MCBridge.putBoolean(tag, "powered", true);
                    applyTag(e, tag);
                }));
        // put replaces any earlier list under the same key, so a second registration for a mob
        // would discard the first.
        REGISTRY.put(id, v);
    }

    private static void registerZombie() {
        ResourceLocation id = new ResourceLocation("minecraft", "zombie");
        List<MobVariant> v = new ArrayList<>();
        v.add(new MobVariant("default", "Adult Zombie", "Standard undead hostile",
                1.0, 1.0, 1.0, 0.0, null));
        // The baby entry lowers HP to 0.8x, raises speed to 1.25x and adds 2.0 armor, leaving
        // attack unchanged.
        v.add(new MobVariant("baby", "Baby Zombie", "Fast and agile juvenile variant",
                0.8, 1.0, 1.25, 2.0, (LivingEntity e) -> {
                    CompoundTag tag = new CompoundTag();
                    MCBridge.putBoolean(tag, "IsBaby", true);
                    applyTag(e, tag);
                }));
        // createItem never returns null here, and one catch covers all three setters. If an
        // earlier slot throws, the slots after it are skipped.
        v.add(new MobVariant("armored", "Armored Zombie", "Geared with iron armor & iron sword",
                1.3, 1.4, 1.0, 6.0, (LivingEntity e) -> {
                    try {
                        e.m_8061_(EquipmentSlot.HEAD, createItem("minecraft:iron_helmet"));
                        e.m_8061_(EquipmentSlot.CHEST, createItem("minecraft:iron_chestplate"));
                        e.m_8061_(EquipmentSlot.MAINHAND, createItem("minecraft:iron_sword"));
                    } catch (Throwable ignored) {}
                }));
        REGISTRY.put(id, v);
    }

    private static void registerSkeleton() {
        ResourceLocation id = new ResourceLocation("minecraft", "skeleton");
        List<MobVariant> v = new ArrayList<>();
        v.add(new MobVariant("default", "Standard Skeleton", "Standard skeletal archer",
                1.0, 1.0, 1.0, 0.0, null));
        // Unlike the zombie version, only head and chest are equipped, no weapon is set, and the
        // armor bonus is smaller at 5.0.
        v.add(new MobVariant("armored", "Armored Skeleton", "Equipped with protective iron armor",
                1.3, 1.2, 1.0, 5.0, (LivingEntity e) -> {
                    try {
                        e.m_8061_(EquipmentSlot.HEAD, createItem("minecraft:iron_helmet"));
                        e.m_8061_(EquipmentSlot.CHEST, createItem("minecraft:iron_chestplate"));
                    } catch (Throwable ignored) {}
                }));
        REGISTRY.put(id, v);
    }

    private static void registerSlime() {
        ResourceLocation id = new ResourceLocation("minecraft", "slime");
        List<MobVariant> v = new ArrayList<>();
        
        // Medium Slime (Default)
        List<LootTableHelper.MobDrop> dropsDefault = new ArrayList<>();
        dropsDefault.add(new LootTableHelper.MobDrop(
                "Slimeball", "0", "Only drops from Tiny Slimes", 0x888888, true, 0.0, "minecraft", new ResourceLocation("minecraft", "slime_ball"), true, true));
        // This drop has no item location and describes the split into tiny slimes on death rather
        // than an item.
        dropsDefault.add(new LootTableHelper.MobDrop(
                "Tiny Slimes", "2-4", "Splits into Tiny Slimes on death", 0x55FF55, false, 100.0, "minecraft", null, false, true));

        // Uses the long constructor: the multipliers stay at 1.0 while the override fields carry
        // absolute values of 4.0 HP, 2.0 attack, 0.4 speed and 0.0 armor. Per the MobVariant field
        // comments, 0.0 counts as an override, since only -1.0 means unset. The applier writes
        // Size 1.
        v.add(new MobVariant("default", "Medium Slime", "Standard split size (Size 2)",
                1.0, 1.0, 1.0, 0.0, 4.0, 2.0, 0.4, 0.0, dropsDefault, (LivingEntity e) -> {
                    CompoundTag tag = new CompoundTag();
                    MCBridge.putInt(tag, "Size", 1);
                    applyTag(e, tag);
                }));

        // Tiny Slime
        List<LootTableHelper.MobDrop> dropsTiny = new ArrayList<>();
        dropsTiny.add(new LootTableHelper.MobDrop(
                "Slimeball", "0-2", "", 0x55FF55, false, 100.0, "minecraft", new ResourceLocation("minecraft", "slime_ball"), false, false));

        // The tiny entry overrides HP to 1.0, attack to 0.0 and speed to 0.3, and writes Size 0
        // into the entity's data.
        v.add(new MobVariant("tiny", "Tiny Slime", "Small harmless size (Size 1)",
                1.0, 1.0, 1.0, 0.0, 1.0, 0.0, 0.3, 0.0, dropsTiny, (LivingEntity e) -> {
                    CompoundTag tag = new CompoundTag();
                    MCBridge.putInt(tag, "Size", 0);
                    applyTag(e, tag);
                }));

        // Giant Slime
        List<LootTableHelper.MobDrop> dropsGiant = new ArrayList<>();
        dropsGiant.add(new LootTableHelper.MobDrop(
                "Slimeball", "0", "Only drops from Tiny Slimes", 0x888888, true, 0.0, "minecraft", new ResourceLocation("minecraft", "slime_ball"), true, true));
        dropsGiant.add(new LootTableHelper.MobDrop(
                "Medium Slimes", "2-4", "Splits into Medium Slimes on death", 0x55FF55, false, 100.0, "minecraft", null, false, true));

        // The largest of the three: overrides of 16.0 HP, 4.0 attack and 0.6 speed, with Size 3
        // written. Its drop list names medium slimes as the split result instead of tiny ones.
        v.add(new MobVariant("giant", "Giant Slime", "Colossal multi-splitting size (Size 4)",
                1.0, 1.0, 1.0, 0.0, 16.0, 4.0, 0.6, 0.0, dropsGiant, (LivingEntity e) -> {
                    CompoundTag tag = new CompoundTag();
                    MCBridge.putInt(tag, "Size", 3);
                    applyTag(e, tag);
                }));
        
        REGISTRY.put(id, v);
    }

    private static void registerMagmaCube() {
        ResourceLocation id = new ResourceLocation("minecraft", "magma_cube");
        List<MobVariant> v = new ArrayList<>();
        
        // Medium Cube
        List<LootTableHelper.MobDrop> dropsDefault = new ArrayList<>();
        dropsDefault.add(new LootTableHelper.MobDrop(
                "Magma Cream", "0-1", "", 0x55FF55, false, 25.0, "minecraft", new ResourceLocation("minecraft", "magma_cream"), false, false));
        dropsDefault.add(new LootTableHelper.MobDrop(
                "Tiny Magma Cubes", "2-4", "Splits on death", 0xFFAA00, false, 100.0, "minecraft", null, false, true));

        // Same shape as the slime entries, but with nonzero armor overrides of 6.0 here, 3.0 for
        // tiny and 12.0 for giant. Attack overrides are 4.0, 3.0 and 6.0.
        v.add(new MobVariant("default", "Medium Magma Cube", "Standard nether cube (Size 2)",
                1.0, 1.0, 1.0, 0.0, 4.0, 4.0, 0.4, 6.0, dropsDefault, (LivingEntity e) -> {
                    CompoundTag tag = new CompoundTag();
                    MCBridge.putInt(tag, "Size", 1);
                    applyTag(e, tag);
                }));

        // Tiny Cube
        List<LootTableHelper.MobDrop> dropsTiny = new ArrayList<>();
        dropsTiny.add(new LootTableHelper.MobDrop(
                "Magma Cream", "0", "Requires Medium/Large Size", 0x888888, true, 0.0, "minecraft", new ResourceLocation("minecraft", "magma_cream"), true, true));
        // Like the split entries, this drop carries no item location.
        dropsTiny.add(new LootTableHelper.MobDrop(
                "Froglight", "1", "Eaten by Frog", 0xFFD700, true, 100.0, "minecraft", null, true, true));

        v.add(new MobVariant("tiny", "Tiny Magma Cube", "Small nether cube (Size 1)",
                1.0, 1.0, 1.0, 0.0, 1.0, 3.0, 0.3, 3.0, dropsTiny, (LivingEntity e) -> {
                    CompoundTag tag = new CompoundTag();
                    MCBridge.putInt(tag, "Size", 0);
                    applyTag(e, tag);
                }));

        // Giant Cube
        List<LootTableHelper.MobDrop> dropsGiant = new ArrayList<>();
        dropsGiant.add(new LootTableHelper.MobDrop(
                "Magma Cream", "0-1", "", 0x55FF55, false, 25.0, "minecraft", new ResourceLocation("minecraft", "magma_cream"), false, false));
        dropsGiant.add(new LootTableHelper.MobDrop(
                "Medium Magma Cubes", "2-4", "Splits on death", 0xFFAA00, false, 100.0, "minecraft", null, false, true));

        v.add(new MobVariant("giant", "Giant Magma Cube", "Heavy burning colossal size (Size 4)",
                1.0, 1.0, 1.0, 0.0, 16.0, 6.0, 0.6, 12.0, dropsGiant, (LivingEntity e) -> {
                    CompoundTag tag = new CompoundTag();
                    MCBridge.putInt(tag, "Size", 3);
                    applyTag(e, tag);
                }));

        REGISTRY.put(id, v);
    }

    private static void registerWolf() {
        ResourceLocation id = new ResourceLocation("minecraft", "wolf");
        List<MobVariant> v = new ArrayList<>();
        v.add(new MobVariant("default", "Wild Wolf", "Standard untamed canine",
                1.0, 1.0, 1.0, 0.0, null));
        // Each application draws a fresh random UUID for "AngryAt", so two angry wolves get
        // different values. "AngerTime" is written as 9999.
        v.add(new MobVariant("angry", "Angry Wolf", "Hostile pack state with red eyes",
                1.2, 1.5, 1.2, 0.0, (LivingEntity e) -> {
                    CompoundTag tag = new CompoundTag();
                    MCBridge.putInt(tag, "AngerTime", 9999);
                    MCBridge.putUUID(tag, "AngryAt", UUID.randomUUID());
                    applyTag(e, tag);
                }));
        // The tamed entry has the largest HP multiplier in this registry, 2.5x. "Owner" is also a
        // new random UUID on each call, and "CollarColor" is written as the byte 14.
        v.add(new MobVariant("tamed", "Tamed Wolf", "Domesticated companion with red collar",
                2.5, 1.3, 1.1, 4.0, (LivingEntity e) -> {
                    CompoundTag tag = new CompoundTag();
                    MCBridge.putBoolean(tag, "Tame", true);
                    MCBridge.putUUID(tag, "Owner", UUID.randomUUID());
                    MCBridge.putByte(tag, "CollarColor", (byte) 14);
                    applyTag(e, tag);
                }));
        REGISTRY.put(id, v);
    }

    private static void registerSheep() {
        ResourceLocation id = new ResourceLocation("minecraft", "sheep");
        List<MobVariant> v = new ArrayList<>();
        v.add(new MobVariant("default", "White Sheep", "Standard wool coat",
                1.0, 1.0, 1.0, 0.0, null));
        // Changes no stats. Its applier only sets the entity's custom name to the literal text
        // "jeb_" through m_6593_, and any failure is swallowed.
        v.add(new MobVariant("jeb", "Rainbow 'jeb_' Sheep", "RGB spectrum cycling wool shader",
                1.0, 1.0, 1.0, 0.0, (LivingEntity e) -> {
                    try {
                        e.m_6593_(MCBridge.literal("jeb_"));
                    } catch (Throwable ignored) {}
                }));
        // Writes "Color" as the byte 6 through applyTag and raises HP to 1.2x.
        v.add(new MobVariant("pink", "Pink Sheep", "Extremely rare natural pink wool",
                1.2, 1.0, 1.0, 0.0, (LivingEntity e) -> {
                    CompoundTag tag = new CompoundTag();
                    MCBridge.putByte(tag, "Color", (byte) 6);
                    applyTag(e, tag);
                }));
        REGISTRY.put(id, v);
    }

    private static void registerFox() {
        ResourceLocation id = new ResourceLocation("minecraft", "fox");
        List<MobVariant> v = new ArrayList<>();
        v.add(new MobVariant("default", "Red Fox", "Standard woodland fox",
                1.0, 1.0, 1.0, 0.0, null));
        v.add(new MobVariant("snow", "Snow Fox", "Arctic tundra pure white fur",
                1.1, 1.1, 1.0, 0.0, (LivingEntity e) -> {
                    CompoundTag tag = new CompoundTag();
                    MCBridge.putString(tag, "Type", "snow");
                    applyTag(e, tag);
                }));
        REGISTRY.put(id, v);
    }

    private static void registerRabbit() {
        ResourceLocation id = new ResourceLocation("minecraft", "rabbit");
        List<MobVariant> v = new ArrayList<>();
        // The default rabbit has an attack multiplier of 0.0, the bottom of the decrease range
        // noted in MobVariant. The toast entry uses the same value.
        v.add(new MobVariant("default", "Brown Rabbit", "Standard peaceful rabbit",
                1.0, 0.0, 1.0, 0.0, null));
        // 2.0x HP, 4.0x attack, 1.3x speed and +2.0 armor; the applier writes "RabbitType" as 99.
        v.add(new MobVariant("killer_bunny", "The Killer Bunny", "Aggressive vicious rabbit with red eyes",
                2.0, 4.0, 1.3, 2.0, (LivingEntity e) -> {
                    CompoundTag tag = new CompoundTag();
                    MCBridge.putInt(tag, "RabbitType", 99);
                    applyTag(e, tag);
                }));
        // Like the jeb sheep, only the custom name is set, here to "Toast".
        v.add(new MobVariant("toast", "Toast Rabbit", "Memorial black & white pattern easter egg",
                1.1, 0.0, 1.1, 0.0, (LivingEntity e) -> {
                    try {
                        e.m_6593_(MCBridge.literal("Toast"));
                    } catch (Throwable ignored) {}
                }));
        REGISTRY.put(id, v);
    }

    private static void registerIronGolem() {
        ResourceLocation id = new ResourceLocation("minecraft", "iron_golem");
        List<MobVariant> v = new ArrayList<>();
        v.add(new MobVariant("default", "Pristine Golem", "Undamaged pristine metal construction",
                1.0, 1.0, 1.0, 0.0, null));
        // The only entry here with a negative armor bonus, -2.0. Besides the 0.25 HP multiplier,
        // its applier sets current health directly to 20.0 through m_21153_.
        v.add(new MobVariant("cracked", "Cracked / Damaged", "Battle-worn fractured metal body",
                0.25, 1.25, 0.9, -2.0, (LivingEntity e) -> {
                    try {
                        e.m_21153_(20.0f);
                    } catch (Throwable ignored) {}
                }));
        REGISTRY.put(id, v);
    }

    private static void registerPiglin() {
        ResourceLocation id = new ResourceLocation("minecraft", "piglin");
        List<MobVariant> v = new ArrayList<>();
        v.add(new MobVariant("default", "Adult Piglin", "Standard nether warrior",
                1.0, 1.0, 1.0, 0.0, null));
        // 0.6x HP, 0.0 attack and 1.25x speed, and it writes the same "IsBaby" key as the baby
        // zombie.
        v.add(new MobVariant("baby", "Baby Piglin", "Small nether piglin",
                0.6, 0.0, 1.25, 0.0, (LivingEntity e) -> {
                    CompoundTag tag = new CompoundTag();
                    MCBridge.putBoolean(tag, "IsBaby", true);
                    applyTag(e, tag);
                }));
        REGISTRY.put(id, v);
    }

    // ── Public Query Methods ──────────────────────────────────────────────────

    public static boolean hasVariants(ResourceLocation id) {
        // True only when there is more than one entry, so a mob with just a default counts as
        // having none. A null or unregistered id gives false.
        if (id == null) return false;
        List<MobVariant> list = REGISTRY.get(id);
        return list != null && list.size() > 1;
    }

    public static List<MobVariant> getVariants(ResourceLocation id) {
        // A null id and an unregistered id both give a one-element list holding GENERIC_DEFAULT,
        // so callers can iterate without null checks.
        if (id == null) return Collections.singletonList(GENERIC_DEFAULT);
        List<MobVariant> list = REGISTRY.get(id);
        if (list == null || list.isEmpty()) return Collections.singletonList(GENERIC_DEFAULT);
        // A read-only view of the stored list; add or remove calls on it throw
        // UnsupportedOperationException.
        return Collections.unmodifiableList(list);
    }

    public static MobVariant getDefaultVariant(ResourceLocation id) {
        List<MobVariant> list = getVariants(id);
        // getVariants never returns an empty list, so this returns element 0. Every register
        // method makes that element the "default" entry, and unregistered ids get GENERIC_DEFAULT.
        return list.isEmpty() ? GENERIC_DEFAULT : list.get(0);
    }

    public static MobVariant detectVariant(LivingEntity entity) {
        if (entity == null) return null;
        // The entity type is fetched through MCBridge under either name. Anything that is not an
        // EntityType, null included, leaves id null.
        Object type = MCBridge.invoke(entity, "getType", "m_6095_", new Class[0]);
        ResourceLocation id = null;
        if (type instanceof EntityType) {
            id = ForgeRegistries.ENTITY_TYPES.getKey((EntityType<?>) type);
        }
        // The normalized id is the map key. A null result makes this method return null, unlike
        // getVariants, which falls back to the generic default.
        ResourceLocation norm = BestiaryRegistry.normalizeEntityId(id);
        if (norm == null) return null;

        List<MobVariant> list = REGISTRY.get(norm);
        // Unregistered mobs also give null here rather than GENERIC_DEFAULT.
        if (list == null || list.isEmpty()) return null;

        // The branches below compare only the path, since the map lookup above has already matched
        // the full id.
        String path = norm.m_135815_();

        if ("creeper".equals(path)) {
            // Boolean.TRUE.equals treats a null result from invoke as not powered.
            Boolean isPowered = (Boolean) MCBridge.invoke(entity, "isPowered", "m_5944_", new Class[0]);
            if (Boolean.TRUE.equals(isPowered)) {
                for (MobVariant v : list) if ("charged".equals(v.id)) return v;
            }
        }

        if ("slime".equals(path) || "magma_cube".equals(path)) {
            Integer size = (Integer) MCBridge.invoke(entity, "getSize", "m_7564_", new Class[0]);
            if (size != null) {
                // Worked cases: size 0 or 1 gives tiny, 2 falls through to the default, and 3 or
                // more gives giant. A null size skips all three.
                if (size <= 1) {
                    for (MobVariant v : list) if ("tiny".equals(v.id)) return v;
                } else if (size >= 3) {
                    for (MobVariant v : list) if ("giant".equals(v.id)) return v;
                }
            }
        }

        if ("zombie".equals(path)) {
            // The baby check runs before the helmet check, so a baby zombie wearing a helmet
            // resolves to baby.
            Boolean isBaby = (Boolean) MCBridge.invoke(entity, "isBaby", "m_6162_", new Class[0]);
            if (Boolean.TRUE.equals(isBaby)) {
                for (MobVariant v : list) if ("baby".equals(v.id)) return v;
            }
            // Check helmet
            ItemStack helm = entity.m_6844_(EquipmentSlot.HEAD);
            // Any stack in the head slot for which m_41619_ is false counts, not only iron, so a
            // zombie wearing any head item resolves to armored.
            if (helm != null && !helm.m_41619_()) {
                for (MobVariant v : list) if ("armored".equals(v.id)) return v;
            }
        }

        if ("skeleton".equals(path)) {
            ItemStack helm = entity.m_6844_(EquipmentSlot.HEAD);
            // Skeletons use the same head-slot rule. Only the helmet is checked, not the chest
            // slot the applier also fills.
            if (helm != null && !helm.m_41619_()) {
                for (MobVariant v : list) if ("armored".equals(v.id)) return v;
            }
        }

        // Reached when no branch matched, including every wolf, sheep, fox, rabbit, iron golem and
        // piglin, since those mobs have no detection branch above.
        return getDefaultVariant(norm);
    }
}
