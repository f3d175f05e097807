// Stand-in for the engine class net.minecraft.server.level.ServerPlayerGameMode (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/** A player's block clicks: each posts its NeoForge event first, then does the engine's work. */
public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;
    private BlockPos destroying;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    public boolean isCreative() {
        return gameType == GameType.CREATIVE;
    }

    public void changeGameModeForPlayer(GameType type) {
        this.gameType = type;
        Abilities abilities = player.getAbilities();
        abilities.instabuild = type == GameType.CREATIVE;
        abilities.mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        abilities.invulnerable = abilities.mayfly;
        abilities.mayBuild = type == GameType.SURVIVAL || type == GameType.CREATIVE;
        // Unlike the engine, which turns flying on for spectator, this stub leaves the flying flag
        // unchanged in spectator and clears it only for modes without mayfly.
        if (!abilities.mayfly) {
            abilities.flying = false;
        }
    }

    /**
     * Right click on a block: posts RightClickBlock; unless cancelled runs the block's useItemOn,
     * then useWithoutItem (main hand), then the item's useOn.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        // A spectator always gets PASS here, whereas the engine opens the clicked block's menu, if
        // it has one, and returns SUCCESS.
        if (gameType == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        boolean handsBusy = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        boolean skipBlock = player.isSecondaryUseActive() && handsBusy;
        if (!event.getUseBlock().isFalse() && (event.getUseBlock().isTrue() || !skipBlock)) {
            ItemInteractionResult itemResult = state.useItemOn(stack, level, player, hand, hit);
            if (itemResult.consumesAction()) {
                return itemResult.result();
            }
            if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult blockResult = state.useWithoutItem(level, player, hit);
                if (blockResult.consumesAction()) {
                    return blockResult;
                }
            }
        }
        if (!stack.isEmpty() && !event.getUseItem().isFalse()) {
            UseOnContext context = new UseOnContext(player, hand, hit);
            if (isCreative()) {
                int count = stack.getCount();
                InteractionResult result = stack.useOn(context);
                stack.setCount(count);
                return result;
            }
            return stack.useOn(context);
        }
        return InteractionResult.PASS;
    }

    /** Right click in the air: the item's use; the hand takes the stack it returns. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // Unlike the engine, this stub posts no RightClickItem event and checks no item cooldown
        // before calling use.
        if (gameType == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        net.minecraft.world.InteractionResultHolder<ItemStack> used = stack.getItem().use(level, player, hand);
        if (used.getObject() != stack) {
            player.setItemInHand(hand, used.getObject());
        }
        return used.getResult();
    }

    /**
     * Left click on a block (the action packet): START posts LeftClickBlock; unless cancelled the
     * block is attacked and broken at once when the player can break it in one hit (or is in
     * creative). STOP breaks the block the player was mining.
     */
    public void handleBlockBreakAction(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face, int maxBuildHeight,
            int sequence) {
        // This stub ignores maxBuildHeight and sequence; the engine uses them for its height check
        // and to acknowledge the client's block change.
        Level level = player.level();
        switch (action) {
            case START_DESTROY_BLOCK -> {
                PlayerInteractEvent.LeftClickBlock event = NeoForge.EVENT_BUS.post(
                        new PlayerInteractEvent.LeftClickBlock(player, pos, face, PlayerInteractEvent.LeftClickBlock.Action.START));
                if (event.isCanceled()) {
                    return;
                }
                if (isCreative()) {
                    destroyBlock(pos);
                    return;
                }
                BlockState state = level.getBlockState(pos);
                if (state.isAir()) {
                    return;
                }
                state.attack(level, pos, player);
                BlockState now = level.getBlockState(pos);
                if (!now.isAir() && now.getDestroyProgress(player, level, pos) >= 1.0F) {
                    destroyBlock(pos);
                } else {
                    destroying = pos.immutable();
                }
            }
            case STOP_DESTROY_BLOCK -> {
                PlayerInteractEvent.LeftClickBlock event = NeoForge.EVENT_BUS.post(
                        new PlayerInteractEvent.LeftClickBlock(player, pos, face, PlayerInteractEvent.LeftClickBlock.Action.STOP));
                // The engine breaks on STOP only after enough mining progress since START, while
                // this stub breaks whenever the position matches.
                if (!event.isCanceled() && pos.equals(destroying)) {
                    destroyBlock(pos);
                }
                destroying = null;
            }
            case ABORT_DESTROY_BLOCK -> {
                NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, face, PlayerInteractEvent.LeftClickBlock.Action.ABORT));
                destroying = null;
            }
            default -> {
            }
        }
    }

    /** Posts BlockEvent.BreakEvent; unless cancelled removes the block and (not in creative) drops its loot. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) {
            return false;
        }
        // Adventure always fails here, whereas the engine lets an adventure player break blocks
        // the held tool's can_break component allows.
        if (gameType == GameType.SPECTATOR || gameType == GameType.ADVENTURE) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        Block block = state.getBlock();
        BlockState broken = block.playerWillDestroy(level, pos, state, player);
        boolean removed = level.removeBlock(pos, false);
        if (isCreative()) {
            return true;
        }
        ItemStack tool = player.getMainHandItem();
        ItemStack used = tool.copy();
        if (!tool.isEmpty()) {
            tool.getItem().mineBlock(tool, level, broken, pos, player);
        }
        if (removed && player.hasCorrectToolForDrops(broken)) {
            Block.dropResources(broken, level, pos, blockEntity, player, used);
        }
        return true;
    }

}
