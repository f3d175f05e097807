// Stand-in for the engine class net.minecraft.world.damagesource.DamageSources (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Damage sources of a level, from its damage type registry (or the built-in one). */
public class DamageSources {
    private final Registry<DamageType> damageTypes;
    private final DamageSource generic;
    private final DamageSource fall;

    public DamageSources(RegistryAccess registryAccess) {
        // When the level has no damage type registry, or lacks a key, this stub falls back to the
        // built-in set, whereas the engine looks both up in the level's registry access and throws
        // when either is absent.
        this.damageTypes = registryAccess.<DamageType>registry(Registries.DAMAGE_TYPE).orElse(DamageTypes.REGISTRY);
        this.generic = source(DamageTypes.GENERIC);
        this.fall = source(DamageTypes.FALL);
    }

    private Holder<DamageType> holder(ResourceKey<DamageType> key) {
        return damageTypes.getHolder(key).<Holder<DamageType>>map(h -> h)
                .or(() -> DamageTypes.REGISTRY.getHolder(key).map(h -> h))
                .orElseThrow(() -> new IllegalStateException("Missing damage type " + key.location()));
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(holder(key));
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity entity) {
        return new DamageSource(holder(key), entity);
    }

    public DamageSource generic() {
        return generic;
    }

    public DamageSource fall() {
        return fall;
    }

    public DamageSource magic() {
        return source(DamageTypes.MAGIC);
    }

    public DamageSource sweetBerryBush() {
        return source(DamageTypes.SWEET_BERRY_BUSH);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, mob);
    }

    public DamageSource playerAttack(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player);
    }
}
