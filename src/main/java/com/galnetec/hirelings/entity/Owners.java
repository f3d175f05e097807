package com.galnetec.hirelings.entity;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

/** Reads and sets the owner of tamed animals. */
public final class Owners {
	/** The owner's UUID, or null if the body is not ownable or has no owner. */
	public static UUID id(Object body) {
		// Null also when the owner reference is not an EntityReference, which includes a null
		// reference.
		return body instanceof OwnableEntity o ? o.getOwnerReference() instanceof EntityReference<?> r ? r.getUUID() : null
			: null;
	}

	/**
	 * Sets or clears the owner. Horses get it through a save and reload of their data with the
	 * "Owner" entry replaced.
	 */
	public static void set(Entity body, UUID owner) {
		// Bodies that are neither tamable nor horses are left unchanged.
		if (body instanceof TamableAnimal a)
			a.setOwnerReference(owner != null ? EntityReference.of(owner) : null);
		else if (body instanceof AbstractHorse h) {
			// Problems while saving or loading are dropped silently by the DISCARDING reporter.
			var tag = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, h.registryAccess());
			h.saveWithoutId(tag);
			CompoundTag nbt = tag.buildResult();
			// Removed first so that a null owner leaves the horse without one.
			nbt.remove("Owner");
			if (owner != null)
				nbt.store("Owner", UUIDUtil.CODEC, owner);
			// Loading reapplies all the saved data, not just the owner.
			h.load(TagValueInput.create(ProblemReporter.DISCARDING, h.registryAccess(), nbt));
		}
	}

	private Owners() {
	}
}
