/*
 * Builds an in-memory model of a mob-hostility mod's settings, so the bestiary can forecast a
 * mob's level range, scaled stats, traits and equipment. The model covers global scaling factors,
 * per-trait data and per-entity configs. Data is layered: built-in trait defaults from the static
 * block, then a TOML file, then the mod's live config read by reflection when the mod is loaded,
 * then trait and entity JSON files found under three game-directory folders. Most queries call
 * ensureInitialized first, which runs that load once. getEntityConfig can also pull the mod's
 * merged entity data by reflection and cache it in the same map the JSON loader fills. Failures in
 * any layer are swallowed, so values from the earlier layers stand.
 */
package com.norbeno.compat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norbeno.api.ScaledStats;
import com.norbeno.api.TraitForecast;
import com.norbeno.client.gui.EntityRenderUtil;
import com.norbeno.data.BestiaryEntry;
import com.norbeno.data.BestiaryRegistry;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Npc;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Everything is static: the loaded data lives in class-level maps and fields, and queries read
 * them directly.
 */
public class L2HostilityDataRegistry {

    /**
     * One guaranteed trait on an entity config, used by getTraitsAtLevel to compute a forecast
     * rank from minRank, freeRank and cap.
     */
    public static class PredefinedTrait {
        public final String traitName;
        public final int minRank;
        public final int freeRank;
        public final boolean cap;
        public PredefinedTrait(String t, int min, int free, boolean c) {
            // Lowercasing the name lets it match TRAIT_CONFIGS keys, which are also lowercased.
            this.traitName = t.toLowerCase(); this.minRank = min; this.freeRank = free; this.cap = c;
        }
    }
    /**
     * One possible equipment item from an entity JSON, carrying its group's chance and slot.
     */
    public static class PredefinedEquipment {
        public final String itemId;
        public final double chance;
        public final String slot;
        public PredefinedEquipment(String item, double chance, String slot) {
            // parseEntityJson passes a chance of 1.0 and an empty slot when the JSON omits them.
            this.itemId = item; this.chance = chance; this.slot = slot;
        }
    }
    /**
     * Per-entity scaling and spawn bounds. A minSpawnLevel or maxLevel of 0 means unset, and
     * getMinLevel/getMaxLevel then fall back to 1 and maxMobLevel.
     */
    public static class EntityConfigData {
        public final double healthScale, attackScale;
        public final int minSpawnLevel, maxLevel;
        /**
         * Both lists start empty and are filled after construction by parseEntityJson. Configs
         * built by reflection in getEntityConfig leave them empty.
         */
        public final List<PredefinedTrait> traits = new ArrayList<>();
        public final List<PredefinedEquipment> items = new ArrayList<>();
        public EntityConfigData(double h, double a, int min, int max) {
            this.healthScale = h; this.attackScale = a; this.minSpawnLevel = min; this.maxLevel = max;
        }
    }
    /**
     * Display and spawn data for one trait, keyed by lowercase id in TRAIT_CONFIGS.
     */
    public static class TraitData {
        public final String key, displayName, description;
        public final int minLevel, maxRank, cost, weight, color;
        /**
         * The constructor order differs from the field order: name, display name, min level, max
         * rank, cost, weight, color, then description.
         */
        public TraitData(String n, String d, int min, int max, int c, int w, int col, String desc) {
            this.key = n.toLowerCase(); this.displayName = d; this.minLevel = min; this.maxRank = max; this.cost = c; this.weight = w; this.color = col; this.description = desc;
        }
    }

    /**
     * These are global scaling settings with built-in defaults, overwritten by
     * loadConfigAndDatapacks from the TOML file and then from the live mod config.
     */
    public static double healthFactor = 0.01, damageFactor = 0.01;
    public static boolean exponentialHealth = false, exponentialDamage = false;
    /**
     * These are per-rank trait bonuses used in calculateScaledStats. For example, tank rank 2 with
     * these defaults gives ×1.4 health, +30 armor and +10 toughness.
     */
    public static double tankHealth = 0.2, tankArmor = 15.0, tankTough = 5.0, speedy = 0.25;
    public static boolean disableHostilityLootCurioRequirement = false;
    public static double greedDropFactor = 2.0, envyDropRate = 0.05, gluttonyBottleDropRate = 0.02, equipmentDropRate = 0.05;
    /**
     * maxMobLevel is the fallback upper bound in getMaxLevel. Both values come only from the TOML
     * file, because the reflective config pass does not read them.
     */
    public static int maxMobLevel = 3000, maxTraitCount = 15;
    /**
     * Each trait defaults to true in registerDefaultTrait. The TOML allow_<key> entries can switch
     * a trait off.
     */
    public static final Map<String, Boolean> TRAIT_ALLOWED = new HashMap<>();
    /**
     * This flag is guarded by the synchronized ensureInitialized.
     */
    private static boolean initialized = false;
    /**
     * Keys are lowercase entity ids such as "namespace:path". Several keys may share one
     * EntityConfigData when a JSON entry lists several entities.
     */
    private static final Map<String, EntityConfigData> ENTITY_CONFIGS = new HashMap<>();
    /**
     * A LinkedHashMap keeps insertion order, so getTraitsAtLevel lists the built-in traits in
     * registration order, followed by any trait added from JSON.
     */
    private static final Map<String, TraitData> TRAIT_CONFIGS = new LinkedHashMap<>();

