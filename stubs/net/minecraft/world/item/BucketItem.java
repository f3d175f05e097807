// Stand-in for the engine class net.minecraft.world.item.BucketItem (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluid;

/** A bucket holding one fluid (Fluids.EMPTY for the empty bucket). */
public class BucketItem extends Item {
    public final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }
}
