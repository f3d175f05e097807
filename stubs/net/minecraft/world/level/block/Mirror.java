// Stand-in for the engine type net.minecraft.world.level.block.Mirror (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE,
    LEFT_RIGHT,
    FRONT_BACK;

    public Direction mirror(Direction direction) {
        if (this == FRONT_BACK && direction.getAxis() == Direction.Axis.X
                || this == LEFT_RIGHT && direction.getAxis() == Direction.Axis.Z) {
            return direction.getOpposite();
        }
        return direction;
    }

    public Rotation getRotation(Direction direction) {
        Direction mirrored = mirror(direction);
        return mirrored == direction ? Rotation.NONE : Rotation.CLOCKWISE_180;
    }
}
