// Stand-in for the engine type net.minecraft.world.level.block.Rotation (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** A turn about the vertical axis in quarter steps. */
public enum Rotation {
    NONE(0),
    CLOCKWISE_90(1),
    CLOCKWISE_180(2),
    COUNTERCLOCKWISE_90(3);

    private final int quarters;

    Rotation(int quarters) {
        this.quarters = quarters;
    }

    public Direction rotate(Direction direction) {
        if (direction.getAxis() == Direction.Axis.Y) {
            return direction;
        }
        Direction result = direction;
        for (int i = 0; i < quarters; i++) {
            result = result.getClockWise();
        }
        return result;
    }

    public Rotation getRotated(Rotation other) {
        return values()[(quarters + other.quarters) % 4];
    }
}
