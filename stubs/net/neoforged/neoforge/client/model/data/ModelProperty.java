// Stand-in for the engine class net.neoforged.neoforge.client.model.data.ModelProperty (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.client.model.data;

/** A key into {@link ModelData}; compared by identity. */
public class ModelProperty<T> {
    public ModelProperty() {
    }
}
