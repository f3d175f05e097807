// Stand-in for the engine class com.mojang.datafixers.types.Type (stubs/, see README): plain behaviour, written from the mod's calls.
package com.mojang.datafixers.types;

/** A data-fixer type; the stand-in fixes no data, so only the name of the type is needed. */
public abstract class Type<A> {
}
