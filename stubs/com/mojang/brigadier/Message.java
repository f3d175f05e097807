// Stand-in for the engine type com.mojang.brigadier.Message (stubs/, see README): plain behaviour, written from the mod's calls.
package com.mojang.brigadier;

/** A text shown to the user, such as an error. */
public interface Message {
    String getString();
}
