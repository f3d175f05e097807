// Stand-in for the engine class net.minecraft.world.item.SpyglassItem (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

/** Zooms the view; here only its kind matters. */
public class SpyglassItem extends Item {
    public SpyglassItem(Properties properties) {
        super(properties);
    }
}
