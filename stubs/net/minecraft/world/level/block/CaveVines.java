// Stand-in for the engine type net.minecraft.world.level.block.CaveVines (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** Glow berry vines: a state holds berries or not, and picking them drops glow berries. */
public interface CaveVines {
    BooleanProperty BERRIES = BlockStateProperties.BERRIES;

    static boolean hasGlowBerries(BlockState state) {
        return state.hasProperty(BERRIES) && state.getValue(BERRIES);
    }

    static InteractionResult use(Entity entity, BlockState state, Level level, BlockPos pos) {
        if (!hasGlowBerries(state)) {
            return InteractionResult.PASS;
        }
        Block.popResource(level, pos, new ItemStack(Items.GLOW_BERRIES, 1));
        level.setBlock(pos, state.setValue(BERRIES, false), Block.UPDATE_CLIENTS);
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
