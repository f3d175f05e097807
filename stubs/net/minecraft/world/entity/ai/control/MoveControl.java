// Stand-in for the engine class net.minecraft.world.entity.ai.control.MoveControl (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Walks the mob straight toward the wanted position: each tick it covers movement speed times the
 * speed modifier in blocks (capped at one block), turning to face where it goes.
 */
public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        this.operation = Operation.MOVE_TO;
    }

    public void stop() {
        this.operation = Operation.WAIT;
    }

    public void tick() {
        if (operation != Operation.MOVE_TO) {
            return;
        }
        operation = Operation.WAIT;
        double dx = wantedX - mob.getX();
        double dz = wantedZ - mob.getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 1.0E-4) {
            return;
        }
        double step = Math.min(distance, Math.min(1.0, mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier));
        float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        mob.setYRot(yaw);
        mob.setYBodyRot(yaw);
        Vec3 offset = new Vec3(dx / distance * step, 0.0, dz / distance * step);
        if (!mob.isPassenger()) {
            mob.move(MoverType.SELF, offset);
        } else if (mob.getVehicle() instanceof Mob vehicle && vehicle.getControllingPassenger() == mob) {
            // A rider that steers moves its mount, at the mount's own speed.
            double mountStep = Math.min(distance, Math.min(1.0, vehicle.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier));
            vehicle.setYRot(yaw);
            vehicle.setYBodyRot(yaw);
            vehicle.move(MoverType.SELF, new Vec3(dx / distance * mountStep, 0.0, dz / distance * mountStep));
        }
    }

    protected enum Operation {
        WAIT,
        MOVE_TO,
        STRAFE,
        JUMPING
    }
}
