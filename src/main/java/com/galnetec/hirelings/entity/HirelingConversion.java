package com.galnetec.hirelings.entity;

import com.galnetec.hirelings.registry.ModEntities;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.Worker;

import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;

/**
 * Swaps a villager for a hireling and back: {@link #toHireling} and {@link #toVillager}. The
 * villager's save data travels with the hireling, so turning back restores the old villager.
 */
public final class HirelingConversion {
    private HirelingConversion() {
    }

    /** Hires a villager in place: same position, name, health and effects. */
    public static HirelingEntity toHireling(Villager villager) {
        if (!(villager.level() instanceof ServerLevel level)) {
            return null;
        }
        // A null hireling returns before anything is done, so the villager is left untouched.
        HirelingEntity hireling = ModEntities.HIRELING.get().create(level);
        if (hireling == null) {
            return null;
        }
        // give up the villager's POI claims before it leaves
        for (MemoryModuleType<GlobalPos> poi : Villager.POI_MEMORIES.keySet()) {
            // The villager is about to be discarded, so its job site, bed and other claimed points
            // are freed for other villagers.
            villager.releasePoi(poi);
        }
        if (villager.isSleeping()) {
            // Waking it before saving keeps the stored data from holding a sleeping state.
            villager.stopSleeping();
        }
        // the brain is left out of the stored villager data
        CompoundTag save = new CompoundTag();
        villager.saveWithoutId(save);
        // A restored villager therefore starts with empty memories.
        save.remove("Brain");
        hireling.setVillagerSave(save);
        hireling.setVillagerData(villager.getVillagerData());
        hireling.moveTo(villager.getX(), villager.getY(), villager.getZ(), villager.getYRot(), villager.getXRot());
        hireling.setYHeadRot(villager.getYHeadRot());
        hireling.setCustomName(villager.getCustomName());
        hireling.setHealth(villager.getHealth());
        for (MobEffectInstance effect : villager.getActiveEffects()) {
            // Each effect is copied, so the hireling does not share effect instances with the
            // discarded villager.
            hireling.addEffect(new MobEffectInstance(effect));
        }
        hireling.setAnchor(villager.blockPosition());
        swap(level, villager, hireling);
        return hireling;
    }

    /** Turns a hireling back into a villager, restoring its stored villager data if it has any. */
    public static Villager toVillager(HirelingEntity hireling) {
        if (!(hireling.level() instanceof ServerLevel level)) {
            return null;
        }
        Villager villager = EntityType.VILLAGER.create(level);
        if (villager == null) {
            return null;
        }
        if (hireling.isSleeping()) {
            hireling.stopSleeping();
        }
        CompoundTag save = hireling.villagerSave();
        if (save != null) {
            // load() also brings back the stored position, health and UUID. Position and health
            // are overwritten just below, and the UUID is set again by swap.
            villager.load(save);
        } else {
            // without stored villager data it becomes an unemployed level 1 villager
            villager.setVillagerData(hireling.getVillagerData().setProfession(VillagerProfession.NONE).setLevel(1));
        }
        villager.moveTo(hireling.getX(), hireling.getY(), hireling.getZ(), hireling.getYRot(), hireling.getXRot());
        villager.setYHeadRot(hireling.getYHeadRot());
        // Health is capped to the restored villager's maximum.
        villager.setHealth(Math.min(hireling.getHealth(), villager.getMaxHealth()));
        swap(level, hireling, villager);
        return villager;
    }

    /**
     * Replaces {@code from} with {@code to} in the world under the same UUID, with a burst of
     * happy particles. The original is discarded, not killed, so it drops no loot.
     */
    private static void swap(ServerLevel level, LivingEntity from, LivingEntity to) {
        UUID id = from.getUUID();
        // The old entity must be discarded first. The level refuses a new entity whose UUID is
        // already present, so adding first would lose the new one.
        from.discard();
        to.setUUID(id);
        level.addFreshEntity(to);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, to.getX(), to.getY() + 1.0, to.getZ(), 6, 0.3, 0.5, 0.3, 0);
    }

    /**
     * A hireling that is neither an active worker on the roster nor an applicant is discarded if
     * its despawn was queued, and otherwise turned back into a villager.
     */
    static void checkStillHired(HirelingEntity hireling) {
        // Removed hirelings are skipped, so repeated checks never convert the same one twice.
        if (!(hireling.level() instanceof ServerLevel level) || hireling.isRemoved()) {
            return;
        }
        CrewRoster roster = CrewRoster.get(level.getServer());
        Worker worker = roster.get(hireling.getUUID());
        if ((worker == null || worker.lost()) && roster.getApplicant(hireling.getUUID()) == null) {
            // A queued despawn wins over turning back into a villager.
            if (roster.consumeDespawn(hireling.getUUID())) {
                hireling.discard();
            } else {
                toVillager(hireling);
            }
        }
    }
}