    static {
        // The arguments are key, display name, min level, max rank, cost, weight, RGB color and
        // description. Here adaptive needs level 100, caps at rank 5, costs 80 and has weight 50.
        registerDefaultTrait("adaptive", "Adaptive", 100, 5, 80, 50, 0xFF55FF, "Adapts to damage taken, granting resistance against that type");
        registerDefaultTrait("arena", "Arena", 50, 1, 1000, 1, 0xFF5555, "Creates an inescapable battle arena barrier around target");
        registerDefaultTrait("blindness", "Blindness", 40, 3, 30, 25, 0x555555, "Inflicts blindness and sensory darkness on strike");
        registerDefaultTrait("corrosion", "Corrosion", 200, 3, 120, 50, 0x00AA00, "Rapidly degrades player armor and equipment durability");
        registerDefaultTrait("counter_strike", "Counter Strike", 60, 1, 50, 100, 0xFFAA00, "Counters incoming attacks with an immediate shockwave riposte");
        registerDefaultTrait("cursed", "Cursed", 20, 3, 20, 100, 0xAA00AA, "Inflicts debilitating curses and anti-heal on strike");
        registerDefaultTrait("dementor", "Dementor", 150, 1, 120, 50, 0xAA0000, "Vitality siphoning aura; highly resistant to magic damage");
        registerDefaultTrait("dispell", "Dispell", 150, 3, 100, 50, 0x55FFFF, "Temporarily disables enchantments; resistant to physical damage");
        registerDefaultTrait("drain", "Drain", 100, 3, 80, 100, 0xAA00AA, "Amplifies damage and duration of active negative status effects");
        registerDefaultTrait("erosion", "Erosion", 200, 3, 120, 50, 0x555555, "Erodes equipment durability based on missing durability");
        registerDefaultTrait("fiery", "Fiery", 20, 1, 20, 100, 0xFFAA00, "Ignites targets with scorching flames on melee strike");
        registerDefaultTrait("freezing", "Freezing", 50, 3, 30, 50, 0x55FFFF, "Inflicts cryogenic frost, freezing target and causing severe slowness");
        registerDefaultTrait("gravity", "Gravity", 80, 3, 50, 25, 0x00AAAA, "Crushes target with heavy gravitational force field");
        registerDefaultTrait("grenade", "Grenade", 100, 5, 100, 100, 0xAAAAAA, "Periodically launches explosive cluster projectiles at player");
        registerDefaultTrait("growth", "Growth", 100, 3, 60, 300, 0x55FF55, "+25% Max Health and increased size per tier");
        registerDefaultTrait("invisible", "Invisible", 50, 1, 30, 100, 0xCCCCCC, "Renders the mob completely invisible to sight");
        registerDefaultTrait("killer_aura", "Killer Aura", 300, 3, 100, 50, 0xFF5555, "Emits lethal shockwave pulses dealing direct unblockable damage");
        registerDefaultTrait("levitation", "Levitation", 50, 3, 50, 50, 0xFFFF55, "Launches target skyward with violent levitation bursts");
        registerDefaultTrait("master", "Master", 200, 1, 200, 50, 0xFF55FF, "Commands and summons linked hostile minion hordes into battle");
        registerDefaultTrait("moonwalk", "Moonwalk", 80, 3, 50, 25, 0x55FFFF, "Inverts player knockback and momentum physics");
        registerDefaultTrait("nausea", "Nausea", 40, 3, 30, 25, 0xFFFF55, "Induces disorienting motion sickness and distortion");
        registerDefaultTrait("poison", "Poison", 20, 3, 20, 75, 0x00AA00, "Inflicts virulent venom on contact");
        registerDefaultTrait("protection", "Protection", 50, 4, 40, 100, 0x55FF55, "Grants substantial flat damage reduction and reinforced armor");
        registerDefaultTrait("pulling", "Pulling", 100, 1, 80, 50, 0x555555, "Violently drags the player into close-quarters melee strike");
        registerDefaultTrait("ragnarok", "Ragnarok", 600, 3, 300, 100, 0xFF55FF, "Cataclysmic trait; temporarily seals player Curios and gear");
        registerDefaultTrait("reflect", "Reflect", 100, 5, 80, 50, 0xFFFF55, "Reflects a portion of incoming direct damage back at attacker");
        registerDefaultTrait("regenerate", "Regenerate", 50, 5, 30, 100, 0x55FF55, "Continuous high-frequency vitality regeneration per second");
        registerDefaultTrait("repelling", "Repelling", 100, 1, 80, 50, 0x55FFFF, "Deflects incoming ranged projectiles and knocks back attackers");
        registerDefaultTrait("reprint", "Reprint", 100, 1, 100, 100, 0xFFAA00, "Deals crushing damage scaling with target enchantment levels");
        registerDefaultTrait("shulker", "Shulker", 70, 1, 50, 100, 0xAA00AA, "Fires homing shulker bullet volleys at target");
        registerDefaultTrait("slowness", "Slowness", 20, 5, 20, 50, 0xAAAAAA, "Inflicts crippling movement and attack fatigue");
        registerDefaultTrait("soul_burner", "Soul Burner", 70, 3, 50, 50, 0xFF5555, "Burns away player mana, soul force, and food reserves");
        registerDefaultTrait("speedy", "Speedy", 50, 5, 20, 100, 0x55FF55, "+25% Movement velocity per rank");
        registerDefaultTrait("split", "Split", 120, 3, 70, 100, 0x00AAAA, "Splits into multiple lesser clones upon defeat");
        registerDefaultTrait("tank", "Tank", 20, 5, 20, 100, 0x55FFFF, "+20% Max Health, +15 Armor, +5 Toughness per rank");
        registerDefaultTrait("teleport", "Teleport", 150, 1, 120, 100, 0xAA00AA, "Warps short distances during combat to evade attacks");
        registerDefaultTrait("undying", "Undying", 150, 1, 150, 100, 0xFFAA00, "Resurrects upon defeat with restored vitality");
        registerDefaultTrait("weakness", "Weakness", 40, 5, 30, 50, 0xAA0000, "Drains target physical attack power");
        registerDefaultTrait("wither", "Wither", 20, 3, 20, 50, 0x555555, "Inflicts lethal wither decay on strike");
    }

