// Stand-in for the engine class net.minecraft.world.damagesource.CombatTracker (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.damagesource;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

/** The recent hits an entity took, for its death message. */
public class CombatTracker {
    private final LivingEntity mob;
    private final List<DamageSource> entries = new ArrayList<>();
    private DamageSource lastSource;

    public CombatTracker(LivingEntity mob) {
        this.mob = mob;
    }

    public void recordDamage(DamageSource source, float amount) {
        entries.add(source);
        lastSource = source;
    }

    public void recordDeath(DamageSource source) {
        lastSource = source;
    }

    /** The message for the last damage taken, or "death.attack.generic" when none was. */
    public Component getDeathMessage() {
        if (lastSource == null) {
            return Component.translatable("death.attack.generic", mob.getDisplayName());
        }
        return lastSource.getLocalizedDeathMessage(mob);
    }

}
