/*
 * Keeps one shared, lazily built list of bestiary entries for the registered entity types that
 * look like living mobs. init walks the entity registry and drops ids whose path matches a
 * blacklist of projectiles, vehicles, parts and similar objects. It keeps types that have default
 * attributes or a non-MISC category, builds an entry for each and sorts them. getAllEntries,
 * getEntry and filter share that list and an id map, and each calls init first when it has not
 * completed. normalizeEntityId maps sub-entity ids back to a main entity so that lookups on parts
 * find the parent's entry.
 */
package com.norbeno.data;

import com.norbeno.compat.MCBridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.registries.ForgeRegistries;

public class BestiaryRegistry {
    private static final BestiaryRegistry INSTANCE = new BestiaryRegistry();
    private final List<BestiaryEntry> allEntries = new ArrayList<>();
    private final Map<ResourceLocation, BestiaryEntry> entryMap = new HashMap<>();
    /**
     * Set only at the end of a full init. Together with a non-empty list, it makes later init
     * calls return at once.
     */
    private boolean initialized = false;

    private BestiaryRegistry() {}

    public static BestiaryRegistry get() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent callers run the build one at a time. A run that produced no
     * entries is repeated on the next call.
     */
    public synchronized void init() {
        if (initialized && !allEntries.isEmpty()) return;
        // Clearing first makes a repeated run replace entries rather than add duplicates.
        allEntries.clear();
        entryMap.clear();

        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
            if (id == null) continue;

            // 1. Exclude Projectiles, Items, Effects, and Non-Living/Non-Combatant objects!
            String idStr = id.toString().toLowerCase();
            int colonIdx = idStr.indexOf(':');
            // Only the lowercased path is tested. The substring tests are broad: any path
            // containing item, orb or player is dropped, along with those ending in _part or
            // _segment.
            String entityName = colonIdx >= 0 ? idStr.substring(colonIdx + 1) : idStr;
            
            // Blacklist projectiles, items, markers, platforms, and seats
            if (entityName.contains("projectile") || entityName.contains("arrow") || 
                entityName.contains("boat") || entityName.contains("minecart") || 
                entityName.contains("item") || entityName.contains("orb") || 
                entityName.endsWith("_spell") || entityName.contains("spell_projectile") || 
                entityName.contains("marker") || entityName.contains("area_effect") ||
                entityName.contains("falling_block") || entityName.contains("tnt") ||
                entityName.contains("eye_of_ender") || entityName.contains("fishing_bobber") ||
                entityName.contains("lightning_bolt") || entityName.contains("trident") ||
                entityName.contains("potion") || entityName.contains("firework") ||
                entityName.contains("dummy") || entityName.contains("seat") ||
                entityName.contains("mount") || entityName.contains("camera") ||
                entityName.contains("hitbox") || entityName.contains("multipart") ||
                entityName.contains("target_dummy") || entityName.contains("test_entity") ||
                entityName.contains("player") || entityName.contains("armor_stand") ||
                entityName.contains("corpse") ||
                // Alex's Mobs Multi-part Entity separations:
                entityName.equals("centipede_body") ||
                entityName.equals("centipede_tail") ||
                entityName.endsWith("_part") ||
                entityName.endsWith("_segment") ||
                // Other common Alex's Mobs / mob mod transient projectiles:
                entityName.equals("murmur_head") ||
                entityName.equals("tendon_segment") ||
                entityName.equals("squid_grapple") ||
                entityName.equals("cachalot_echo") ||
                entityName.equals("cockroach_egg") ||
                entityName.equals("crocodile_egg") ||
                entityName.equals("enderiophage_rocket") ||
                entityName.equals("fart") ||
                entityName.equals("gust") ||
                entityName.equals("hemolymph") ||
                entityName.equals("mosquito_spit") ||
                entityName.equals("mud_ball") ||
                entityName.equals("pollen_ball") ||
                entityName.equals("sand_shot") ||
                entityName.equals("straddleboard") ||
                entityName.equals("tossed_item") ||
                entityName.equals("vine_lasso") ||
                entityName.equals("void_portal") ||
                entityName.equals("void_worm_shot") ||
                entityName.equals("tg_hand") ||
                entityName.contains("without_horse") ||
                entityName.contains("withouta_horse") ||
                // Pumpkinhead sub-parts:
                (entityName.contains("lord_pumpkinhead") && entityName.endsWith("_head"))) {
                continue;
            }

            // 2. Identify if it has a registered AttributeSupplier (i.e. has defined base attributes)
            boolean hasAttrs = false;
            // Tries the direct supplier check first. If that throws, the same check is retried
            // through MCBridge.invoke, and a failure there leaves hasAttrs false.
            try {
                if (DefaultAttributes.m_22301_(type)) {
                    hasAttrs = true;
                }
            } catch (Throwable ignored) {
                try {
                    Object res = MCBridge.invoke(DefaultAttributes.class, "hasSupplier", "m_22301_", new Class<?>[]{EntityType.class}, type);
                    if (Boolean.TRUE.equals(res)) hasAttrs = true;
                } catch (Throwable ignored2) {}
            }
            
            boolean isLiving = false;
            try {
                // Any category whose name lacks MISC counts as living; a null category or failed
                // call leaves isLiving false.
                Object catObj = MCBridge.invoke(type, "getCategory", "m_20674_", new Class<?>[0]);
                if (catObj != null) {
                    String catName = catObj.toString().toUpperCase();
                    if (!catName.contains("MISC")) {
                        isLiving = true;
                    }
                }
            } catch (Throwable ignored) {}
            
            // Either signal is enough, so a MISC type with attributes, or a non-MISC type without
            // them, is kept. A constructor failure is logged and only that entity is skipped.
            if (hasAttrs || isLiving) {
                try {
                    BestiaryEntry entry = new BestiaryEntry(type, id);
                    allEntries.add(entry);
                    entryMap.put(id, entry);
                } catch (Throwable e) {
                    System.err.println("[Universal Bestiary] Failed to load entity " + id + ": " + e.getMessage());
                }
            }
        }

