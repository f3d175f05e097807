// Stand-in for the engine class net.minecraft.client.renderer.block.BlockRenderDispatcher (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private final ModelManager models;

    public BlockRenderDispatcher(ModelManager models) {
        this.models = models;
    }

    public BakedModel getBlockModel(BlockState state) {
        return models.getBlockModel(state);
    }
}
