// Stand-in for the engine class net.minecraft.world.level.storage.loot.parameters.LootContextParamSets (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSets {
    public static final LootContextParamSet FISHING = new LootContextParamSet(
            Set.of(LootContextParams.ORIGIN, LootContextParams.TOOL), Set.of(LootContextParams.THIS_ENTITY));
    public static final LootContextParamSet GIFT = new LootContextParamSet(
            Set.of(LootContextParams.ORIGIN, LootContextParams.THIS_ENTITY), Set.of());
    /**
     * Unlike the game's entity set, this one neither requires a damage source nor allows attacker
     * parameters.
     */
    public static final LootContextParamSet ENTITY = new LootContextParamSet(
            Set.of(LootContextParams.THIS_ENTITY, LootContextParams.ORIGIN), Set.of());
    public static final LootContextParamSet BLOCK = new LootContextParamSet(
            Set.of(LootContextParams.BLOCK_STATE, LootContextParams.ORIGIN, LootContextParams.TOOL),
            Set.of(LootContextParams.THIS_ENTITY, LootContextParams.BLOCK_ENTITY));
}
