package com.galnetec.hirelings.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Opens closed fence gates on a hireling's path as it reaches them, and shuts the gates it
 * opened again once it has moved clear of them and nothing alive stands in the gateway.
 *
 * <p>Only what it opened itself is tracked, so a gate built open stays open.
 */
final class GateKeeper {
    /** A closed gate on the path within this distance gets opened. */
    private static final double OPEN_REACH = 2.0;
    /** Shut again once this far from the gate. */
    private static final double CLEAR = 2.5;
    /** How many path nodes ahead to check for gates. */
    private static final int LOOK_AHEAD = 3;

    /**
     * Holds only gates this keeper opened. Each position is stored once.
     */
    private final List<BlockPos> opened = new ArrayList<>();

    void tick(HirelingEntity hireling) {
        Level level = hireling.level();

        // open closed gates on the next few path nodes once within reach
        Path path = hireling.getNavigation().getPath();
        if (path != null && !path.isDone()) {
            int end = Math.min(path.getNodeCount(), path.getNextNodeIndex() + LOOK_AHEAD);
            // Starts one node behind the next node so that a gate being walked through is still
            // checked. With next node 5 it checks nodes 4 to 7, capped at the node count.
            for (int i = Math.max(0, path.getNextNodeIndex() - 1); i < end; i++) {
                BlockPos pos = path.getNodePos(i);
                BlockState state = level.getBlockState(pos);
                boolean gate = state.getBlock() instanceof FenceGateBlock
                        && !state.getValue(FenceGateBlock.OPEN);
                // The squared distance is compared with 4.0 (2.0²), which avoids a square root.
                if (!gate || hireling.position().distanceToSqr(Vec3.atBottomCenterOf(pos)) > OPEN_REACH * OPEN_REACH) {
                    continue;
                }
                setOpen(hireling, pos, state, true);
                if (!opened.contains(pos)) {
                    // Stores an immutable copy, so the entry can't change under the list.
                    opened.add(pos.immutable());
                }
            }
        }

        // shut what it opened, once clear of it and nobody stands in the gateway
        opened.removeIf(gate -> {
            BlockState state = level.getBlockState(gate);
            boolean isGate = state.getBlock() instanceof FenceGateBlock;
            if (!isGate || !state.getValue(FenceGateBlock.OPEN)) {
                return true; // gone or already shut by someone else — nothing left to track
            }
            // CLEAR (2.5) is larger than OPEN_REACH (2.0), so a gate is never shut while it is
            // still within reach to be opened again. Any living entity in the gate block,
            // including the hireling itself, keeps it open.
            if (hireling.position().distanceToSqr(Vec3.atBottomCenterOf(gate)) < CLEAR * CLEAR
                    || !level.getEntities((Entity) null, new AABB(gate), Entity::isAlive).isEmpty()) {
                return false; // still in the gate's way - try again next tick
            }
            setOpen(hireling, gate, state, false);
            return true;
        });
    }

    private static void setOpen(HirelingEntity hireling, BlockPos pos, BlockState state, boolean open) {
        Level level = hireling.level();
        level.setBlock(pos, state.setValue(FenceGateBlock.OPEN, open), 10);
        // Pitch varies between 0.9 and 1.0.
        level.playSound(null, pos, open ? SoundEvents.FENCE_GATE_OPEN : SoundEvents.FENCE_GATE_CLOSE,
                SoundSource.BLOCKS, 1.0F, level.getRandom().nextFloat() * 0.1F + 0.9F);
        level.gameEvent(hireling, open ? GameEvent.BLOCK_OPEN : GameEvent.BLOCK_CLOSE, pos);
    }
}
