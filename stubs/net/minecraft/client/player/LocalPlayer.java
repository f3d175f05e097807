// Stand-in for the engine class net.minecraft.client.player.LocalPlayer (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The client's copy of the host's player (same profile and UUID). Each client tick it takes the
 * server player's position, rotation, inventory and abilities, as the engine's sync packets bring
 * them. It holds its own containerMenu, the client half of an open menu.
 */
public class LocalPlayer extends Player {
    private final Minecraft minecraft;
    private final ServerPlayer serverPlayer;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.blockPosition(), serverPlayer.getYRot(), serverPlayer.getGameProfile());
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
    }

    public void syncFromServer() {
        moveTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
        Inventory from = serverPlayer.getInventory();
        Inventory to = getInventory();
        for (int slot = 0; slot < from.getContainerSize(); slot++) {
            if (!ItemStack.matches(from.getItem(slot), to.getItem(slot))) {
                to.setItem(slot, from.getItem(slot).copy());
            }
        }
        to.selected = from.selected;
        Abilities server = serverPlayer.getAbilities();
        Abilities client = getAbilities();
        client.invulnerable = server.invulnerable;
        client.flying = server.flying;
        client.mayfly = server.mayfly;
        client.instabuild = server.instabuild;
        client.mayBuild = server.mayBuild;
    }

    /**
     * The first non-air block along the view ray, each block counted as a full cube (fluids and
     * partial shapes aside); else a miss at the ray's end. Walks the ray cell by cell.
     */
    public HitResult pick(double distance, float partialTick, boolean includeFluids) {
        Vec3 from = getEyePosition(partialTick);
        Vec3 dir = getViewVector(partialTick);
        int[] cell = {Mth.floor(from.x), Mth.floor(from.y), Mth.floor(from.z)};
        double[] start = {from.x, from.y, from.z};
        double[] step = {dir.x, dir.y, dir.z};
        double[] next = new double[3];
        double[] delta = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            delta[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(step[axis]);
            double edge = step[axis] > 0 ? cell[axis] + 1 - start[axis] : start[axis] - cell[axis];
            next[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY : edge * delta[axis];
        }
        Direction face = Direction.getNearest(-dir.x, -dir.y, -dir.z);
        double t = 0;
        while (t <= distance) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (!level().getBlockState(pos).isAir()) {
                return new BlockHitResult(from.add(dir.scale(t)), face, pos, false);
            }
            int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[axis];
            next[axis] += delta[axis];
            cell[axis] += step[axis] > 0 ? 1 : -1;
            face = AXIS_FACES[axis][step[axis] > 0 ? 0 : 1];
        }
        Vec3 end = from.add(dir.scale(distance));
        return BlockHitResult.miss(end, Direction.getNearest(dir.x, dir.y, dir.z), BlockPos.containing(end));
    }

    /** The face a ray enters through when moving up (first) or down (second) an axis. */
    private static final Direction[][] AXIS_FACES = {
            {Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};

    @Override
    public boolean isSpectator() {
        return serverPlayer.isSpectator();
    }

    @Override
    public boolean isCreative() {
        return serverPlayer.isCreative();
    }

    /** Closes the menu on the server (which closes the client half too), as the close packet does. */
    @Override
    public void closeContainer() {
        serverPlayer.closeContainer();
        if (containerMenu != inventoryMenu) {
            clientSideCloseContainer();
        }
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
