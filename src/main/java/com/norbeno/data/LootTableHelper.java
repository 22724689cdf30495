/*
 * Builds the list of item drops shown for a bestiary entry by reading loot tables, estimating each
 * item's chance and quantity, and labelling the conditions that gate it. getDropsForEntry picks a
 * table location and returns a cached list when one exists; otherwise parseLootTable runs a series
 * of stages. The stages are live loot data from a running server, then loot-table JSON inside
 * loaded mod files, then global loot modifiers, then hard-coded fallbacks, and finally extra drops
 * for a few loaded mods. All stages append to one shared drop list and one set of display names,
 * and a name already in that set is skipped. Live tables are walked by reflection over pools,
 * entries, conditions and functions, while JSON tables go through parseLootTableJson; both turn
 * weights and roll counts into a percentage rounded to three decimals. The static cache is filled
 * lazily, cleared by refreshWithLiveServer and pruned by onLootTableLoaded.
 */
package com.norbeno.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norbeno.NorbeNo;
import com.norbeno.compat.MCBridge;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.entries.LootTableReference;
import net.minecraft.world.level.storage.loot.entries.TagEntry;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * All members are static. The only state kept between calls is CACHE; init, refreshWithLiveServer
 * and onLootTableLoaded synchronize on the class, while getDropsForEntry does not.
 */
public class LootTableHelper {

    /**
     * Immutable description of one drop line. dropChance is a percentage where 100 means every
     * kill, quantity is display text such as "1" or "1-3", color is a 0xRRGGBB value, and itemId
     * may be null for hard-coded drops that have no registry entry.
     */
    public static class MobDrop {
        public final String itemName;
        public final String quantity;
        public final String condition;
        public final int color;
        public final boolean isSpecial;
        public final double dropChance;
        public final String modId;
        public final ResourceLocation itemId;
        public final boolean isRareDrop;
        public final boolean isFixedQuantity;

        /**
         * Canonical constructor that every shorter overload delegates to. Only modId is altered:
         * null or empty becomes "minecraft", so later grouping by namespace always has a value.
         */
        public MobDrop(String itemName, String quantity, String condition, int color, boolean isSpecial,
                       double dropChance, String modId, ResourceLocation itemId, boolean isRareDrop, boolean isFixedQuantity) {
            this.itemName = itemName;
            this.quantity = quantity;
            this.condition = condition;
            this.color = color;
            this.isSpecial = isSpecial;
            this.dropChance = dropChance;
            this.modId = (modId != null && !modId.isEmpty()) ? modId : "minecraft";
            this.itemId = itemId;
            this.isRareDrop = isRareDrop;
            this.isFixedQuantity = isFixedQuantity;
        }

        /**
         * Derives both flags from the chance. isRareDrop is true below 100, and isFixedQuantity
         * comes from isFixedDropCheck, which returns true for any chance under 100. A 25.0 drop
         * therefore gets both flags true, while a 100.0 drop named "Bone" gets both false.
         */
        public MobDrop(String itemName, String quantity, String condition, int color, boolean isSpecial, double dropChance, String modId, ResourceLocation itemId) {
            this(itemName, quantity, condition, color, isSpecial, dropChance, modId, itemId, dropChance < 100.0, isFixedDropCheck(itemName, dropChance));
        }

        /**
         * Overload for drops without a registry id: the namespace defaults to "minecraft", itemId
         * is null, and the flags are derived as in the eight-argument form.
         */
        public MobDrop(String itemName, String quantity, String condition, int color, boolean isSpecial, double dropChance) {
            this(itemName, quantity, condition, color, isSpecial, dropChance, "minecraft", null);
        }

        /**
         * Overload that takes the chance from the condition text through parseChanceFromCondition,
         * so "Player Kill Only, 2.5%" yields 2.5 and an empty condition yields 100.
         */
        public MobDrop(String itemName, String quantity, String condition, int color, boolean isSpecial) {
            this(itemName, quantity, condition, color, isSpecial, parseChanceFromCondition(condition), "minecraft", null);
        }

        /**
         * Decides whether the quantity is shown as fixed. Any chance under 100 returns true at
         * once; otherwise the lower-cased name is checked against keyword lists, and a null or
         * empty name returns false.
         */
        private static boolean isFixedDropCheck(String name, double chance) {
            if (chance < 100.0) return true;
            if (name == null || name.isEmpty()) return false;
            String lower = name.toLowerCase();
            // This test runs before the keyword list, so a name such as "Heartstring" returns
            // false even though it contains "heart".
            if (lower.contains("string")) return false;
            // These are substring matches, so "Nether Star" matches "star" and "Wither Skeleton
            // Skull" matches "skull"; any hit returns true.
            if (lower.contains("totem") || lower.contains("star") || lower.contains("egg") ||
                lower.contains("sponge") || lower.contains("catalyst") || lower.contains("remnant") ||
                lower.contains("bag") || lower.contains("scroll") || lower.contains("core") ||
                lower.contains("relic") || lower.contains("key") || lower.contains("heart") ||
                lower.contains("knife") || lower.contains("blade") || lower.contains("sword") ||
                lower.contains("armor") || lower.contains("helmet") || lower.contains("chestplate") ||
                lower.contains("leggings") || lower.contains("boots") || lower.contains("trident") ||
                lower.contains("saddle") || lower.contains("sigil") || lower.contains("disc") ||
                lower.contains("music") || lower.contains("head") || lower.contains("skull") ||
                lower.contains("banner") || lower.contains("horn")) return true;

            // ring, belt and charm must be whole words after splitting on spaces or underscores.
            // "Gold Ring" yields the word "ring" and returns true, while "Earring" stays one word
            // and does not match.
            String[] words = lower.split("[\\s_]+");
            for (String word : words) {
                if (word.equals("ring") || word.equals("belt") || word.equals("charm")) return true;
            }
            return false;
        }

        /**
         * Builds one chat-style line, for example "• Bone [0-2] §e(Player Kill Only)". The
         * bracketed quantity and the condition part are each left out when their text is null or
         * empty, and the §e code colours the condition yellow.
         */
        public String getFullDisplay() {
            String qtyStr = (quantity != null && !quantity.isEmpty()) ? " [" + quantity + "]" : "";
            String condStr = (condition != null && !condition.isEmpty()) ? " §e(" + condition + ")" : "";
            return "• " + itemName + qtyStr + condStr;
        }
    }

    /**
     * Returns a percentage taken from free text. The first number followed by a percent sign wins,
     * so "Player Kill Only, 11%" gives 11.0 and "1.5 % or 3%" gives 1.5. Without such a number the
     * label words decide, and any other text means 100.
     */
    public static double parseChanceFromCondition(String condition) {
        if (condition == null || condition.isEmpty()) return 100.0;
        try {
            Pattern p = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*%");
            Matcher m = p.matcher(condition);
            if (m.find()) {
                return Double.parseDouble(m.group(1));
            }
        } catch (Throwable ignored) {}
        // "Rare / Looting Bonus" is tested before plain "Rare" because it contains that word. The
        // first gives 2.5; any other text containing "Rare", such as "Rare Drop", gives 5.0.
        if (condition.contains("Rare / Looting Bonus")) return 2.5;
        if (condition.contains("Rare")) return 5.0;
        return 100.0;
    }

    /**
     * Splits the location's string form at its first colon, so "minecraft:zombie" gives "zombie".
     * A null location gives an empty string, and text with no colon is returned whole.
     */
    public static String getPath(ResourceLocation loc) {
        if (loc == null) return "";
        String s = loc.toString();
        int colon = s.indexOf(':');
        return (colon >= 0) ? s.substring(colon + 1) : s;
    }

    /**
     * Companion to getPath: "mymod:entities/boss" gives "mymod", while null or colon-less text
     * gives "minecraft".
     */
    public static String getNamespace(ResourceLocation loc) {
        if (loc == null) return "minecraft";
        String s = loc.toString();
        int colon = s.indexOf(':');
        return (colon >= 0) ? s.substring(0, colon) : "minecraft";
    }

    /**
     * Maps a loot-table location to its resolved drop list; the key is either the entry's own
     * table or the derived entities/<path> location. Only non-empty lists are stored, and callers
     * receive the stored list instance itself. refreshWithLiveServer empties the map and
     * onLootTableLoaded removes single keys.
     */
    private static final Map<ResourceLocation, List<MobDrop>> CACHE = new HashMap<>();

    /**
     * Returns the drops for one bestiary entry, or an empty list for null. The cache key is the
     * entry's loot table when set, otherwise a location derived from its mod id and path; a cache
     * miss runs the full parseLootTable pipeline.
     */
    public static List<MobDrop> getDropsForEntry(BestiaryEntry entry) {
        if (entry == null) return Collections.emptyList();
        
        ResourceLocation table = entry.lootTable;
        if (table == null) {
            // For an entry with id "mymod:ghoul" and modId "mymod" this yields
            // "mymod:entities/ghoul".
            table = new ResourceLocation(entry.modId, "entities/" + getPath(entry.id));
        }

        List<MobDrop> cached = CACHE.get(table);
        // An empty cached list counts as a miss, although the put below only ever stores non-empty
        // lists.
        if (cached != null && !cached.isEmpty()) {
            return cached;
        }

        List<MobDrop> parsed = parseLootTable(entry, table);
        // Empty or null results are not cached, so an entity for which nothing is found is parsed
        // again on every call.
        if (parsed != null && !parsed.isEmpty()) {
            CACHE.put(table, parsed);
        }
        return parsed;
    }

