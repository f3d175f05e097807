package com.galnetec.hirelings.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** Drops an item at an entity's location, on the server side only. */
public final class Drops {

    public static void drop(Entity entity, ItemStack stack) {
        // On the client this does nothing.
        if (entity.level() instanceof ServerLevel) {
            entity.spawnAtLocation(stack);
        }
    }

    private Drops() { }
}
