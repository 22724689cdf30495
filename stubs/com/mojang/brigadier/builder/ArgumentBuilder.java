// Small working replacement for Brigadier's ArgumentBuilder: a command tree node with children, a requirement and a command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    public final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    public Predicate<S> requirement = s -> true;
    public Command<S> command;

    @SuppressWarnings("unchecked")
    public T then(ArgumentBuilder<S, ?> child) { children.add(child); return (T) this; }

    @SuppressWarnings("unchecked")
    public T requires(Predicate<S> requirement) { this.requirement = requirement; return (T) this; }

    @SuppressWarnings("unchecked")
    public T executes(Command<S> command) { this.command = command; return (T) this; }

    /** Returns the parsed value of the token, or null when this node does not match it. */
    public abstract Object parse(String token);

    public abstract String name();
}
