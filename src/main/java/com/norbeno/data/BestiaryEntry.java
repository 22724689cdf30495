/*
 * Turns one registered entity type and its registry id into a fixed bestiary record. The
 * constructor splits the id into namespace and path, looks up the owning mod's display name, and
 * reads base combat attributes from the default attribute supplier. It then classifies the type as
 * Boss, Hostile, Neutral or Passive and records its default loot table. Each of these lookups is
 * wrapped so that a failure leaves a default in place and does not abort construction. The
 * kill-tier methods depend only on the boss flag, and the name helpers fall back from translated
 * text to a prettified id path.
 */
package com.norbeno.data;

import com.norbeno.compat.MCBridge;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;

public class BestiaryEntry {
    /**
     * Held as Object, so the type-specific lookups either test instanceof or go through
     * MCBridge.invoke, and fall back to defaults when the value is not an entity type.
     */
    public final Object type; // EntityType<?>
    public final ResourceLocation id;
    /**
     * Always the id's namespace, even when the mod lookup below finds a display name.
     */
    public final String modId;
    public final String modName;
    public final String displayName;
    /**
     * One of Boss, Hostile, Neutral or Passive. Neutral is the starting value, so it is also the
     * result when the category lookup fails or matches none of the known words.
     */
    public final String category;
    public final boolean isBoss;
    public final double baseHp;
    public final double baseAttack;
    public final double baseArmor;
    public final double baseToughness;
    public final double baseSpeed;
    public final double baseKnockbackRes;
    /**
     * Null when the type yields no ResourceLocation for its loot table or the lookup throws.
     */
    public final ResourceLocation lootTable;

