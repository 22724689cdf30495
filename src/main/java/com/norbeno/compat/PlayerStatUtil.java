/*
 * Reads the local client's player and world through reflection, Forge registries and optional
 * mods, and turns what it finds into plain numbers and read-only snapshot objects: loot stats
 * (looting from held items, equipped curios, inventory items and attributes, luck, curse flags),
 * distance from spawn and a distance level, hostility levels from the mod loaded as l2hostility,
 * and world difficulty with optional mob multipliers. The public methods fetch the client game
 * instance themselves, directly or through one another, and keep no shared state, so they can be
 * called in any order and each call works from live data. The encounter-level methods build on the
 * distance and hostility lookups. Most failures are caught and become zero, false or default
 * values instead of exceptions.
 */
package com.norbeno.compat;

import com.norbeno.api.ILevelingModule;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds only static methods and nested result types and no fields, so nothing is cached between
 * calls.
 */
public class PlayerStatUtil {

    /**
     * Immutable result of getPlayerLootStats; the shorter constructors delegate to the full one,
     * filling every omitted flag with false and an omitted charm tier with 0.
     */
    public static class PlayerLootStats {
        public final int weaponLooting;
        public final int curiosLooting;
        /**
         * Weapon plus curios looting, plus the rounded positive value of each registered attribute
         * whose id contains "looting", so it can exceed the sum of the two fields above.
         */
        public final int totalLooting;
        /**
         * Stored rounded to one decimal place by getPlayerLootStats.
         */
        public final double totalLuck;
        /**
         * Highest tier among matched looting charms, 0 when none matched; the gem charm counts as
         * tier 4.
         */
        public final int lootingCharmTier;
        public final boolean hasEnvy;
        public final boolean hasGluttony;
        public final boolean hasCursedRing;
        /**
         * True when either hand's stack has fire_aspect or flame above level 0.
         */
        public final boolean hasFireWeapon;
        // Enigmatic Legacy curses
        public final boolean hasGreed;
        public final boolean hasWrath;
        public final boolean hasPride;
        public final boolean hasLust;

        public PlayerLootStats(int weaponLooting, int curiosLooting, int totalLooting, double totalLuck, int lootingCharmTier, boolean hasEnvy, boolean hasGluttony, boolean hasCursedRing, boolean hasFireWeapon, boolean hasGreed, boolean hasWrath, boolean hasPride, boolean hasLust) {
            this.weaponLooting = weaponLooting;
            this.curiosLooting = curiosLooting;
            this.totalLooting = totalLooting;
            this.totalLuck = totalLuck;
            this.lootingCharmTier = lootingCharmTier;
            this.hasEnvy = hasEnvy;
            this.hasGluttony = hasGluttony;
            this.hasCursedRing = hasCursedRing;
            this.hasFireWeapon = hasFireWeapon;
            this.hasGreed = hasGreed;
            this.hasWrath = hasWrath;
            this.hasPride = hasPride;
            this.hasLust = hasLust;
        }

        /**
         * Leaves the four later curse flags false.
         */
        public PlayerLootStats(int weaponLooting, int curiosLooting, int totalLooting, double totalLuck, int lootingCharmTier, boolean hasEnvy, boolean hasGluttony, boolean hasCursedRing, boolean hasFireWeapon) {
            this(weaponLooting, curiosLooting, totalLooting, totalLuck, lootingCharmTier, hasEnvy, hasGluttony, hasCursedRing, hasFireWeapon, false, false, false, false);
        }

        /**
         * Leaves the cursed ring, fire weapon and later curse flags false.
         */
        public PlayerLootStats(int weaponLooting, int curiosLooting, int totalLooting, double totalLuck, int lootingCharmTier, boolean hasEnvy, boolean hasGluttony) {
            this(weaponLooting, curiosLooting, totalLooting, totalLuck, lootingCharmTier, hasEnvy, hasGluttony, false, false, false, false, false, false);
        }
        /**
         * All flags false and charm tier 0.
         */
        public PlayerLootStats(int weaponLooting, int curiosLooting, int totalLooting, double totalLuck) {
            this(weaponLooting, curiosLooting, totalLooting, totalLuck, 0, false, false, false, false, false, false, false, false);
        }
    }