    /**
     * Registers a built-in trait and marks it allowed. A later trait JSON with the same key
     * replaces the numbers but keeps this display name, color and description.
     */
    private static void registerDefaultTrait(String key, String name, int minLvl, int maxRk, int cost, int weight, int color, String desc) {
        TRAIT_CONFIGS.put(key, new TraitData(key, name, minLvl, maxRk, cost, weight, color, desc));
        TRAIT_ALLOWED.put(key, true);
    }

    /**
     * The flag is set before loading so the load runs at most once, even if it throws. Any error
     * is printed, and the values already assigned by then are kept.
     */
    public static synchronized void ensureInitialized() {
        if (initialized) return;
        initialized = true;
        try { loadConfigAndDatapacks(); } catch (Throwable t) { System.err.println("[Universal Bestiary] Error initializing L2 Hostility data registry: " + t); }
    }

    /**
     * Falls back to the absolute, normalized working directory when the mod loader's path cannot
     * be read.
     */
    public static Path getGameDirectory() {
        try { return FMLPaths.GAMEDIR.get(); } catch (Throwable t) { return Paths.get(".").toAbsolutePath().normalize(); }
    }

    /**
     * Runs the file, live-config and datapack layers in order. Each layer overwrites values set by
     * the one before, and each sits in its own try so a failure leaves earlier values in place.
     */
    public static void loadConfigAndDatapacks() {
        Path gameDir = getGameDirectory();
        try {
            // This is a fixed path relative to the game directory. If the file is absent, the TOML
            // layer is skipped.
            Path tomlPath = gameDir.resolve("config/l2_configs/l2hostility-common.toml");
            if (Files.exists(tomlPath)) {
                // Each key is read with a regex over the whole text, and the current value is
                // passed as the default. A key that is missing or malformed keeps what the static
                // defaults gave.
                String content = Files.readString(tomlPath);
                healthFactor = parseTomlDouble(content, "healthFactor", healthFactor);
                exponentialHealth = parseTomlBool(content, "exponentialHealth", exponentialHealth);
                damageFactor = parseTomlDouble(content, "damageFactor", damageFactor);
                exponentialDamage = parseTomlBool(content, "exponentialDamage", exponentialDamage);
                tankHealth = parseTomlDouble(content, "tankHealth", tankHealth);
                tankArmor = parseTomlDouble(content, "tankArmor", tankArmor);
                tankTough = parseTomlDouble(content, "tankTough", tankTough);
                speedy = parseTomlDouble(content, "speedy", speedy);
                disableHostilityLootCurioRequirement = parseTomlBool(content, "disableHostilityLootCurioRequirement", disableHostilityLootCurioRequirement);
                greedDropFactor = parseTomlDouble(content, "greedDropFactor", greedDropFactor);
                envyDropRate = parseTomlDouble(content, "envyDropRate", envyDropRate);
                gluttonyBottleDropRate = parseTomlDouble(content, "gluttonyBottleDropRate", gluttonyBottleDropRate);
                equipmentDropRate = parseTomlDouble(content, "equipmentDropRate", equipmentDropRate);
                // The value is read as a double and truncated, so "3000.9" gives 3000.
                maxMobLevel = (int) parseTomlDouble(content, "maxMobLevel", maxMobLevel);
                maxTraitCount = (int) parseTomlDouble(content, "maxTraitCount", maxTraitCount);
                // This covers only the traits known at this point, which are the built-in ones,
                // since trait JSON files load later in this method.
                for (String key : TRAIT_CONFIGS.keySet()) TRAIT_ALLOWED.put(key, parseTomlBool(content, "allow_" + key, TRAIT_ALLOWED.getOrDefault(key, true)));
            }
        } catch (Throwable t) {}

        // When the mod is present, its live config values take precedence over the file
        if (ModList.get().isLoaded("l2hostility")) {
            // Reads the mod's static COMMON config object by reflection. If the class or field is
            // missing, the exception is caught and the TOML values stand.
            try {
                Class<?> configClass = Class.forName("dev.xkmc.l2hostility.init.data.LHConfig");
                Object commonObj = configClass.getField("COMMON").get(null);
                if (commonObj != null) {
                    // This overrides thirteen values. maxMobLevel, maxTraitCount and the allow_
                    // flags keep their TOML values.
                    healthFactor = getForgeConfigDouble(commonObj, "healthFactor", healthFactor);
                    exponentialHealth = getForgeConfigBool(commonObj, "exponentialHealth", exponentialHealth);
                    damageFactor = getForgeConfigDouble(commonObj, "damageFactor", damageFactor);
                    exponentialDamage = getForgeConfigBool(commonObj, "exponentialDamage", exponentialDamage);
                    tankHealth = getForgeConfigDouble(commonObj, "tankHealth", tankHealth);
                    tankArmor = getForgeConfigDouble(commonObj, "tankArmor", tankArmor);
                    tankTough = getForgeConfigDouble(commonObj, "tankTough", tankTough);
                    speedy = getForgeConfigDouble(commonObj, "speedy", speedy);
                    disableHostilityLootCurioRequirement = getForgeConfigBool(commonObj, "disableHostilityLootCurioRequirement", disableHostilityLootCurioRequirement);
                    greedDropFactor = getForgeConfigDouble(commonObj, "greedDropFactor", greedDropFactor);
                    envyDropRate = getForgeConfigDouble(commonObj, "envyDropRate", envyDropRate);
                    gluttonyBottleDropRate = getForgeConfigDouble(commonObj, "gluttonyBottleDropRate", gluttonyBottleDropRate);
                    equipmentDropRate = getForgeConfigDouble(commonObj, "equipmentDropRate", equipmentDropRate);
                }
            } catch (Throwable t) {}
        }

        // Traits are loaded first so entity configs can refer to them
        String[] dirs = {"kubejs/data", "datapacks", "moonlight-global-datapacks"};
        // Walks each folder recursively. A path qualifies when it ends in .json and its full path
        // string contains both "l2hostility_config" and "trait".
        for (String d : dirs) {
            try {
                Path dir = gameDir.resolve(d);
                if (Files.exists(dir)) {
                    // try-with-resources closes the walk stream. An exception here ends only the
                    // current folder, and the loop moves on to the next one.
                    try (Stream<Path> stream = Files.walk(dir)) {
                        stream.filter(p -> p.toString().endsWith(".json") && p.toString().contains("l2hostility_config") && p.toString().contains("trait"))
                              .forEach(L2HostilityDataRegistry::parseTraitJson);
                    }
                }
            } catch (Throwable t) {}
        }
        
        // This second pass uses the same folders with "entity" instead of "trait". For an entity
        // id present in several files, the last file parsed wins.
        for (String d : dirs) {
            try {
                Path dir = gameDir.resolve(d);
                if (Files.exists(dir)) {
                    try (Stream<Path> stream = Files.walk(dir)) {
                        stream.filter(p -> p.toString().endsWith(".json") && p.toString().contains("l2hostility_config") && p.toString().contains("entity"))
                              .forEach(L2HostilityDataRegistry::parseEntityJson);
                    }
                }
            } catch (Throwable t) {}
        }
    }

