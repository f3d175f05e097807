// Stand-in for the engine class net.minecraft.world.entity.ai.attributes.DefaultAttributes (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.animal.horse.AbstractChestedHorse;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

/** Attribute sets of the vanilla living types; the mod's own come from EntityAttributeCreationEvent. */
public class DefaultAttributes {
    private static Map<EntityType<?>, AttributeSupplier> vanilla;

    /**
     * Only these types get a supplier here, so any other living vanilla type gets null from
     * getSupplier, where Minecraft has a supplier for every living type.
     */
    private static Map<EntityType<?>, AttributeSupplier> vanilla() {
        if (vanilla == null) {
            Map<EntityType<?>, AttributeSupplier> map = new HashMap<>();
            map.put(EntityType.ARMOR_STAND, LivingEntity.createLivingAttributes().build());
            map.put(EntityType.BEE, Bee.createAttributes().build());
            map.put(EntityType.CAT, Cat.createAttributes().build());
            map.put(EntityType.CHICKEN, Chicken.createAttributes().build());
            map.put(EntityType.COW, Cow.createAttributes().build());
            map.put(EntityType.CREEPER, Creeper.createAttributes().build());
            map.put(EntityType.DONKEY, AbstractChestedHorse.createBaseChestedHorseAttributes().build());
            map.put(EntityType.ENDERMITE, Endermite.createAttributes().build());
            map.put(EntityType.GOAT, Goat.createAttributes().build());
            map.put(EntityType.HORSE, AbstractHorse.createBaseHorseAttributes().build());
            map.put(EntityType.MOOSHROOM, Cow.createAttributes().build());
            map.put(EntityType.PIG, Pig.createAttributes().build());
            map.put(EntityType.PLAYER, Player.createAttributes().build());
            map.put(EntityType.RABBIT, Rabbit.createAttributes().build());
            map.put(EntityType.SHEEP, Sheep.createAttributes().build());
            map.put(EntityType.SILVERFISH, Silverfish.createAttributes().build());
            map.put(EntityType.VEX, Vex.createAttributes().build());
            map.put(EntityType.VILLAGER, Villager.createAttributes().build());
            map.put(EntityType.WOLF, Wolf.createAttributes().build());
            map.put(EntityType.ZOMBIE, Zombie.createAttributes().build());
            map.put(EntityType.ZOMBIFIED_PIGLIN, ZombifiedPiglin.createAttributes().build());
            vanilla = map;
        }
        return vanilla;
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier given = EntityAttributeCreationEvent.supplierFor(type);
        return given != null ? given : vanilla().get(type);
    }

}
