/*
 * A beneficial mob effect that zeroes an entity's frozen-tick counter, and asks to be ticked on
 * every game tick so freezing never builds up.
 */
package com.galnetec.hirelings.berry;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/** Clears any freezing from the entity every tick. */
public class FrostWardEffect extends MobEffect {

    public FrostWardEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x8FD0F2);
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (entity.getTicksFrozen() > 0) entity.setTicksFrozen(0);
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // True for any duration and amplifier, so the reset runs every tick.
        return true;
    }
}
