// Stand-in for the engine type net.neoforged.fml.event.IModBusEvent (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.fml.event;

/** Marker: events posted on the mod bus implement this. */
public interface IModBusEvent {
}
