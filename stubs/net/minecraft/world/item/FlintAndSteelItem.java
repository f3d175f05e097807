// Stand-in for the engine class net.minecraft.world.item.FlintAndSteelItem (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

/** Lights fires; here only its kind matters. */
public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Properties properties) {
        super(properties);
    }
}
