// Stand-in for the engine type com.mojang.brigadier.exceptions.CommandExceptionType (stubs/, see README): plain behaviour, written from the mod's calls.
package com.mojang.brigadier.exceptions;

/** A kind of command error. */
public interface CommandExceptionType {
}
