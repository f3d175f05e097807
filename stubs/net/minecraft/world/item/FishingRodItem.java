// Stand-in for the engine class net.minecraft.world.item.FishingRodItem (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

/** Casts a hook; here only its kind matters. */
public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }
}
