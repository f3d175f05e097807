// Stand-in for the engine class net.minecraft.world.item.BowItem (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

/** Shoots arrows. */
public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) {
        super(properties);
    }
}
