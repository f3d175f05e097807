// Stand-in for the engine class net.minecraft.world.level.storage.loot.BuiltInLootTables (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class BuiltInLootTables {
    public static final ResourceKey<LootTable> FISHING =
            ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.withDefaultNamespace("gameplay/fishing"));
}