        // Sort entries: vanilla minecraft first, then alphabetically by display name
        allEntries.sort((a, b) -> {
            // Sorts vanilla entries before all others, then by display name ignoring case within
            // each group. displayName cannot be null, because it is either non-empty translated
            // text or formatName output.
            boolean aVanilla = "minecraft".equalsIgnoreCase(a.modId);
            boolean bVanilla = "minecraft".equalsIgnoreCase(b.modId);
            if (aVanilla != bVanilla) {
                return aVanilla ? -1 : 1;
            }
            return a.displayName.compareToIgnoreCase(b.displayName);
        });

        // Marks completion so the accessors stop calling init; a second init call is then skipped
        // because the list is non-empty.
        initialized = true;
        System.out.println("[Universal Bestiary] Auto-discovered " + allEntries.size() + " living entities across all mods!");
    }

    public List<BestiaryEntry> getAllEntries() {
        if (!initialized) {
            init();
        }
        // A read-only view of the live list rather than a copy, so a later rebuild by init changes
        // what holders of this view see.
        return Collections.unmodifiableList(allEntries);
    }

    /**
     * Lowercases the id, then maps known sub-entity paths to their parent. It uses named pairs for
     * two specific namespaces and prefix matches for pumpkinhead parts. Last comes a generic rule
     * that strips _part only when the stripped id is registered: somemod:serpent_part becomes
     * somemod:serpent if that id exists. With no match, the original rl is returned, not the
     * lowercased form.
     */
    public static ResourceLocation normalizeEntityId(ResourceLocation rl) {
        if (rl == null) return null;
        String str = rl.toString().toLowerCase();
        int colonIdx = str.indexOf(':');
        String namespace = colonIdx >= 0 ? str.substring(0, colonIdx) : "minecraft";
        String path = colonIdx >= 0 ? str.substring(colonIdx + 1) : str;

        // 1. Alex's Mobs custom group multi-parts mapped to their main entities
        if (namespace.equals("alexsmobs")) {
            if (path.equals("centipede_body") || path.equals("centipede_tail")) return new ResourceLocation("alexsmobs", "centipede_head");
            if (path.equals("bone_serpent_part")) return new ResourceLocation("alexsmobs", "bone_serpent");
            if (path.equals("anaconda_part")) return new ResourceLocation("alexsmobs", "anaconda");
            if (path.equals("cachalot_part")) return new ResourceLocation("alexsmobs", "cachalot_whale");
            if (path.equals("giant_squid_part")) return new ResourceLocation("alexsmobs", "giant_squid");
            if (path.equals("void_worm_part")) return new ResourceLocation("alexsmobs", "void_worm");
            if (path.equals("murmur_head")) return new ResourceLocation("alexsmobs", "murmur");
        }

        // 2. Born in Chaos custom Pumpkinhead sub-segment parts mapped to main entities
        if (namespace.equals("born_in_chaos_v1")) {
            if (path.startsWith("lord_pumpkinhead_")) return new ResourceLocation("born_in_chaos_v1", "lord_pumpkinhead");
            if (path.startsWith("sir_pumpkinhead_")) return new ResourceLocation("born_in_chaos_v1", "sir_pumpkinhead");
        }

        // 3. Generic multi-part strip: if it ends with "_part", strip it to get main body ID
        if (path.endsWith("_part")) {
            // Removes the five characters of the _part suffix.
            String base = path.substring(0, path.length() - 5);
            ResourceLocation baseRl = new ResourceLocation(namespace, base);
            if (ForgeRegistries.ENTITY_TYPES.containsKey(baseRl)) {
                return baseRl;
            }
        }

        return rl;
    }

    /**
     * Looks up the exact id first, and tries the normalized id only on a miss. Because init
     * blacklists most part ids, normalization is how such ids reach their parent's entry. Returns
     * null when neither lookup matches.
     */
    public BestiaryEntry getEntry(ResourceLocation id) {
        if (!initialized) {
            init();
        }
        if (id == null) return null;
        BestiaryEntry entry = entryMap.get(id);
        if (entry == null) {
            ResourceLocation normalized = normalizeEntityId(id);
            if (normalized != null && !normalized.equals(id)) {
                entry = entryMap.get(normalized);
            }
        }
        return entry;
    }

    /**
     * Applies a category check, then a search check, in the sorted registry order, and returns a
     * new list. A null or All category skips the category check. Boss matches the isBoss flag or a
     * Boss category, and Hostile also admits bosses. The short forms Host, Neut and Pass are
     * accepted, and any other name must equal the category ignoring case.
     */
    public List<BestiaryEntry> filter(String search, String activeCategory) {
        if (!initialized) {
            init();
        }
        List<BestiaryEntry> filtered = new ArrayList<>();
        String query = search == null ? "" : search.trim().toLowerCase();

        for (BestiaryEntry e : allEntries) {
            // 1. Category check (includes supercategory checking for Bosses)
            if (activeCategory != null && !activeCategory.equalsIgnoreCase("All")) {
                if (activeCategory.equalsIgnoreCase("Boss")) {
                    if (!e.isBoss && !e.category.equalsIgnoreCase("Boss")) continue;
                } else if (activeCategory.equalsIgnoreCase("Hostile") || activeCategory.equalsIgnoreCase("Host")) {
                    if (!e.category.equalsIgnoreCase("Hostile") && !e.category.equalsIgnoreCase("Boss")) continue;
                } else if (activeCategory.equalsIgnoreCase("Neutral") || activeCategory.equalsIgnoreCase("Neut")) {
                    if (!e.category.equalsIgnoreCase("Neutral")) continue;
                } else if (activeCategory.equalsIgnoreCase("Passive") || activeCategory.equalsIgnoreCase("Pass")) {
                    if (!e.category.equalsIgnoreCase("Passive")) continue;
                } else {
                    if (!e.category.equalsIgnoreCase(activeCategory)) continue;
                }
            }

            // 2. Search query check (matches keywords or mod name: '@modname')
            if (!query.isEmpty()) {
                // A query starting with @ matches only the mod id or mod name, as a substring;
                // @mob, for example, admits any mod whose id or name contains mob. A bare @ leaves
                // an empty target, which every entry matches.
                if (query.startsWith("@")) {
                    String targetMod = query.substring(1);
                    if (!e.modId.toLowerCase().contains(targetMod) && !e.modName.toLowerCase().contains(targetMod)) {
                        continue;
                    }
                } else {
                    // A plain query matches display name, clean name, the full namespace:path id
                    // or mod name. getCleanName repeats the translation lookup for every entry on
                    // every search.
                    if (!e.displayName.toLowerCase().contains(query) && 
                        !e.getCleanName().toLowerCase().contains(query) && 
                        !e.id.toString().toLowerCase().contains(query) &&
                        !e.modName.toLowerCase().contains(query)) {
                        continue;
                    }
                }
            }

            filtered.add(e);
        }
        return filtered;
    }
}
