// Stand-in for the engine type net.neoforged.neoforge.client.settings.IKeyConflictContext (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.client.settings;

/** When a key mapping listens for its key. */
public interface IKeyConflictContext {
    boolean isActive();
}
