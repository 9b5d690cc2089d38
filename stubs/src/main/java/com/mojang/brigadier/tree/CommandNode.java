// Stand-in for Mojang's com.mojang.brigadier.tree.CommandNode.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Concrete here and used as the root, whose name is empty, whereas Brigadier's CommandNode is
 * abstract.
 */
public class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;

    public CommandNode(Command<S> command) { this.command = command; }
    public Command<S> getCommand() { return command; }
    public String getName() { return ""; }
    public CommandNode<S> getChild(String name) { return children.get(name); }

    // A child of a name already present is merged into it, as Brigadier does.
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.putIfAbsent(node.getName(), node);
        if (existing == null) return;
        if (node.command != null) existing.command = node.command;
        node.children.values().forEach(existing::addChild);
    }
}
