/*
 * When a zombie joins a server level, it gets a priority-3 goal to target hirelings it can see;
 * zombified piglins, a Zombie subclass, are skipped.
 */
package com.galnetec.hirelings.entity;

import com.galnetec.hirelings.HirelingsConfig;

import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Zombies, but not zombified piglins, get a goal to target hirelings while
 * the config allows it.
 */
@EventBusSubscriber(modid = "hirelings")
public final class ZombieHunting {
    private ZombieHunting() {}

    @SubscribeEvent
    static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()
                || !(event.getEntity() instanceof Zombie zombie)) return;
        if (zombie instanceof ZombifiedPiglin) return;

        // The goal is added whatever the config says; the predicate reads the setting each time a
        // target is sought, so toggling it affects zombies already in the world.
        zombie.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(zombie,
                HirelingEntity.class, true, hireling -> HirelingsConfig.ZOMBIES_ATTACK.get()));
    }
}
