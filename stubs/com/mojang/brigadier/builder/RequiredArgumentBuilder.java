// Small working replacement for Brigadier's RequiredArgumentBuilder: a node parsing one typed argument.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.IntegerArgumentType;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final IntegerArgumentType type;

    private RequiredArgumentBuilder(String name, IntegerArgumentType type) { this.name = name; this.type = type; }

    /**
     * Takes only an IntegerArgumentType, where Brigadier accepts any ArgumentType<T>.
     */
    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, IntegerArgumentType type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    @Override
    public Object parse(String token) { return type.parse(token); }

    @Override
    public String name() { return name; }
}
