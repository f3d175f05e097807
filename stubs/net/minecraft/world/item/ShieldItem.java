// Stand-in for the engine class net.minecraft.world.item.ShieldItem (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

/** Blocks attacks while raised; here only its kind matters. */
public class ShieldItem extends Item {
    public ShieldItem(Properties properties) {
        super(properties);
    }
}
