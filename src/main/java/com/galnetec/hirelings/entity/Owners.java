package com.galnetec.hirelings.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;

/** Reads and sets the owner of tamed animals. */
public final class Owners {
	/** The owner's UUID, or null if the body is not ownable or has no owner. */
	public static UUID id(Object body) {
		return body instanceof OwnableEntity o ? o.getOwnerUUID() : null;
	}

	/**
	 * Sets or clears the owner. Horses get it through a save and reload of their data with the
	 * "Owner" entry replaced.
	 */
	public static void set(Entity body, UUID owner) {
		// Bodies that are neither tamable nor horses are left unchanged.
		if (body instanceof TamableAnimal a)
			a.setOwnerUUID(owner);
		else if (body instanceof AbstractHorse h) {
			CompoundTag nbt = h.saveWithoutId(new CompoundTag());
			// Removed first; a null owner is then cleared after loading.
			nbt.remove("Owner");
			if (owner != null)
				nbt.putUUID("Owner", owner);
			// Loading reapplies all the saved data, not just the owner.
			h.load(nbt);
			if (owner == null)
				h.setOwnerUUID(null);
		}
	}

	private Owners() {
	}
}
