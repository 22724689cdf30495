// Small working replacement for Brigadier's CommandDispatcher: registers command trees and executes input lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> root) { roots.add(root); }

    /** Walks the tree token by token and runs the last node's command; throws when the input matches nothing runnable. */
    public int execute(String input, S source) {
        List<ArgumentBuilder<S, ?>> level = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> args = new HashMap<>();
        for (String token : input.trim().split("\\s+")) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : level) {
                Object value = child.requirement.test(source) ? child.parse(token) : null;
                if (value != null) {
                    next = child;
                    args.put(child.name(), value);
                    break;
                }
            }
            if (next == null) throw new IllegalArgumentException("Unknown or incomplete command: " + input);
            node = next;
            level = next.children;
        }
        if (node == null || node.command == null) throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, args));
    }
}
