// Stand-in for the engine class net.minecraft.world.item.LeadItem (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

/** Leashes mobs; here only its kind matters. */
public class LeadItem extends Item {
    public LeadItem(Properties properties) {
        super(properties);
    }
}