    /**
     * Runs the resolution stages in order, and all of them write into drops and seen. The stages
     * are live loot data, table JSON in mod files, global loot modifiers, hard-coded fallbacks,
     * and extra drops for certain loaded mods. Live lookup and file parsing stop as soon as a
     * table yields anything, while the modifier stage and the mod extras run regardless of earlier
     * results.
     */
    private static List<MobDrop> parseLootTable(BestiaryEntry entry, ResourceLocation table) {
        List<MobDrop> drops = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // Lower-cased entity path, reused for every candidate location, key filter and file name
        // below.
        String idPath = getPath(entry.id).toLowerCase();

            List<ResourceLocation> candidateTables = new ArrayList<>();
            // The entry's own table goes first unless it equals the BuiltInLootTables constant
            // compared here; the fixed naming patterns after it are always added.
            if (table != null && !table.equals(net.minecraft.world.level.storage.loot.BuiltInLootTables.f_78712_)) {
                candidateTables.add(table);
            }
            
            // 1. Standard entity drop table location
            candidateTables.add(new ResourceLocation(entry.modId, "entities/" + idPath));
            
            // 2. Top-level table directly under the mod namespace
            candidateTables.add(new ResourceLocation(entry.modId, idPath));
            
            // 3. Mod-specific sub-folders
            candidateTables.add(new ResourceLocation(entry.modId, "entity/" + idPath));
            candidateTables.add(new ResourceLocation(entry.modId, "entities/" + idPath + "_drops"));
            candidateTables.add(new ResourceLocation(entry.modId, "entities/" + idPath + "_loot"));
            candidateTables.add(new ResourceLocation(entry.modId, "mobs/" + idPath));

            // Declared outside the try so that the modifier stage below can pass it on. It stays
            // null when no server or loot data is found, and the lookups that receive it then
            // return nothing.
            Object lootData = null;
            try {
                // 1. Obtain LootDataManager dynamically
                Object server = null;
                try {
                    // A server registered with Forge is preferred; any failure here just leaves
                    // server null.
                    server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
                } catch (Throwable ignored) {}

                // On a client with no registered server, the Minecraft singleton is fetched by
                // class name and asked for its singleplayer server through MCBridge.invoke, which
                // is given both a readable and an alternate method name.
                if (server == null) {
                    try {
                        Class<?> mcClass = Class.forName("net.minecraft.client.Minecraft");
                        Object mc = MCBridge.invoke(mcClass, "getInstance", "m_91087_", new Class<?>[]{});
                        if (mc != null) {
                            server = MCBridge.invoke(mc, "getSingleplayerServer", "m_91092_", new Class<?>[]{});
                        }
                    } catch (Throwable ignored) {}
                }

                if (server != null) {
                    try {
                        // Direct method call when running on a MinecraftServer
                        if (server instanceof net.minecraft.server.MinecraftServer ms) {
                            lootData = ms.m_278653_();
                        }
                    } catch (Throwable ignored) {
                        lootData = MCBridge.invoke(server, "getLootData", "m_278653_", new Class<?>[]{});
                    }

                    if (lootData != null) {
                        // Direct tables match
                        for (ResourceLocation ct : candidateTables) {
                            LootTable lt = getLootTableSafe(lootData, ct);
                            if (lt != null && lt != LootTable.f_79105_) {
                                processLootTable(lt, lootData, seen, drops, 0);
                                if (!drops.isEmpty()) break;
                            }
                        }
                        
                        // Search the loaded loot tables of the entry's mod for its path
                        if (drops.isEmpty()) {
                            // When no fixed location worked, every table key known to the loot
                            // data is scanned instead. The keys come from the typed manager when
                            // possible and otherwise by name through MCBridge.
                            try {
                                Object keysObj = null;
                                if (lootData instanceof net.minecraft.world.level.storage.loot.LootDataManager ldm) {
                                    keysObj = ldm.m_278706_(net.minecraft.world.level.storage.loot.LootDataType.f_278413_);
                                } else {
                                    keysObj = MCBridge.invoke(lootData, "getKeys", "m_278706_", new Class<?>[]{net.minecraft.world.level.storage.loot.LootDataType.class}, net.minecraft.world.level.storage.loot.LootDataType.f_278413_);
                                }
                                
                                if (keysObj instanceof java.util.Collection<?> coll) {
                                    for (Object keyObj : coll) {
                                        if (keyObj instanceof ResourceLocation keyLoc) {
                                            String keyNamespace = getNamespace(keyLoc);
                                            // Only keys in the entry's own namespace, compared
                                            // without case, are considered, and the path test is a
                                            // substring match. For idPath "ghoul", both
                                            // "entities/ghoul" and "entities/ghoul_king" qualify,
                                            // and the first key in the collection's iteration
                                            // order that yields drops ends the scan.
                                            if (keyNamespace.equalsIgnoreCase(entry.modId)) {
                                                String keyPath = getPath(keyLoc).toLowerCase();
                                                if (keyPath.contains(idPath) || keyPath.endsWith("/" + idPath)) {
                                                    LootTable lt = getLootTableSafe(lootData, keyLoc);
                                                    if (lt != null && lt != LootTable.f_79105_) {
                                                        processLootTable(lt, lootData, seen, drops, 0);
                                                        if (!drops.isEmpty()) {
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable ignored) {}
                        }
                    }
                }
            } catch (Throwable ignored) {}

            // 2. Resolve from mod/resource jar files or Dev workspace directly
            if (drops.isEmpty()) {
                // Falls back to reading loot-table JSON directly from mod jars or folders. This is
                // used when no server is running or when the live data produced nothing.
                parseFromModFiles(entry, idPath, seen, drops);
            }

        // 3. Resolve Global Loot Modifiers
        try {
            // Global loot modifiers are reached through the private static getLootModifierManager
            // on ForgeInternalHandler. Every registered modifier is then offered to
            // checkAndApplyGlm, whether or not earlier stages found drops, and any reflection
            // failure skips the whole stage.
            Class<?> forgeHandlerClass = Class.forName("net.minecraftforge.common.ForgeInternalHandler");
            java.lang.reflect.Method method = forgeHandlerClass.getDeclaredMethod("getLootModifierManager");
            method.setAccessible(true);
            Object manager = method.invoke(null);
            if (manager instanceof net.minecraftforge.common.loot.LootModifierManager glmManager) {
                for (net.minecraftforge.common.loot.IGlobalLootModifier glm : glmManager.getAllLootMods()) {
                    checkAndApplyGlm(entry, glm, seen, drops, lootData);
                }
            }
        } catch (Throwable ignored) {}

            // 4. Fallback if no drops were resolved
            if (drops.isEmpty()) {
                // Hard-coded lists are used only when every earlier stage came up empty. Their
                // names go into seen so that the mod-specific additions below do not repeat them.
                populateFallbackDrops(entry, drops);
                for (MobDrop d : drops) seen.add(d.itemName);
            }

        // ==== Third-party mod supplementary drops modules ====
        if (net.minecraftforge.fml.ModList.get().isLoaded("mysticalagriculture")) {
            addMysticalAgricultureDrops(entry, drops, seen);
        }
        if (net.minecraftforge.fml.ModList.get().isLoaded("enigmaticlegacy")) {
            addEnigmaticLegacyDrops(entry, drops, seen);
        }
        if (net.minecraftforge.fml.ModList.get().isLoaded("irons_spellbooks")) {
            addIronsSpellbooksDrops(entry, drops, seen);
        }

        return drops;
    }

    /**
     * Looks up one table by id, first through the LootDataResolver interface and then by name
     * through MCBridge.invoke. A null argument, a result that is not a LootTable, or any failure
     * gives null.
     */
    private static LootTable getLootTableSafe(Object lootData, ResourceLocation id) {
        if (lootData == null || id == null) return null;
        try {
            if (lootData instanceof net.minecraft.world.level.storage.loot.LootDataResolver ldr) {
                return ldr.m_278676_(id);
            }
        } catch (Throwable ignored) {}
        
        try {
            Object tableObj = MCBridge.invoke(lootData, "getLootTable", "m_278676_", new Class<?>[]{ResourceLocation.class}, id);
            return (tableObj instanceof LootTable) ? (LootTable) tableObj : null;
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Reads loot-table JSON for the entry without needing a server. Each candidate is a list of
     * path segments for IModFile.findResource, and the first file that yields drops ends the
     * search. Parse errors in one file are swallowed, so the next candidate is still tried.
     */
    private static void parseFromModFiles(BestiaryEntry entry, String idPath, Set<String> seen, List<MobDrop> allDrops) {
            List<String[]> candidatePaths = new ArrayList<>();
            // The six fixed layouts differ only in folder and suffix, for example
            // data/<mod>/loot_tables/entities/<path>.json or
            // data/<mod>/loot_tables/entities/<path>_drops.json.
            candidatePaths.add(new String[]{"data", entry.modId, "loot_tables", "entities", idPath + ".json"});
            candidatePaths.add(new String[]{"data", entry.modId, "loot_tables", idPath + ".json"});
            candidatePaths.add(new String[]{"data", entry.modId, "loot_tables", "entity", idPath + ".json"});
            candidatePaths.add(new String[]{"data", entry.modId, "loot_tables", "mobs", idPath + ".json"});
            candidatePaths.add(new String[]{"data", entry.modId, "loot_tables", "entities", idPath + "_drops.json"});
            candidatePaths.add(new String[]{"data", entry.modId, "loot_tables", "entities", idPath + "_loot.json"});

        // An explicit loot table is converted to segments and inserted at index 0, so it is tried
        // first. "mymod:bosses/king" becomes data, mymod, loot_tables, bosses, king.json, and a
        // last segment already ending in .json is kept as it is.
        if (entry.lootTable != null) {
            String ns = getNamespace(entry.lootTable);
            String pathStr = getPath(entry.lootTable);
            String[] split = pathStr.split("/");
            String[] arr = new String[3 + split.length];
            arr[0] = "data";
            arr[1] = ns;
            arr[2] = "loot_tables";
            for (int i = 0; i < split.length; i++) {
                String part = split[i];
                arr[3 + i] = (i == split.length - 1 && !part.endsWith(".json")) ? part + ".json" : part;
            }
            candidatePaths.add(0, arr);
        }

        // Primary attempt: seek the active mod file directly
        try {
            // The mod file whose id equals the entry's modId is searched first; a missing file or
            // any failure moves on to the wider scan.
            net.minecraftforge.forgespi.language.IModFileInfo modFileInfo = net.minecraftforge.fml.ModList.get().getModFileById(entry.modId);
            if (modFileInfo != null) {
                net.minecraftforge.forgespi.locating.IModFile modFile = modFileInfo.getFile();
                if (modFile != null) {
                    for (String[] path : candidatePaths) {
                        Path p = modFile.findResource(path);
                        if (p != null && java.nio.file.Files.exists(p)) {
                            try (InputStream is = java.nio.file.Files.newInputStream(p);
                                 Reader reader = new InputStreamReader(is, java.nio.charset.StandardCharsets.UTF_8)) {
                                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                                parseLootTableJson(json, entry.modId, seen, allDrops);
                                // Returning here also skips the wider scan and the loose-file
                                // check, so one table file becomes the whole result of this
                                // method. A file that parses but adds nothing lets the loop
                                // continue.
                                if (!allDrops.isEmpty()) return;
                            } catch (Throwable ignored) {}
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}

        // Secondary attempt: scan all loaded mod files
        try {
            // Every loaded mod file is searched with the same candidates, so a table for this
            // namespace shipped inside another mod can be found; the entry's own mod file is
            // searched again here.
            for (net.minecraftforge.forgespi.language.IModFileInfo fileInfo : net.minecraftforge.fml.ModList.get().getModFiles()) {
                net.minecraftforge.forgespi.locating.IModFile fileObj = fileInfo.getFile();
                if (fileObj == null) continue;
                for (String[] path : candidatePaths) {
                    Path p = fileObj.findResource(path);
                    if (p != null && java.nio.file.Files.exists(p)) {
                        try (InputStream is = java.nio.file.Files.newInputStream(p);
                             Reader reader = new InputStreamReader(is, java.nio.charset.StandardCharsets.UTF_8)) {
                            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                            parseLootTableJson(json, entry.modId, seen, allDrops);
                            if (!allDrops.isEmpty()) return;
                        } catch (Throwable ignored) {}
                    }
                }
            }
        } catch (Throwable ignored) {}

        // KubeJS data directory scan
        try {
            // The last resort is a loose file under the working directory, using only the entities
            // layout. It is read whenever the earlier scans returned without drops, and whether it
            // added anything is not checked.
            File kubejsFile = new File("kubejs/data/" + entry.modId + "/loot_tables/entities/" + idPath + ".json");
            if (kubejsFile.exists()) {
                try (Reader reader = new FileReader(kubejsFile, java.nio.charset.StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    parseLootTableJson(json, entry.modId, seen, allDrops);
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Turns one loot-table JSON object into drops. Each pool's rolls, conditions and entry weights
     * give a per-entry percentage, conditions become label text, and item, tag and nested-table
     * entries are expanded. A table without a "pools" key adds nothing. A malformed element makes
     * a Gson call throw, which ends the method but leaves the drops already added in allDrops and
     * seen.
     */
    private static void parseLootTableJson(JsonObject json, String modId, Set<String> seen, List<MobDrop> allDrops) {
        if (json == null || !json.has("pools")) return;
        JsonArray pools = json.getAsJsonArray("pools");
        for (JsonElement poolElem : pools) {
            if (!poolElem.isJsonObject()) continue;
            JsonObject pool = poolElem.getAsJsonObject();
            
            // Rolls default to 1. A number is used directly and a {min,max} object is averaged, so
            // {"min":1,"max":3} gives 2 and a lone min of 2 gives 2.
            double rollsVal = 1.0;
            if (pool.has("rolls")) {
                JsonElement rollsElem = pool.get("rolls");
                if (rollsElem.isJsonPrimitive()) {
                    rollsVal = rollsElem.getAsDouble();
                } else if (rollsElem.isJsonObject()) {
                    JsonObject rollsObj = rollsElem.getAsJsonObject();
                    double min = rollsObj.has("min") ? rollsObj.get("min").getAsDouble() : 1.0;
                    double max = rollsObj.has("max") ? rollsObj.get("max").getAsDouble() : min;
                    rollsVal = (min + max) / 2.0;
                }
            }

            // poolChance is a percentage that starts at 100 and is multiplied by each
            // random-chance fraction; poolCondition collects the label text that applies to the
            // whole pool.
            double poolChance = 100.0;
            String poolCondition = "";
            if (pool.has("conditions")) {
                JsonArray conditions = pool.getAsJsonArray("conditions");
                for (JsonElement condElem : conditions) {
                    if (!condElem.isJsonObject()) continue;
                    JsonObject cond = condElem.getAsJsonObject();
                    String type = cond.has("condition") ? cond.get("condition").getAsString() : "";
                    
                    // The type is matched by substring, so namespaced and mod-specific variants
                    // count. The first key present among chance, probability, percent, default and
                    // rate supplies the value; with none present the value stays -1 and is
                    // ignored.
                    if (type.contains("random_chance") || type.contains("config_random_chance")) {
                        double chance = -1.0;
                        if (cond.has("chance")) chance = cond.get("chance").getAsDouble();
                        else if (cond.has("probability")) chance = cond.get("probability").getAsDouble();
                        else if (cond.has("percent")) chance = cond.get("percent").getAsDouble();
                        else if (cond.has("default")) chance = cond.get("default").getAsDouble();
                        else if (cond.has("rate")) chance = cond.get("rate").getAsDouble();

                        // Values above 1 and up to 100 are read as percentages: 5 becomes 0.05, so
                        // poolChance drops from 100 to 5. A value of exactly 1 leaves it
                        // unchanged, and zero, negative or over-100 values are skipped.
                        if (chance > 1.0 && chance <= 100.0) chance = chance / 100.0;
                        if (chance > 0.0 && chance <= 1.0) poolChance *= chance;

                        // The looting variant also adds a label; its chance has already been
                        // applied above like any other random chance.
                        if (type.contains("with_looting")) poolCondition = combineConditions(poolCondition, "Rare / Looting Bonus");
                    } else if (type.contains("killed_by_player")) {
                        poolCondition = combineConditions(poolCondition, "Player Kill Only");
                    } else if (type.contains("entity_properties")) {
                        // Entity-property conditions are classified by searching their serialized
                        // JSON text. Only the first of on_fire, skeleton or frog that is found
                        // adds a label, and other property checks add nothing.
                        String condStr = cond.toString().toLowerCase();
                        if (condStr.contains("on_fire")) {
                            poolCondition = combineConditions(poolCondition, "Killed While Burning");
                        } else if (condStr.contains("skeleton")) {
                            poolCondition = combineConditions(poolCondition, "Killed by Skeleton");
                        } else if (condStr.contains("frog")) {
                            poolCondition = combineConditions(poolCondition, "Killed by Frog");
                        }
                    } else if (type.contains("trait_and_level")) {
                        // A trait condition adds "Requires Trait: " followed by the trait id's
                        // path passed through BestiaryEntry.formatName and a level suffix; for
                        // example, minLevel 2 gives "II+". A missing trait uses "Trait" and a
                        // missing minLevel uses 1.
                        String trait = cond.has("trait") ? getPath(new ResourceLocation(cond.get("trait").getAsString())) : "Trait";
                        int lvl = cond.has("minLevel") ? cond.get("minLevel").getAsInt() : 1;
                        String roman = toRomanNumber(lvl);
                        poolCondition = combineConditions(poolCondition, "Requires Trait: " + BestiaryEntry.formatName(trait) + " " + roman + "+");
                    } else if (type.contains("player_has_item")) {
                        // Holding-item conditions add "Requires " followed by the formatted item
                        // path, or "Curio" when no item is named.
                        String itemName = cond.has("item") ? getPath(new ResourceLocation(cond.get("item").getAsString())) : "Curio";
                        poolCondition = combineConditions(poolCondition, "Requires " + BestiaryEntry.formatName(itemName));
                    }
                }
            }

            // Pool conditions are read before this check, but a pool without entries adds nothing.
            if (!pool.has("entries")) continue;
            JsonArray entries = pool.getAsJsonArray("entries");
            
            // The sum counts every object entry, empty ones included, and raises weights below 1
            // to 1, so weights of 3 and 1 give 4. The guard below only takes effect when no entry
            // is an object or the sum overflows.
            int totalWeight = 0;
            for (JsonElement entryElem : entries) {
                if (entryElem.isJsonObject()) {
                    JsonObject entry = entryElem.getAsJsonObject();
                    totalWeight += Math.max(1, entry.has("weight") ? entry.get("weight").getAsInt() : 1);
                }
            }
            if (totalWeight <= 0) totalWeight = 1;

            for (JsonElement entryElem : entries) {
                if (!entryElem.isJsonObject()) continue;
                JsonObject entryObj = entryElem.getAsJsonObject();
                String entryType = entryObj.has("type") ? entryObj.get("type").getAsString() : "minecraft:item";
                
                // Empty entries are skipped here but still counted in totalWeight, so they lower
                // the share of the other entries.
                if (entryType.contains("empty")) continue;

                // This is the chance that at least one of the rolls picks this entry, scaled to a
                // percentage by poolChance. With weight 3 of 4 and one roll, 1 - 0.25 = 0.75 gives
                // 75.0; with two rolls, 1 - 0.25^2 = 0.9375 gives 93.75. Rolls below 1 count as 1,
                // and the weight here is not raised to 1, so a weight of 0 gives 0.
                double weight = entryObj.has("weight") ? entryObj.get("weight").getAsInt() : 1;
                double baseChance = Math.min(1.0, 1.0 - Math.pow(1.0 - (weight / totalWeight), Math.max(1.0, rollsVal)));
                baseChance *= poolChance;

                // Entry conditions start from the pool's label and multiply baseChance directly,
                // using the same key order and normalisation as pool conditions. An entry with a
                // 0.5 chance under a 75.0 pool result ends at 37.5.
                String entryCondition = poolCondition;
                if (entryObj.has("conditions")) {
                    JsonArray entryConds = entryObj.getAsJsonArray("conditions");
                    for (JsonElement ecElem : entryConds) {
                        if (!ecElem.isJsonObject()) continue;
                        JsonObject ec = ecElem.getAsJsonObject();
                        String ecType = ec.has("condition") ? ec.get("condition").getAsString() : "";
                        
                        if (ecType.contains("random_chance") || ecType.contains("config_random_chance")) {
                            double chance = -1.0;
                            if (ec.has("chance")) chance = ec.get("chance").getAsDouble();
                            else if (ec.has("probability")) chance = ec.get("probability").getAsDouble();
                            else if (ec.has("percent")) chance = ec.get("percent").getAsDouble();
                            else if (ec.has("default")) chance = ec.get("default").getAsDouble();
                            else if (ec.has("rate")) chance = ec.get("rate").getAsDouble();

                            if (chance > 1.0 && chance <= 100.0) chance = chance / 100.0;
                            if (chance > 0.0 && chance <= 1.0) baseChance *= chance;

                            if (ecType.contains("with_looting")) entryCondition = combineConditions(entryCondition, "Rare / Looting Bonus");
                        } else if (ecType.contains("killed_by_player")) {
                            entryCondition = combineConditions(entryCondition, "Player Kill Only");
                        } else if (ecType.contains("entity_properties")) {
                            String condStr = ec.toString().toLowerCase();
                            if (condStr.contains("on_fire")) {
                                entryCondition = combineConditions(entryCondition, "Killed While Burning");
                            } else if (condStr.contains("skeleton")) {
                                entryCondition = combineConditions(entryCondition, "Killed by Skeleton");
                            } else if (condStr.contains("frog")) {
                                entryCondition = combineConditions(entryCondition, "Killed by Frog");
                            }
                        }
                    }
                }

                // A looting function anywhere in the pool's function list, found by searching its
                // JSON text, marks every entry of the pool; an entry-level looting function sets
                // the same flag below.
                String qtyStr = "1";
                boolean hasLootingEnchant = false;
                if (pool.has("functions")) {
                    String poolFuncsStr = pool.get("functions").toString();
                    hasLootingEnchant = poolFuncsStr.contains("looting_enchant");
                }

                if (entryObj.has("functions")) {
                    JsonArray funcs = entryObj.getAsJsonArray("functions");
                    for (JsonElement funcElem : funcs) {
                        if (!funcElem.isJsonObject()) continue;
                        JsonObject func = funcElem.getAsJsonObject();
                        String funcType = func.has("function") ? func.get("function").getAsString() : "";
                        
                        if (funcType.contains("looting_enchant")) {
                            hasLootingEnchant = true;
                        }

                        // Only set_count functions that have a count change the quantity text. A
                        // later set_count in the list overwrites an earlier one, and a plain
                        // number is shown as it is.
                        if (funcType.contains("set_count") && func.has("count")) {
                            JsonElement ce = func.get("count");
                            if (ce.isJsonPrimitive()) {
                                qtyStr = String.valueOf(ce.getAsInt());
                            } else if (ce.isJsonObject()) {
                                JsonObject co = ce.getAsJsonObject();
                                int cMin = co.has("min") ? co.get("min").getAsInt() : 1;
                                int cMax = co.has("max") ? co.get("max").getAsInt() : cMin;
                                
                                // A negative minimum means some rolls produce nothing, so the
                                // chance is scaled by the share of positive counts. Min -1 and max
                                // 2 cover four values, two of them positive, giving 2 / 4 = 0.5
                                // and quantity "1-2". A maximum of 0 or less makes the chance 0.
                                if (cMin < 0) {
                                    double opportunityOdds = (cMax <= 0) ? 0.0 : ((double) cMax / (cMax - cMin + 1));
                                    baseChance *= opportunityOdds;
                                    qtyStr = (cMax <= 1) ? "1" : "1-" + cMax;
                                } else {
                                    // Non-negative ranges only change the text: {0,2} shows "0-2"
                                    // and {3,3} shows "3".
                                    qtyStr = (cMin == cMax) ? String.valueOf(cMin) : cMin + "-" + cMax;
                                }
                            }
                        }
                    }
                }
                
                // Rounded to three decimals, so 33.33333 becomes 33.333.
                double roundedChance = Math.round(baseChance * 1000.0) / 1000.0;

                // Only ids present in the item registry produce a drop; unknown ids are skipped
                // silently.
                if (entryType.contains("item") && entryObj.has("name")) {
                    String nameStr = entryObj.get("name").getAsString();
                    ResourceLocation rl = new ResourceLocation(nameStr);
                    if (ForgeRegistries.ITEMS.containsKey(rl)) {
                        Item item = ForgeRegistries.ITEMS.getValue(rl);
                        String name = formatItemName(item);
                        // seen holds display names, so the first entry with a given name wins
                        // across all pools and stages, and two different items that share a name
                        // are listed once.
                        if (seen.add(name)) {
                            // Green (0x55FF55) marks unconditional drops and gold (0xFFD700) marks
                            // conditional ones.
                            int color = entryCondition.isEmpty() ? 0x55FF55 : 0xFFD700;
                            boolean isSpecial = !entryCondition.isEmpty() || roundedChance < 100.0;
                            // && binds tighter than ||. The quantity is therefore fixed either
                            // when no looting function applies and the count is exactly "1", or
                            // when isFixedDropCheck says so, which it does for any chance below
                            // 100.
                            boolean fixedQty = !hasLootingEnchant && "1".equals(qtyStr) || MobDrop.isFixedDropCheck(name, roundedChance);
                            allDrops.add(new MobDrop(name, qtyStr, entryCondition, color, isSpecial, roundedChance, getNamespace(rl), rl, roundedChance < 100.0, fixedQty));
                        }
                    }
                } else if (entryType.contains("tag") && entryObj.has("name")) {
                    try {
                        String tagStr = entryObj.get("name").getAsString();
                        String tLower = tagStr.toLowerCase();
                        // Music-disc tags with no label, or with only the generic "Conditional",
                        // are relabelled "Killed by Skeleton"; the new label then applies to every
                        // item of this tag.
                        if (tLower.contains("creeper_drop_music_discs") || tLower.contains("music_disc")) {
                            if (entryCondition.isEmpty() || entryCondition.equalsIgnoreCase("Conditional")) {
                                entryCondition = "Killed by Skeleton";
                            }
                        }
                        // Every item in the tag becomes its own drop with the entry's chance and
                        // quantity. isSpecial here depends only on the label, not on the chance.
                        TagKey<Item> tagKey = TagKey.m_203882_(ForgeRegistries.ITEMS.getRegistryKey(), new ResourceLocation(tagStr));
                        var iTag = ForgeRegistries.ITEMS.tags().getTag(tagKey);
                        if (iTag != null) {
                            for (Item item : iTag) {
                                String name = formatItemName(item);
                                if (seen.add(name)) {
                                    ResourceLocation rl = ForgeRegistries.ITEMS.getKey(item);
                                    int color = entryCondition.isEmpty() ? 0x55FF55 : 0xFFD700;
                                    boolean fixedQty = !hasLootingEnchant && "1".equals(qtyStr) || MobDrop.isFixedDropCheck(name, roundedChance);
                                    allDrops.add(new MobDrop(name, qtyStr, entryCondition, color, !entryCondition.isEmpty(), roundedChance, getNamespace(rl), rl, roundedChance < 100.0, fixedQty));
                                }
                            }
                        }
                    } catch (Throwable ignored) {}
                } else if (entryType.contains("loot_table") && entryObj.has("name")) {
                    // Nested table references are followed only through mod files, via
                    // parseFromModFilesForTable, which feeds the result back into this method with
                    // the same seen set.
                    try {
                        String ltStr = entryObj.get("name").getAsString();
                        ResourceLocation ltRl = new ResourceLocation(ltStr);
                        parseFromModFilesForTable(ltRl, seen, allDrops);
                    } catch (Throwable ignored) {}
                }
            }
        }
    }

    /**
     * Roman numerals are used only for 1 to 5; any other level is written in digits, so 7 gives
     * "7" and 0 gives "0".
     */
    private static String toRomanNumber(int number) {
        return switch (number) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> String.valueOf(number);
        };
    }

    // ========================================================================
    // DYNAMIC UNWRAPPING OF NESTED COMPOSITE CONDITIONS & WRAPPED CHANCES
    // ========================================================================

    private static net.minecraft.world.level.storage.loot.predicates.LootItemCondition[] getGlmConditions(net.minecraftforge.common.loot.IGlobalLootModifier glm) {
        // Walks from the modifier's class up through its superclasses and returns the first field
        // named conditions that holds a LootItemCondition array. A field of another type, or one
        // that cannot be read, moves the search to the next superclass; null means none was found.
        if (glm == null) return null;
        Class<?> cls = glm.getClass();
        while (cls != null && cls != Object.class) {
            try {
                java.lang.reflect.Field f = cls.getDeclaredField("conditions");
                f.setAccessible(true);
                Object condsObj = f.get(glm);
                if (condsObj instanceof net.minecraft.world.level.storage.loot.predicates.LootItemCondition[] arr) {
                    return arr;
                }
            } catch (Throwable ignored) {}
            cls = cls.getSuperclass();
        }
        return null;
    }

    /**
     * Decides whether a global loot modifier targets this entity, using three text tests in order
     * and returning at the first hit: the modifier's toString, its conditions, and its own
     * ResourceLocation or String fields. With id "mymod:ghoul", idStr is "mymod:ghoul" and idPath
     * is "ghoul".
     */
    private static boolean doesGlmMatchEntry(BestiaryEntry entry, net.minecraftforge.common.loot.IGlobalLootModifier glm, net.minecraft.world.level.storage.loot.predicates.LootItemCondition[] conditions) {
        String idStr = entry.id.toString().toLowerCase();
        String idPath = getPath(entry.id).toLowerCase();
        
        // 1. Fast inclusive string search of the entire GLM object's toString representation
        String objStr = glm.toString().toLowerCase();
        // Any toString containing the full id or "/ghoul" counts, including "entities/ghoul" or a
        // longer path that begins with it.
        if (objStr.contains(idStr) || objStr.contains("/" + idPath)) {
            return true;
        }
        
        // 2. Conditions traversal using standard reflection
        if (conditions != null) {
            for (var cond : conditions) {
                if (cond == null) continue;
                
                // First, check if it's a LootTableIdCondition and access field directly by name
                if (cond.getClass().getSimpleName().contains("LootTableId")) {
                    // Conditions whose class name contains LootTableId expose targetLootTableId. A
                    // match is exact equality with the entry's loot table, a path ending in
                    // "/ghoul", or any path containing "entities/ghoul".
                    try {
                        java.lang.reflect.Field tableField = cond.getClass().getDeclaredField("targetLootTableId");
                        tableField.setAccessible(true);
                        ResourceLocation tableId = (ResourceLocation) tableField.get(cond);
                        if (tableId != null) {
                            String tablePath = tableId.toString().toLowerCase();
                            if (entry.lootTable != null && tableId.equals(entry.lootTable)) {
                                return true;
                            }
                            if (tablePath.endsWith("/" + idPath)) {
                                return true;
                            }
                            if (tablePath.contains("entities/" + idPath)) {
                                return true;
                            }
                        }
                    } catch (Throwable ignored) {}
                }
                
                // Every other condition, and a LootTableId condition that did not match, falls
                // back to the same substring tests on its toString.
                String condStr = cond.toString().toLowerCase();
                if (condStr.contains(idStr) || condStr.contains("/" + idPath) || condStr.contains("entities/" + idPath)) {
                    return true;
                }
            }
        }
        
        // 3. Scan all declared fields (including inherited ones) dynamically for ResourceLocation / String matches
        Class<?> curr = glm.getClass();
        // Field values must equal the full id or end with "/ghoul"; no plain substring match is
        // accepted here. Fields of other types are ignored.
        while (curr != null && curr != Object.class) {
            for (java.lang.reflect.Field f : curr.getDeclaredFields()) {
                f.setAccessible(true);
                try {
                    Object val = f.get(glm);
                    if (val instanceof ResourceLocation rl) {
                        String valStr = rl.toString().toLowerCase();
                        if (valStr.equals(idStr) || valStr.endsWith("/" + idPath)) {
                            return true;
                        }
                    } else if (val instanceof String s) {
                        String sLower = s.toLowerCase();
                        if (sLower.equals(idStr) || sLower.endsWith("/" + idPath)) {
                            return true;
                        }
                    }
                } catch (Throwable ignored) {}
            }
            curr = curr.getSuperclass();
        }
        
        return false;
    }

    /**
     * Flattens nested conditions into a list of leaf conditions, starting each top-level condition
     * at depth 0; a null array gives an empty list. extractChance and extractCondition both read
     * chances and labels from these leaves.
     */
    public static List<net.minecraft.world.level.storage.loot.predicates.LootItemCondition> unwrapConditions(net.minecraft.world.level.storage.loot.predicates.LootItemCondition[] conditions) {
        List<net.minecraft.world.level.storage.loot.predicates.LootItemCondition> out = new ArrayList<>();
        if (conditions == null) return out;
        for (var condition : conditions) {
            unwrapConditionRecursive(condition, out, 0);
        }
        return out;
    }

    private static void unwrapConditionRecursive(net.minecraft.world.level.storage.loot.predicates.LootItemCondition condition, List<net.minecraft.world.level.storage.loot.predicates.LootItemCondition> out, int depth) {
        // Nulls are dropped and recursion stops past depth 8, so conditions nested more deeply
        // than that are not listed.
        if (condition == null || depth > 8) return;

        // 1. Direct target unwrapping for CompositeLootItemCondition
        if (condition instanceof net.minecraft.world.level.storage.loot.predicates.CompositeLootItemCondition) {
            // A composite is replaced by its terms and not listed itself. If the field read fails
            // or does not hold an array, the generic field scan below runs instead.
            try {
                // CompositeLootItemCondition stores its terms in field f_285609_ (terms array)
                java.lang.reflect.Field termsField = net.minecraft.world.level.storage.loot.predicates.CompositeLootItemCondition.class.getDeclaredField("f_285609_");
                termsField.setAccessible(true);
                Object termsArr = termsField.get(condition);
                if (termsArr instanceof net.minecraft.world.level.storage.loot.predicates.LootItemCondition[] terms) {
                    for (var term : terms) {
                        unwrapConditionRecursive(term, out, depth + 1);
                    }
                    return;
                }
            } catch (Throwable ignored) {}
        }

        // 2. Direct target unwrapping for InvertedLootItemCondition
        if (condition instanceof net.minecraft.world.level.storage.loot.predicates.InvertedLootItemCondition) {
            // An inverted condition is replaced by its inner term, and when the read succeeds the
            // wrapper itself is not added to the output list.
            try {
                // InvertedLootItemCondition stores its inner term in field f_81681_
                java.lang.reflect.Field termField = net.minecraft.world.level.storage.loot.predicates.InvertedLootItemCondition.class.getDeclaredField("f_81681_");
                termField.setAccessible(true);
                Object term = termField.get(condition);
                if (term instanceof net.minecraft.world.level.storage.loot.predicates.LootItemCondition predicate) {
                    unwrapConditionRecursive(predicate, out, depth + 1);
                    return;
                }
            } catch (Throwable ignored) {}
        }

        // 3. Fallback recursive search for other generic conditions (including custom wrappers)
        boolean unwrapped = false;
        // Generic scan over every declared field up the class hierarchy. Condition arrays and
        // collections are recursed into, and a single condition field is followed only when its
        // name suggests a child (term, condition, pred, wrap or child) and it is not the condition
        // itself.
        Class<?> curr = condition.getClass();
        while (curr != null && curr != Object.class) {
            for (java.lang.reflect.Field f : curr.getDeclaredFields()) {
                f.setAccessible(true);
                try {
                    Object val = f.get(condition);
                    if (val instanceof net.minecraft.world.level.storage.loot.predicates.LootItemCondition[] arr) {
                        for (var cond : arr) {
                            unwrapConditionRecursive(cond, out, depth + 1);
                        }
                        unwrapped = true;
                    } else if (val instanceof java.util.Collection<?> coll) {
                        for (Object obj : coll) {
                            if (obj instanceof net.minecraft.world.level.storage.loot.predicates.LootItemCondition pred) {
                                unwrapConditionRecursive(pred, out, depth + 1);
                                unwrapped = true;
                            }
                        }
                    } else if (val instanceof net.minecraft.world.level.storage.loot.predicates.LootItemCondition pred && val != condition) {
                        String name = f.getName().toLowerCase();
                        if (name.contains("term") || name.contains("condition") || name.contains("pred") || name.contains("wrap") || name.contains("child")) {
                            unwrapConditionRecursive(pred, out, depth + 1);
                            unwrapped = true;
                        }
                    }
                } catch (Throwable ignored) {}
            }
            curr = curr.getSuperclass();
        }

        // A condition with no children found is a leaf and is added as it is; one that had
        // children is represented only by them.
        if (!unwrapped) {
            out.add(condition);
        }
    }

    /**
     * Reads a percentage from a single leaf condition, where 100 means no limit. Specific
     * condition types are tried first, then methods with chance-like names, then fields with
     * chance-like names. Values in (0, 1] are read as fractions and values in (1, 100] as
     * percentages, so 0.25 and 25 both give 25.
     */
    public static double extractChanceFromCondition(net.minecraft.world.level.storage.loot.predicates.LootItemCondition condition) {
        if (condition == null) return 100.0;
        try {
            // Check config random chance condition by class name
            if (condition.getClass().getName().contains("ConfigRandomChanceCondition")) {
                try {
                    // This condition type exposes key() and def(). A config class loaded by name
                    // is asked for the live value through getLootChanceOrDefault, and def is used
                    // only when that lookup fails or gives a value out of range.
                    java.lang.reflect.Method keyMethod = condition.getClass().getMethod("key");
                    java.lang.reflect.Method defMethod = condition.getClass().getMethod("def");
                    String key = (String) keyMethod.invoke(condition);
                    float def = ((Number) defMethod.invoke(condition)).floatValue();

                    // Get actual live chance from the Unique Accessories config
                    try {
                        Class<?> uaConfigClass = Class.forName("net.genzyuro.uniqueaccessories.config.UAConfig");
                        java.lang.reflect.Method getMethod = uaConfigClass.getMethod("getLootChanceOrDefault", String.class, double.class);
                        double chance = ((Number) getMethod.invoke(null, key, (double) def)).doubleValue();
                        if (chance > 0.0 && chance <= 1.0) return chance * 100.0;
                        if (chance > 1.0 && chance <= 100.0) return chance;
                    } catch (Throwable ignored) {}
                    
                    // A def of 0.4 gives 40.0 and a def of 40 gives 40.0; a def of 0 or over 100
                    // falls through to the checks below.
                    if (def > 0.0f && def <= 1.0f) return def * 100.0;
                    if (def > 1.0f && def <= 100.0f) return def;
                } catch (Throwable ignored) {}
            }
            // Parse random chance values by direct class checks
            if (condition instanceof net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition) {
                try {
                    // For the two vanilla random-chance types, the stored float is a fraction and
                    // is scaled by 100 without a range check, so 0.025 gives 2.5.
                    java.lang.reflect.Field chanceField = net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition.class.getDeclaredField("f_81921_");
                    chanceField.setAccessible(true);
                    float val = chanceField.getFloat(condition);
                    return val * 100.0;
                } catch (Throwable ignored) {}
            }
            if (condition instanceof net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceWithLootingCondition) {
                try {
                    java.lang.reflect.Field chanceField = net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceWithLootingCondition.class.getDeclaredField("f_81953_");
                    chanceField.setAccessible(true);
                    float val = chanceField.getFloat(condition);
                    return val * 100.0;
                } catch (Throwable ignored) {}
            }

            // Generic fallbacks using method invocations on any condition!
            String[] methodNames = {"probability", "percent", "chance", "getProbability", "getChance", "def", "rate", "getRate", "val", "value"};
            // Each name is tried in order and the first method returning an in-range number wins;
            // missing methods throw and are skipped.
            for (String mName : methodNames) {
                try {
                    java.lang.reflect.Method m = condition.getClass().getMethod(mName);
                    m.setAccessible(true);
                    Object result = m.invoke(condition);
                    if (result instanceof Number num) {
                        double val = num.doubleValue();
                        if (val > 0.0 && val <= 1.0) return val * 100.0;
                        if (val > 1.0 && val <= 100.0) return val;
                    }
                } catch (Throwable ignored) {}
            }

            // Generic fields search
            Class<?> curr = condition.getClass();
            // The last resort reads float or double fields whose names contain chance, prob, rate
            // or percent, or equal def, val or either of the two field names listed, with the same
            // range rules; other numeric types are ignored.
            while (curr != null && curr != Object.class) {
                for (java.lang.reflect.Field f : curr.getDeclaredFields()) {
                    f.setAccessible(true);
                    String fieldName = f.getName().toLowerCase();
                    if (fieldName.contains("chance") || fieldName.contains("prob") || fieldName.contains("rate") || 
                        fieldName.contains("percent") || fieldName.equals("def") || fieldName.equals("val") ||
                        fieldName.equals("f_81921_") || fieldName.equals("f_81953_")) {
                        try {
                            if (f.getType() == float.class || f.getType() == Float.class) {
                                float val = f.getFloat(condition);
                                if (val > 0.0f && val <= 1.0f) return val * 100.0;
                                if (val > 1.0f && val <= 100.0f) return val;
                            } else if (f.getType() == double.class || f.getType() == Double.class) {
                                double val = f.getDouble(condition);
                                if (val > 0.0 && val <= 1.0) return val * 100.0;
                                if (val > 1.0 && val <= 100.0) return val;
                            }
                        } catch (Throwable ignored) {}
                    }
                }
                curr = curr.getSuperclass();
            }
        } catch (Throwable ignored) {}
        // Nothing usable was found, or something threw outside the inner guards, so the condition
        // is treated as not limiting the chance.
        return 100.0;
    }

    /**
     * Formats a percentage for display. Values at or above 100 show "100%". Below 1, two decimals
     * are used with trailing zeros and a bare point removed, so 0.5 gives "0.5%" and 0.125 gives
     * "0.13%". Otherwise one decimal is used with ".0" removed, so 25.0 gives "25%", 33.33 gives
     * "33.3%" and 99.96 rounds to "100%".
     */
    public static String formatChance(double chance) {
        if (chance >= 100.0) return "100%";
        if (chance < 1.0) {
            String s = String.format(java.util.Locale.ROOT, "%.2f", chance);
            s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
            return s + "%";
        } else {
            String s = String.format(java.util.Locale.ROOT, "%.1f", chance);
            s = s.replaceAll("\\.0$", "");
            return s + "%";
        }
    }

    /**
     * Adds drops from one global loot modifier when doesGlmMatchEntry links it to this entity. The
     * modifier's chance and label come from its own conditions; any loot tables it refers to are
     * then expanded, and any item fields it holds are listed directly. A failure anywhere ends the
     * method quietly and keeps the drops already added.
     */
    private static void checkAndApplyGlm(BestiaryEntry entry, net.minecraftforge.common.loot.IGlobalLootModifier glm, Set<String> seen, List<MobDrop> allDrops, Object lootDataManager) {
        if (glm == null || entry == null) return;
        try {
            var conditions = getGlmConditions(glm);
            
            // 1. Check if GLM contains our mob ID explicitly
            if (!doesGlmMatchEntry(entry, glm, conditions)) return;
            
            // chance is a percentage from extractChance. An empty label becomes "Rare Drop" below
            // 100 and "Global Loot Drop" at 100.
            double chance = extractChance(conditions);
            String cond = extractCondition(conditions);
            if (cond.isEmpty()) {
                cond = (chance < 100.0) ? "Rare Drop" : "Global Loot Drop";
            }

            // 2. Scan for LootTable references dynamically (ResourceLocations in fields)
            for (Class<?> curr = glm.getClass(); curr != null && curr != Object.class; curr = curr.getSuperclass()) {
                // ResourceLocation fields that are not item ids are treated as table ids when
                // their path contains with/, entities/ or entity/. Each such table is processed at
                // depth 1 from live data, or read from mod files when no live table is found.
                for (java.lang.reflect.Field f : curr.getDeclaredFields()) {
                    f.setAccessible(true);
                    try {
                        Object val = f.get(glm);
                        if (val instanceof ResourceLocation rl) {
                            if (!ForgeRegistries.ITEMS.containsKey(rl)) {
                                String path = getPath(rl);
                                // If it's a loot table inside "with" or "entities" directories
                                if (path.contains("with/") || path.contains("entities/") || path.contains("entity/")) {
                                    LootTable table = getLootTableSafe(lootDataManager, rl);
                                    if (table != null && table != LootTable.f_79105_) {
                                        processLootTable(table, lootDataManager, seen, allDrops, 1);
                                    } else {
                                        // Direct file scan fallback for sub-tables
                                        parseFromModFilesForTable(rl, seen, allDrops);
                                    }
                                }
                            }
                        }
                    } catch (Throwable ignored) {}
                }
            }

            // 3. Scan for any direct Item / ItemStack fields inside the GLM object
            for (Class<?> curr = glm.getClass(); curr != null && curr != Object.class; curr = curr.getSuperclass()) {
                // The item and quantity reset for each class in the hierarchy, so at most one drop
                // is added per class, and within a class the last item-bearing field read replaces
                // any earlier one.
                Item foundItem = null;
                int foundQty = 1;
                for (java.lang.reflect.Field f : curr.getDeclaredFields()) {
                    f.setAccessible(true);
                    try {
                        Object val = f.get(glm);
                        // An item comes from an Item field, a non-empty ItemStack (which also sets
                        // the count), or a ResourceLocation that names a registered item. An int
                        // field is taken as the quantity only when its name contains count, amount
                        // or qty, and values below 1 become 1.
                        if (Item.class.isAssignableFrom(f.getType())) {
                            foundItem = (Item) val;
                        } else if (ItemStack.class.isAssignableFrom(f.getType())) {
                            ItemStack stack = (ItemStack) val;
                            if (stack != null && !stack.m_41619_()) {
                                foundItem = stack.m_41720_();
                                foundQty = Math.max(1, stack.m_41613_());
                            }
                        } else if (ResourceLocation.class.isAssignableFrom(f.getType())) {
                            ResourceLocation rl = (ResourceLocation) val;
                            if (rl != null && ForgeRegistries.ITEMS.containsKey(rl)) {
                                foundItem = ForgeRegistries.ITEMS.getValue(rl);
                            }
                        } else if (f.getType() == int.class || f.getType() == Integer.class) {
                            if (f.getName().contains("count") || f.getName().contains("amount") || f.getName().contains("qty")) {
                                foundQty = Math.max(1, f.getInt(glm));
                            }
                        }
                    } catch (Throwable ignored) {}
                }
                
                // The Items constant rejected here is the same one that formatItemName reports as
                // "Unknown Item".
                if (foundItem != null && foundItem != Items.f_41852_) {
                    String name = formatItemName(foundItem);
                    if (seen.add(name)) {
                        ResourceLocation rl = ForgeRegistries.ITEMS.getKey(foundItem);
                        String namespace = rl != null ? getNamespace(rl) : entry.modId;
                        
                        // Below 100% the drop is gold, rare and shown with a fixed quantity. At
                        // 100% it is green and fixed only for a single item, and it counts as
                        // special whenever its label is not the default "Global Loot Drop".
                        int color = (chance < 100.0) ? 0xFFD700 : 0x55FF55;
                        boolean isSpecial = chance < 100.0 || !cond.equalsIgnoreCase("Global Loot Drop");
                        boolean isRare = chance < 100.0;
                        boolean isFixed = isRare || foundQty <= 1;
                        
                        allDrops.add(new MobDrop(name, String.valueOf(foundQty), cond, color, isSpecial, chance, namespace, rl, isRare, isFixed));
                    }
                }
            }

        } catch (Throwable ignored) {}
    }

    /**
     * Reads one referenced table from the mod file whose id equals the table's namespace, mapping
     * "mymod:with/entities/ghoul" to data/mymod/loot_tables/with/entities/ghoul.json. Other mod
     * files are not searched, and a missing file or a parse failure adds nothing.
     */
    private static void parseFromModFilesForTable(ResourceLocation tableId, Set<String> seen, List<MobDrop> allDrops) {
        if (tableId == null) return;
        String ns = getNamespace(tableId);
        String pathStr = getPath(tableId);
        String[] split = pathStr.split("/");
        String[] arr = new String[3 + split.length];
        arr[0] = "data";
        arr[1] = ns;
        arr[2] = "loot_tables";
        for (int i = 0; i < split.length; i++) {
            String part = split[i];
            arr[3 + i] = (i == split.length - 1 && !part.endsWith(".json")) ? part + ".json" : part;
        }
        
        try {
            net.minecraftforge.forgespi.language.IModFileInfo modFileInfo = net.minecraftforge.fml.ModList.get().getModFileById(ns);
            if (modFileInfo != null && modFileInfo.getFile() != null) {
                net.minecraftforge.forgespi.locating.IModFile modFile = modFileInfo.getFile();
                Path p = modFile.findResource(arr);
                if (p != null && java.nio.file.Files.exists(p)) {
                    try (InputStream is = java.nio.file.Files.newInputStream(p);
                         Reader reader = new InputStreamReader(is, java.nio.charset.StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        parseLootTableJson(json, ns, seen, allDrops);
                    } catch (Throwable ignored) {}
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Walks a live LootTable. depth counts nested tables and composite entries, and the walk stops
     * past 4. For each pool, the condition chance and label apply to all of its entries; each
     * non-empty entry gets its chance from the weight-and-roll formula before
     * processEntryContainer handles it by type.
     */
    private static void processLootTable(LootTable table, Object lootData, Set<String> seen, List<MobDrop> allDrops, int depth) {
        if (table == null || depth > 4) return;
        
        LootPool[] pools = getPools(table);
        if (pools == null) return;

        for (LootPool pool : pools) {
            // extractChance returns a percentage, which is 100 when the pool has no limiting
            // condition.
            double chance = extractChance(getPoolConditions(pool));
            String poolCondition = extractCondition(getPoolConditions(pool));

            LootPoolEntryContainer[] entries = getPoolEntries(pool);
            if (entries == null || entries.length == 0) continue;

            // As in the JSON path, empty entries count toward the total and weights below 1 count
            // as 1, so two entries of weight 1 plus one empty entry give 3.
            int totalWeight = 0;
            for (LootPoolEntryContainer entry : entries) {
                totalWeight += Math.max(1, getEntryWeight(entry));
            }
            if (totalWeight <= 0) totalWeight = 1;

            // Only constant roll counts are read; any other number provider is treated as one
            // roll.
            float rolls = getPoolRolls(pool);

            for (LootPoolEntryContainer entry : entries) {
                if (isEmptyEntry(entry)) continue;

                double weight = getEntryWeight(entry);
                // With weight 1 of 3 and one roll, the share is 1/3; multiplied by a pool chance
                // of 50 this gives about 16.67, before processEntryContainer applies the entry's
                // own conditions.
                double baseChance = Math.min(1.0, 1.0 - Math.pow(1.0 - (weight / totalWeight), Math.max(1.0, rolls)));
                baseChance *= chance;
                
                processEntryContainer(entry, pool, baseChance, poolCondition, lootData, seen, allDrops, depth);
            }
        }
    }

    /**
     * Turns one entry into drops according to its type: a plain item, every item of a tag, the
     * children of a composite, a referenced table, or any other entry whose fields hold an item.
     * baseChance arrives as a percentage, and parentCondition as label text from the pool or the
     * enclosing composite.
     */
    private static void processEntryContainer(LootPoolEntryContainer entry, LootPool pool, double baseChance, String parentCondition, Object lootData, Set<String> seen, List<MobDrop> allDrops, int depth) {
        if (entry == null || depth > 4) return;

        double entryChance = extractChance(getEntryConditions(entry));
        CountInfo info = extractCountInfo(entry, pool);
        
        // The entry's condition chance and the share of positive counts both scale the inherited
        // value. For example, 16.667 with a 50% entry condition and a count range of -1 to 1 (one
        // positive value of three) gives 16.667 × 0.5 × 1/3 ≈ 2.778.
        double finalChance = baseChance * (entryChance / 100.0) * info.nonZeroFactor;
        finalChance = Math.round(finalChance * 1000.0) / 1000.0;
        
        String condition = combineConditions(parentCondition, extractCondition(getEntryConditions(entry)));
        String qtyStr = info.qty;

        // Any function whose class name contains "looting", on the entry or on the pool, marks the
        // quantity as variable for the fixedQty test below.
        boolean hasLootingEnchant = false;
        LootItemFunction[] entryFuncs = getEntryFunctions(entry);
        if (entryFuncs != null) {
            for (var func : entryFuncs) {
                if (func == null) continue;
                String fClass = func.getClass().getSimpleName().toLowerCase();
                if (fClass.contains("looting")) hasLootingEnchant = true;
            }
        }
        LootItemFunction[] poolFuncs = getPoolFunctions(pool);
        if (poolFuncs != null) {
            for (var func : poolFuncs) {
                if (func == null) continue;
                String fClass = func.getClass().getSimpleName().toLowerCase();
                if (fClass.contains("looting")) hasLootingEnchant = true;
            }
        }

        // Item entries are named through formatItemName and deduplicated on that name; the
        // namespace falls back to "minecraft" when the item has no registry key.
        if (entry instanceof LootItem lootItem) {
            Item item = extractItemFromLootItem(lootItem);
            if (item != null) {
                ResourceLocation rl = ForgeRegistries.ITEMS.getKey(item);
                String namespace = rl != null ? getNamespace(rl) : "minecraft";
                String name = formatItemName(item);
                if (seen.add(name)) {
                    int color = condition.isEmpty() ? 0x55FF55 : 0xFFD700;
                    boolean fixedQty = !hasLootingEnchant && "1".equals(qtyStr) || MobDrop.isFixedDropCheck(name, finalChance);
                    allDrops.add(new MobDrop(name, qtyStr, condition, color, !condition.isEmpty(), finalChance, namespace, rl, finalChance < 100.0, fixedQty));
                }
            }
        } else if (entry instanceof TagEntry tagEntry) {
            TagKey<Item> tagKey = extractTagKey(tagEntry);
            if (tagKey != null) {
                try {
                    String tagPath = getPath(tagKey.f_203868_()).toLowerCase();
                    // Music-disc tags turn an empty or "Conditional" label into "Killed by
                    // Skeleton", and replace "Conditional" inside a longer label, so "Player Kill
                    // Only, Conditional" becomes "Player Kill Only, Killed by Skeleton".
                    if (tagPath.contains("creeper_drop_music_discs") || tagPath.contains("music_disc")) {
                        if (condition.isEmpty() || condition.equalsIgnoreCase("Conditional")) {
                            condition = "Killed by Skeleton";
                        } else if (condition.contains("Conditional")) {
                            condition = condition.replace("Conditional", "Killed by Skeleton");
                        }
                    }
                    var iTag = ForgeRegistries.ITEMS.tags().getTag(tagKey);
                    if (iTag != null) {
                        for (Item item : iTag) {
                            if (item == null) continue;
                            ResourceLocation rl = ForgeRegistries.ITEMS.getKey(item);
                            String namespace = rl != null ? getNamespace(rl) : "minecraft";
                            String name = formatItemName(item);
                            if (seen.add(name)) {
                                int color = condition.isEmpty() ? 0x55FF55 : 0xFFD700;
                                boolean fixedQty = !hasLootingEnchant && "1".equals(qtyStr) || MobDrop.isFixedDropCheck(name, finalChance);
                                allDrops.add(new MobDrop(name, qtyStr, condition, color, !condition.isEmpty(), finalChance, namespace, rl, finalChance < 100.0, fixedQty));
                            }
                        }
                    }
                } catch (Throwable ignored) {}
            }
        } else if (entry instanceof net.minecraft.world.level.storage.loot.entries.CompositeEntryBase composite) {
            LootPoolEntryContainer[] children = extractCompositeChildren(composite);
            if (children != null) {
                for (LootPoolEntryContainer child : children) {
                    // Children inherit the composite's final chance and combined label and go one
                    // level deeper, so a composite's conditions narrow every child.
                    processEntryContainer(child, pool, finalChance, condition, lootData, seen, allDrops, depth + 1);
                }
            }
        } else if (entry instanceof LootTableReference tableRef) {
            ResourceLocation refLoc = extractTableReferenceId(tableRef);
            if (refLoc != null && lootData != null) {
                try {
                    // Referenced tables are resolved only through live loot data and walked at
                    // depth + 1; the shared seen set keeps names already listed from appearing
                    // again.
                    Object tableObj = MCBridge.invoke(lootData, "getLootTable", "m_278676_", new Class<?>[]{ResourceLocation.class}, refLoc);
                    if (tableObj instanceof LootTable nestedTable && nestedTable != LootTable.f_79105_) {
                        processLootTable(nestedTable, lootData, seen, allDrops, depth + 1);
                    }
                } catch (Throwable ignored) {}
            }
        } else {
            // Entry types not handled above are searched field by field for something that names
            // an item.
            Item item = extractItemReflectively(entry);
            if (item != null) {
                ResourceLocation rl = ForgeRegistries.ITEMS.getKey(item);
                String namespace = rl != null ? getNamespace(rl) : "minecraft";
                String name = formatItemName(item);
                if (seen.add(name)) {
                    int color = condition.isEmpty() ? 0x55FF55 : 0xFFD700;
                    boolean fixedQty = !hasLootingEnchant && "1".equals(qtyStr) || MobDrop.isFixedDropCheck(name, finalChance);
                    allDrops.add(new MobDrop(name, qtyStr, condition, color, !condition.isEmpty(), finalChance, namespace, rl, finalChance < 100.0, fixedQty));
                }
            }
        }
    }

    /**
     * Reads the table's pool array by reflection. This getter and the others below try two field
     * names in turn and return null when neither can be read, which callers treat as nothing to
     * process.
     */
    private static LootPool[] getPools(LootTable table) {
        try {
            java.lang.reflect.Field f = LootTable.class.getDeclaredField("f_79109_");
            f.setAccessible(true);
            return (LootPool[]) f.get(table);
        } catch (Throwable e1) {
            try {
                java.lang.reflect.Field f = LootTable.class.getDeclaredField("pools");
                f.setAccessible(true);
                return (LootPool[]) f.get(table);
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * Entry array of a pool; null or empty makes processLootTable skip the pool.
     */
    private static LootPoolEntryContainer[] getPoolEntries(LootPool pool) {
        try {
            java.lang.reflect.Field f = LootPool.class.getDeclaredField("f_79023_");
            f.setAccessible(true);
            return (LootPoolEntryContainer[]) f.get(pool);
        } catch (Throwable e1) {
            try {
                java.lang.reflect.Field f = LootPool.class.getDeclaredField("entries");
                f.setAccessible(true);
                return (LootPoolEntryContainer[]) f.get(pool);
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * Pool-level conditions; null makes extractChance give 100 and extractCondition give an empty
     * label.
     */
    private static net.minecraft.world.level.storage.loot.predicates.LootItemCondition[] getPoolConditions(LootPool pool) {
        try {
            java.lang.reflect.Field f = LootPool.class.getDeclaredField("f_79024_");
            f.setAccessible(true);
            return (net.minecraft.world.level.storage.loot.predicates.LootItemCondition[]) f.get(pool);
        } catch (Throwable e1) {
            try {
                java.lang.reflect.Field f = LootPool.class.getDeclaredField("conditions");
                f.setAccessible(true);
                return (net.minecraft.world.level.storage.loot.predicates.LootItemCondition[]) f.get(pool);
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * Conditions attached to a single entry, with the same null handling as the pool version.
     */
    private static net.minecraft.world.level.storage.loot.predicates.LootItemCondition[] getEntryConditions(LootPoolEntryContainer entry) {
        try {
            java.lang.reflect.Field f = LootPoolEntryContainer.class.getDeclaredField("f_79636_");
            f.setAccessible(true);
            return (net.minecraft.world.level.storage.loot.predicates.LootItemCondition[]) f.get(entry);
        } catch (Throwable e1) {
            try {
                java.lang.reflect.Field f = LootPoolEntryContainer.class.getDeclaredField("conditions");
                f.setAccessible(true);
                return (net.minecraft.world.level.storage.loot.predicates.LootItemCondition[]) f.get(entry);
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * Only singleton entries carry functions here; composites and other entries return null.
     */
    private static LootItemFunction[] getEntryFunctions(LootPoolEntryContainer entry) {
        if (entry instanceof LootPoolSingletonContainer singleton) {
            try {
                java.lang.reflect.Field f = LootPoolSingletonContainer.class.getDeclaredField("f_79677_");
                f.setAccessible(true);
                return (LootItemFunction[]) f.get(singleton);
            } catch (Throwable e1) {
                try {
                    java.lang.reflect.Field f = LootPoolSingletonContainer.class.getDeclaredField("functions");
                    f.setAccessible(true);
                    return (LootItemFunction[]) f.get(singleton);
                } catch (Throwable ignored) {}
            }
        }
        return null;
    }

    /**
     * Functions applied to every entry of a pool, used for looting detection and as the second
     * source of count data.
     */
    private static LootItemFunction[] getPoolFunctions(LootPool pool) {
        try {
            java.lang.reflect.Field f = LootPool.class.getDeclaredField("f_79026_");
            f.setAccessible(true);
            return (LootItemFunction[]) f.get(pool);
        } catch (Throwable e1) {
            try {
                java.lang.reflect.Field f = LootPool.class.getDeclaredField("functions");
                f.setAccessible(true);
                return (LootItemFunction[]) f.get(pool);
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * The item an item entry produces; null makes processEntryContainer add nothing for that
     * entry.
     */
    private static Item extractItemFromLootItem(LootItem lootItem) {
        try {
            java.lang.reflect.Field f = LootItem.class.getDeclaredField("f_79564_");
            f.setAccessible(true);
            return (Item) f.get(lootItem);
        } catch (Throwable e1) {
            try {
                java.lang.reflect.Field f = LootItem.class.getDeclaredField("item");
                f.setAccessible(true);
                return (Item) f.get(lootItem);
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * Tag key of a tag entry; the unchecked cast assumes an item tag.
     */
    private static TagKey<Item> extractTagKey(TagEntry tagEntry) {
        try {
            java.lang.reflect.Field f = TagEntry.class.getDeclaredField("f_79821_");
            f.setAccessible(true);
            return (TagKey<Item>) f.get(tagEntry);
        } catch (Throwable e1) {
            try {
                java.lang.reflect.Field f = TagEntry.class.getDeclaredField("tag");
                f.setAccessible(true);
                return (TagKey<Item>) f.get(tagEntry);
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * Children of a composite entry, which processEntryContainer walks at depth + 1.
     */
    private static LootPoolEntryContainer[] extractCompositeChildren(net.minecraft.world.level.storage.loot.entries.CompositeEntryBase composite) {
        try {
            java.lang.reflect.Field f = net.minecraft.world.level.storage.loot.entries.CompositeEntryBase.class.getDeclaredField("f_79428_");
            f.setAccessible(true);
            return (LootPoolEntryContainer[]) f.get(composite);
        } catch (Throwable e1) {
            try {
                java.lang.reflect.Field f = net.minecraft.world.level.storage.loot.entries.CompositeEntryBase.class.getDeclaredField("children");
                f.setAccessible(true);
                return (LootPoolEntryContainer[]) f.get(composite);
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * Target id of a table-reference entry.
     */
    private static ResourceLocation extractTableReferenceId(LootTableReference tableRef) {
        try {
            java.lang.reflect.Field f = LootTableReference.class.getDeclaredField("f_79754_");
            f.setAccessible(true);
            return (ResourceLocation) f.get(tableRef);
        } catch (Throwable e1) {
            try {
                java.lang.reflect.Field f = LootTableReference.class.getDeclaredField("name");
                f.setAccessible(true);
                return (ResourceLocation) f.get(tableRef);
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * Returns the first field, in declaration order, that holds an Item, a non-empty ItemStack, a
     * Supplier of either, or a ResourceLocation of a registered item. Only the concrete class's
     * own fields are searched, and any exception, including one raised by a Supplier, ends the
     * search with null.
     */
    private static Item extractItemReflectively(LootPoolEntryContainer entry) {
        try {
            for (java.lang.reflect.Field f : entry.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                if (Item.class.isAssignableFrom(f.getType())) {
                    return (Item) f.get(entry);
                } else if (ItemStack.class.isAssignableFrom(f.getType())) {
                    ItemStack stack = (ItemStack) f.get(entry);
                    if (stack != null && !stack.m_41619_()) return stack.m_41720_();
                } else if (java.util.function.Supplier.class.isAssignableFrom(f.getType())) {
                    Object sup = ((java.util.function.Supplier<?>) f.get(entry)).get();
                    if (sup instanceof Item item) return item;
                    if (sup instanceof ItemStack stack && !stack.m_41619_()) return stack.m_41720_();
                } else if (ResourceLocation.class.isAssignableFrom(f.getType())) {
                    ResourceLocation rl = (ResourceLocation) f.get(entry);
                    if (rl != null && ForgeRegistries.ITEMS.containsKey(rl)) return ForgeRegistries.ITEMS.getValue(rl);
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Weight of a singleton entry; composites, other types and unreadable fields count as 1.
     */
    private static int getEntryWeight(LootPoolEntryContainer entry) {
        if (entry instanceof LootPoolSingletonContainer singleton) {
            try {
                java.lang.reflect.Field f = LootPoolSingletonContainer.class.getDeclaredField("f_79678_");
                f.setAccessible(true);
                return f.getInt(singleton);
            } catch (Throwable e1) {
                try {
                    java.lang.reflect.Field f = LootPoolSingletonContainer.class.getDeclaredField("weight");
                    f.setAccessible(true);
                    return f.getInt(singleton);
                } catch (Throwable ignored) {}
            }
        }
        return 1;
    }

    /**
     * Null counts as empty, and other entries are matched by class simple name, so mod classes
     * with those names are skipped too.
     */
    private static boolean isEmptyEntry(LootPoolEntryContainer entry) {
        if (entry == null) return true;
        String name = entry.getClass().getSimpleName();
        return name.contains("EmptyLootItem") || name.contains("EmptyEntry");
    }

    /**
     * Returns the constant roll count when the pool's rolls provider is a ConstantValue class;
     * ranges, other providers or read failures give 1.
     */
    private static float getPoolRolls(LootPool pool) {
        try {
            java.lang.reflect.Field f = LootPool.class.getDeclaredField("f_79022_");
            f.setAccessible(true);
            Object rolls = f.get(pool);
            if (rolls != null) {
                String cls = rolls.getClass().getSimpleName();
                if (cls.contains("ConstantValue")) {
                    try {
                        java.lang.reflect.Field vf = rolls.getClass().getDeclaredField("f_165688_");
                        vf.setAccessible(true);
                        return vf.getFloat(rolls);
                    } catch (Throwable ignored) {}
                }
            }
        } catch (Throwable ignored) {}
        return 1.0f;
    }

    /**
     * Quantity text plus the fraction of count rolls that yield at least one item.
     * processEntryContainer multiplies that fraction into the chance, and 1.0 means every roll
     * yields something.
     */
    public static class CountInfo {
        public final String qty;
        public final double nonZeroFactor;
        public CountInfo(String qty, double nonZeroFactor) {
            this.qty = qty;
            this.nonZeroFactor = nonZeroFactor;
        }
    }

    /**
     * Entry functions take precedence over pool functions; with neither, the quantity is "1" and
     * the factor is 1.0.
     */
    private static CountInfo extractCountInfo(LootPoolEntryContainer entry, LootPool pool) {
        LootItemFunction[] entryFuncs = getEntryFunctions(entry);
        CountInfo entryInfo = extractCountInfoFromFunctions(entryFuncs);
        if (entryInfo != null) return entryInfo;

        LootItemFunction[] poolFuncs = getPoolFunctions(pool);
        CountInfo poolInfo = extractCountInfoFromFunctions(poolFuncs);
        if (poolInfo != null) return poolInfo;

        return new CountInfo("1", 1.0);
    }

    /**
     * Only the first set-count function whose provider field can be read is used. If both field
     * names fail, the loop moves on to the next function, and null means none was usable.
     */
    private static CountInfo extractCountInfoFromFunctions(LootItemFunction[] functions) {
        if (functions == null) return null;
        for (var func : functions) {
            if (func == null) continue;
            String name = func.getClass().getSimpleName();
            if (name.contains("SetItemCountFunction") || name.contains("SetCountFunction")) {
                try {
                    java.lang.reflect.Field f = func.getClass().getDeclaredField("f_80997_");
                    f.setAccessible(true);
                    Object provider = f.get(func);
                    return formatNumberProviderInfo(provider);
                } catch (Throwable e1) {
                    try {
                        java.lang.reflect.Field f = func.getClass().getDeclaredField("value");
                        f.setAccessible(true);
                        Object provider = f.get(func);
                        return formatNumberProviderInfo(provider);
                    } catch (Throwable ignored) {}
                }
            }
        }
        return null;
    }

    /**
     * Converts a count provider to CountInfo. Constants are truncated to int, so 2.7 shows "2".
     * Uniform ranges read their bounds, defaulting to 0 and 1 when a bound is not a constant. Any
     * other provider type, or a null one, shows "1" with factor 1.0.
     */
    private static CountInfo formatNumberProviderInfo(Object provider) {
        if (provider == null) return new CountInfo("1", 1.0);
        String cls = provider.getClass().getSimpleName();
        if (cls.contains("ConstantValue")) {
            try {
                java.lang.reflect.Field vf = provider.getClass().getDeclaredField("f_165688_");
                vf.setAccessible(true);
                float v = vf.getFloat(provider);
                return new CountInfo(String.valueOf((int) v), 1.0);
            } catch (Throwable e1) {
                try {
                    java.lang.reflect.Field vf = provider.getClass().getDeclaredField("value");
                    vf.setAccessible(true);
                    float v = vf.getFloat(provider);
                    return new CountInfo(String.valueOf((int) v), 1.0);
                } catch (Throwable ignored) {}
            }
        } else if (cls.contains("UniformGenerator")) {
            try {
                java.lang.reflect.Field minF = provider.getClass().getDeclaredField("f_165774_");
                minF.setAccessible(true);
                Object minP = minF.get(provider);
                
                java.lang.reflect.Field maxF = provider.getClass().getDeclaredField("f_165775_");
                maxF.setAccessible(true);
                Object maxP = maxF.get(provider);

                int minV = extractIntFromNumberProvider(minP, 0);
                int maxV = extractIntFromNumberProvider(maxP, 1);
                
                // Same rule as in the JSON path: uniform(-1, 1) has one positive value of three,
                // giving factor 1/3 and quantity "1", while uniform(-2, 3) gives 3/6 = 0.5 and
                // "1-3".
                if (minV < 0) {
                    double opportunityOdds = (maxV <= 0) ? 0.0 : ((double) maxV / (maxV - minV + 1));
                    String qtyStr = (maxV <= 1) ? "1" : ("1-" + maxV);
                    return new CountInfo(qtyStr, opportunityOdds);
                } else {
                    // Non-negative bounds give "min-max", or a single number when the bounds are
                    // equal, with factor 1.0.
                    String qtyStr = (minV == maxV) ? String.valueOf(minV) : (minV + "-" + maxV);
                    return new CountInfo(qtyStr, 1.0);
                }
            } catch (Throwable e1) {
                try {
                    // The same reading is repeated with the second pair of field names when the
                    // first pair cannot be read.
                    java.lang.reflect.Field minF = provider.getClass().getDeclaredField("min");
                    minF.setAccessible(true);
                    Object minP = minF.get(provider);
                    
                    java.lang.reflect.Field maxF = provider.getClass().getDeclaredField("max");
                    maxF.setAccessible(true);
                    Object maxP = maxF.get(provider);

                    int minV = extractIntFromNumberProvider(minP, 0);
                    int maxV = extractIntFromNumberProvider(maxP, 1);
                    
                    if (minV < 0) {
                        double opportunityOdds = (maxV <= 0) ? 0.0 : ((double) maxV / (maxV - minV + 1));
                        String qtyStr = (maxV <= 1) ? "1" : ("1-" + maxV);
                        return new CountInfo(qtyStr, opportunityOdds);
                    } else {
                        String qtyStr = (minV == maxV) ? String.valueOf(minV) : (minV + "-" + maxV);
                        return new CountInfo(qtyStr, 1.0);
                    }
                } catch (Throwable ignored) {}
            }
        }
        return new CountInfo("1", 1.0);
    }

    /**
     * Integer value of a constant provider, truncated; null or any non-constant provider gives
     * defaultVal.
     */
    private static int extractIntFromNumberProvider(Object provider, int defaultVal) {
        if (provider == null) return defaultVal;
        String cls = provider.getClass().getSimpleName();
        if (cls.contains("ConstantValue")) {
            try {
                java.lang.reflect.Field vf = provider.getClass().getDeclaredField("f_165688_");
                vf.setAccessible(true);
                return (int) vf.getFloat(provider);
            } catch (Throwable e1) {
                try {
                    java.lang.reflect.Field vf = provider.getClass().getDeclaredField("value");
                    vf.setAccessible(true);
                    return (int) vf.getFloat(provider);
                } catch (Throwable ignored) {}
            }
        }
        return defaultVal;
    }

    /**
     * Labels an entity-property condition by searching the text of its field values up to three
     * levels deep for skeleton or frog, checking each level before going deeper. An on-fire flag
     * found at the third level gives "Killed While Burning". Only each object's own declared
     * fields are searched, and any failure or lack of a match gives "Conditional".
     */
    private static String extractEntityPropertyDetail(net.minecraft.world.level.storage.loot.predicates.LootItemCondition cond) {
        try {
            for (java.lang.reflect.Field f : cond.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                Object val = f.get(cond);
                if (val != null) {
                    String s = val.toString().toLowerCase();
                    if (s.contains("skeleton")) return "Killed by Skeleton";
                    if (s.contains("frog")) return "Killed by Frog";
                    
                    // Deep-search if EntityPredicate holds filter predicates
                    for (java.lang.reflect.Field subF : val.getClass().getDeclaredFields()) {
                        subF.setAccessible(true);
                        Object subVal = subF.get(val);
                        if (subVal != null) {
                            String subS = subVal.toString().toLowerCase();
                            if (subS.contains("skeleton")) return "Killed by Skeleton";
                            if (subS.contains("frog")) return "Killed by Frog";
                            
                            // Check nested objects (like EntityTypePredicate) for specific fields or types
                            for (java.lang.reflect.Field nestedF : subVal.getClass().getDeclaredFields()) {
                                nestedF.setAccessible(true);
                                Object nestedVal = nestedF.get(subVal);
                                if (nestedVal != null) {
                                    String nestedS = nestedVal.toString().toLowerCase();
                                    if (nestedS.contains("skeleton")) return "Killed by Skeleton";
                                    if (nestedS.contains("frog")) return "Killed by Frog";
                                    
                                    // Check on-fire flag fields
                                    if (nestedF.getName().equals("f_33622_") || nestedF.getName().toLowerCase().contains("onfire")) {
                                        if (Boolean.TRUE.equals(nestedVal)) return "Killed While Burning";
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}
        return "Conditional";
    }

    /**
     * Builds the label text from the leaf conditions. Each recognised class name maps to one
     * phrase, unrecognised ones add nothing, and phrases are joined with ", ". Null or empty input
     * gives an empty string.
     */
    private static String extractCondition(net.minecraft.world.level.storage.loot.predicates.LootItemCondition[] conditions) {
        if (conditions == null || conditions.length == 0) return "";
        List<net.minecraft.world.level.storage.loot.predicates.LootItemCondition> unwrapped = unwrapConditions(conditions);
        StringBuilder sb = new StringBuilder();
        for (var cond : unwrapped) {
            if (cond == null) continue;
            String name = cond.getClass().getSimpleName();
            String part = "";
            
            // Order matters because the checks are substrings of class names. A class whose name
            // contains both DamageSource and Fire is labelled "Specific Damage", and a plain
            // random-chance condition matches nothing here.
            if (name.contains("KilledByPlayer")) {
                part = "Player Kill Only";
            } else if (name.contains("RandomChanceWithLooting")) {
                part = "Rare / Looting Bonus";
            } else if (name.contains("DamageSource")) {
                part = "Specific Damage";
            } else if (name.contains("OnFire") || name.contains("Fire")) {
                part = "Killed While Burning";
            } else if (name.contains("EntityHasProperty") || name.contains("EntityProperty")) {
                part = extractEntityPropertyDetail(cond);
            }
            
            if (!part.isEmpty()) {
                // A phrase already contained in the text is not added again, so two
                // killed-by-player conditions still give a single "Player Kill Only".
                if (sb.length() > 0 && !sb.toString().contains(part)) {
                    sb.append(", ").append(part);
                } else if (sb.length() == 0) {
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Joins two labels with ", ", dropping empty ones and collapsing a case-insensitive exact
     * match. "Player Kill Only" and "Rare / Looting Bonus" give "Player Kill Only, Rare / Looting
     * Bonus". Both arguments must be non-null.
     */
    private static String combineConditions(String prefix, String suffix) {
        if (prefix.isEmpty()) return suffix;
        if (suffix.isEmpty()) return prefix;
        if (prefix.equalsIgnoreCase(suffix)) return prefix;
        return prefix + ", " + suffix;
    }

    /**
     * Display name used both for output and as the deduplication key in seen. The translated hover
     * name is preferred, but a result still starting with item. or block. is treated as
     * untranslated. The registry path is then title-cased instead, so "wither_skeleton_skull"
     * becomes "Wither Skeleton Skull".
     */
    public static String formatItemName(Item item) {
        if (item == null || item == Items.f_41852_) return "Unknown Item";
        try {
            String trans = new ItemStack(item).m_41786_().getString();
            if (trans != null && !trans.isEmpty() && !trans.startsWith("item.") && !trans.startsWith("block.")) {
                return trans;
            }
        } catch (Throwable ignored) {}
        
        try {
            ResourceLocation rl = ForgeRegistries.ITEMS.getKey(item);
            if (rl == null) return "Unknown Item";
            String path = getPath(rl);
            String[] words = path.split("_");
            StringBuilder sb = new StringBuilder();
            for (String w : words) {
                if (w.isEmpty()) continue;
                sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1)).append(" ");
            }
            return sb.toString().trim();
        } catch (Throwable ignored) {}
        return "Unknown Item";
    }

    /**
     * Multiplies the percentages of all leaf conditions that limit the chance, ignoring those at
     * 100: leaves at 50 and 10 give 100 × 0.5 × 0.1 = 5.0. The product is rounded to three
     * decimals.
     */
    private static double extractChance(net.minecraft.world.level.storage.loot.predicates.LootItemCondition[] conditions) {
        if (conditions == null || conditions.length == 0) return 100.0;
        List<net.minecraft.world.level.storage.loot.predicates.LootItemCondition> unwrapped = unwrapConditions(conditions);
        if (unwrapped.isEmpty()) return 100.0;
        double baseChance = 100.0;
        for (var cond : unwrapped) {
            if (cond == null) continue;
            double c = extractChanceFromCondition(cond);
            if (c < 100.0) baseChance *= (c / 100.0);
        }
        return Math.round(baseChance * 1000.0) / 1000.0;
    }

    // ==========================================================
    //              THIRD-PARTY MOD DROP HANDLERS
    // ==========================================================

    private static void addMysticalAgricultureDrops(BestiaryEntry entry, List<MobDrop> allDrops, Set<String> seen) {
        // Adds one essence drop from this namespace for matching entities, and skips it when the
        // name is already listed. Ids containing "wither" but not "skeleton" get 1-2 at 100%;
        // anything isPathfinderMob accepts gets 1 at 20%.
        Item inferiumEssence = ForgeRegistries.ITEMS.getValue(new ResourceLocation("mysticalagriculture", "inferium_essence"));
        if (inferiumEssence == null) return;
        String name = formatItemName(inferiumEssence);
        if (seen.contains(name)) return;

        String idPath = getPath(entry.id).toLowerCase();
        if (idPath.contains("wither") && !idPath.contains("skeleton")) {
            seen.add(name);
            allDrops.add(new MobDrop(name, "1-2", "Guaranteed Boss Drop", 0x55FF55, true, 100.0, "mysticalagriculture", new ResourceLocation("mysticalagriculture", "inferium_essence")));
        } else if (isPathfinderMob(entry)) {
            seen.add(name);
            allDrops.add(new MobDrop(name, "1", "20.0% Base Chance", 0x55FF55, true, 20.0, "mysticalagriculture", new ResourceLocation("mysticalagriculture", "inferium_essence")));
        }
    }

    /**
     * True when the entity type's base class, read through MCBridge.invoke, extends PathfinderMob.
     * Otherwise the category decides: every entry whose category is not "Misc" (compared without
     * case) also counts, including entries whose type cannot be read.
     */
    private static boolean isPathfinderMob(BestiaryEntry entry) {
        if (entry == null) return false;
        try {
            if (entry.type instanceof net.minecraft.world.entity.EntityType<?> type) {
                Class<?> baseClass = (Class<?>) MCBridge.invoke(type, "getBaseClass", "m_142225_", new Class<?>[]{});
                if (baseClass != null && net.minecraft.world.entity.PathfinderMob.class.isAssignableFrom(baseClass)) {
                    return true;
                }
            }
        } catch (Throwable ignored) {}
        return !"Misc".equalsIgnoreCase(entry.category);
    }

    private static void addEnigmaticLegacyDrops(BestiaryEntry entry, List<MobDrop> allDrops, Set<String> seen) {
        // Only boss entries get this drop, at 100% and quantity 1, and only when the name is not
        // yet listed.
        if (!entry.isBoss) return;
        Item abyssalHeart = ForgeRegistries.ITEMS.getValue(new ResourceLocation("enigmaticlegacy", "abyssal_heart"));
        if (abyssalHeart == null) return;
        String name = formatItemName(abyssalHeart);
        if (seen.add(name)) {
            allDrops.add(new MobDrop(name, "1", "Ring of Seven Curses", 0xAA00AA, true, 100.0, "enigmaticlegacy", new ResourceLocation("enigmaticlegacy", "abyssal_heart")));
        }
    }

    private static void addIronsSpellbooksDrops(BestiaryEntry entry, List<MobDrop> allDrops, Set<String> seen) {
        String idPath = getPath(entry.id).toLowerCase();
        // Entities whose path contains one of the caster keywords get this essence at 50% with
        // quantity 1-3.
        if (idPath.contains("mage") || idPath.contains("evoker") || idPath.contains("wizard") || idPath.contains("necromancer") || idPath.contains("pyromancer") || idPath.contains("cryomancer") || idPath.contains("archevoker")) {
            Item arcaneEssence = ForgeRegistries.ITEMS.getValue(new ResourceLocation("irons_spellbooks", "arcane_essence"));
            if (arcaneEssence != null) {
                String name = formatItemName(arcaneEssence);
                if (seen.add(name)) {
                    allDrops.add(new MobDrop(name, "1-3", "Spellcaster Drop", 0xAA00AA, true, 50.0, "irons_spellbooks", new ResourceLocation("irons_spellbooks", "arcane_essence")));
                }
            }
        }
    }

    /**
     * Hard-coded drop lists chosen from the mod id and path keywords, used only when no table was
     * found. Mod-specific blocks return after adding their drops, and when nothing matches,
     * nothing is added.
     */
    private static void populateFallbackDrops(BestiaryEntry entry, List<MobDrop> allDrops) {
        String idPath = getPath(entry.id).toLowerCase();
        
        // --- Cataclysm Bosses ---
        if (entry.modId.equalsIgnoreCase("cataclysm") || idPath.contains("ignis") || idPath.contains("harbinger") || idPath.contains("leviathan") || idPath.contains("monstrosity")) {
            // The block is entered for this namespace or for any matching keyword, but an entry of
            // this namespace with none of the four keywords falls through to the later blocks.
            if (idPath.contains("ignis")) {
                allDrops.add(new MobDrop("Ignitium Ingot", "1-3", "Guaranteed Boss Drop", 0xFFAA00, true, 100.0, "cataclysm", new ResourceLocation("cataclysm", "ignitium_ingot")));
                allDrops.add(new MobDrop("The Incinerator", "1", "Rare Boss Weapon", 0xFF5555, true, 20.0, "cataclysm", new ResourceLocation("cataclysm", "the_incinerator")));
                allDrops.add(new MobDrop("Bulwark of the Flame", "1", "Rare Boss Shield", 0xFFAA00, true, 20.0, "cataclysm", new ResourceLocation("cataclysm", "bulwark_of_the_flame")));
                return;
            } else if (idPath.contains("harbinger")) {
                allDrops.add(new MobDrop("Witherite Ingot", "1-3", "Guaranteed Boss Drop", 0x555555, true, 100.0, "cataclysm", new ResourceLocation("cataclysm", "witherite_ingot")));
                allDrops.add(new MobDrop("Meat Shredder", "1", "Rare Boss Weapon", 0xFF5555, true, 20.0, "cataclysm", new ResourceLocation("cataclysm", "meat_shredder")));
                allDrops.add(new MobDrop("Laser Gatling", "1", "Rare Boss Weapon", 0x55FFFF, true, 20.0, "cataclysm", new ResourceLocation("cataclysm", "laser_gatling")));
                return;
            } else if (idPath.contains("leviathan")) {
                allDrops.add(new MobDrop("Tidal Claws", "1", "Guaranteed Boss Drop", 0x55FFFF, true, 100.0, "cataclysm", new ResourceLocation("cataclysm", "tidal_claws")));
                allDrops.add(new MobDrop("Abyssal Egg", "1", "Rare Boss Relic", 0xAA00AA, true, 30.0, "cataclysm", new ResourceLocation("cataclysm", "abyssal_egg")));
                return;
            } else if (idPath.contains("monstrosity")) {
                allDrops.add(new MobDrop("Monstrous Horn", "1", "Guaranteed Boss Drop", 0xFFAA00, true, 100.0, "cataclysm", new ResourceLocation("cataclysm", "monstrous_horn")));
                allDrops.add(new MobDrop("Infernal Forge", "1", "Rare Boss Weapon", 0xFF5555, true, 20.0, "cataclysm", new ResourceLocation("cataclysm", "infernal_forge")));
                return;
            }
        }
        
        // --- Goety Bosses ---
        if (entry.modId.equalsIgnoreCase("goety") || idPath.contains("apostle") || idPath.contains("vizier")) {
            // Same pattern as above: this namespace without either keyword falls through.
            if (idPath.contains("apostle")) {
                allDrops.add(new MobDrop("Unholy Blood", "1-2", "Guaranteed Boss Drop", 0xAA0000, true, 100.0, "goety", new ResourceLocation("goety", "unholy_blood")));
                allDrops.add(new MobDrop("Apostle Robe", "1", "Rare Boss Armor", 0xAA00AA, true, 25.0, "goety", new ResourceLocation("goety", "apostle_robe")));
                return;
            } else if (idPath.contains("vizier")) {
                allDrops.add(new MobDrop("Vizier Hat", "1", "Rare Boss Armor", 0xFFAA00, true, 25.0, "goety", new ResourceLocation("goety", "vizier_hat")));
                return;
            }
        }
        
        // --- Iron's Spellbooks Bosses ---
        if (idPath.contains("dead_king")) {
            // Matched by path alone, whatever the mod id.
            allDrops.add(new MobDrop("Blood Staff", "1", "Boss Drop", 0xFF5555, true, 25.0, "irons_spellbooks", new ResourceLocation("irons_spellbooks", "blood_staff")));
            allDrops.add(new MobDrop("Wayward Horn", "1", "Boss Drop", 0xFFAA00, true, 25.0, "irons_spellbooks", new ResourceLocation("irons_spellbooks", "wayward_horn")));
            allDrops.add(new MobDrop("Ancient Knowledge Fragment", "1-3", "Boss Drop", 0x55FFFF, true, 100.0, "irons_spellbooks", new ResourceLocation("irons_spellbooks", "ancient_knowledge_fragment")));
            return;
        }

        // --- Armageddon Mod Bosses ---
        if (entry.modId.equalsIgnoreCase("armageddon_mod")) {
            // Every entry of this namespace returns at the end of this block; bosses not named
            // here get drops built from entry.displayName.
            if (idPath.contains("colossus")) {
                allDrops.add(new MobDrop("Iron Colossus Treasure Bag", "1", "Guaranteed Boss Drop", 0xFFAA00, true, 100.0, entry.modId, null));
                allDrops.add(new MobDrop("Iron Colossus Lore Scroll", "1", "Boss Drop", 0x55FFFF, true, 100.0, entry.modId, null));
                allDrops.add(new MobDrop("Colossal Iron Ingot", "6-9", "Boss Drop", 0xFFFFFF, true, 100.0, entry.modId, null));
                allDrops.add(new MobDrop("Iron Colossus Arm", "1", "Rare Boss Weapon", 0xFF5555, true, 20.0, entry.modId, null));
            } else if (idPath.contains("gobelin")) {
                allDrops.add(new MobDrop("Goblin Lord Treasure Bag", "1", "Guaranteed Boss Drop", 0xFFAA00, true, 100.0, entry.modId, null));
                allDrops.add(new MobDrop("Gobelin Lord Lore Scroll", "1", "Boss Drop", 0x55FFFF, true, 100.0, entry.modId, null));
                allDrops.add(new MobDrop("Gilded Goblin Relic", "1-3", "Boss Drop", 0xFFD700, true, 50.0, entry.modId, null));
            } else if (idPath.contains("eldorath")) {
                allDrops.add(new MobDrop("Eldorath Treasure Bag", "1", "Guaranteed Boss Drop", 0xFFAA00, true, 100.0, entry.modId, null));
                allDrops.add(new MobDrop("Eldorath Lore Scroll", "1", "Boss Drop", 0x55FFFF, true, 100.0, entry.modId, null));
                allDrops.add(new MobDrop("Ancient Builder Core", "1", "Boss Artifact", 0x55FFFF, true, 20.0, entry.modId, null));
            } else if (idPath.contains("arion")) {
                allDrops.add(new MobDrop("Emerald Wrath Treasure Bag", "1", "Guaranteed Boss Drop", 0x55FF55, true, 100.0, entry.modId, null));
                allDrops.add(new MobDrop("Arion Lore Scroll", "1", "Boss Drop", 0x55FFFF, true, 100.0, entry.modId, null));
                allDrops.add(new MobDrop("Emerald Tyrant Shard", "1-4", "Boss Drop", 0x55FF55, true, 100.0, entry.modId, null));
            } else {
                allDrops.add(new MobDrop(entry.displayName + " Treasure Bag", "1", "Guaranteed Boss Drop", 0xFFAA00, true, 100.0, entry.modId, null));
                allDrops.add(new MobDrop(entry.displayName + " Lore Scroll", "1", "Boss Drop", 0x55FFFF, true, 100.0, entry.modId, null));
                allDrops.add(new MobDrop("Armageddon Soul Essence", "1-3", "Boss Drop", 0xFF55FF, true, 50.0, entry.modId, null));
            }
            return;
        }

        // --- Vanilla Fallback ---
        if (idPath.contains("zombie") && !idPath.contains("piglin")) {
            // From here the checks form one else-if chain, so order decides overlaps; any id
            // containing "zombie" but not "piglin" lands in this branch.
            allDrops.add(new MobDrop("Rotten Flesh", "0-2", "", 0x55FF55, false, 100.0));
            // These use the six-argument constructor with an explicit chance, so the percentage
            // inside the label is display text only and is not parsed.
            allDrops.add(new MobDrop("Iron Ingot", "1", "Player Kill Only, 2.5%", 0xFFD700, true, 2.5));
            allDrops.add(new MobDrop("Carrot", "1", "Player Kill Only, 2.5%", 0xFFD700, true, 2.5));
            allDrops.add(new MobDrop("Potato", "1", "Player Kill Only, 2.5%", 0xFFD700, true, 2.5));
        } else if (idPath.contains("drowned")) {
            allDrops.add(new MobDrop("Rotten Flesh", "0-2", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Copper Ingot", "1", "Player Kill Only, 11%", 0xFFD700, true, 11.0));
            allDrops.add(new MobDrop("Nautilus Shell", "1", "3%", 0x55FFFF, true, 3.0));
            allDrops.add(new MobDrop("Trident", "1", "Rare Equipment Drop, 2%", 0x55FFFF, true, 2.0));
        } else if (idPath.contains("skeleton") && !idPath.contains("wither")) {
            // Ids containing "wither" are excluded so that wither skeletons reach their own branch
            // below.
            allDrops.add(new MobDrop("Bone", "0-2", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Arrow", "0-2", "", 0x55FF55, false, 100.0));
        } else if (idPath.contains("wither_skeleton")) {
            allDrops.add(new MobDrop("Coal", "0-1", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Bone", "0-2", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Wither Skeleton Skull", "1", "Player Kill Only, 2.5%", 0xFFFFFF, true, 2.5));
        } else if (idPath.contains("stray")) {
            allDrops.add(new MobDrop("Bone", "0-2", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Arrow", "0-2", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Arrow of Slowness", "1", "Player Kill Only, 50%", 0x55FFFF, true, 50.0));
        } else if (idPath.contains("creeper")) {
            allDrops.add(new MobDrop("Gunpowder", "0-2", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Music Disc", "1", "Killed by Skeleton", 0xFFD700, true, 100.0));
        } else if (idPath.contains("spider") || idPath.contains("cave_spider")) {
            // "spider" alone already matches cave spiders.
            allDrops.add(new MobDrop("String", "0-2", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Spider Eye", "1", "Player Kill Only, 33%", 0xFFD700, true, 33.3));
        } else if (idPath.contains("enderman")) {
            allDrops.add(new MobDrop("Ender Pearl", "0-1", "", 0x55FF55, false, 50.0, "minecraft", new ResourceLocation("minecraft", "ender_pearl")));
            allDrops.add(new MobDrop("Eye of Ender", "1", "Player Kill Only, Rare Drop", 0x55FFFF, true, 2.5, "minecraft", new ResourceLocation("minecraft", "ender_eye")));
        } else if (idPath.contains("pig") && !idPath.contains("piglin")) {
            // Piglin ids are excluded because "piglin" contains "pig".
            allDrops.add(new MobDrop("Raw Porkchop", "1-3", "", 0x55FF55, false, 100.0));
        } else if (idPath.contains("cow")) {
            allDrops.add(new MobDrop("Raw Beef", "1-3", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Leather", "0-2", "", 0x55FF55, false, 100.0));
        } else if (idPath.contains("sheep")) {
            allDrops.add(new MobDrop("Raw Mutton", "1-2", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Wool", "1", "", 0x55FF55, false, 100.0));
        } else if (idPath.contains("chicken")) {
            allDrops.add(new MobDrop("Raw Chicken", "1", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Feather", "0-2", "", 0x55FF55, false, 100.0));
        } else if (idPath.contains("witch")) {
            allDrops.add(new MobDrop("Redstone Dust", "0-2", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Glowstone Dust", "0-2", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Glass Bottle", "0-2", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Gunpowder", "0-2", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Spider Eye", "0-2", "", 0x55FF55, false, 100.0));
        } else if (idPath.contains("blaze")) {
            allDrops.add(new MobDrop("Blaze Rod", "0-1", "Player Kill Only, 50%", 0xFFD700, true, 50.0));
        } else if (idPath.contains("blizz")) {
            allDrops.add(new MobDrop("Blizz Rod", "0-1", "Player Kill Only, 50%", 0xFFD700, true, 50.0));
        } else if (idPath.contains("slime") && !idPath.contains("magma")) {
            allDrops.add(new MobDrop("Slimeball", "0-2", "", 0x55FF55, false, 100.0));
        } else if (idPath.contains("magma_cube")) {
            allDrops.add(new MobDrop("Magma Cream", "0-1", "", 0x55FF55, false, 100.0));
        } else if (idPath.contains("ghast")) {
            allDrops.add(new MobDrop("Ghast Tear", "0-1", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Gunpowder", "0-2", "", 0x55FF55, false, 100.0));
        } else if (idPath.contains("guardian") && !idPath.contains("elder")) {
            // Elder guardians are excluded here because their id also contains "guardian".
            allDrops.add(new MobDrop("Prismarine Shard", "0-2", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Prismarine Crystals", "0-1", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Raw Cod", "0-1", "", 0x55FF55, false, 100.0));
        } else if (idPath.contains("elder_guardian")) {
            allDrops.add(new MobDrop("Prismarine Shard", "0-2", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Prismarine Crystals", "0-1", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Wet Sponge", "1", "Guaranteed Drop", 0xFFD700, true, 100.0));
        } else if (idPath.contains("phantom")) {
            allDrops.add(new MobDrop("Phantom Membrane", "0-1", "", 0x55FF55, false, 100.0));
        } else if (idPath.contains("shulker")) {
            allDrops.add(new MobDrop("Shulker Shell", "0-1", "50% Drop", 0xAA00AA, true, 50.0));
        } else if (idPath.contains("evoker")) {
            allDrops.add(new MobDrop("Totem of Undying", "1", "Guaranteed Drop", 0xFFAA00, true, 100.0));
            allDrops.add(new MobDrop("Emerald", "0-1", "", 0x55FF55, false, 100.0));
        } else if (idPath.contains("vindicator") || idPath.contains("pillager")) {
            allDrops.add(new MobDrop("Emerald", "0-1", "Player Kill Only", 0x55FF55, false, 100.0));
        } else if (idPath.contains("ravager")) {
            allDrops.add(new MobDrop("Saddle", "1", "Guaranteed Drop", 0xFFAA00, true, 100.0));
        } else if (idPath.contains("wither") && !idPath.contains("skeleton")) {
            // Only ids without "skeleton" reach this branch; wither skeletons were taken earlier
            // in the chain.
            allDrops.add(new MobDrop("Nether Star", "1", "Guaranteed Boss Drop", 0xFFD700, true, 100.0));
        } else if (idPath.contains("dragon")) {
            allDrops.add(new MobDrop("Dragon Egg", "1", "Guaranteed Boss Drop", 0xAA00AA, true, 100.0));
        } else if (idPath.contains("warden")) {
            allDrops.add(new MobDrop("Sculk Catalyst", "1", "Guaranteed Boss Drop", 0x00AAAA, true, 100.0));
        } else if (idPath.contains("bear") || idPath.contains("polar_bear")) {
            allDrops.add(new MobDrop("Raw Cod", "0-2", "", 0x55FF55, false, 75.0));
            allDrops.add(new MobDrop("Raw Salmon", "0-2", "", 0x55FF55, false, 25.0));
        } else if (idPath.contains("iron_golem")) {
            allDrops.add(new MobDrop("Iron Ingot", "3-5", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Poppy", "0-2", "", 0x55FF55, false, 100.0));
        } else if (idPath.contains("glow_squid")) {
            // Checked before plain squid because "glow_squid" also contains "squid".
            allDrops.add(new MobDrop("Glow Ink Sac", "1-3", "", 0x55FFFF, false, 100.0));
        } else if (idPath.contains("squid")) {
            allDrops.add(new MobDrop("Ink Sac", "1-3", "", 0x55FF55, false, 100.0));
        } else if (idPath.contains("rabbit")) {
            allDrops.add(new MobDrop("Raw Rabbit", "1", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Rabbit Hide", "0-1", "", 0x55FF55, false, 100.0));
            allDrops.add(new MobDrop("Rabbit's Foot", "1", "Player Kill Only, 10%", 0xFFD700, true, 10.0));
        }
    }

    /**
     * Pre-computes drops for every registered bestiary entry and logs how many entries were
     * visited. Entries whose id is already a cache key are skipped, and any exception stops the
     * loop and is logged as a warning with its message only.
     */
    public static synchronized void init() {
        try {
            List<BestiaryEntry> entries = BestiaryRegistry.get().getAllEntries();
            for (BestiaryEntry entry : entries) {
                if (!CACHE.containsKey(entry.id)) {
                    getDropsForEntry(entry);
                }
            }
            NorbeNo.LOGGER.info("[Universal Bestiary] Pre-indexed dynamic loot tables for {} entities.", entries.size());
        } catch (Throwable t) {
            NorbeNo.LOGGER.warn("[Universal Bestiary] Dynamic loot indexing warning: {}", t.getMessage());
        }
    }

    /**
     * Rebuilds the cache from scratch once a server exists, so tables read earlier from files or
     * fallbacks are replaced by results from live loot data; a null server leaves everything
     * unchanged.
     */
    public static synchronized void refreshWithLiveServer(net.minecraft.server.MinecraftServer server) {
        if (server == null) return;
        // Clearing first is what forces getDropsForEntry to recompute, because it returns any
        // cached non-empty list without parsing again.
        CACHE.clear();
        try {
            List<BestiaryEntry> entries = BestiaryRegistry.get().getAllEntries();
            for (BestiaryEntry entry : entries) {
                getDropsForEntry(entry);
            }
            NorbeNo.LOGGER.info("[Universal Bestiary] Dynamically synced all mob drops with live server loot data ({} mobs).", entries.size());
        } catch (Throwable t) {
            NorbeNo.LOGGER.warn("[Universal Bestiary] Failed to refresh drops with live server: {}", t.getMessage());
        }
    }

    /**
     * Evicts the cached drops for a reloaded entity table so that the next lookup parses it again;
     * only the entry keyed by exactly this id is removed.
     */
    public static synchronized void onLootTableLoaded(ResourceLocation tableId, LootTable lootTable) {
        if (tableId == null) return;
        String path = getPath(tableId);
        // Tables whose path has no entities/ folder are ignored.
        if (!path.contains("entities/") && !path.contains("with/entities/")) return;
        
        CACHE.remove(tableId);
    }
}
