package com.norbeno.data;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.entity.LivingEntity;

/**
 * Represents a single unique variant of a mob type.
 * E.g. "baby" variant for zombie, "charged" for creeper.
 */
public class MobVariant {

    /**
     * isDefault matches this id case-insensitively, but detectVariant and the registry compare ids
     * exactly.
     */
    public final String id;
    public final String displayName;
    public final String description;

    // Stat multipliers (1.0 = no change, 0.0-1.0 decrease, > 1.0 increase)
    public final double hpMultiplier;
    public final double attackMultiplier;
    public final double speedMultiplier;
    /**
     * This can be negative; the cracked iron golem uses -2.0.
     */
    public final double armorBonus; // absolute armor added

    // Overrides (-1.0 means not overridden)
    public final double overrideHp;
    public final double overrideAttack;
    public final double overrideSpeed;
    public final double overrideArmor;

    // Custom drops (null when the variant has none)
    public final boolean hasCustomDrops;
    public final List<LootTableHelper.MobDrop> customDrops;

    // Entity manipulation via MC classes
    private final Consumer<LivingEntity> applier;

    /**
     * Shorthand constructor that sets all four overrides to -1.0 and gives no custom drops.
     */
    public MobVariant(String id, String displayName, String description,
                      double hpMult, double atkMult, double spdMult, double armorBonus,
                      Consumer<LivingEntity> applier) {
        this(id, displayName, description, hpMult, atkMult, spdMult, armorBonus,
             -1.0, -1.0, -1.0, -1.0, null, applier);
    }

    public MobVariant(String id, String displayName, String description,
                      double hpMult, double atkMult, double spdMult, double armorBonus,
                      double overrideHp, double overrideAttack, double overrideSpeed, double overrideArmor,
                      List<LootTableHelper.MobDrop> customDrops,
                      Consumer<LivingEntity> applier) {
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        this.hpMultiplier = hpMult;
        this.attackMultiplier = atkMult;
        this.speedMultiplier = spdMult;
        this.armorBonus = armorBonus;
        this.overrideHp = overrideHp;
        this.overrideAttack = overrideAttack;
        this.overrideSpeed = overrideSpeed;
        this.overrideArmor = overrideArmor;
        // Only null means no custom drops; an empty list still sets hasCustomDrops to true.
        this.hasCustomDrops = customDrops != null;
        this.customDrops = customDrops;
        this.applier = applier;
    }

    public boolean isDefault() {
        return "default".equalsIgnoreCase(id);
    }

    /**
     * Does nothing for a null entity or a variant without an applier. Anything the applier throws
     * is swallowed, so an entity can be left partly modified.
     */
    public void apply(LivingEntity entity) {
        if (entity == null || applier == null) return;
        try {
            applier.accept(entity);
        } catch (Throwable t) {
            // Failures while modifying the entity are ignored
        }
    }
}
