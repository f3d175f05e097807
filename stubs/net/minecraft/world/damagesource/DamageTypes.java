// Stand-in for the engine type net.minecraft.world.damagesource.DamageTypes (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<DamageType> IN_FIRE = key("in_fire");
    ResourceKey<DamageType> ON_FIRE = key("on_fire");
    ResourceKey<DamageType> IN_WALL = key("in_wall");
    ResourceKey<DamageType> DROWN = key("drown");
    ResourceKey<DamageType> STARVE = key("starve");
    ResourceKey<DamageType> FALL = key("fall");
    ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");
    ResourceKey<DamageType> GENERIC = key("generic");
    ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    ResourceKey<DamageType> MAGIC = key("magic");
    ResourceKey<DamageType> FREEZE = key("freeze");
    ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    ResourceKey<DamageType> SWEET_BERRY_BUSH = key("sweet_berry_bush");

    /**
     * The damage types (a data registry in the engine), made here and listed in the registry of
     * registries so their tags load from data/minecraft/tags/damage_type.
     */
    MappedRegistry<DamageType> REGISTRY = Registry.create();

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    /** Builds the registry of the types above. */
    final class Registry {
        private Registry() {
        }

        private static MappedRegistry<DamageType> create() {
            MappedRegistry<DamageType> registry = new MappedRegistry<>(Registries.DAMAGE_TYPE);
            register(registry, IN_FIRE, "inFire", 0.1F);
            register(registry, ON_FIRE, "onFire", 0.0F);
            register(registry, IN_WALL, "inWall", 0.0F);
            register(registry, DROWN, "drown", 0.0F);
            register(registry, STARVE, "starve", 0.0F);
            register(registry, FALL, "fall", 0.0F);
            register(registry, FELL_OUT_OF_WORLD, "outOfWorld", 0.0F);
            register(registry, GENERIC, "generic", 0.0F);
            register(registry, GENERIC_KILL, "genericKill", 0.0F);
            register(registry, MAGIC, "magic", 0.0F);
            register(registry, FREEZE, "freeze", 0.0F);
            register(registry, MOB_ATTACK, "mob", 0.1F);
            register(registry, PLAYER_ATTACK, "player", 0.1F);
            register(registry, SWEET_BERRY_BUSH, "sweetBerryBush", 0.1F);
            if (!BuiltInRegistries.REGISTRY.containsKey(Registries.DAMAGE_TYPE.location())) {
                BuiltInRegistries.REGISTRY.register(Registries.DAMAGE_TYPE.location(), registry);
            }
            return registry;
        }

        /**
         * Each type carries only a message id and exhaustion, whereas the engine's damage types
         * also hold scaling, effects and a death message type, none of which this stub models.
         */
        private static void register(MappedRegistry<DamageType> registry, ResourceKey<DamageType> key, String msgId, float exhaustion) {
            registry.register(key, new DamageType(msgId, exhaustion));
        }
    }
}
