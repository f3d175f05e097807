// Stand-in for the engine class com.mojang.brigadier.CommandDispatcher (stubs/, see README): plain behaviour, written from the mod's calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.HashMap;
import java.util.Map;

/** The command tree; execute reads a command text down the tree and runs the command it reaches. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(new StringReader(input), source);
    }

    public int execute(StringReader reader, S source) throws CommandSyntaxException {
        CommandSyntaxException[] furthest = new CommandSyntaxException[1];
        Parsed<S> parsed = parse(root, reader, source, new HashMap<>(), furthest);
        // Brigadier throws a parse error only when it is the sole one, else "Unknown command" or
        // "Incorrect argument for command"; here the furthest error is thrown, else a text of its
        // own.
        if (parsed == null) {
            if (furthest[0] != null) throw furthest[0];
            throw CommandSyntaxException.error("Unknown or incomplete command", reader);
        }
        return parsed.command().run(new CommandContext<>(source, reader.getString(), parsed.arguments(), parsed.command()));
    }

    private record Parsed<S>(Command<S> command, Map<String, Object> arguments) {
    }

    /** Depth first: the first way down the tree that reads the whole text and ends on a command. */
    private Parsed<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args,
                            CommandSyntaxException[] furthest) {
        if (!reader.canRead()) return node.getCommand() != null ? new Parsed<>(node.getCommand(), args) : null;
        if (node != root) {
            if (reader.peek() != ' ') return null;
            reader.skip();
        }
        int start = reader.getCursor();
        // Unlike Brigadier, which tries only the matching literal when one exists, each usable
        // child is tried in turn here.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            Map<String, Object> childArgs = new HashMap<>(args);
            try {
                if (child.parse(reader, childArgs) && (!reader.canRead() || reader.peek() == ' ')) {
                    Parsed<S> found = parse(child, reader, source, childArgs, furthest);
                    if (found != null) return found;
                }
            } catch (CommandSyntaxException e) {
                if (furthest[0] == null || e.getCursor() > furthest[0].getCursor()) furthest[0] = e;
            }
            reader.setCursor(start);
        }
        return null;
    }
}
