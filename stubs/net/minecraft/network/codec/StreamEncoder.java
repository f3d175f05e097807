// Stand-in for the engine type net.minecraft.network.codec.StreamEncoder (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
