/*
 * Server-side handlers tie the builder's wand, beds and player connections to the work areas kept
 * by WorkAreas and AreaService. A main-hand wand sets corner one on left click and stops blocks
 * from reacting on right click. A bed inside a BEDS area is routed to AreaService.useBed instead
 * of vanilla use, can't be slept in, and placing or breaking one recounts the bed areas around it.
 * Logins and respawns resend the areas to the player, while dimension changes and logouts drop the
 * pending selection. The /price, /pos1 and /pos2 commands are registered here too.
 */
package com.galnetec.hirelings.area;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.galnetec.hirelings.economy.Prices;
import com.galnetec.hirelings.registry.ModItems;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/** Wand gestures, claimed beds, connection lifecycle, and the pos commands. */
@EventBusSubscriber(modid = "hirelings")
public final class AreaEvents {

    /** Sets corner one on the server; the click is cancelled on the server side. */
    @SubscribeEvent
    static void onLeftClick(PlayerInteractEvent.LeftClickBlock event) {
        // Only the main hand counts, and any other held item returns before the cancel below, so
        // normal left clicks stay untouched.
        if (!event.getEntity().getMainHandItem().is(ModItems.BUILDERS_WAND.get())) return;
        // Only the START action sets the corner, so the other actions of the same click don't set
        // it again.
        if (event.getEntity() instanceof ServerPlayer player
                && event.getAction() == PlayerInteractEvent.LeftClickBlock.Action.START) {
            AreaService.setCorner(player, 1, event.getPos());
        }
        // This cancels every server-side action while the wand is held, not only START, so the
        // wand never breaks a block on the server.
        if (!event.getLevel().isClientSide()) event.setCanceled(true);
    }

    @SubscribeEvent
    static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        if (player.getMainHandItem().is(ModItems.BUILDERS_WAND.get())) {
            // Skips block use; the wand item still handles the click.
            event.setUseBlock(TriState.FALSE);
            return;
        }
        // Everything after the wand check runs only on the server.
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(player instanceof ServerPlayer serverPlayer)) return;
        BlockState state = level.getBlockState(event.getPos());
        if (!(state.getBlock() instanceof BedBlock)) return;
        // Shift-using with a stack in hand is left alone.
        if (player.isShiftKeyDown() && !player.getMainHandItem().isEmpty()) return;

        // Both halves of a bed are looked up by the position bedHead returns.
        BlockPos head = AreaService.bedHead(state, event.getPos());
        WorkArea area = AreaService.bedAreaAt(level, head);
        // A bed outside every bed area returns without cancelling, so vanilla use goes ahead;
        // inside one, cancelling with SUCCESS keeps vanilla bed use from running.
        if (area != null) {
            AreaService.useBed(serverPlayer, head, area);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    /** Players can't sleep in beds inside a bed area; other beds are untouched. */
    @SubscribeEvent
    static void onSleep(CanPlayerSleepEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getState().getBlock() instanceof BedBlock)) return;
        BlockPos head = AreaService.bedHead(event.getState(), event.getPos());
        if (AreaService.bedAreaAt(level, head) == null) return;
        // The true flag shows the message above the hotbar rather than in chat.
        event.setProblem(Player.BedSleepingProblem.OTHER_PROBLEM);
        event.getEntity().displayClientMessage(
                Component.translatable("message.hirelings.bed.hirelings_only"), true);
    }

    /** A newly placed bed recounts the bed areas around it. */
    @SubscribeEvent
    static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getPlacedBlock().getBlock() instanceof BedBlock)) return;
        recountAt(level, event.getPos());
    }

    /**
     * Recount rather than decrement, deferred to the next server task so the
     * bed is already gone when the areas are counted again.
     */
    @SubscribeEvent
    static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getState().getBlock() instanceof BedBlock)) return;
        // Copied because the position is read later, inside the deferred task.
        BlockPos pos = event.getPos().immutable();
        level.getServer().execute(() -> {
            recountAt(level, pos);
            // Runs after the recount, within the same task.
            AreaService.releaseMissingBeds(level.getServer());
        });
    }

    private static void recountAt(ServerLevel level, BlockPos pos) {
        WorkAreas areas = WorkAreas.get(level);
        for (WorkArea area : areas.all()) {
            // The one-block margin also catches beds just outside the box: for a box spanning x 0
            // to 5, a bed at x -1 has its centre at -0.5, inside the inflated -1 to 6.
            if (area.type() == AreaType.BEDS && area.box().inflate(1.0).contains(pos.getCenter())) {
                areas.recountBeds(level, area);
            }
        }
    }

    /** Sends the work areas to the joining player. */
    @SubscribeEvent
    static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Respawning below resends the areas the same way.
        if (event.getEntity() instanceof ServerPlayer player) WorkAreas.syncTo(player);
    }

    @SubscribeEvent
    static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // A half-placed selection names a dimension the player has left.
        if (event.getEntity() instanceof ServerPlayer player) WorkAreas.clearSelection(player);
    }

    @SubscribeEvent
    static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // As on a dimension change, the half-placed selection is dropped.
        if (event.getEntity() instanceof ServerPlayer player) WorkAreas.clearSelection(player);
    }

    @SubscribeEvent
    static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) WorkAreas.syncTo(player);
    }

    @SubscribeEvent
    static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Shows the value of the held stack.
        dispatcher.register(Commands.literal("price")
                .executes(context -> {
                    // Non-player sources, such as the console, make the command fail here with an
                    // error.
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    ItemStack held = player.getMainHandItem();
                    if (held.isEmpty()) {
                        player.sendSystemMessage(Component.translatable("message.hirelings.price.empty"));
                        // Returning 0 reports failure for an empty hand; 1 reports success.
                        return 0;
                    }
                    double price = Prices.of(player.server, held);
                    // Whole values print without decimals and others with three, so 12.0 shows as
                    // "12" and 2.5 as "2.500".
                    String shown = price == Math.rint(price)
                            ? Long.toString((long) price)
                            : String.format("%.3f", price);
                    player.sendSystemMessage(Component.translatable(
                            "message.hirelings.price", held.getHoverName(), shown));
                    return 1;
                }));

        // /pos1 and /pos2 set a selection corner at the player or at a given position.
        for (int corner = 1; corner <= 2; corner++) {
            // The loop variable changes, so each lambda captures this per-pass copy.
            int which = corner;
            dispatcher.register(Commands.literal("pos" + which)
                    .executes(context -> corner(context, which, null))
                    .then(Commands.argument("pos", BlockPosArgument.blockPos())
                            .executes(context -> corner(context, which,
                                    BlockPosArgument.getBlockPos(context, "pos")))));
        }
    }

    private static int corner(CommandContext<CommandSourceStack> context, int corner, BlockPos pos) {
        // Unlike /price, a non-player source here gets no error, only a result of 0.
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) return 0;
        // With no argument the corner goes at the player's own block position.
        AreaService.setCorner(player, corner, pos != null ? pos : player.blockPosition());
        return 1;
    }

    /**
     * Never instantiated; the event bus only calls the static handlers.
     */
    private AreaEvents() {}
}
