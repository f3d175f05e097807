// Stand-in for the engine class net.minecraft.world.item.SaddleItem (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

/** Saddles mounts; here only its kind matters. */
public class SaddleItem extends Item {
    public SaddleItem(Properties properties) {
        super(properties);
    }
}
