package com.galnetec.hirelings.block;

import com.galnetec.hirelings.storage.ContainerRole;

import net.minecraft.world.level.block.Blocks;

/**
 * The company's supply crate: a crew chest in the storage role, made of planks where the chests
 * are made of stripped logs.
 */
public class SupplyCrateBlock extends CrewChestBlock {

    public SupplyCrateBlock(Properties properties) {
        super(properties, ContainerRole.STORAGE);
    }

    @Override
    public String containerName() {
        return "container.hirelings.supply_crate";
    }

    @Override
    public net.minecraft.world.level.block.Block defaultWood() {
        return Blocks.OAK_PLANKS;
    }
}
