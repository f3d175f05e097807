// Stand-in for the engine class net.minecraft.world.item.CompassItem (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

/** Points at spawn or a lodestone; here only its kind matters. */
public class CompassItem extends Item {
    public CompassItem(Properties properties) {
        super(properties);
    }
}
