// Stand-in for the engine type com.mojang.brigadier.ImmutableStringReader (stubs/, see README): plain behaviour, written from the mod's calls.
package com.mojang.brigadier;

/** Read-only view of a reader: its text and cursor. */
public interface ImmutableStringReader {
    String getString();

    int getCursor();
}
