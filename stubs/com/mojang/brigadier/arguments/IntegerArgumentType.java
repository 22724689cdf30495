// Small working replacement for Brigadier's IntegerArgumentType: an int argument within bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class IntegerArgumentType {
    private final int min;
    private final int max;

    private IntegerArgumentType(int min, int max) { this.min = min; this.max = max; }

    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

    public static int getInteger(CommandContext<?> ctx, String name) { return (Integer) ctx.getArgument(name); }

    /** Null when the token is not an integer; a bound error when it lies outside min..max. */
    public Integer parse(String token) {
        int value;
        try {
            value = Integer.parseInt(token);
        } catch (NumberFormatException e) {
            return null;
        }
        if (value < min) throw new IllegalArgumentException("Integer must not be less than " + min + ", found " + value);
        if (value > max) throw new IllegalArgumentException("Integer must not be more than " + max + ", found " + value);
        return value;
    }
}
