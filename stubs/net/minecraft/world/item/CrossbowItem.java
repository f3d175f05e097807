// Stand-in for the engine class net.minecraft.world.item.CrossbowItem (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

/** Shoots loaded arrows. */
public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Properties properties) {
        super(properties);
    }
}
