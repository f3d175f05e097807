// Stand-in for the engine type net.minecraft.network.protocol.Packet (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.network.protocol;

/** A packet for listeners of type T; the stand-in has no connection, so packets are only built. */
public interface Packet<T> {
}
