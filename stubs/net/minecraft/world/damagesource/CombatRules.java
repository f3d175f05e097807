// Stand-in for the engine class net.minecraft.world.damagesource.CombatRules (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.damagesource;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/** The armour and protection formulas. */
public class CombatRules {
    public static final float MAX_ARMOR = 20.0F;

    /** Armour takes off between armour/5 and armour/25 of the damage, less against big hits, toughness helping. */
    public static float getDamageAfterAbsorb(LivingEntity entity, float damage, DamageSource source, float armor, float toughness) {
        float toughnessFactor = 2.0F + toughness / 4.0F;
        float effective = Mth.clamp(armor - damage / toughnessFactor, armor * 0.2F, MAX_ARMOR);
        return damage * (1.0F - effective / 25.0F);
    }

    /** Each point of protection (capped at 20) takes off 4% of the damage. */
    public static float getDamageAfterMagicAbsorb(float damage, float protection) {
        float capped = Mth.clamp(protection, 0.0F, 20.0F);
        return damage * (1.0F - capped / 25.0F);
    }
}
