/*
 * Forecasts how an Apotheosis boss tier changes a mob's stats, affix list and drops, for display
 * in a leveling preview. One static tier, set through setTier, drives calculateScaledStats and
 * getTraitsAtLevel and ignores their level argument, so every instance and caller shares the same
 * selection. getLootBonuses is the one path that reads the level: while the tier is NONE it maps
 * the level to a tier, and a level outside 1 to 6 falls through to the world-level drop brackets
 * in getDropsForTier. The static getAffixesForTier and getDropsForTier build a new list on each
 * call.
 */
package com.norbeno.modules;

import com.norbeno.api.ILevelingModule;
import com.norbeno.api.LootForecast;
import com.norbeno.api.ScaledStats;
import com.norbeno.api.TraitForecast;
import com.norbeno.compat.L2HostilityDataRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class ApotheosisModule implements ILevelingModule {

    /**
     * Each constant carries a display name, description, tier number 0 to 6, an RGB color and the
     * stat modifiers that calculateScaledStats applies: HP and attack are multiplied, armor and
     * toughness get flat additions, and speed is multiplied. The tier number is also read by the
     * HP formula, by fromLevel and by the cumulative affix checks.
     */
    public enum ApothBossTier {
        NONE("None", "Standard Mob (No Boss Affixes)", 0, 0x888888, 1.0, 1.0, 0.0, 0.0, 1.0, 0.0),
        COMMON("Common", "Common Boss / Invader", 1, 0xFFFFFF, 1.35, 1.2, 3.0, 1.0, 1.05, 0.2),
        UNCOMMON("Uncommon", "Uncommon Boss (+50% HP)", 2, 0x55FF55, 1.75, 1.35, 6.0, 2.0, 1.1, 0.3),
        RARE("Rare", "Rare Boss (+120% HP)", 3, 0x5555FF, 2.5, 1.65, 10.0, 4.0, 1.15, 0.5),
        EPIC("Epic", "Epic Boss (+250% HP)", 4, 0xAA00AA, 4.0, 2.2, 15.0, 8.0, 1.2, 0.7),
        MYTHIC("Mythic", "Mythic Boss (+500% HP)", 5, 0xFFAA00, 6.5, 3.0, 22.0, 12.0, 1.25, 1.0),
        ANCIENT("Ancient", "Ancient World-Ender (+1000% HP)", 6, 0xFF55FF, 11.0, 4.5, 30.0, 18.0, 1.35, 1.0);

        public final String name;
        public final String description;
        public final int level;
        public final int color;
        public final double hpMultiplier;
        public final double attackMultiplier;
        public final double armorBonus;
        public final double toughnessBonus;
        public final double speedMultiplier;
        public final double knockbackRes;

        ApothBossTier(String name, String description, int level, int color, double hpMultiplier, double attackMultiplier, double armorBonus, double toughnessBonus, double speedMultiplier, double knockbackRes) {
            this.name = name;
            this.description = description;
            this.level = level;
            this.color = color;
            this.hpMultiplier = hpMultiplier;
            this.attackMultiplier = attackMultiplier;
            this.armorBonus = armorBonus;
            this.toughnessBonus = toughnessBonus;
            this.speedMultiplier = speedMultiplier;
            this.knockbackRes = knockbackRes;
        }

        /**
         * Linear scan over the constants by tier number; any value without a match, such as 7 or
         * -1, maps to NONE rather than failing.
         */
        public static ApothBossTier fromLevel(int lvl) {
            for (ApothBossTier b : values()) {
                if (b.level == lvl) return b;
            }
            return NONE;
        }
    }

    /**
     * Static, so the selection is shared by every instance of the module and persists between
     * calls until setTier changes it.
     */
    private static ApothBossTier currentTier = ApothBossTier.NONE;

    /**
     * Null is turned into NONE here, so getTier never returns null.
     */
    public static void setTier(ApothBossTier t) {
        currentTier = t != null ? t : ApothBossTier.NONE;
    }

    public static ApothBossTier getTier() {
        return currentTier;
    }

    @Override
    public String getModId() {
        return "apotheosis";
    }

    @Override
    public String getDisplayName() {
        return "Apotheosis Bosses";
    }

    @Override
    public boolean isApplicable(Object target) {
        return L2HostilityDataRegistry.isApplicable(target);
    }

    @Override
    public int getMinLevel(Object target) {
        return 0;
    }

    @Override
    public int getMaxLevel(Object target) {
        // Matches the tier number of ANCIENT, the highest constant.
        return 6;
    }

    @Override
    public int getDefaultLevel(Object target) {
        return 0;
    }

    @Override
    public ScaledStats calculateScaledStats(Object target, double baseHP, double baseAtk, double baseArmor, double baseTough, double baseSpeed, int level) {
        // The level parameter plays no part; only the selected tier decides the result.
        ApothBossTier tier = currentTier != null ? currentTier : ApothBossTier.NONE;
        if (tier == ApothBossTier.NONE) {
            // With no boss tier, the base and scaled values of each pair are identical.
            return new ScaledStats(baseHP, baseHP, baseAtk, baseAtk, baseArmor, baseArmor, baseTough, baseTough, baseSpeed, baseSpeed);
        }

        // HP is multiplied and then gains a flat 10 per tier number, rounded to one decimal; base
        // 20 at RARE gives 20 × 2.5 + 3 × 10 = 80.0.
        double maxHP = Math.round((baseHP * tier.hpMultiplier + tier.level * 10.0) * 10.0) / 10.0;
        // Rounded to one decimal; base 4 at EPIC gives 4 × 2.2 = 8.8.
        double atkDmg = Math.round(baseAtk * tier.attackMultiplier * 10.0) / 10.0;
        // Armor is capped at 30; base 25 at EPIC would reach 40 but becomes 30. Toughness on the
        // next line has no cap and no rounding.
        double finalArmor = Math.min(30.0, baseArmor + tier.armorBonus);
        double finalTough = baseTough + tier.toughnessBonus;
        // Speed keeps two decimals; base 0.25 at COMMON gives 0.25 × 1.05 = 0.2625, rounded to
        // 0.26.
        double finalSpeed = Math.round(baseSpeed * tier.speedMultiplier * 100.0) / 100.0;

        return new ScaledStats(baseHP, maxHP, baseAtk, atkDmg, baseArmor, finalArmor, baseTough, finalTough, baseSpeed, finalSpeed);
    }

    @Override
    public List<TraitForecast> getTraitsAtLevel(Object target, int level) {
        // As in calculateScaledStats, the level is ignored and the shared tier picks the affixes.
        ApothBossTier tier = currentTier != null ? currentTier : ApothBossTier.NONE;
        return getAffixesForTier(tier);
    }

    /**
     * The list is cumulative: a header entry naming the tier, then every affix group whose
     * threshold is at or below the tier number. RARE (3) yields the header, one tier-1 entry, two
     * tier-2 entries and three tier-3 entries, seven in all; ANCIENT yields 15. The header's final
     * flag is true from tier number 4 up, as are the flags of all affixes added at thresholds 4 to
     * 6. Null and NONE give an empty list.
     */
    public static List<TraitForecast> getAffixesForTier(ApothBossTier tier) {
        List<TraitForecast> affixes = new ArrayList<>();
        if (tier == null || tier == ApothBossTier.NONE) return affixes;

        affixes.add(new TraitForecast("Apotheosis Boss: " + tier.name, tier.description, tier.level, tier.color, tier.level >= 4));

        if (tier.level >= 1) {
            affixes.add(new TraitForecast("Affixed Equipment", "Spawns equipped with enchanted affixed weapon and armor", 1, 0xFFFFFF, false));
        }

        if (tier.level >= 2) {
            affixes.add(new TraitForecast("Fire Resistance", "Immune to fire, lava, and incendiary hazards", 2, 0xFFAA00, false));
            affixes.add(new TraitForecast("Spiked Thorns", "Reflects a percentage of incoming melee strikes", 2, 0x55FF55, false));
        }

        if (tier.level >= 3) {
            affixes.add(new TraitForecast("Thunderstruck", "Calls down devastating lightning bolts on impact", 3, 0x55FFFF, false));
            affixes.add(new TraitForecast("Socketed Cut Gem", "Gear contains socketed cut gem boosting attributes", 3, 0xAA00AA, false));
            affixes.add(new TraitForecast("Iron Resilience", "+10 Armor, +4 Toughness & +50% KB Resistance", 3, 0x5555FF, false));
        }

        if (tier.level >= 4) {
            affixes.add(new TraitForecast("Infernal Burst", "Periodically expels a radial barrage of fireballs", 4, 0xFF5555, true));
            affixes.add(new TraitForecast("Flawless Gem Socketed", "Weapon socketed with high-potency Flawless Gem", 4, 0xAA00AA, true));
            affixes.add(new TraitForecast("Lacerating Slices", "Melee attacks inflict severe bleeding and weakness", 4, 0xFF5555, true));
        }

        if (tier.level >= 5) {
            affixes.add(new TraitForecast("Godforged Resilience", "Immune to knockback with +50% magic damage resistance", 5, 0xFFAA00, true));
            affixes.add(new TraitForecast("Prismatic Ward", "Deploys periodic invulnerability damage barrier", 5, 0x55FFFF, true));
            affixes.add(new TraitForecast("Perfect Gem Socketed", "Top-tier socketed gem granting massive attribute surge", 5, 0xFFAA00, true));
        }

        if (tier.level >= 6) {
            affixes.add(new TraitForecast("Calamity Nova", "Strikes detonate colossal explosive shockwaves", 6, 0xFF55FF, true));
            affixes.add(new TraitForecast("Ancient World-Ender", "+350% Damage, shredding all player defenses", 6, 0xFF55FF, true));
            affixes.add(new TraitForecast("Dual Perfect Sockets", "Guaranteed Godforged Pearl & Mythic Gem drop", 6, 0xFFAA00, true));
        }

        return affixes;
    }

    @Override
    public List<LootForecast> getLootBonuses(Object target, int level) {
        // While no tier is selected, the level is read as a tier number; level 3 gives RARE's
        // drops, while level 100 maps to NONE and is passed on as a world level.
        ApothBossTier tier = currentTier != ApothBossTier.NONE ? currentTier : ApothBossTier.fromLevel(level);
        return getDropsForTier(tier, level);
    }

    /**
     * Defaults the world level to 1, which only matters for NONE, where it selects the lowest
     * world-level bracket.
     */
    public static List<LootForecast> getDropsForTier(ApothBossTier tier) {
        return getDropsForTier(tier, 1);
    }

    /**
     * Two paths: null or NONE builds drops from world-level brackets, and any other tier builds a
     * fixed list per tier where worldLevel has no effect.
     */
    public static List<LootForecast> getDropsForTier(ApothBossTier tier, int worldLevel) {
        List<LootForecast> drops = new ArrayList<>();
        // Brackets are tested from the highest threshold down, so the first match wins; world
        // level 100 lands in the 75 bracket. A world level of 0 or below matches no bracket and
        // returns an empty list.
        if (tier == null || tier == ApothBossTier.NONE) {
            // Standard drops based on world level
            ResourceLocation gemId = new ResourceLocation("apotheosis", "gem");
            ResourceLocation dustId = new ResourceLocation("apotheosis", "gem_dust");
            ResourceLocation commonMatId = new ResourceLocation("apotheosis", "common_material");
            ResourceLocation uncommonMatId = new ResourceLocation("apotheosis", "uncommon_material");
            ResourceLocation rareMatId = new ResourceLocation("apotheosis", "rare_material");
            ResourceLocation epicMatId = new ResourceLocation("apotheosis", "epic_material");
            ResourceLocation mythicMatId = new ResourceLocation("apotheosis", "mythic_material");
            ResourceLocation ancientMatId = new ResourceLocation("apotheosis", "ancient_material");

            // Each bracket adds three entries whose second argument is 1.0 plus lower values for
            // the rest; the 500 bracket has three at 1.0 and one at 0.50.
            if (worldLevel >= 500) {
                drops.add(new LootForecast("Ancient Material", 1.0, "1-2", 0xFF55FF, 0, 1, 1, "", ancientMatId));
                drops.add(new LootForecast("Mythic Material", 1.0, "2-4", 0xFFAA00, 0, 1, 1, "", mythicMatId));
                drops.add(new LootForecast("Gem Dust", 1.0, "8-16", 0xAAAAAA, 0, 1, 1, "", dustId));
                // The gem entries across the brackets all point at the same gem item id and differ
                // only in display name and color.
                drops.add(new LootForecast("Perfect Gem", 0.50, "1-2", 0xFFAA00, 0, 1, 1, "", gemId));
            } else if (worldLevel >= 300) {
                drops.add(new LootForecast("Mythic Material", 1.0, "1-2", 0xFFAA00, 0, 1, 1, "", mythicMatId));
                drops.add(new LootForecast("Gem Dust", 1.0, "6-12", 0xAAAAAA, 0, 1, 1, "", dustId));
                drops.add(new LootForecast("Epic Material", 1.0, "1-2", 0xAA00AA, 0, 1, 1, "", epicMatId));
                drops.add(new LootForecast("Ancient Material", 0.35, "1", 0xFF55FF, 0, 1, 1, "", ancientMatId));
                drops.add(new LootForecast("Perfect Gem", 0.40, "1", 0xFFAA00, 0, 1, 1, "", gemId));
            } else if (worldLevel >= 150) {
                drops.add(new LootForecast("Epic Material", 1.0, "1-2", 0xAA00AA, 0, 1, 1, "", epicMatId));
                drops.add(new LootForecast("Gem Dust", 1.0, "4-8", 0xAAAAAA, 0, 1, 1, "", dustId));
                drops.add(new LootForecast("Rare Material", 1.0, "1", 0x5555FF, 0, 1, 1, "", rareMatId));
                drops.add(new LootForecast("Mythic Material", 0.35, "1", 0xFFAA00, 0, 1, 1, "", mythicMatId));
                drops.add(new LootForecast("Flawless Gem", 0.35, "1", 0xAA00AA, 0, 1, 1, "", gemId));
            } else if (worldLevel >= 75) {
                drops.add(new LootForecast("Rare Material", 1.0, "1-2", 0x5555FF, 0, 1, 1, "", rareMatId));
                drops.add(new LootForecast("Gem Dust", 1.0, "3-6", 0xAAAAAA, 0, 1, 1, "", dustId));
                drops.add(new LootForecast("Uncommon Material", 1.0, "1", 0x55FF55, 0, 1, 1, "", uncommonMatId));
                drops.add(new LootForecast("Epic Material", 0.30, "1", 0xAA00AA, 0, 1, 1, "", epicMatId));
                drops.add(new LootForecast("Apotheosis Gem", 0.30, "1", 0x55FFFF, 0, 1, 1, "", gemId));
            } else if (worldLevel >= 30) {
                drops.add(new LootForecast("Uncommon Material", 1.0, "1-2", 0x55FF55, 0, 1, 1, "", uncommonMatId));
                drops.add(new LootForecast("Gem Dust", 1.0, "2-4", 0xAAAAAA, 0, 1, 1, "", dustId));
                drops.add(new LootForecast("Common Material", 1.0, "1", 0xFFFFFF, 0, 1, 1, "", commonMatId));
                drops.add(new LootForecast("Rare Material", 0.28, "1", 0x5555FF, 0, 1, 1, "", rareMatId));
                drops.add(new LootForecast("Apotheosis Gem", 0.25, "1", 0x55FFFF, 0, 1, 1, "", gemId));
            } else if (worldLevel >= 1) {
                drops.add(new LootForecast("Common Material", 1.0, "1-2", 0xFFFFFF, 0, 1, 1, "", commonMatId));
                drops.add(new LootForecast("Gem Dust", 1.0, "1-3", 0xAAAAAA, 0, 1, 1, "", dustId));
                drops.add(new LootForecast("Uncommon Material", 0.25, "1", 0x55FF55, 0, 1, 1, "", uncommonMatId));
                drops.add(new LootForecast("Apotheosis Gem", 0.20, "1", 0x55FFFF, 0, 1, 1, "", gemId));
            }
            
            return drops;
        }

        // The boss path reuses the gem and gem-dust ids and adds ids for the two sigils and the
        // pearl.
        ResourceLocation gemId = new ResourceLocation("apotheosis", "gem");
        ResourceLocation dustId = new ResourceLocation("apotheosis", "gem_dust");
        ResourceLocation sigilSocketId = new ResourceLocation("apotheosis", "sigil_of_socketing");
        ResourceLocation sigilEnhanceId = new ResourceLocation("apotheosis", "sigil_of_enhancement");
        ResourceLocation pearlId = new ResourceLocation("apotheosis", "godforged_pearl");

        // NONE and null have already returned, so every remaining constant has its own case and
        // the default adds nothing.
        switch (tier) {
            case COMMON:
                // The first entry of each tier is gear built with the four-argument constructor,
                // so it carries no item id, unlike the entries after it.
                drops.add(new LootForecast("Affixed Gear (Common)", 1.0, "1", 0xFFFFFF));
                drops.add(new LootForecast("Apotheosis Gem", 0.35, "1", 0x55FFFF, 0, 1, 1, "", gemId));
                break;
            case UNCOMMON:
                drops.add(new LootForecast("Affixed Gear (Uncommon)", 1.0, "1-2", 0x55FF55));
                drops.add(new LootForecast("Apotheosis Gem", 0.50, "1", 0x55FFFF, 0, 1, 1, "", gemId));
                drops.add(new LootForecast("Gem Dust", 0.30, "1", 0xAAAAAA, 0, 1, 1, "", dustId));
                break;
            case RARE:
                drops.add(new LootForecast("Affixed Gear (Rare)", 1.0, "1-2", 0x5555FF));
                drops.add(new LootForecast("Apotheosis Gem (Cut)", 0.75, "1-2", 0x55FFFF, 0, 1, 1, "", gemId));
                drops.add(new LootForecast("Gem Dust", 0.50, "1-2", 0xAAAAAA, 0, 1, 1, "", dustId));
                break;
            case EPIC:
                drops.add(new LootForecast("Affixed Gear (Epic)", 1.0, "1-2", 0xAA00AA));
                drops.add(new LootForecast("Flawless Gem", 0.85, "1-2", 0xAA00AA, 0, 1, 1, "", gemId));
                drops.add(new LootForecast("Gem Dust", 0.80, "2-3", 0xAAAAAA, 0, 1, 1, "", dustId));
                drops.add(new LootForecast("Sigil of Socketing", 0.15, "1", 0xFFAA00, 0, 1, 1, "", sigilSocketId));
                break;
            case MYTHIC:
                drops.add(new LootForecast("Affixed Gear (Mythic)", 1.0, "1-2", 0xFFAA00));
                // From MYTHIC up, the Perfect Gem entry's second argument is 1.0, where EPIC's
                // Flawless Gem uses 0.85.
                drops.add(new LootForecast("Perfect Gem", 1.0, "1-2", 0xFFAA00, 0, 1, 1, "", gemId));
                drops.add(new LootForecast("Godforged Pearl", 0.35, "1", 0xFF55FF, 0, 1, 1, "", pearlId));
                drops.add(new LootForecast("Sigil of Enhancement", 0.25, "1", 0xFFAA00, 0, 1, 1, "", sigilEnhanceId));
                drops.add(new LootForecast("Gem Dust", 1.0, "3-5", 0xAAAAAA, 0, 1, 1, "", dustId));
                break;
            case ANCIENT:
                drops.add(new LootForecast("Ancient Godforged Gear", 1.0, "1-2", 0xFF55FF));
                drops.add(new LootForecast("Perfect Gem", 1.0, "2-3", 0xFFAA00, 0, 1, 1, "", gemId));
                drops.add(new LootForecast("Godforged Pearl", 1.0, "1-2", 0xFF55FF, 0, 1, 1, "", pearlId));
                // The label mentions two sigils but the entry points only at the socketing sigil
                // id.
                drops.add(new LootForecast("Sigil of Socketing / Rebirth", 1.0, "1", 0xFFAA00, 0, 1, 1, "", sigilSocketId));
                drops.add(new LootForecast("Gem Dust", 1.0, "5-8", 0xAAAAAA, 0, 1, 1, "", dustId));
                break;
            default:
                break;
        }
        return drops;
    }
}
