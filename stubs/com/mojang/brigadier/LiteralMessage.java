// Stand-in for the engine class com.mojang.brigadier.LiteralMessage (stubs/, see README): plain behaviour, written from the mod's calls.
package com.mojang.brigadier;

public class LiteralMessage implements Message {
    private final String string;

    public LiteralMessage(String string) {
        this.string = string;
    }

    @Override
    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return string;
    }
}
