// Small working replacement for Brigadier's LiteralArgumentBuilder: a node matching one fixed word.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    private LiteralArgumentBuilder(String literal) { this.literal = literal; }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    @Override
    public Object parse(String token) { return token.equals(literal) ? token : null; }

    @Override
    public String name() { return literal; }
}
