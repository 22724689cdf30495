package com.norbeno.api;

/**
 * static snapshot of a mob's scaled combat stats at a given level.
 * used to display HP/ATK/DEF projected values in the leveling tab.
 */
public class ScaledStats {
    /** base HP before scaling */
    public final double baseHp;
    /** projected HP at the selected level */
    public final double scaledHp;

    /** base attack damage */
    public final double baseAttack;
    /** projected attack damage at the selected level */
    public final double scaledAttack;

    /** base armor value */
    public final double baseArmor;
    /** projected armor at the selected level */
    public final double scaledArmor;

    /** base armor toughness */
    public final double baseToughness;
    /** projected armor toughness at the selected level */
    public final double scaledToughness;

    /** base movement speed */
    public final double baseSpeed;
    /** projected movement speed at the selected level */
    public final double scaledSpeed;

    /**
     * Every field is clamped on entry: HP to at least 1, speed to at least 0.01, the rest to at
     * least 0. A NaN input stays NaN because Math.max passes NaN through.
     */
    public ScaledStats(double baseHp, double scaledHp,
                       double baseAttack, double scaledAttack,
                       double baseArmor, double scaledArmor,
                       double baseToughness, double scaledToughness,
                       double baseSpeed, double scaledSpeed) {
        this.baseHp = Math.max(1, baseHp);
        this.scaledHp = Math.max(1, scaledHp);
        this.baseAttack = Math.max(0, baseAttack);
        this.scaledAttack = Math.max(0, scaledAttack);
        this.baseArmor = Math.max(0, baseArmor);
        this.scaledArmor = Math.max(0, scaledArmor);
        this.baseToughness = Math.max(0, baseToughness);
        this.scaledToughness = Math.max(0, scaledToughness);
        this.baseSpeed = Math.max(0.01, baseSpeed);
        this.scaledSpeed = Math.max(0.01, scaledSpeed);
    }

    /** % HP gain from base to scaled (0 = no change, 100 = double) */
    public int getHpPercentGain() {
        if (baseHp <= 0) return 0;
        // Rounded to the nearest whole percent. Base 20 and scaled 30 give 50; scaled 10 gives
        // -50.
        return (int) Math.round(((scaledHp - baseHp) / baseHp) * 100);
    }

    /** % attack gain from base to scaled */
    public int getAttackPercentGain() {
        // Clamping allows a zero base attack, so this returns 0 rather than dividing by zero, even
        // when the scaled attack is positive.
        if (baseAttack <= 0) return 0;
        return (int) Math.round(((scaledAttack - baseAttack) / baseAttack) * 100);
    }

    /** % armor gain from base to scaled */
    public int getArmorPercentGain() {
        // The same zero-base rule applies to armor.
        if (baseArmor <= 0) return 0;
        return (int) Math.round(((scaledArmor - baseArmor) / baseArmor) * 100);
    }
}
