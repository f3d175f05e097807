// Stand-in for the engine type net.neoforged.neoforge.capabilities.ICapabilityProvider (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
