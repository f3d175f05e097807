/*
 * Defines the notice board as a facing block with a block entity. Using it gathers hiring data on
 * the server and opens NoticeBoardMenu. The server builds its menu from CrewService's advert
 * views, the configured pending-advert limit, the new-to-hiring flag and the company credits. The
 * same kinds of values are written into the open buffer, which the client reads to build its copy
 * of the menu.
 */
package com.galnetec.hirelings.block;

import com.galnetec.hirelings.HirelingsConfig;
import com.galnetec.hirelings.blockentity.NoticeBoardBlockEntity;
import com.galnetec.hirelings.menu.NoticeBoardMenu;
import com.galnetec.hirelings.worker.CrewService;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The notice board where hiring adverts are posted. Using it opens the advert form with the
 * company's pending adverts and bank balance.
 */
public class NoticeBoardBlock extends HorizontalDirectionalBlock implements EntityBlock {

    /**
     * simpleCodec fits because the constructor takes only the properties, so one shared static
     * codec can rebuild any board.
     */
    private static final MapCodec<NoticeBoardBlock> CODEC = simpleCodec(NoticeBoardBlock::new);

    public NoticeBoardBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // North is only a default until getStateForPlacement sets the real facing.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The facing is the opposite of the way the placer looks, so the board's front faces them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new NoticeBoardBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only a server player has company data to show; on the client the method just reports
        // success.
        if (player instanceof ServerPlayer server) {
            // Someone with no hireling and no advert yet is shown the first-time introduction.
            boolean newToHiring = CrewService.isNewToHiring(server);
            // The first lambda builds the server's menu, and the second fills the buffer the
            // client builds its menu from, through NoticeBoardMenu.writeOpenData. newToHiring is
            // computed once and shared by both, so the introduction choice is the same on each
            // side.
            server.openMenu(new SimpleMenuProvider(
                    (id, inventory, opener) -> new NoticeBoardMenu(id, ContainerLevelAccess.create(level, pos), pos,
                            CrewService.advertViews(server), HirelingsConfig.MAX_PENDING_ADVERTS.get(), newToHiring,
                            CrewService.companyCredits(server)),
                    Component.translatable(getDescriptionId())),
                    buf -> NoticeBoardMenu.writeOpenData(buf, CrewService.advertViews(server),
                            HirelingsConfig.MAX_PENDING_ADVERTS.get(), newToHiring, CrewService.companyCredits(server)));
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
