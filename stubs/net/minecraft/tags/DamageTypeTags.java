// Stand-in for the engine class net.minecraft.tags.DamageTypeTags (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** Vanilla damage type tags by name; members come from data/minecraft/tags/damage_type/*.json. */
public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_ARMOR = bind("bypasses_armor");
    public static final TagKey<DamageType> BYPASSES_COOLDOWN = bind("bypasses_cooldown");
    public static final TagKey<DamageType> BYPASSES_EFFECTS = bind("bypasses_effects");
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = bind("bypasses_invulnerability");
    public static final TagKey<DamageType> BYPASSES_RESISTANCE = bind("bypasses_resistance");
    public static final TagKey<DamageType> BYPASSES_SHIELD = bind("bypasses_shield");
    public static final TagKey<DamageType> IS_FIRE = bind("is_fire");

    private DamageTypeTags() {
    }

    private static TagKey<DamageType> bind(String path) {
        return TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(path));
    }
}
