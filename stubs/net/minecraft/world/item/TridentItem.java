// Stand-in for the engine class net.minecraft.world.item.TridentItem (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

/** A thrown weapon; here only its kind matters. */
public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }
}
