// Stand-in for the engine type net.minecraft.network.codec.StreamDecoder (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
