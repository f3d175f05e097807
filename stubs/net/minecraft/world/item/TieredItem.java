// Stand-in for the engine class net.minecraft.world.item.TieredItem (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

/** An item made of a tier: its durability comes from the tier. */
public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Properties properties) {
        super(properties.durability(tier.getUses()));
        this.tier = tier;
    }

    public Tier getTier() {
        return tier;
    }

    @Override
    public int getEnchantmentValue() {
        return tier.getEnchantmentValue();
    }
}