    /**
     * A null stack counts as empty. The MCBridge call is tried with both method names first; if it
     * yields null or throws, m_41619_ is called directly, and if that throws too the stack is
     * reported as not empty, so callers go on to read it.
     */
    private static boolean isStackEmpty(ItemStack stack) {
        if (stack == null) return true;
        try {
            Boolean empty = (Boolean) MCBridge.invoke(stack, "isEmpty", "m_41619_", new Class[0]);
            if (empty != null) return empty;
        } catch (Throwable t) {}

        try {
            return stack.m_41619_();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Same two-step lookup as isStackEmpty; the instanceof check stops a non-Item result from
     * being returned, and null comes back only when both routes fail.
     */
    private static Item getItem(ItemStack stack) {
        if (stack == null) return null;
        try {
            Object itemObj = MCBridge.invoke(stack, "getItem", "m_41720_", new Class[0]);
            if (itemObj instanceof Item) return (Item) itemObj;
        } catch (Throwable t) {}

        try {
            return stack.m_41720_();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The client class is loaded by name, so this code does not link against it directly; if the
     * class cannot be found or the call fails, null is returned and callers treat that as having
     * no player.
     */
    private static Object getClientMinecraft() {
        try {
            Class<?> c = Class.forName("net.minecraft.client.Minecraft");
            return MCBridge.invoke(c, "getInstance", "m_91087_", new Class[0]);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Gathers looting in three sources kept apart (hands, curios plus inventory, attributes), then
     * luck, and rounds luck before building the result. Each source sits in its own try block, so
     * a failure in one keeps whatever the earlier ones found.
     */
    public static PlayerLootStats getPlayerLootStats() {
        Object mc = getClientMinecraft();
        // Without a client instance every number is 0 and every flag false.
        if (mc == null) return new PlayerLootStats(0, 0, 0, 0.0, 0, false, false, false, false);

        // A null or non-Player value, such as before a world is joined, gives the same all-zero
        // result.
        Object playerObj = MCBridge.getField(mc, "player", "f_91074_");

        if (!(playerObj instanceof Player player)) {
            return new PlayerLootStats(0, 0, 0, 0.0, 0, false, false, false, false);
        }

        // Every enchantment below is null-checked before use, so a lookup that yields null just
        // skips its part of the scan.
        ResourceLocation lootingKey = new ResourceLocation("minecraft", "looting");
        Enchantment lootingEnch = ForgeRegistries.ENCHANTMENTS.getValue(lootingKey);
        ResourceLocation wantKey = new ResourceLocation("goety", "wanting");
        Enchantment wantingEnch = ForgeRegistries.ENCHANTMENTS.getValue(wantKey);
        
        ResourceLocation fireAspKey = new ResourceLocation("minecraft", "fire_aspect");
        Enchantment fireAspEnch = ForgeRegistries.ENCHANTMENTS.getValue(fireAspKey);
        ResourceLocation flameKey = new ResourceLocation("minecraft", "flame");
        Enchantment flameEnch = ForgeRegistries.ENCHANTMENTS.getValue(flameKey);
        
        int weaponLooting = 0;
        boolean hasFireWeapon = false;

        try {
            // A failed cast or call here aborts only this hand's block; the off hand is still
            // checked.
            ItemStack mainHand = (ItemStack) MCBridge.invoke(player, "getMainHandItem", "m_21205_", new Class[0]);
            if (mainHand != null && !isStackEmpty(mainHand)) {
                if (lootingEnch != null) weaponLooting = Math.max(weaponLooting, EnchantmentHelper.m_44843_(lootingEnch, mainHand));
                // Looting takes the larger of the current value and this hand's level, while the
                // wanting level is added on top. With looting 3 and wanting 2 in the main hand and
                // looting 1 in the off hand: max(0,3)=3, max(3,5)=5, then max(5,1)=5.
                if (wantingEnch != null) weaponLooting = Math.max(weaponLooting, weaponLooting + EnchantmentHelper.m_44843_(wantingEnch, mainHand));
                
                // Check for fire weapon (Fire Aspect or Flame) in main hand
                if (fireAspEnch != null && EnchantmentHelper.m_44843_(fireAspEnch, mainHand) > 0) hasFireWeapon = true;
                if (flameEnch != null && EnchantmentHelper.m_44843_(flameEnch, mainHand) > 0) hasFireWeapon = true;
            }
        } catch (Throwable t) {}

        try {
            // Same checks as the main hand, building on the value the main hand left in
            // weaponLooting.
            ItemStack offHand = (ItemStack) MCBridge.invoke(player, "getOffhandItem", "m_21206_", new Class[0]);
            if (offHand != null && !isStackEmpty(offHand)) {
                if (lootingEnch != null) weaponLooting = Math.max(weaponLooting, EnchantmentHelper.m_44843_(lootingEnch, offHand));
                if (wantingEnch != null) weaponLooting = Math.max(weaponLooting, weaponLooting + EnchantmentHelper.m_44843_(wantingEnch, offHand));
                
                // Check for fire weapon (Fire Aspect or Flame) in offhand
                if (fireAspEnch != null && EnchantmentHelper.m_44843_(fireAspEnch, offHand) > 0) hasFireWeapon = true;
                if (flameEnch != null && EnchantmentHelper.m_44843_(flameEnch, offHand) > 0) hasFireWeapon = true;
            }
        } catch (Throwable t) {}

        int curiosLooting = 0;
        int lootingCharmTier = 0;

        // Cursed Ring from Enigmatic Legacy
        boolean hasCursedRing = false;
        // Enigmatic Legacy curses
        boolean hasGreed = false, hasWrath = false, hasPride = false, hasLust = false;
        
        boolean hasEnvy = false;
        boolean hasGluttony = false;

        // Runs only when the curios mod id is loaded. The whole block shares one try, so a failure
        // part way keeps the curios looting and flags already added.
        if (ModList.get().isLoaded("curios")) {
            try {
                Class<?> curiosApi = Class.forName("top.theillusivec4.curios.api.CuriosApi");
                // The returned wrapper type varies, so the branches below unwrap it into the
                // inventory object.
                Object curiosLazy = MCBridge.invoke(curiosApi, "getCuriosInventory", "getCuriosInventory", new Class[]{net.minecraft.world.entity.LivingEntity.class}, player);
                
                Object curiosInv = null;
                // LazyOptional: an absent value leaves curiosInv null, which skips the slot scan.
                if (curiosLazy instanceof net.minecraftforge.common.util.LazyOptional) {
                    net.minecraftforge.common.util.LazyOptional<?> lazy = (net.minecraftforge.common.util.LazyOptional<?>) curiosLazy;
                    if (lazy.isPresent()) {
                        curiosInv = lazy.orElse(null);
                    }
                } else if (curiosLazy instanceof Optional) {
                    Optional<?> opt = (Optional<?>) curiosLazy;
                    if (opt.isPresent()) {
                        curiosInv = opt.get();
                    }
                } else if (curiosLazy != null) {
                    try {
                        curiosInv = curiosLazy.getClass().getMethod("orElse", Object.class).invoke(curiosLazy, (Object) null);
                    } catch (Throwable ignore) {
                        try {
                            Object resolved = curiosLazy.getClass().getMethod("resolve").invoke(curiosLazy);
                            if (resolved instanceof Optional) {
                                Optional<?> opt2 = (Optional<?>) resolved;
                                if (opt2.isPresent()) curiosInv = opt2.get();
                            }
                        } catch (Throwable ignore2) {
                            curiosInv = curiosLazy;
                        }
                    }
                }
                
                if (curiosInv != null) {
                    // Collected from two lookups, each in its own try, so one failing does not
                    // stop the other.
                    List<ItemStack> stacks = new ArrayList<>();
                    
                    try {
                        Object equippedHandler = MCBridge.invoke(curiosInv, "getEquippedCurios", "getEquippedCurios", new Class[0]);
                        if (equippedHandler != null) {
                            Integer slotsObj = (Integer) MCBridge.invoke(equippedHandler, "getSlots", "getSlots", new Class[0]);
                            // A null slot count becomes 0, which skips the loop.
                            int slots = slotsObj != null ? slotsObj : 0;
                            for (int i = 0; i < slots; i++) {
                                ItemStack stackObj = (ItemStack) MCBridge.invoke(equippedHandler, "getStackInSlot", "getStackInSlot", new Class[]{int.class}, i);
                                if (stackObj != null && !isStackEmpty(stackObj)) {
                                    stacks.add(stackObj);
                                }
                            }
                        }
                    } catch (Throwable ignore) {}
                    
                    try {
                        // Each value in the map is a per-slot-type handler whose getStacks result
                        // is read slot by slot like the handler above.
                        Object curiosMapObj = MCBridge.invoke(curiosInv, "getCurios", "getCurios", new Class[0]);
                        if (curiosMapObj instanceof Map) {
                            Map<?, ?> curiosMap = (Map<?, ?>) curiosMapObj;
                            for (Object stackHandler : curiosMap.values()) {
                                if (stackHandler == null) continue;
                                Object innerHandler = MCBridge.invoke(stackHandler, "getStacks", "getStacks", new Class[0]);
                                if (innerHandler != null) {
                                    Integer slotsObj = (Integer) MCBridge.invoke(innerHandler, "getSlots", "getSlots", new Class[0]);
                                    int slots = slotsObj != null ? slotsObj : 0;
                                    for (int i = 0; i < slots; i++) {
                                        ItemStack stackObj = (ItemStack) MCBridge.invoke(innerHandler, "getStackInSlot", "getStackInSlot", new Class[]{int.class}, i);
                                        if (stackObj != null && !isStackEmpty(stackObj)) {
                                            stacks.add(stackObj);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable ignore) {}
                    
                    // Identity set so a stack reported by both lookups is counted once
                    Set<ItemStack> resolvedSet = Collections.newSetFromMap(new java.util.IdentityHashMap<>());
                    resolvedSet.addAll(stacks);
                    
                    // Looting and wanting levels on charms are summed across all charms, unlike
                    // the hand checks, which keep the highest looting.
                    for (ItemStack charm : resolvedSet) {
                        if (lootingEnch != null) {
                            int l = EnchantmentHelper.m_44843_(lootingEnch, charm);
                            if (l > 0) curiosLooting += l;
                        }
                        if (wantingEnch != null) {
                            int w = EnchantmentHelper.m_44843_(wantingEnch, charm);
                            if (w > 0) curiosLooting += w;
                        }
                        
                        // Charms are recognised by lowercase substring tests on the registry key
                        // and, for the cursed ring only, on the item's toString.
                        Item item = getItem(charm);
                        if (item != null) {
                            ResourceLocation itemKey = ForgeRegistries.ITEMS.getKey(item);
                            // An unregistered item gives an empty key, so only the toString test
                            // can still match it.
                            String keyStr = itemKey != null ? itemKey.toString().toLowerCase() : "";
                            String itemToStr = item.toString().toLowerCase();
                            
                            // Cursed Ring: increases looting by 7 unless its config says otherwise
                            if (keyStr.contains("cursed_ring") || itemToStr.contains("cursedring")) {
                                hasCursedRing = true;
                                // Defaults to 7; the value is replaced by the Number returned from
                                // getValue on the static lootingBonus field of the named class,
                                // and any reflection failure keeps 7.
                                int lootingBonus = 7;
                                try {
                                    Class<?> cursedRingClass = Class.forName("com.aizistral.enigmaticlegacy.items.CursedRing");
                                    Object lootingBonusObj = cursedRingClass.getField("lootingBonus").get(null);
                                    if (lootingBonusObj != null) {
                                        Object val = lootingBonusObj.getClass().getMethod("getValue").invoke(lootingBonusObj);
                                        if (val instanceof Number) lootingBonus = ((Number) val).intValue();
                                    }
                                } catch (Throwable ignore) {}
                                curiosLooting += lootingBonus;
                            // Tiered Monster Slayer / Charm
                            } else if (keyStr.contains("monster_charm") || keyStr.contains("emblem_of_monster_slayer")) {
                                curiosLooting += 1;
                            } else if (keyStr.contains("ring_of_want")) {
                                curiosLooting += 1;
                            } else if (keyStr.contains("charm_of_looting_4") || keyStr.contains("looting_charm_4")) {
                                curiosLooting += 4;
                                lootingCharmTier = Math.max(lootingCharmTier, 4);
                            } else if (keyStr.contains("charm_of_looting_3") || keyStr.contains("looting_charm_3")) {
                                curiosLooting += 3;
                                lootingCharmTier = Math.max(lootingCharmTier, 3);
                            } else if (keyStr.contains("charm_of_looting_2") || keyStr.contains("looting_charm_2")) {
                                curiosLooting += 2;
                                lootingCharmTier = Math.max(lootingCharmTier, 2);
                            } else if (keyStr.contains("gem_looting_charm")) {
                                // Adds 5 looting but records tier 4.
                                curiosLooting += 5;
                                lootingCharmTier = Math.max(lootingCharmTier, 4);
                            } else if (keyStr.contains("charm_of_looting_1") || keyStr.contains("charm_of_looting") || keyStr.contains("looting_charm")) {
                                curiosLooting += 1;
                                lootingCharmTier = Math.max(lootingCharmTier, 1);
                            }
                            
                            // Track Enigmatic Legacy Curses
                            if (keyStr.contains("curse_of_envy")) hasEnvy = true;
                            if (keyStr.contains("curse_of_gluttony")) hasGluttony = true;
                            if (keyStr.contains("curse_of_greed")) hasGreed = true;
                            if (keyStr.contains("curse_of_wrath")) hasWrath = true;
                            if (keyStr.contains("curse_of_pride")) hasPride = true;
                            if (keyStr.contains("curse_of_lust")) hasLust = true;
                        }
                    }
                }
            } catch (Throwable t) {}
        }

        // Check inventory for Enigmatic Legacy unique items
        try {
            // Scans every slot of the container returned by m_150109_. A cursed ring found here
            // adds 7 only when none was found in curios, so one ring is counted once. Flags are
            // only ever set to true, never cleared.
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                if (stack != null && !isStackEmpty(stack)) {
                    Item item = getItem(stack);
                    if (item != null) {
                        ResourceLocation itemKey = ForgeRegistries.ITEMS.getKey(item);
                        if (itemKey != null) {
                            String keyStr = itemKey.toString().toLowerCase();
                            if (!hasCursedRing && keyStr.contains("cursed_ring")) {
                                hasCursedRing = true;
                                curiosLooting += 7;
                            }
                            if (keyStr.contains("curse_of_envy")) hasEnvy = true;
                            if (keyStr.contains("curse_of_gluttony")) hasGluttony = true;
                            if (keyStr.contains("curse_of_greed")) hasGreed = true;
                            if (keyStr.contains("curse_of_wrath")) hasWrath = true;
                            if (keyStr.contains("curse_of_pride")) hasPride = true;
                            if (keyStr.contains("curse_of_lust")) hasLust = true;
                        }
                    }
                }
            }
        } catch (Throwable t) {}

        // Attribute bonuses go only into the total; weaponLooting and curiosLooting stay as
        // counted above.
        int totalLooting = weaponLooting + curiosLooting;
        try {
            for (Attribute attr : ForgeRegistries.ATTRIBUTES) {
                ResourceLocation key = ForgeRegistries.ATTRIBUTES.getKey(attr);
                // Matches every registered attribute whose id contains "looting". Attributes the
                // player lacks (m_21051_ returns null) are skipped, and only positive values
                // count, rounded to the nearest int, so 1.6 adds 2 and -1.0 adds nothing.
                if (key != null && key.toString().toLowerCase().contains("looting")) {
                    try {
                        if (player.m_21051_(attr) != null) {
                            double val = player.m_21133_(attr);
                            if (val > 0) {
                                totalLooting += (int) Math.round(val);
                            }
                        }
                    } catch (Throwable ignore) {}
                }
            }
        } catch (Throwable ignore) {}

        double totalLuck = 0.0;
        try {
            // Vanilla luck plus every other registered attribute with "luck" in its id
            Attribute luckAttr = Attributes.f_22286_;
            // Registry fallback if the static field is null.
            if (luckAttr == null) {
                luckAttr = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("minecraft", "generic.luck"));
            }

            // The instance check comes first; without it the reflective read below is tried, and a
            // null result leaves luck at 0.0.
            if (luckAttr != null && player.m_21051_(luckAttr) != null) {
                totalLuck = player.m_21133_(luckAttr);
            } else if (luckAttr != null) {
                // Fallback: read the attribute value reflectively
                Double val = (Double) MCBridge.invoke(player, "getAttributeValue", "m_21133_", new Class[]{Attribute.class}, luckAttr);
                if (val != null) {
                    totalLuck = val;
                }
            }

            for (Attribute attr : ForgeRegistries.ATTRIBUTES) {
                ResourceLocation key = ForgeRegistries.ATTRIBUTES.getKey(attr);
                if (key != null) {
                    String strKey = key.toString().toLowerCase();
                    // The vanilla id is excluded because it was read above and would otherwise be
                    // counted twice. Unlike looting, negative values are added here.
                    if (strKey.contains("luck") && !strKey.equals("minecraft:generic.luck")) {
                        try {
                            if (player.m_21051_(attr) != null) {
                                totalLuck += player.m_21133_(attr);
                            }
                        } catch (Throwable ignore) {}
                    }
                }
            }
        } catch (Throwable ignore) {}

        // Rounds luck to one decimal: 2.345 becomes 23.45, rounds to 23, then 2.3.
        return new PlayerLootStats(weaponLooting, curiosLooting, totalLooting, Math.round(totalLuck * 10.0) / 10.0, lootingCharmTier, 
                hasEnvy, hasGluttony, hasCursedRing, hasFireWeapon, hasGreed, hasWrath, hasPride, hasLust);
    }

    /**
     * Runs the whole getPlayerLootStats scan just to read the tier.
     */
    public static int getEquippedLootingCharmTier() {
        return getPlayerLootStats().lootingCharmTier;
    }

    public static double getPlayerDistanceFromSpawn() {
        try {
            Object mc = getClientMinecraft();
            if (mc == null) return 0.0;

            Object playerObj = MCBridge.getField(mc, "player", "f_91074_");
            // The level is read as a field first, then through a method if the field is null.
            Object levelObj = MCBridge.getField(mc, "level", "f_91073_");

            if (levelObj == null) {
                levelObj = MCBridge.invoke(mc, "level", "m_91268_", new Class[0]);
            }

            if (!(playerObj instanceof Player player) || levelObj == null) return 0.0;

            BlockPos spawnPos = null;
            // Direct call first; if it throws or the level is not a Level, the reflective call
            // below is tried.
            if (levelObj instanceof Level level) {
                try {
                    spawnPos = level.m_220360_();
                } catch (Throwable ignore) {
                }
            }

            if (spawnPos == null) {
                Object spawnObj = MCBridge.invoke(levelObj, "getSharedSpawnPos", "m_220360_", new Class[0]);
                if (spawnObj instanceof BlockPos) {
                    spawnPos = (BlockPos) spawnObj;
                }
            }

            if (spawnPos != null) {
                // Player at (300, 64, 400) with spawn at (0, 64, 0): sqrt(90000 + 0 + 160000) =
                // 500.0.
                double dx = player.m_20185_() - spawnPos.m_123341_();
                double dy = player.m_20186_() - spawnPos.m_123342_();
                double dz = player.m_20189_() - spawnPos.m_123343_();
                return Math.sqrt(dx * dx + dy * dy + dz * dz);
            } else {
                // Fallback: distance from the world origin at Y 64
                double dx = player.m_20185_();
                double dy = player.m_20186_() - 64.0;
                double dz = player.m_20189_();
                return Math.sqrt(dx * dx + dy * dy + dz * dz);
            }
        } catch (Throwable t) {
            return 0.0;
        }
    }

    /**
     * One level per full 100 blocks, starting at 1: 500.0 gives (int) 5.0 = 5, so level 6; 99.9
     * gives level 1. Since the distance is 0.0 on failure, the result is at least 1.
     */
    public static int getCurrentDistanceLevel() {
        double dist = getPlayerDistanceFromSpawn();
        int autoLevelingBonus = (int) (dist * 0.01);
        return Math.max(1, 1 + autoLevelingBonus);
    }

    /**
     * available is false when the mod is not loaded, the client, player or level is missing, or an
     * unexpected error occurs; all levels are 0 then.
     */
    public static class L2HostilityInfo {
        public final boolean available;
        public final int playerLevel;
        public final int chunkLevel;
        public final int medianLevel;

        public L2HostilityInfo(boolean available, int playerLevel, int chunkLevel, int medianLevel) {
            this.available = available;
            this.playerLevel = playerLevel;
            this.chunkLevel = chunkLevel;
            this.medianLevel = medianLevel;
        }
    }

    public static L2HostilityInfo getL2HostilityInfo() {
        if (!ModList.get().isLoaded("l2hostility")) {
            return new L2HostilityInfo(false, 0, 0, 0);
        }

        // 0 means the level could not be read; the median step below treats it as unknown.
        int playerLevel = 0;
        int chunkLevel = 0;

        try {
            Object mc = getClientMinecraft();
            if (mc == null) return new L2HostilityInfo(false, 0, 0, 0);

            Object playerObj = MCBridge.getField(mc, "player", "f_91074_");
            Object levelObj = MCBridge.getField(mc, "level", "f_91073_");

            if (levelObj == null) {
                levelObj = MCBridge.invoke(mc, "level", "m_91268_", new Class[0]);
            }

            if (!(playerObj instanceof Player player) || levelObj == null) {
                return new L2HostilityInfo(false, 0, 0, 0);
            }

            // Attempt querying L2Hostility PlayerDifficulty
            try {
                // Reaches the level through a static HOLDER, its get(Player), then getLevel()
                // twice; any failure in the chain leaves playerLevel 0.
                Class<?> pdClazz = Class.forName("dev.xkmc.l2hostility.content.capability.player.PlayerDifficulty");
                Object holder = pdClazz.getField("HOLDER").get(null);
                if (holder != null) {
                    Object capDiff = holder.getClass().getMethod("get", Player.class).invoke(holder, player);
                    if (capDiff != null) {
                        Object levelData = capDiff.getClass().getMethod("getLevel").invoke(capDiff);
                        if (levelData != null) {
                            playerLevel = (int) levelData.getClass().getMethod("getLevel").invoke(levelData);
                        }
                    }
                }
            } catch (Throwable ignore) {}

            // Attempt querying L2Hostility SectionDifficulty at current position
            try {
                // Looks up the difficulty of the player's current block position through an
                // Optional holding an object with a public difficulty field.
                Class<?> sdClazz = Class.forName("dev.xkmc.l2hostility.content.capability.chunk.SectionDifficulty");
                BlockPos pos = player.m_20183_();
                Object optSection = sdClazz.getMethod("sectionAt", Level.class, BlockPos.class).invoke(null, levelObj, pos);
                if (optSection instanceof Optional<?> opt && opt.isPresent()) {
                    Object sectionData = opt.get();
                    Object diffField = sectionData.getClass().getField("difficulty").get(sectionData);
                    if (diffField != null) {
                        chunkLevel = (int) diffField.getClass().getMethod("getLevel").invoke(diffField);
                    }
                }
            } catch (Throwable ignore) {
                // Fall back to ChunkDifficulty.at if the SectionDifficulty lookup fails
                try {
                    // Reached only when the section lookup throws; an empty Optional there leaves
                    // chunkLevel 0 without trying this route.
                    Class<?> cdClazz = Class.forName("dev.xkmc.l2hostility.content.capability.chunk.ChunkDifficulty");
                    BlockPos pos = player.m_20183_();
                    Object optChunk = cdClazz.getMethod("at", Level.class, BlockPos.class).invoke(null, levelObj, pos);
                    if (optChunk instanceof Optional<?> opt && opt.isPresent()) {
                        Object chunkData = opt.get();
                        // Selects the section by the player's Y coordinate.
                        Object section = chunkData.getClass().getMethod("getSection", int.class).invoke(chunkData, pos.m_123342_());
                        if (section != null) {
                            Object diffObj = section.getClass().getField("difficulty").get(section);
                            if (diffObj != null) {
                                chunkLevel = (int) diffObj.getClass().getMethod("getLevel").invoke(diffObj);
                            }
                        }
                    }
                } catch (Throwable ignore2) {}
            }

            int median;
            // Uses integer division: levels 7 and 10 give 8. With one level known that level is
            // used, and with neither the median is 1, so an available result has a median of at
            // least 1.
            if (playerLevel > 0 && chunkLevel > 0) {
                median = (playerLevel + chunkLevel) / 2;
            } else if (playerLevel > 0) {
                median = playerLevel;
            } else if (chunkLevel > 0) {
                median = chunkLevel;
            } else {
                median = 1; // default level
            }

            return new L2HostilityInfo(true, playerLevel, chunkLevel, median);
        } catch (Throwable t) {
            return new L2HostilityInfo(false, 0, 0, 0);
        }
    }

    /**
     * Hostility median plus the distance levels above 1. Example: median 8, autoleveling loaded,
     * 500 blocks from spawn gives distance level 6, bonus 5, result 13. With neither mod loaded
     * the result is 1.
     */
    public static int getDynamicEncounterLevel() {
        int l2hLevel = 0;
        if (ModList.get().isLoaded("l2hostility")) {
            L2HostilityInfo info = getL2HostilityInfo();
            // An unavailable result or a median of 0 leaves the hostility level out.
            if (info.available && info.medianLevel > 0) {
                l2hLevel = info.medianLevel;
            }
        }

        int autoLevelBonus = 0;
        if (ModList.get().isLoaded("autoleveling")) {
            int alLevel = getCurrentDistanceLevel();
            // Bonus levels above 1 from distance scaling
            autoLevelBonus = Math.max(0, alLevel - 1);
        }

        // With no hostility level, the distance bonus alone adds to the base of 1.
        int result = 1;
        if (l2hLevel > 0) {
            result = l2hLevel + autoLevelBonus;
        } else if (autoLevelBonus > 0) {
            result = 1 + autoLevelBonus;
        }
        return Math.max(1, result);
    }

    /**
     * Same formula as getDynamicEncounterLevel, but each source also needs a module in the set
     * whose mod id contains that mod's name. A null set disables both, giving 1. Each module's
     * getModId is used without a null check.
     */
    public static int getDynamicEncounterLevelForModules(Set<ILevelingModule> modules) {
        boolean hasL2Hostility = false;
        boolean hasAutoleveling = false;
        
        if (modules != null) {
            for (ILevelingModule m : modules) {
                String modId = m.getModId();
                if (modId.contains("l2hostility")) hasL2Hostility = true;
                if (modId.contains("autoleveling")) hasAutoleveling = true;
            }
        }

        int l2hLevel = 0;
        if (hasL2Hostility && ModList.get().isLoaded("l2hostility")) {
            L2HostilityInfo info = getL2HostilityInfo();
            if (info.available && info.medianLevel > 0) {
                l2hLevel = info.medianLevel;
            }
        }

        int autoLevelBonus = 0;
        if (hasAutoleveling && ModList.get().isLoaded("autoleveling")) {
            int alLevel = getCurrentDistanceLevel();
            autoLevelBonus = Math.max(0, alLevel - 1);
        }

        int result = 1;
        if (l2hLevel > 0) {
            result = l2hLevel + autoLevelBonus;
        } else if (autoLevelBonus > 0) {
            result = 1 + autoLevelBonus;
        }
        return Math.max(1, result);
    }

    public static class WorldDifficultyInfo {
        public final String id;            // "peaceful", "easy", "medium", "hard", "hardcore"
        public final String displayName;
        public final String coloredName;   // Includes Minecraft color codes (e.g. "§cHard")
        public final boolean isHardcore;
        /**
         * True for any non-null value other than "auto" in any case, even one that matches no
         * override.
         */
        public final boolean isSimulatedOverride;
        /**
         * Multipliers default to 1.0 and the armor bonus to 0.0 when the DifficultyEnhancement mod
         * is absent or unreadable.
         */
        public final double deMobHpMul;
        public final double deMobDmgMul;
        public final double deMobSpdMul;
        public final double deMobArmorBonus;
        public final double deBossHpMul;
        public final double deBossDmgMul;

        public WorldDifficultyInfo(String id, String displayName, String coloredName, boolean isHardcore, boolean isSimulatedOverride,
                                   double deMobHpMul, double deMobDmgMul, double deMobSpdMul, double deMobArmorBonus,
                                   double deBossHpMul, double deBossDmgMul) {
            this.id = id;
            this.displayName = displayName;
            this.coloredName = coloredName;
            this.isHardcore = isHardcore;
            this.isSimulatedOverride = isSimulatedOverride;
            this.deMobHpMul = deMobHpMul;
            this.deMobDmgMul = deMobDmgMul;
            this.deMobSpdMul = deMobSpdMul;
            this.deMobArmorBonus = deMobArmorBonus;
            this.deBossHpMul = deBossHpMul;
            this.deBossDmgMul = deBossDmgMul;
        }

        /**
         * The boss multiplier applies when the category is "Boss" in any case. The result is at
         * least 1.0: 20 with a multiplier of 1.5 gives 30.
         */
        public double adjustHp(double baseHp, String category) {
            double mul = "Boss".equalsIgnoreCase(category) ? deBossHpMul : deMobHpMul;
            return Math.max(1.0, baseHp * mul);
        }

        /**
         * Applies the world difficulty rule first, then the mob or boss damage multiplier. Easy
         * with base 10 gives min(6, 10) = 6, and base 1 stays at min(1.5, 1) = 1; hard with base
         * 10 gives 15. Non-positive input gives 0.
         */
        public double adjustAttack(double baseDmg, String category) {
            if (baseDmg <= 0) return 0.0;
            boolean isBoss = "Boss".equalsIgnoreCase(category);
            boolean isHostile = "Hostile".equalsIgnoreCase(category) || isBoss;

            double result = baseDmg;
            // Vanilla world difficulty damage scaling
            if ("peaceful".equals(id)) {
                // On peaceful, hostile and boss damage is 0; other categories use the easy
                // formula.
                if (isHostile) return 0.0;
                result = Math.min(baseDmg / 2.0 + 1.0, baseDmg);
            } else if ("easy".equals(id)) {
                result = Math.min(baseDmg / 2.0 + 1.0, baseDmg);
            } else if ("hard".equals(id) || "hardcore".equals(id)) {
                result = baseDmg * 1.5;
            } else {
                result = baseDmg;
            }

            // Additional DE config scaling
            double deMul = isBoss ? deBossDmgMul : deMobDmgMul;
            return Math.max(0.0, result * deMul);
        }

        /**
         * Never drops below 0.01.
         */
        public double adjustSpeed(double baseSpeed) {
            return Math.max(0.01, baseSpeed * deMobSpdMul);
        }

        /**
         * The bonus is added rather than multiplied, and the result is not negative.
         */
        public double adjustArmor(double baseArmor) {
            return Math.max(0.0, baseArmor + deMobArmorBonus);
        }

        /**
         * Keyed on id; any id not listed, including medium, falls to the baseline text.
         */
        public String getScalingSummary() {
            return switch (id) {
                case "peaceful" -> "Hostile Damage 0× (Peaceful World)";
                case "easy" -> "Attack Damage ×0.5 + 1 (Easy World)";
                case "hard" -> "Attack Damage ×1.5 (+50% Hard World)";
                case "hardcore" -> "Attack Damage ×1.5 (+50% Hardcore World)";
                default -> "Baseline 1.0× Stats (Medium / Normal World)";
            };
        }
    }

    /**
     * "auto" turns off the simulated override.
     */
    public static WorldDifficultyInfo getWorldDifficultyInfo() {
        return getWorldDifficultyInfo("auto");
    }

    /**
     * Order of steps: medium defaults, then the loaded world's hardcore flag or difficulty, then
     * the mod's multipliers, then the simulated override. The override replaces only the name
     * fields and hardcore flag, never the multipliers.
     */
    public static WorldDifficultyInfo getWorldDifficultyInfo(String simulatedDiff) {
        String id = "medium";
        String displayName = "Medium";
        String coloredName = "§eMedium";
        boolean isHardcore = false;
        // A null value counts the same as "auto".
        boolean isSimulatedOverride = simulatedDiff != null && !"auto".equalsIgnoreCase(simulatedDiff);

        // DifficultyEnhancement defaults, used unless the mod provides values
        double deMobHpMul = 1.0;
        double deMobDmgMul = 1.0;
        double deMobSpdMul = 1.0;
        double deMobArmorBonus = 0.0;
        double deBossHpMul = 1.0;
        double deBossDmgMul = 1.0;

        try {
            Object mc = getClientMinecraft();
            Object levelObj = null;
            if (mc != null) {
                levelObj = MCBridge.getField(mc, "level", "f_91073_");
            }
            if (levelObj == null && mc != null) {
                levelObj = MCBridge.invoke(mc, "level", "m_91268_", new Class[0]);
            }

            if (levelObj instanceof Level level) {
                // Hardcore check
                boolean isHC = false;
                // Hardcore is checked first and wins over the difficulty setting.
                try {
                    LevelData ld = level.m_6106_();
                    if (ld != null && ld.m_5466_()) {
                        isHC = true;
                    }
                } catch (Throwable ignore) {}
                
                if (isHC) {
                    id = "hardcore";
                    displayName = "Hardcore";
                    coloredName = "§4§lHardcore";
                    isHardcore = true;
                } else {
                    Difficulty diff = level.m_46791_();
                    if (diff != null) {
                        // Ordinals 0 to 3 map to the four names; any other value keeps the medium
                        // defaults.
                        int ordinal = diff.m_19028_();
                        if (ordinal == 0) {
                            id = "peaceful";
                            displayName = "Peaceful";
                            coloredName = "§bPeaceful";
                        } else if (ordinal == 1) {
                            id = "easy";
                            displayName = "Easy";
                            coloredName = "§aEasy";
                        } else if (ordinal == 2) {
                            id = "medium";
                            displayName = "Medium";
                            coloredName = "§eMedium";
                        } else if (ordinal == 3) {
                            id = "hard";
                            displayName = "Hard";
                            coloredName = "§cHard";
                        }
                    }
                }
            }

            // Read DifficultyEnhancement custom multipliers via reflection
            if (ModList.get().isLoaded("difficulty_enhancement")) {
                try {
                    Class<?> rulesClazz = Class.forName("com.misanthropy.linggango.difficulty_enhancement.core.Rules");
                    Class<?> ruleEnum = Class.forName("com.misanthropy.linggango.difficulty_enhancement.core.Rule");
                    // Needs both named classes and a non-null current() result; any failure keeps
                    // the defaults set above.
                    Object currentRules = rulesClazz.getMethod("current").invoke(null);
                    if (currentRules != null) {
                        Method getMethod = rulesClazz.getMethod("get", ruleEnum);
                        deMobHpMul = getRuleFloat(getMethod, currentRules, ruleEnum, "MOB_HEALTH", 1.0);
                        deMobDmgMul = getRuleFloat(getMethod, currentRules, ruleEnum, "MOB_DAMAGE", 1.0);
                        deMobSpdMul = getRuleFloat(getMethod, currentRules, ruleEnum, "MOB_SPEED", 1.0);
                        deMobArmorBonus = getRuleFloat(getMethod, currentRules, ruleEnum, "MOB_ARMOR", 0.0);
                        // Boss values fall back to the mob values just read: MOB_HEALTH 2.0 with
                        // no usable BOSS_HEALTH gives a boss multiplier of 2.0.
                        deBossHpMul = getRuleFloat(getMethod, currentRules, ruleEnum, "BOSS_HEALTH", deMobHpMul);
                        deBossDmgMul = getRuleFloat(getMethod, currentRules, ruleEnum, "BOSS_DAMAGE", deMobDmgMul);
                    }
                } catch (Throwable ignore) {}
            }
        } catch (Throwable ignore) {}

        // Apply simulation overrides
        if (isSimulatedOverride) {
            // An unrecognised value matches no case and keeps the world-derived names, while
            // isSimulatedOverride stays true.
            switch (simulatedDiff.toLowerCase()) {
                case "peaceful" -> {
                    id = "peaceful";
                    displayName = "Peaceful";
                    coloredName = "§bPeaceful";
                    isHardcore = false;
                }
                case "easy" -> {
                    id = "easy";
                    displayName = "Easy";
                    coloredName = "§aEasy";
                    isHardcore = false;
                }
                case "medium", "normal" -> {
                    id = "medium";
                    displayName = "Medium";
                    coloredName = "§eMedium";
                    isHardcore = false;
                }
                case "hard" -> {
                    id = "hard";
                    displayName = "Hard";
                    coloredName = "§cHard";
                    isHardcore = false;
                }
                case "hardcore" -> {
                    id = "hardcore";
                    displayName = "Hardcore";
                    coloredName = "§4§lHardcore";
                    isHardcore = true;
                }
            }
        }

        return new WorldDifficultyInfo(id, displayName, coloredName, isHardcore, isSimulatedOverride,
                deMobHpMul, deMobDmgMul, deMobSpdMul, deMobArmorBonus, deBossHpMul, deBossDmgMul);
    }

    /**
     * Looks up the enum constant by name and asks the rules object for its value. Only a Number
     * above 0 is accepted, except for MOB_ARMOR, where zero and negatives also count. A missing
     * constant, a failed call or a rejected value gives defValue. The raw Class cast lets
     * Enum.valueOf take an enum class known only at run time.
     */
    private static double getRuleFloat(Method getMethod, Object rules, Class<?> ruleEnum, String ruleName, double defValue) {
        try {
            Object rule = Enum.valueOf((Class) ruleEnum, ruleName);
            Object val = getMethod.invoke(rules, rule);
            if (val instanceof Number) {
                double d = ((Number) val).doubleValue();
                if (d > 0.0 || "MOB_ARMOR".equals(ruleName)) {
                    return d;
                }
            }
        } catch (Throwable ignore) {}
        return defValue;
    }

}
