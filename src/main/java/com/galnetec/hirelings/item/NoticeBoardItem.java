package com.galnetec.hirelings.item;

import net.minecraft.world.level.block.Block;

/** The notice board's item: it carries the board's wood, shown in its tooltip. */
public class NoticeBoardItem extends MadeFromItem {
    public NoticeBoardItem(Block block, Properties properties) {
        super(block, properties);
    }
}
