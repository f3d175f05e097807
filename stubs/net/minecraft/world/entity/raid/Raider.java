// Stand-in for the engine class net.minecraft.world.entity.raid.Raider (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity.raid;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** A raid mob (pillagers and the like); no raid kind is made in the stand-in. */
public abstract class Raider extends Monster {
    protected Raider(EntityType<? extends Raider> type, Level level) {
        super(type, level);
    }
}