    /**
     * Matches "key = number" at the start of any line, taking the first match in the file whatever
     * its TOML section. The capture only admits digits, dots and minus signs. If
     * Double.parseDouble rejects the capture, for example "1.2.3", the default is returned.
     */
    private static double parseTomlDouble(String content, String key, double defVal) {
        Pattern p = Pattern.compile("^\\s*" + Pattern.quote(key) + "\\s*=\\s*([0-9.\\-]+)", Pattern.MULTILINE);
        Matcher m = p.matcher(content);
        if (m.find()) {
            try { return Double.parseDouble(m.group(1)); } catch (Throwable t) {}
        }
        return defVal;
    }

    /**
     * Matches true or false case-insensitively, and Boolean.parseBoolean then accepts "TRUE" as
     * true. With no match, the given default is returned.
     */
    private static boolean parseTomlBool(String content, String key, boolean defVal) {
        Pattern p = Pattern.compile("^\\s*" + Pattern.quote(key) + "\\s*=\\s*(true|false)", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(content);
        if (m.find()) return Boolean.parseBoolean(m.group(1));
        return defVal;
    }

    /**
     * Reads a public field of the config object, then calls that field value's no-argument get()
     * by reflection. A Number result is converted to a double. Any other result, or any reflection
     * failure, returns the default.
     */
    private static double getForgeConfigDouble(Object config, String fieldName, double defVal) {
        try {
            Object field = config.getClass().getField(fieldName).get(config);
            if (field != null) {
                Object val = field.getClass().getMethod("get").invoke(field);
                if (val instanceof Number) return ((Number) val).doubleValue();
            }
        } catch (Throwable t) {}
        return defVal;
    }

    /**
     * This works like getForgeConfigDouble but only accepts a Boolean result.
     */
    private static boolean getForgeConfigBool(Object config, String fieldName, boolean defVal) {
        try {
            Object field = config.getClass().getField(fieldName).get(config);
            if (field != null) {
                Object val = field.getClass().getMethod("get").invoke(field);
                if (val instanceof Boolean) return (Boolean) val;
            }
        } catch (Throwable t) {}
        return defVal;
    }

    /**
     * The trait key comes from the file name, so ".../tank.json" updates "tank". Missing numeric
     * fields default to min level 1, max rank 5, cost 50 and weight 100.
     */
    private static void parseTraitJson(Path file) {
        try (FileReader r = new FileReader(file.toFile())) {
            JsonObject obj = JsonParser.parseReader(r).getAsJsonObject();
            String key = file.getFileName().toString().replace(".json", "").toLowerCase();
            
            int minLvl = obj.has("min_level") ? obj.get("min_level").getAsInt() : 1;
            int maxRk = obj.has("max_rank") ? obj.get("max_rank").getAsInt() : 5;
            int cost = obj.has("cost") ? obj.get("cost").getAsInt() : 50;
            int weight = obj.has("weight") ? obj.get("weight").getAsInt() : 100;
            
            // An existing entry keeps its display name, color and description. A new key gets a
            // generated name, color 0xFFAA00 and a generic description.
            TraitData oldData = TRAIT_CONFIGS.get(key);
            String displayName = oldData != null ? oldData.displayName : capitalize(key);
            int color = oldData != null ? oldData.color : 0xFFAA00;
            String desc = oldData != null ? oldData.description : "Hostility Trait";
            
            TRAIT_CONFIGS.put(key, new TraitData(key, displayName, minLvl, maxRk, cost, weight, color, desc));
        } catch (Throwable t) {}
    }

    /**
     * Expects a root object with a "list" array; otherwise the file is ignored. Each object in the
     * list builds one config and assigns it to every id in its "entities" array. Any parse error
     * drops the rest of that file, and entries already stored stay in place.
     */
    private static void parseEntityJson(Path file) {
        try (FileReader r = new FileReader(file.toFile())) {
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            if (!root.has("list") || !root.get("list").isJsonArray()) return;
            JsonArray list = root.getAsJsonArray("list");
            for (JsonElement el : list) {
                if (!el.isJsonObject()) continue;
                JsonObject obj = el.getAsJsonObject();
                // Absent scales default to 1.0, which calculateScaledStats treats as no change.
                // Absent levels default to 0, meaning unset.
                double hScale = obj.has("healthScale") ? obj.get("healthScale").getAsDouble() : 1.0;
                double aScale = obj.has("attackScale") ? obj.get("attackScale").getAsDouble() : 1.0;
                int minLvl = obj.has("minSpawnLevel") ? obj.get("minSpawnLevel").getAsInt() : 0;
                int maxLvl = obj.has("maxLevel") ? obj.get("maxLevel").getAsInt() : 0;
                
                // The difficulty minimum can only raise the spawn level. With minSpawnLevel 10 and
                // difficulty.min 30, the stored value is 30.
                if (obj.has("difficulty") && obj.get("difficulty").isJsonObject()) {
                    JsonObject diff = obj.getAsJsonObject("difficulty");
                    int diffMin = diff.has("min") ? diff.get("min").getAsInt() : 0;
                    minLvl = Math.max(minLvl, diffMin);
                }
                EntityConfigData data = new EntityConfigData(hScale, aScale, minLvl, maxLvl);
                if (obj.has("traits") && obj.get("traits").isJsonArray()) {
                    for (JsonElement tel : obj.getAsJsonArray("traits")) {
                        if (!tel.isJsonObject()) continue;
                        JsonObject tobj = tel.getAsJsonObject();
                        String tid = tobj.has("trait") ? tobj.get("trait").getAsString() : "";
                        // Strip the namespace from ids like "modid:trait"
                        if (tid.contains(":")) tid = tid.substring(tid.indexOf(':') + 1);
                        // Missing min defaults to 1 and missing free defaults to 0. Cap is true
                        // only when present and true.
                        int tMin = tobj.has("min") ? tobj.get("min").getAsInt() : 1;
                        int tFree = tobj.has("free") ? tobj.get("free").getAsInt() : 0;
                        boolean tCap = tobj.has("cap") && tobj.get("cap").getAsBoolean();
                        data.traits.add(new PredefinedTrait(tid, tMin, tFree, tCap));
                    }
                }
                // Each stack entry in an item group becomes its own PredefinedEquipment that
                // shares the group's chance and slot. Entries without a non-empty item id are
                // skipped.
                if (obj.has("items") && obj.get("items").isJsonArray()) {
                    for (JsonElement iel : obj.getAsJsonArray("items")) {
                        if (!iel.isJsonObject()) continue;
                        JsonObject iobj = iel.getAsJsonObject();
                        double iChance = iobj.has("chance") ? iobj.get("chance").getAsDouble() : 1.0;
                        String iSlot = iobj.has("slot") ? iobj.get("slot").getAsString() : "";
                        if (iobj.has("entries") && iobj.get("entries").isJsonArray()) {
                            for (JsonElement eel : iobj.getAsJsonArray("entries")) {
                                if (!eel.isJsonObject()) continue;
                                JsonObject eobj = eel.getAsJsonObject();
                                if (eobj.has("stack") && eobj.get("stack").isJsonObject()) {
                                    JsonObject sobj = eobj.getAsJsonObject("stack");
                                    String sitem = sobj.has("item") ? sobj.get("item").getAsString() : "";
                                    if (!sitem.isEmpty()) {
                                        data.items.add(new PredefinedEquipment(sitem, iChance, iSlot));
                                    }
                                }
                            }
                        }
                    }
                }
                if (obj.has("entities") && obj.get("entities").isJsonArray()) {
                    for (JsonElement eel : obj.getAsJsonArray("entities")) {
                        // Ids are lowercased to match the key form used by getEntityConfig and
                        // isApplicable.
                        String eKey = eel.getAsString().toLowerCase();
                        ENTITY_CONFIGS.put(eKey, data);
                    }
                }
            }
        } catch (Throwable t) {}
    }

    /**
     * Uppercases only the first character and turns underscores into spaces, so "soul_eater"
     * becomes "Soul eater".
     */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return "";
        return Character.toUpperCase(s.charAt(0)) + s.substring(1).replace('_', ' ');
    }

