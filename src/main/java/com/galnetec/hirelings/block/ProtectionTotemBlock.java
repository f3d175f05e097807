/*
 * Runs the protection totem block. Its ACTIVE flag lives in the block state, and its
 * ProtectionTotemBlockEntity ticks on the server. A use with a gem cluster goes to
 * TotemService.feed; a use with any other item goes to TotemService.status. When the block is
 * replaced by a different block on the server, the server-wide Totems registry forgets the totem
 * by dimension and position.
 */
package com.galnetec.hirelings.block;

import com.galnetec.hirelings.blockentity.ProtectionTotemBlockEntity;
import com.galnetec.hirelings.registry.ModBlockEntities;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.totem.TotemService;
import com.galnetec.hirelings.totem.Totems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The protection totem. Fed gem clusters it charges for the work area around it, then builds
 * itself up and, ACTIVE, keeps the company's foes out of that area.
 */
public class ProtectionTotemBlock extends Block implements EntityBlock {

    /** Lit while the totem guards its area. */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public ProtectionTotemBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A placed totem starts with ACTIVE false; nothing in this class sets it true.
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ProtectionTotemBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client. The type check means the cast to
        // ProtectionTotemBlockEntity is only made for the totem's own entity type.
        return level.isClientSide() || type != ModBlockEntities.PROTECTION_TOTEM.get() ? null
                : (tickLevel, pos, tickState, totem) -> ProtectionTotemBlockEntity.serverTick(tickLevel, pos, tickState, (ProtectionTotemBlockEntity) totem);
    }

    /** A gem cluster feeds the totem; anything else in hand asks for its status. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        // Both checks keep TotemService on the server. On the client nothing is called, and the
        // result still reports success.
        if (player instanceof ServerPlayer server && level instanceof ServerLevel serverLevel) {
            // The held stack itself goes to feed, not a copy, so whatever feed takes from it comes
            // out of the player's hand.
            if (stack.is(ModItems.GEM_CLUSTER.get())) {
                TotemService.feed(server, serverLevel, pos, stack);
            } else {
                TotemService.status(server, serverLevel, pos);
            }
        }
        // Reporting success on both sides stops the held item's own use from running after this
        // one.
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    /** A broken totem guards nothing any more. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A state change of the same block keeps the totem registered. Only a different block
        // removes its dimension-and-position entry from Totems, before super.onRemove clears the
        // block entity.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel server) {
            Totems.get(server.getServer()).remove(GlobalPos.of(level.dimension(), pos));
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
