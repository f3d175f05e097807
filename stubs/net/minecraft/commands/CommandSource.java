// Stand-in for the engine type net.minecraft.commands.CommandSource (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Whoever receives a command's feedback. */
@FunctionalInterface
public interface CommandSource {
    CommandSource NULL = message -> {
    };

    void sendSystemMessage(Component message);

    default boolean acceptsSuccess() {
        return true;
    }

    default boolean acceptsFailure() {
        return true;
    }
}
