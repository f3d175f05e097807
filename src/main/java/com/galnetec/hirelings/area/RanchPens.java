package com.galnetec.hirelings.area;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/// Keeps the animals a ranch area keeps inside it: animals inside are marked and homed to the pen,
/// marked animals that strayed nearby are put back, unless they are leashed or riding or ridden,
/// in which case they are let go.
@EventBusSubscriber(modid = "hirelings")
public final class RanchPens {

   /// Persistent-data key holding the id of the ranch an animal belongs to.
    private static final String TAG = "hirelings:ranch";

   /// How often, in ticks, the pens are checked.
    private static final int CHECK_TICKS = 10;

   /// How far outside the pen strays are looked for.
    private static final double STRAY_REACH = 6.0;

   /// How far inside the pen's edge a stray is put back.
    private static final double INSET = 0.6;

    /**
     * Every 10 ticks, for ranch areas with both corners loaded.
     */
    @SubscribeEvent
    static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.getGameTime() % CHECK_TICKS != 0) return;

        for (var area : WorkAreas.get(level).all()) {
            if (area.type() != AreaType.RANCH) continue;
            if (!level.isLoaded(area.min()) || !level.isLoaded(area.max())) continue;
            keepIn(level, area);
        }
    }

    private static void keepIn(ServerLevel level, WorkArea area) {
        var box = area.box();
        var id = area.id().toString();
       // Home radius covering the pen.
        var min = area.min(); var max = area.max();
        // Half the larger horizontal span plus one. A 10 by 6 pen gives 10 / 2 + 1 = 6; a span of
        // 9 gives 4 + 1 = 5.
        int radius = Math.max(max.getX() - min.getX(), max.getZ() - min.getZ()) / 2 + 1;
        for (var animal : level.getEntitiesOfClass(Animal.class,
            box.inflate(STRAY_REACH, 2.0, STRAY_REACH), a -> a.isAlive() && kept(area, a))) {
            var data = animal.getPersistentData();
            boolean inside = box.contains(animal.position());
            if (inside) {
                // An animal inside is retagged with this ranch, so walking into another pen moves
                // it there.
                if (!id.equals(data.getString(TAG))) data.putString(TAG, id);
                animal.restrictTo(area.center(), radius);
                continue;
            }

           // Only animals that belong to this pen are brought back.
            if (!id.equals(data.getString(TAG))) continue;

           // Leashed, riding or ridden animals were taken out on purpose.
            if (animal.isLeashed() || animal.isVehicle() || animal.isPassenger()) {
                // The tag and home are dropped, so the animal is not pulled back later.
                data.remove(TAG);
                animal.clearRestriction();
                continue;
            }

            // Clamps x and z to 0.6 inside the edge and keeps the height. With edges at 10 and 20,
            // an animal at 22 goes to 19.4.
            double x = Math.max(box.minX + INSET, Math.min(box.maxX - INSET, animal.getX()));
            double z = Math.max(box.minZ + INSET, Math.min(box.maxZ - INSET, animal.getZ()));
            // Navigation and horizontal motion are stopped so the animal does not carry on out
            // again; vertical motion is kept.
            animal.getNavigation().stop();
            animal.teleportTo(x, animal.getY(), z);
            animal.setDeltaMovement(0, animal.getDeltaMovement().y, 0);
        }
    }

    private static boolean kept(WorkArea area, Animal animal) {
        // The registry id must be a ranch animal kind and also one this area keeps.
        var kind = BuiltInRegistries.ENTITY_TYPE.getKey(animal.getType()).toString();
        return WorkArea.RANCH_ANIMALS.contains(kind) && area.keeps(kind);
    }

    private RanchPens() {}
}
