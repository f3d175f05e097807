// Stand-in for the engine type net.neoforged.neoforge.common.util.INBTSerializable (stubs/, see README): plain behaviour, written from the mod's calls.
package net.neoforged.neoforge.common.util;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;

/** Something that saves itself to a tag and loads itself back. */
public interface INBTSerializable<T extends Tag> {
    T serializeNBT(HolderLookup.Provider provider);

    void deserializeNBT(HolderLookup.Provider provider, T nbt);
}
