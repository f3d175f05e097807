// Stand-in for the engine class net.minecraft.world.item.AxeItem (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, Properties properties) {
        super(tier, BlockTags.MINEABLE_WITH_AXE, properties);
    }
}