    /**
     * Looks first in the map filled from JSON. On a miss, it asks the loaded mod for its merged
     * config for that entity type. A successful lookup is cached under the lowercase id. A null
     * result is not cached, so a later call with the same id repeats the reflective lookup.
     */
    public static EntityConfigData getEntityConfig(ResourceLocation entityId) {
        ensureInitialized();
        if (entityId == null) return null;
        String key = entityId.toString().toLowerCase();
        EntityConfigData data = ENTITY_CONFIGS.get(key);
        if (data != null) return data;
        
        // Fall back to the mod's merged entity config via reflection and cache the result
        if (ModList.get().isLoaded("l2hostility")) {
            try {
                // An id that is not in the entity registry ends the lookup with null.
                Object type = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
                if (type == null) return null;
                Class<?> l2Class = Class.forName("dev.xkmc.l2hostility.init.L2Hostility");
                Object entity = l2Class.getField("ENTITY").get(null);
                if (entity == null) return null;
                Object merged = entity.getClass().getMethod("getMerged").invoke(entity);
                if (merged == null) return null;
                Object holder = merged.getClass().getMethod("get", EntityType.class).invoke(merged, type);
                if (holder == null) return null;
                // The reflective fallback copies only the scales and level bounds, so configs
                // built here have empty trait and item lists.
                double hScale = holder.getClass().getField("healthScale").getDouble(holder);
                double aScale = holder.getClass().getField("attackScale").getDouble(holder);
                int minLvl = holder.getClass().getField("minSpawnLevel").getInt(holder);
                int maxLvl = holder.getClass().getField("maxLevel").getInt(holder);
                EntityConfigData d = new EntityConfigData(hScale, aScale, minLvl, maxLvl);
                ENTITY_CONFIGS.put(key, d);
                return d;
            } catch (Throwable t) {}
        }
        return null;
    }

