// Stand-in for the engine class com.mojang.brigadier.exceptions.CommandSyntaxException (stubs/, see README): plain behaviour, written from the mod's calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.ImmutableStringReader;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;
import org.jetbrains.annotations.Nullable;

/** A command that could not be read or run; the message is shown to the user. */
public class CommandSyntaxException extends Exception {
    private final CommandExceptionType type;
    private final Message message;
    @Nullable
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, @Nullable String input, int cursor) {
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** A plain error at the reader's cursor. */
    public static CommandSyntaxException error(String text, ImmutableStringReader reader) {
        return new CommandSyntaxException(new SimpleCommandExceptionType(new LiteralMessage(text)),
                new LiteralMessage(text), reader.getString(), reader.getCursor());
    }

    public CommandExceptionType getType() {
        return type;
    }

    @Nullable
    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }

    @Override
    public String getMessage() {
        String text = message.getString();
        return input == null || cursor < 0 ? text : text + " at position " + cursor + ": " + input;
    }
}
