// Stand-in for the engine type net.minecraft.commands.CommandBuildContext (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.commands;

import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** The registries that command arguments read ids from. */
public interface CommandBuildContext extends HolderLookup.Provider {
    static CommandBuildContext simple(HolderLookup.Provider registries) {
        return new CommandBuildContext() {
            @Override
            public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
                return registries.lookup(key);
            }

            @Override
            public Stream<ResourceKey<? extends Registry<?>>> listRegistries() {
                return registries.listRegistries();
            }
        };
    }
}