    public BestiaryEntry(Object typeObj, ResourceLocation id) {
        this.type = typeObj;
        this.id = id;
        
        // Splits at the first colon; with no colon the whole string is the path and the namespace
        // defaults to minecraft. For example, somemod:grizzly_bear gives namespace somemod and
        // path grizzly_bear.
        String idStr = id.toString();
        int colonIdx = idStr.indexOf(':');
        String namespace = colonIdx >= 0 ? idStr.substring(0, colonIdx) : "minecraft";
        String path = colonIdx >= 0 ? idStr.substring(colonIdx + 1) : idStr;
        
        this.modId = namespace;
        String resolvedModName = namespace;
        // If the mod is not loaded, has no info or display name, or any call throws, modName stays
        // equal to the namespace.
        try {
            Optional<?> containerOpt = ModList.get().getModContainerById(namespace);
            if (containerOpt.isPresent()) {
                Object container = containerOpt.get();
                Object info = MCBridge.invoke(container, "getModInfo", "getModInfo", new Class<?>[0]);
                if (info != null) {
                    Object modDisplayName = MCBridge.invoke(info, "getDisplayName", "getDisplayName", new Class<?>[0]);
                    if (modDisplayName != null) {
                        resolvedModName = modDisplayName.toString();
                    }
                }
            }
        } catch (Throwable ignored) {}
        this.modName = resolvedModName;
        // resolveCleanName reads the type field, so this must run after type is assigned at the
        // top of the constructor.
        this.displayName = resolveCleanName(path);
        
        // Read base attribute values from the registered default attribute supplier.
        
        double hp = 20.0;
        // These defaults (20 health, 0.25 speed, zero for the rest) survive whenever no supplier
        // is found or a given attribute is absent from it.
        double attack = 0.0;
        double armor = 0.0;
        double toughness = 0.0;
        double speed = 0.25;
        double kbRes = 0.0;
        
        try {
            net.minecraft.world.entity.ai.attributes.AttributeSupplier supplier = null;
            // Only types that pass the registration check reach the direct lookup; the cast to a
            // living-entity type is unchecked.
            if (typeObj instanceof net.minecraft.world.entity.EntityType<?> entityT && net.minecraft.world.entity.ai.attributes.DefaultAttributes.m_22301_(entityT)) {
                supplier = net.minecraft.world.entity.ai.attributes.DefaultAttributes.m_22297_((net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.LivingEntity>) entityT);
            }
            if (supplier == null) {
                // Fallback to runtime reflection by name in case of renamed mapping parameters or obfuscated methods
                Class<?> defaultAttributesClass = Class.forName("net.minecraft.world.entity.ai.attributes.DefaultAttributes");
                // Scans every public method of the class for either name and keeps the first
                // result that is an AttributeSupplier. A call that throws for this argument is
                // skipped and the scan continues.
                for (java.lang.reflect.Method m : defaultAttributesClass.getMethods()) {
                    if (m.getName().equals("getSupplier") || m.getName().equals("m_22297_")) {
                        try {
                            Object res = m.invoke(null, typeObj);
                            if (res instanceof net.minecraft.world.entity.ai.attributes.AttributeSupplier s) {
                                supplier = s;
                                break;
                            }
                        } catch (Throwable ignored) {}
                    }
                }
            }
            // Each attribute is queried only if the supplier contains it, so a missing attribute
            // keeps its default.
            if (supplier != null) {
                if (supplier.m_22258_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_)) hp = supplier.m_22253_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_);
                if (supplier.m_22258_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_)) attack = supplier.m_22253_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);
                if (supplier.m_22258_(net.minecraft.world.entity.ai.attributes.Attributes.f_22284_)) armor = supplier.m_22253_(net.minecraft.world.entity.ai.attributes.Attributes.f_22284_);
                if (supplier.m_22258_(net.minecraft.world.entity.ai.attributes.Attributes.f_22285_)) toughness = supplier.m_22253_(net.minecraft.world.entity.ai.attributes.Attributes.f_22285_);
                if (supplier.m_22258_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_)) speed = supplier.m_22253_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_);
                if (supplier.m_22258_(net.minecraft.world.entity.ai.attributes.Attributes.f_22278_)) kbRes = supplier.m_22253_(net.minecraft.world.entity.ai.attributes.Attributes.f_22278_);
            }
        } catch (Throwable ignored) {}
        
        // Override health for specific Armageddon bosses whose defaults are small
        boolean isArmageddonBoss = namespace.equalsIgnoreCase("armageddon_mod") && (
            path.contains("colossus") || path.contains("gobelin") || path.contains("arion") ||
            path.contains("eldorath") || path.contains("zoranth") || path.contains("vaedric") ||
            path.contains("famine") || path.contains("chaos") || path.contains("discord") ||
            path.contains("bringer") || path.contains("nyxaris") || path.contains("sanghor") ||
            path.contains("paladin"));
            
        // The namespace test ignores case, but the path test is substring-based, so any path in
        // that namespace that contains one of the fragments qualifies. The override only raises
        // health of 20 or less: a supplier value of 12 becomes 300, while 400 is kept.
        if (isArmageddonBoss) {
            // If base HP is at most 20.0, raise it to 300 HP
            if (hp <= 20.0) {
                hp = 300.0;
            }
        }
        
        // Assigned after the override, so baseHp reflects the raised value and the 250-health boss
        // rule below sees it.
        this.baseHp = hp;
        this.baseAttack = attack;
        this.baseArmor = armor;
        this.baseToughness = toughness;
        this.baseSpeed = speed;
        this.baseKnockbackRes = kbRes;
        
        // Categorize vanilla creature types natively, boss classifications, and neutral behaviors
        boolean isWhitelist = path.contains("komodo") || path.contains("cachalot") || path.contains("wither_skeleton") || path.contains("golem") || path.contains("dragonfly") || path.contains("sea_dragon") || path.contains("baby_dragon");
        
        boolean hasBossInstance = checkHasBossBar(typeObj);
        // Mixes exact matches with substrings. The dragon rule skips paths containing komodo, the
        // leviathan rule skips laviathan, and the generic boss rule skips wither_skeleton.
        boolean nameBoss = path.equals("wither") || path.equals("ender_dragon") || (path.contains("dragon") && !path.contains("komodo")) || path.contains("elder_guardian") || path.contains("warden") || path.contains("dead_king") || path.contains("ignis") || path.contains("harbinger") || (path.contains("leviathan") && !path.contains("laviathan")) || path.contains("void_worm") || path.contains("netherite_monstrosity") || path.contains("maledictus") || path.contains("ancient_remnant") || path.contains("ferrous_wroughtnaut") || path.contains("frostmaw") || path.contains("barako") || path.equals("lord_pumpkinhead") || path.equals("sir_pumpkinhead") || path.equals("naga") || path.equals("lich") || path.equals("hydra") || path.equals("ur_ghast") || path.equals("snow_queen") || (path.contains("boss") && !path.contains("wither_skeleton"));
        
        boolean isMonster = false;
        try {
            // The category is matched by its uppercase string form containing MONSTER; a null
            // result or an exception leaves isMonster false.
            Object catObj = MCBridge.invoke(typeObj, "getCategory", "m_20674_", new Class<?>[0]);
            if (catObj != null && catObj.toString().toUpperCase().contains("MONSTER")) {
                isMonster = true;
            }
        } catch (Throwable ignored) {}
        
        // A whitelisted path is never a boss, whatever else matches. For example, baby_dragon
        // passes the dragon name rule but is excluded. Otherwise any one signal is enough: a
        // boss-event field, a name match, the special namespace list, or at least 250 base health
        // on a MONSTER type. Every non-whitelisted entry from that special list is therefore a
        // boss.
        this.isBoss = !isWhitelist && (hasBossInstance || nameBoss || isArmageddonBoss || (this.baseHp >= 250.0 && isMonster));
        
        // Bosses take Boss outright. Other types are tested for neutrality first, and only then by
        // native category.
        String catName = "Neutral";
        if (this.isBoss) {
            catName = "Boss";
        } else {
            boolean neutral = false;
            
            // Reflection on NeutralMob interface implementation
            try {
                // Neutral when the entity's base class implements NeutralMob. A missing class, a
                // non-entity type or a failed call leaves neutral false and passes control to the
                // name list.
                Class<?> neutralMobClass = Class.forName("net.minecraft.world.entity.NeutralMob");
                if (typeObj instanceof net.minecraft.world.entity.EntityType<?> entityT) {
                    Class<?> baseClass = (Class<?>) MCBridge.invoke(entityT, "getBaseClass", "m_142225_", new Class<?>[0]);
                    if (baseClass != null && neutralMobClass.isAssignableFrom(baseClass)) {
                        neutral = true;
                    }
                }
            } catch (Throwable ignored) {}
            
            // Fallback whitelist for standard neutral creatures
            if (!neutral) {
                // A substring list, so any path containing, say, bee or spider is Neutral whatever
                // its native category. It is reached only for non-bosses the interface check did
                // not already mark.
                neutral = path.contains("polar_bear") || path.contains("bear") || path.contains("wolf") || 
                         path.contains("bee") || path.contains("enderman") || path.contains("piglin") || 
                         path.contains("golem") || path.contains("llama") || path.contains("dolphin") || 
                         path.contains("panda") || path.contains("goat") || path.contains("pufferfish") || 
                         path.contains("spider") || path.contains("cave_spider") || path.contains("moose") || 
                         path.contains("bison") || path.contains("gorilla") || path.contains("elephant") || 
                         path.contains("mantis_shrimp") || path.contains("crocodile") || path.contains("snapping_turtle") ||
                         path.contains("komodo");
            }
            
            if (neutral) {
                catName = "Neutral";
            } else {
                // Native category check
                try {
                    // MONSTER gives Hostile, and CREATURE, WATER or AMBIENT gives Passive. Any
                    // other category, a null result or an exception leaves Neutral. The category
                    // is looked up again here rather than reusing the earlier result.
                    Object catObj = MCBridge.invoke(typeObj, "getCategory", "m_20674_", new Class<?>[0]);
                    if (catObj != null) {
                        String catStr = catObj.toString().toUpperCase();
                        if (catStr.contains("MONSTER")) {
                            catName = "Hostile";
                        } else if (catStr.contains("CREATURE") || catStr.contains("WATER") || catStr.contains("AMBIENT")) {
                            catName = "Passive";
                        }
                    }
                } catch (Throwable ignored) {}
            }
        }
        this.category = catName;
        
        ResourceLocation loot = null;
        try {
            // Reflectively call getDefaultLootTable via its obfuscated name
            Object res = MCBridge.invoke(typeObj, "getDefaultLootTable", "m_20677_", new Class<?>[0]);
            // Only a ResourceLocation result is kept; any other type, null or an exception leaves
            // lootTable null.
            if (res instanceof ResourceLocation rl) {
                loot = rl;
            }
        } catch (Throwable ignored) {}
        this.lootTable = loot;
    }
    
    /**
     * Returns the supplier's value for attr when both are non-null and the supplier contains it;
     * otherwise, or if the query throws, it returns the fallback.
     */
    private double getAttrVal(net.minecraft.world.entity.ai.attributes.AttributeSupplier supplier, net.minecraft.world.entity.ai.attributes.Attribute attr, double fallback) {
        try {
            if (supplier != null && attr != null && supplier.m_22258_(attr)) {
                return supplier.m_22253_(attr);
            }
        } catch (Throwable ignored) {}
        return fallback;
    }
    
    /**
     * Cumulative kill thresholds. Tier 1 always needs one kill. Bosses need 3, 5 and 10 for tiers
     * 2 to 4, while others need 10, 25 and 50. Any tier of 1 or less, or above 4, returns 1.
     */
    public int getRequiredKillsForTier(int tier) {
        if (tier <= 1) return 1;
        if (isBoss) {
            switch (tier) {
                case 2: return 3;
                case 3: return 5;
                case 4: return 10;
                default: return 1;
            }
        } else {
            switch (tier) {
                case 2: return 10;
                case 3: return 25;
                case 4: return 50;
                default: return 1;
            }
        }
    }
    
    /**
     * Maps a kill count to a tier from 0 to 4. For a non-boss, 0 kills gives 0, 9 gives 1, 10
     * gives 2, 49 gives 3, and 50 or more gives 4. A boss with 3 kills is tier 2, and one with 10
     * is tier 4.
     */
    public int getTier(int kills) {
        if (kills <= 0) return 0;
        if (kills < getRequiredKillsForTier(2)) return 1;
        if (kills < getRequiredKillsForTier(3)) return 2;
        if (kills < getRequiredKillsForTier(4)) return 3;
        return 4;
    }
    
    /**
     * Re-derives the name from the id on each call rather than returning the stored displayName,
     * so it reflects the language loaded now. A candidate is accepted only if it is non-empty, has
     * no dot and does not start with entity., which rejects raw keys. The order is
     * resolveCleanName, then displayName, then the prettified path.
     */
    public String getCleanName() {
        String idStr = this.id != null ? this.id.toString() : "";
        int colonIdx = idStr.indexOf(':');
        String path = colonIdx >= 0 ? idStr.substring(colonIdx + 1) : idStr;
        
        String clean = resolveCleanName(path);
        if (clean != null && !clean.isEmpty() && !clean.startsWith("entity.") && !clean.contains(".")) {
            return clean;
        }
        
        if (this.displayName != null && !this.displayName.startsWith("entity.") && !this.displayName.contains(".")) {
            return this.displayName;
        }
        return formatName(path);
    }

    /**
     * Walks the base class and each superclass up to Object, returning true at the first declared
     * field whose type name contains BossEvent; that test also covers ServerBossEvent. A
     * non-entity type, a null base class or any reflection failure gives false.
     */
    private static boolean checkHasBossBar(Object typeObj) {
        if (!(typeObj instanceof net.minecraft.world.entity.EntityType<?> entityT)) return false;
        try {
            Class<?> baseClass = (Class<?>) MCBridge.invoke(entityT, "getBaseClass", "m_142225_", new Class<?>[0]);
            if (baseClass == null) return false;
            Class<?> current = baseClass;
            while (current != null && current != Object.class) {
                for (java.lang.reflect.Field f : current.getDeclaredFields()) {
                    String typeName = f.getType().getName();
                    if (typeName.contains("ServerBossEvent") || typeName.contains("BossEvent")) {
                        return true;
                    }
                }
                current = current.getSuperclass();
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Tries the description component's text first, then a direct language-table lookup of the
     * description id, then the prettified path. Each translated candidate is rejected if it is
     * empty, starts with entity. or contains a dot, because untranslated keys are dotted.
     */
    private String resolveCleanName(String path) {
        // Try the entity type's translated description first
        try {
            Object desc = MCBridge.invoke(type, "getDescription", "m_20676_", new Class<?>[0]);
            if (desc != null) {
                String text = (String) MCBridge.invoke(desc, "getString", "getString", new Class<?>[0]);
                if (text != null && !text.isEmpty() && !text.startsWith("entity.") && !text.contains(".")) {
                    return text;
                }
            }
        } catch (Throwable ignored) {}
        
        // Fallback to direct Language translation lookups of description IDs
        try {
            Object descIdObj = MCBridge.invoke(type, "getDescriptionId", "m_20675_", new Class<?>[0]);
            if (descIdObj instanceof String descId) {
                net.minecraft.locale.Language lang = net.minecraft.locale.Language.m_128107_();
                // Presence is tested directly and, only if that returns false, again through
                // MCBridge.invoke. A null result from that call fails on Boolean unboxing, and the
                // catch then leads to the path fallback.
                if (lang != null && (lang.m_6722_(descId) || (Boolean) MCBridge.invoke(lang, "has", "m_6722_", new Class<?>[]{String.class}, descId))) {
                    String translated = lang.m_6834_(descId);
                    if (translated != null && !translated.isEmpty() && !translated.startsWith("entity.") && !translated.contains(".")) {
                        return translated;
                    }
                }
            }
        } catch (Throwable ignored) {}
        
        return formatName(path);
    }

    /**
     * Splits on underscores and hyphens, skips the empty pieces left by doubled separators, and
     * title-cases each word with single spaces between. For example, polar_bear--cub becomes Polar
     * Bear Cub. Null or empty input gives Unknown.
     */
    public static String formatName(String name) {
        if (name == null || name.isEmpty()) return "Unknown";
        String[] parts = name.split("[_\\-]");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) continue;
            if (sb.length() > 0) sb.append(" ");
            sb.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) {
                sb.append(part.substring(1).toLowerCase());
            }
        }
        return sb.toString();
    }
}
