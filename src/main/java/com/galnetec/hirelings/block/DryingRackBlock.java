/*
 * Ties the drying rack block to its DryingRackBlockEntity. The block creates the entity and hands
 * server ticks to the entity's static serverTick. When a player uses the rack, it opens a menu
 * built from that entity. When the rack is replaced by a different block, it asks the entity to
 * drop its contents first. The client gets no ticker, so drying state changes only on the server.
 */
package com.galnetec.hirelings.block;

import com.galnetec.hirelings.blockentity.DryingRackBlockEntity;
import com.galnetec.hirelings.menu.DryingRackMenu;
import com.galnetec.hirelings.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A rack that dries meat, fish or hides on its hooks over time. Using it shows the hooks and
 * their progress.
 */
public class DryingRackBlock extends WoodenWorkstationBlock {

    public DryingRackBlock(BlockBehaviour.Properties properties, VoxelShape northShape, List<String> jobs) {
        super(properties, northShape, jobs);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed rack gets its own entity. The ticker, the menu and the removal code all
        // reach the rack's contents through it.
        return new DryingRackBlockEntity(pos, state);
    }

    /** Only the server dries; the client reads progress through the menu. */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null on the client means there is no client ticker. The type check means the
        // cast to DryingRackBlockEntity is only made for the drying rack's own entity type; any
        // other type gets null.
        return level.isClientSide() || type != ModBlockEntities.DRYING_RACK.get() ? null
                : (tickLevel, pos, tickState, rack) -> DryingRackBlockEntity.serverTick(tickLevel, pos, tickState, (DryingRackBlockEntity) rack);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The menu opens only on the server. If the entity is missing or of another type, nothing
        // opens, but the use still reports success.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof DryingRackBlockEntity rack) {
            player.openMenu(new SimpleMenuProvider(
                    (id, inventory, opener) -> DryingRackMenu.forRack(id, inventory, rack),
                    Component.translatable(getDescriptionId())));
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server, so the click is
        // taken on both sides.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    /** What hangs on the hooks falls to the ground when the rack goes. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // state.is(newState.getBlock()) is true when only a state value such as facing changes, so
        // contents drop only when the block itself goes. This must run before super.onRemove,
        // which removes the block entity.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof DryingRackBlockEntity rack) {
            rack.dropContents(level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