    /**
     * Accepts an EntityType, a ResourceLocation or a String id. Any other input, including null,
     * gives null, which getEntityConfig treats as no config.
     */
    public static ResourceLocation resolveEntityKey(Object entityTypeOrKey) {
        if (entityTypeOrKey instanceof EntityType<?> type) return ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (entityTypeOrKey instanceof ResourceLocation rl) return rl;
        if (entityTypeOrKey instanceof String s) return new ResourceLocation(s);
        return null;
    }

    /**
     * An unset or non-positive minSpawnLevel, or no config at all, gives level 1.
     */
    public static int getMinLevel(Object entityTypeOrKey) {
        ensureInitialized();
        ResourceLocation rl = resolveEntityKey(entityTypeOrKey);
        if (rl != null) {
            EntityConfigData c = getEntityConfig(rl);
            if (c != null && c.minSpawnLevel > 0) return c.minSpawnLevel;
        }
        return 1;
    }

    /**
     * An unset maxLevel falls back to the global maxMobLevel, which is 3000 unless the config
     * changes it.
     */
    public static int getMaxLevel(Object entityTypeOrKey) {
        ensureInitialized();
        ResourceLocation rl = resolveEntityKey(entityTypeOrKey);
        if (rl != null) {
            EntityConfigData c = getEntityConfig(rl);
            if (c != null && c.maxLevel > 0) return c.maxLevel;
        }
        return maxMobLevel;
    }

