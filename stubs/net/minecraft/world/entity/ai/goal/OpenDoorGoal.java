// Stand-in for the engine class net.minecraft.world.entity.ai.goal.OpenDoorGoal (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Opens a hand-openable door on the mob's path when it comes within reach, and (if asked) closes
 * it again once the mob has gone through.
 */
public class OpenDoorGoal extends Goal {
    private final Mob mob;
    private final boolean closeDoor;
    private BlockPos doorPos = BlockPos.ZERO;
    private int forgetTime;
    private boolean passed;
    private float doorOpenDirX;
    private float doorOpenDirZ;

    public OpenDoorGoal(Mob mob, boolean closeDoor) {
        this.mob = mob;
        this.closeDoor = closeDoor;
    }

    @Override
    public boolean canUse() {
        // The game's door goal also returns false unless the mob has collided horizontally with a
        // block; this stub looks for a door on any unfinished path.
        if (mob.getNavigation().isDone()) {
            return false;
        }
        Path path = mob.getNavigation().getPath();
        if (path == null || path.isDone()) {
            return false;
        }
        for (int i = path.getNextNodeIndex(); i < Math.min(path.getNextNodeIndex() + 2, path.getNodeCount()); i++) {
            Node node = path.getNode(i);
            BlockPos pos = new BlockPos(node.x, node.y + 1, node.z);
            if (mob.distanceToSqr(pos.getX() + 0.5, mob.getY(), pos.getZ() + 0.5) <= 2.25 && isDoor(pos)) {
                doorPos = pos;
                return true;
            }
            // The game checks no lower block; when no node matches, it instead tries the block
            // above the mob's own position.
            if (isDoor(pos.below())) {
                BlockPos lower = pos.below();
                if (mob.distanceToSqr(lower.getX() + 0.5, mob.getY(), lower.getZ() + 0.5) <= 2.25) {
                    doorPos = lower;
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isDoor(BlockPos pos) {
        BlockState state = mob.level().getBlockState(pos);
        return state.getBlock() instanceof DoorBlock door && door.type().canOpenByHand();
    }

    @Override
    public boolean canContinueToUse() {
        return closeDoor && forgetTime > 0 && !passed;
    }

    @Override
    public void start() {
        passed = false;
        doorOpenDirX = (float) (doorPos.getX() + 0.5 - mob.getX());
        doorOpenDirZ = (float) (doorPos.getZ() + 0.5 - mob.getZ());
        forgetTime = 20;
        setOpen(true);
    }

    @Override
    public void stop() {
        if (closeDoor) {
            setOpen(false);
        }
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        float dx = (float) (doorPos.getX() + 0.5 - mob.getX());
        float dz = (float) (doorPos.getZ() + 0.5 - mob.getZ());
        if (doorOpenDirX * dx + doorOpenDirZ * dz < 0.0F) {
            passed = true;
        }
        forgetTime--;
    }

    private void setOpen(boolean open) {
        BlockState state = mob.level().getBlockState(doorPos);
        if (state.getBlock() instanceof DoorBlock door) {
            door.setOpen(mob, mob.level(), state, doorPos, open);
        }
    }
}
