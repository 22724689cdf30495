package com.norbeno.api;

/**
 * static forecast of a mob trait unlocked at a specific level.
 * used to display the trait list on the leveling tab.
 */
public class TraitForecast {

    /**
     * stable lowercase identifier for this trait ignoring roman numeral rank.
     * e.g. "venomous" for all three Venomous I/II/III tiers.
     */
    public final String key;

    /**
     * name with roman numeral suffix removed.
     * e.g. "Venomous" for "Venomous I", plain name for non-numbered traits.
     */
    public final String baseName;

    /** trait name including roman numeral rank if applicable (e.g., "Venomous I") */
    public final String name;
    /** short description of what the trait does */
    public final String description;
    /** level threshold at which this trait is unlocked */
    public final int minLevel;
    /**
     * highest roman numeral rank this trait can reach.
     * 1 = single-tier (no roman numeral), 2 or 3 = multi-tier.
     */
    public final int maxRank;
    /** color for the trait name tag */
    public final int color;
    /** whether this trait is legendary */
    public final boolean isLegendary;

    /** full constructor */
    public TraitForecast(String key, String baseName, String name, String description,
                         int minLevel, int maxRank, int color, boolean isLegendary) {
        // An explicit key is only lowercased and keeps its spaces. A derived key also loses the
        // numeral and has its spaces turned into underscores: "Venomous II" gives "venomous". A
        // maxRank below 1 is raised to 1.
        this.key         = (key != null && !key.isEmpty()) ? key.toLowerCase() : extractKey(name);
        this.baseName    = (baseName != null && !baseName.isEmpty()) ? baseName : stripRoman(name);
        this.name        = name;
        this.description = description;
        this.minLevel    = minLevel;
        this.maxRank     = Math.max(1, maxRank);
        this.color       = color;
        this.isLegendary = isLegendary;
    }

    /**
     * convenience constructor without maxRank (defaults to 1 = single-tier trait).
     * @param name display name including roman numeral suffix if applicable
     */
    public TraitForecast(String key, String name, String description, int minLevel,
                         int color, boolean isLegendary) {
        // A null or empty key passed here is still derived from name by the full constructor.
        this(key, stripRoman(name), name, description, minLevel, 1, color, isLegendary);
    }

    /**
     * constructor without key (derives key from name).
     */
    public TraitForecast(String name, String description, int minLevel,
                         int color, boolean isLegendary) {
        this(extractKey(name), stripRoman(name), name, description, minLevel, 1, color, isLegendary);
    }

    /** strips a trailing roman numeral (I to X) from a trait name */
    private static String stripRoman(String name) {
        // A null name gives an empty baseName and key, while name itself stays null.
        if (name == null) return "";
        // matches " I" up to " X" at end of string (with leading whitespace)
        return name.replaceAll("(?i)\\s+(?:I|II|III|IV|V|VI|VII|VIII|IX|X)$", "").trim();
    }

    /** derives a lowercase_underscore key from a trait name (strips roman numeral too) */
    private static String extractKey(String name) {
        // "Iron Hide III" gives "iron_hide". The match ignores case, so "Venomous ii" is stripped
        // too. A name that really ends in " I" or " X" loses that word. Double spaces give double
        // underscores.
        return stripRoman(name).toLowerCase().replace(' ', '_');
    }
}