    /**
     * Decides whether a mob can carry hostility levels, trying checks from most to least specific.
     * The order is: an explicit entity config, the bestiary's Passive category, a fixed list of
     * passive names, the mod's own check on a dummy entity, the entity's class, and then its mob
     * category. Input that passes no check returns false.
     */
    public static boolean isApplicable(Object entityTypeOrObj) {
        if (entityTypeOrObj == null) return false;
        
        ResourceLocation rl = resolveEntityKey(entityTypeOrObj);
        if (rl != null) {
            String key = rl.toString().toLowerCase();
            // Initialization happens only when a key could be resolved. Unresolvable input skips
            // straight to the dummy-entity checks.
            ensureInitialized();
            
            // A JSON or cached config overrides every passive rule below.
            if (ENTITY_CONFIGS.containsKey(key)) return true;
            
            try {
                BestiaryEntry entry = BestiaryRegistry.get().getEntry(rl);
                if (entry != null) {
                    if ("Passive".equalsIgnoreCase(entry.category)) return false;
                }
            } catch (Throwable t) {}
            
            // The name list is compared against the path only, so the namespace is ignored and
            // "anymod:cow" is excluded too.
            String path = key;
            int colon = path.indexOf(':');
            if (colon >= 0) path = path.substring(colon + 1);
            
            // Known passive mobs never receive hostility levels
            if (path.equals("cow") || path.equals("sheep") || path.equals("pig") || path.equals("chicken") || path.equals("horse") ||
                path.equals("donkey") || path.equals("mule") || path.equals("llama") || path.equals("trader_llama") || path.equals("villager") ||
                path.equals("wandering_trader") || path.equals("bat") || path.equals("allay") || path.equals("axolotl") || path.equals("bee") ||
                path.equals("cat") || path.equals("ocelot") || path.equals("fox") || path.equals("frog") || path.equals("glow_squid") ||
                path.equals("squid") || path.equals("dolphin") || path.equals("goat") || path.equals("panda") || path.equals("parrot") ||
                path.equals("rabbit") || path.equals("sniffer") || path.equals("strider") || path.equals("turtle") || path.equals("tadpole") ||
                path.equals("camel") || path.equals("iron_golem") || path.equals("snow_golem") || path.equals("mooshroom") || path.equals("fly") ||
                path.equals("hummingbird") || path.equals("gazelle") || path.equals("seagull") || path.equals("seal") || path.equals("crow") ||
                path.equals("toucan") || path.equals("raccoon") || path.equals("platypus") || path.equals("sugar_glider") || path.equals("blue_jay") ||
                path.equals("banana_slug")) {
                return false;
            }
        }

        try {
            LivingEntity dummy = null;
            // A dummy can only be built from an EntityType. String or ResourceLocation input skips
            // this block and the category block.
            if (entityTypeOrObj instanceof EntityType<?> et) dummy = EntityRenderUtil.getOrCreateDummy(et, null);
            if (dummy != null) {
                if (ModList.get().isLoaded("l2hostility")) {
                    try {
                        // When the mod is loaded, its isProper verdict on the dummy is final. If
                        // the reflection fails or isProper returns something other than a Boolean,
                        // the class checks below decide.
                        Class<?> holderClass = Class.forName("dev.xkmc.l2hostility.content.capability.mob.MobTraitCap");
                        Object holder = holderClass.getField("HOLDER").get(null);
                        Object result = holder.getClass().getMethod("isProper", Object.class).invoke(holder, dummy);
                        if (result instanceof Boolean b) return b;
                    } catch (Throwable t) {}
                }
                if (dummy instanceof Enemy) return true;
                if (dummy instanceof Animal || dummy instanceof AmbientCreature || dummy instanceof Npc) return false;
            }
        } catch (Throwable t) {}

        try {
            if (entityTypeOrObj instanceof EntityType<?> et) {
                // The returned MobCategory drives the last fallback: MONSTER means applicable.
                MobCategory category = et.m_20674_();
                if (category == MobCategory.MONSTER) return true;
                
                String catName = category != null ? category.name() : "";
                // The category enum name is matched by substring, so any name containing one of
                // these words returns false. That includes CREATURE, AMBIENT and the WATER-based
                // names.
                if (catName.contains("CREATURE") || catName.contains("AMBIENT") || catName.contains("AXOLOTLS") || catName.contains("WATER") || catName.contains("MISC")) {
                    return false;
                }
            }
        } catch (Throwable t) {}

        return false;
    }

    /**
     * Delegates with an empty rank map, so only level scaling applies and no trait bonuses.
     */
    public static ScaledStats calculateScaledStats(Object entityTypeOrKey, double baseHealth, double baseDamage, double baseArmor, double baseToughness, double baseSpeed, int level) {
        return calculateScaledStats(entityTypeOrKey, baseHealth, baseDamage, baseArmor, baseToughness, baseSpeed, level, Collections.emptyMap());
    }

    /**
     * Applies level scaling to health and damage first, then multiplies in trait bonuses. Tank and
     * growth multiply health one after the other, and their armor and toughness bonuses are flat
     * additions. For example, base health 20 at level 100 with factor 0.01 and scale 1 gives 40
     * when linear and about 54.1 when exponential. Tank rank 1 then makes the linear result 48.
     */
    public static ScaledStats calculateScaledStats(Object entityTypeOrKey, double baseHealth, double baseDamage, double baseArmor, double baseToughness, double baseSpeed, int level, Map<String, Integer> traitRanks) {
        ensureInitialized();
        ResourceLocation key = resolveEntityKey(entityTypeOrKey);
        EntityConfigData cfg = getEntityConfig(key);
        double hScale = (cfg != null) ? cfg.healthScale : 1.0;
        double aScale = (cfg != null) ? cfg.attackScale : 1.0;

        // The exponential mode compounds the factor per level, so (1.01)^100 − 1 ≈ 1.705. The
        // linear mode simply gives level × factor, which is 1.0 at level 100.
        double hPct = exponentialHealth ? (Math.pow(1.0 + healthFactor, level) - 1.0) : (level * healthFactor);
        // The entity's healthScale multiplies only the level bonus, not the base health, so a
        // scale of 0 leaves health at base.
        double hp = baseHealth * (1.0 + hPct * hScale);
        
        double dPct = exponentialDamage ? (Math.pow(1.0 + damageFactor, level) - 1.0) : (level * damageFactor);
        double dmg = baseDamage * (1.0 + dPct * aScale);

        // A null rank map is treated as having no traits.
        int tankRank = traitRanks != null ? traitRanks.getOrDefault("tank", 0) : 0;
        if (tankRank > 0) hp *= (1.0 + tankHealth * tankRank);

        double arm = baseArmor;
        double tough = baseToughness;
        if (tankRank > 0) {
            arm += tankArmor * tankRank;
            tough += tankTough * tankRank;
        }

        int growthRank = traitRanks != null ? traitRanks.getOrDefault("growth", 0) : 0;
        // Growth uses a fixed 25% per rank, not a config value. Rank 2 multiplies health by 1.5 on
        // top of any tank bonus.
        if (growthRank > 0) hp *= (1.0 + 0.25 * growthRank);

        int protectRank = traitRanks != null ? traitRanks.getOrDefault("protection", 0) : 0;
        if (protectRank > 0) {
            // Protection also uses fixed values: +4 armor and +2 toughness per rank.
            arm += 4.0 * protectRank;
            tough += 2.0 * protectRank;
        }

        int speedyRank = traitRanks != null ? traitRanks.getOrDefault("speedy", 0) : 0;
        double spd = baseSpeed;
        if (speedyRank > 0) spd *= (1.0 + speedy * speedyRank);

        // Health, damage, armor and toughness are rounded to one decimal, while speed is rounded
        // to two. For example, 54.096 becomes 54.1.
        hp = Math.round(hp * 10.0) / 10.0;
        dmg = Math.round(dmg * 10.0) / 10.0;
        arm = Math.round(arm * 10.0) / 10.0;
        tough = Math.round(tough * 10.0) / 10.0;
        spd = Math.round(spd * 100.0) / 100.0;

        return new ScaledStats(baseHealth, hp, baseDamage, dmg, baseArmor, arm, baseToughness, tough, baseSpeed, spd);
    }

