/*
 * Holds one mob's JEI display data: the bestiary entry, an icon stack, display name, entity id,
 * category and the drop records that BestiaryMobDropsCategory.registerRecipes builds. The
 * constructor derives every field once from the entry, so each getter returns a fixed value. The
 * drop list is stored as the caller's own list. The icon comes from the entity's spawn egg when
 * one is found, otherwise from substring checks on the entity id path.
 */
package com.norbeno.compat.jei;

import com.norbeno.data.BestiaryEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraftforge.common.ForgeSpawnEggItem;

/**
 * JEI recipe representing a mob and all its drops.
 *
 * Used by {@link BestiaryMobDropsCategory} to show:
 *  - Input  : the mob as spawn egg (or fallback icon)
 *  - Outputs: all items this mob can drop, with chance/quantity in tooltips
 */
public class BestiaryMobDropJeiRecipe {

    private final BestiaryEntry entry;
    private final ItemStack mobIcon;
    private final String mobName;
    private final ResourceLocation entityId;
    private final String category;
    private final List<DropRecord> drops;

    /** A single drop record with all display info. */
    public static class DropRecord {
        public final ItemStack stack;
        public final String name;
        public final String chanceText;
        public final String quantityText;
        public final String condition;
        public final String modId;

        public DropRecord(ItemStack stack, String name, String chanceText,
                          String quantityText, String condition, String modId) {
            this.stack = stack;
            this.name = name;
            this.chanceText = chanceText;
            this.quantityText = quantityText;
            this.condition = condition;
            this.modId = modId;
        }
    }

    public BestiaryMobDropJeiRecipe(BestiaryEntry entry, List<DropRecord> drops) {
        this.entry = entry;
        // A null drop list becomes an empty one, so setRecipe and draw can call size() on it
        // without a null check.
        this.drops = drops != null ? drops : new ArrayList<>();
        // The entry and its id must be non-null, since the id is dereferenced again below;
        // registerRecipes skips entries that break this.
        this.entityId = entry.id;
        this.mobName = entry.getCleanName();
        // A null category appears as "GENERAL" in the input slot tooltip.
        this.category = entry.category != null ? entry.category : "GENERAL";

        // Mob icon — try spawn egg first, then a fallback based on the entity id.
        ItemStack icon = ItemStack.f_41583_;
        // Throwable is caught so that any failure in the egg lookup leaves icon at its starting
        // stack and falls through to the id-based choice.
        try {
            // The egg lookup runs only when entry.type is an EntityType; any other value goes
            // straight to the id-based fallback.
            if (entry.type instanceof EntityType<?> et) {
                SpawnEggItem spawnEgg = ForgeSpawnEggItem.fromEntityType(et);
                if (spawnEgg != null) {
                    icon = new ItemStack(spawnEgg);
                }
            }
        } catch (Throwable ignored) {
            // Fall back to a generic icon below
        }
        // Branch order decides the icon. "iron_golem" takes the golem branch, and
        // "wither_skeleton" skips the wither branch and ends in the last else. "elder_guardian"
        // contains none of the earlier words, so it reaches its own branch.
        if (icon.m_41619_()) {
            // Only the lower-cased path is checked and the namespace is ignored, so a modded
            // "foo:ice_dragon" also takes the dragon branch.
            String id = entry.id.m_135815_().toLowerCase();
            if (id.contains("dragon")) {
                icon = new ItemStack(Items.f_42699_);
            } else if (id.contains("wither") && !id.contains("skeleton")) {
                icon = new ItemStack(Items.f_42574_);
            } else if (id.contains("golem")) {
                icon = new ItemStack(Items.f_42007_);
            } else if (id.contains("warden")) {
                icon = new ItemStack(Items.f_42361_);
            } else if (id.contains("elder_guardian")) {
                icon = new ItemStack(Items.f_42598_);
            } else {
                icon = new ItemStack(Items.f_42588_);
            }
        }
        this.mobIcon = icon;
    }

    public BestiaryEntry getEntry() { return entry; }
    public ItemStack getMobIcon() { return mobIcon; }
    public String getMobName() { return mobName; }
    public ResourceLocation getEntityId() { return entityId; }
    public String getCategory() { return category; }
    public List<DropRecord> getDrops() { return drops; }
}
