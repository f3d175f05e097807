// Stand-in for the engine class net.minecraft.world.item.BrushItem (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

/** Brushes suspicious blocks; here only its kind matters. */
public class BrushItem extends Item {
    public BrushItem(Properties properties) {
        super(properties);
    }
}
