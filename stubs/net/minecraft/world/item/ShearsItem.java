// Stand-in for the engine class net.minecraft.world.item.ShearsItem (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Blocks;

/** Shears sheep and cuts leaves, wool and cobwebs fast. */
public class ShearsItem extends Item {
    public ShearsItem(Properties properties) {
        super(properties);
    }

    public static Tool createToolProperties() {
        return new Tool(List.of(Tool.Rule.minesAndDrops(List.of(Blocks.COBWEB), 15.0F),
                Tool.Rule.overrideSpeed(BlockTags.LEAVES, 15.0F),
                Tool.Rule.overrideSpeed(BlockTags.WOOL, 5.0F)), 1.0F, 1);
    }
}
