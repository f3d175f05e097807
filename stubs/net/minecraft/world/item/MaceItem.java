// Stand-in for the engine class net.minecraft.world.item.MaceItem (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

/** A smashing weapon; here only its kind matters. */
public class MaceItem extends Item {
    public MaceItem(Properties properties) {
        super(properties);
    }
}