    /**
     * The lookup lowercases the key, so "Tank" finds "tank". A null key returns null.
     */
    public static TraitData getTraitData(String key) {
        ensureInitialized();
        return key != null ? TRAIT_CONFIGS.get(key.toLowerCase()) : null;
    }

    /**
     * Returns the entity's predefined traits first, each with a fixed computed rank. Then every
     * other known trait follows with a rank estimated from the player level. The seen set ensures
     * each trait key appears at most once.
     */
    public static List<TraitForecast> getTraitsAtLevel(Object entityTypeOrKey, int playerLevel) {
        ensureInitialized();
        ResourceLocation key = resolveEntityKey(entityTypeOrKey);
        EntityConfigData cfg = getEntityConfig(key);
        List<TraitForecast> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();

        if (cfg != null && !cfg.traits.isEmpty()) {
            for (PredefinedTrait pt : cfg.traits) {
                // A predefined trait missing from TRAIT_CONFIGS still gets an entry, with max rank
                // 5, min level 0 and a generic description.
                TraitData d = TRAIT_CONFIGS.get(pt.traitName);
                String dispName = d != null ? d.displayName : capitalize(pt.traitName);
                int maxR = d != null ? d.maxRank : 5;
                int minL = d != null ? d.minLevel : 0;
                int color = d != null ? d.color : 0xFFAA00;
                String desc = d != null ? d.description : "Guaranteed Entity Trait";

                // Rank is at least 1, plus the free ranks. With min 2 and free 1, the rank is 3.
                // When cap is set it is limited to the trait's max rank, so min 4 and free 3 on a
                // max-rank-5 trait gives 5.
                int computed = Math.max(pt.minRank, 1) + pt.freeRank;
                if (pt.cap) computed = Math.min(maxR, computed);
                // Single-rank traits show no numeral.
                String disp = (maxR > 1) ? dispName + " " + toRoman(computed) : dispName;
                
                if (seen.add(pt.traitName)) {
                    // The last flag is set for rank 4 or higher, or when the trait needs level 250
                    // or more.
                    list.add(new TraitForecast(pt.traitName, dispName, disp, desc, minL, maxR, color, computed >= 4 || minL >= 250));
                }
            }
        }

        // Iterates in insertion order, so built-in traits come first, followed by traits added
        // from JSON.
        for (TraitData d : TRAIT_CONFIGS.values()) {
            if (seen.contains(d.key)) continue;
            seen.add(d.key);
            // Estimated rank grows by one per 100 levels, capped at the trait's max rank
            int r = Math.min(d.maxRank, Math.max(1, 1 + playerLevel / 100));
            // At player level 250 the estimate is 1 + 2 = 3. Tank, with max rank 5, shows "Tank
            // III", while Arena, with max rank 1, shows just "Arena".
            String disp = (d.maxRank > 1) ? d.displayName + " " + toRoman(r) : d.displayName;
            // For estimated traits the flag depends only on a min level of 250 or more. Among the
            // built-in traits that is killer_aura and ragnarok.
            list.add(new TraitForecast(d.key, d.displayName, disp, d.description, d.minLevel, d.maxRank, d.color, d.minLevel >= 250));
        }
        return list;
    }

    /**
     * Returns the cached config's own list rather than a copy, so changes to it persist for later
     * calls. With no config, an empty list is returned.
     */
    public static List<PredefinedEquipment> getEntityEquipment(Object entityTypeOrKey) {
        ensureInitialized();
        ResourceLocation key = resolveEntityKey(entityTypeOrKey);
        EntityConfigData cfg = getEntityConfig(key);
        if (cfg != null) return cfg.items;
        return Collections.emptyList();
    }

    /**
     * Ranks 1 to 5 become numerals, and anything else is shown in decimal, so 6 shows as "6".
     */
    private static String toRoman(int n) {
        return switch (n) { case 1 -> "I"; case 2 -> "II"; case 3 -> "III"; case 4 -> "IV"; case 5 -> "V"; default -> String.valueOf(n); };
    }
}
