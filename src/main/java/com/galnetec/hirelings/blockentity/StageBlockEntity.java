/*
 * Stores an optional wood id and an optional carpet id for a stage and passes both to the block
 * model as ModelData under Materials.WOOD and Materials.CARPET. Both arrive from the placed item's
 * data components or from a saved or synced tag. They leave through saves, the client update tag
 * and the item's components, and no method here sets them directly. Each id is handled on its own,
 * so either may be null while the other is set.
 */
package com.galnetec.hirelings.blockentity;

import com.galnetec.hirelings.block.Materials;
import com.galnetec.hirelings.registry.ModBlockEntities;
import com.galnetec.hirelings.registry.ModDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * The stage's block entity carries the two materials it is made of — wood and
 * carpet — and hands them to the model.
 */
public class StageBlockEntity extends BlockEntity {
    /**
     * Each is null when unset or unparsable, and each writer below skips a null id separately.
     */
    private ResourceLocation wood;
    private ResourceLocation carpet;

    public StageBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STAGE.get(), pos, state);
    }

    public ModelData getModelData() {
        return ModelData.builder()
                .with(Materials.WOOD, wood)
                .with(Materials.CARPET, carpet)
                .build();
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        wood = tag.contains("wood") ? ResourceLocation.tryParse(tag.getString("wood")) : null;
        // tryParse gives null for an invalid string, so a bad carpet value clears only the carpet.
        carpet = tag.contains("carpet") ? ResourceLocation.tryParse(tag.getString("carpet")) : null;
        // Only on the client, where a tag arriving here is the server's update: the model data is
        // refreshed and the block re-rendered with the new materials.
        if (this.level != null && this.level.isClientSide) {
            this.requestModelDataUpdate();
            this.level.sendBlockUpdated(this.getBlockPos(), this.getBlockState(), this.getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (wood != null) tag.putString("wood", wood.toString());
        if (carpet != null) tag.putString("carpet", carpet.toString());
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the full saved data, so clients receive both materials through the same path as
        // loading a save.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void applyImplicitComponents(DataComponentInput input) {
        super.applyImplicitComponents(input);
        this.wood = input.get(ModDataComponents.WOOD.get());
        this.carpet = input.get(ModDataComponents.CARPET.get());
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        if (wood != null) components.set(ModDataComponents.WOOD.get(), wood);
        if (carpet != null) components.set(ModDataComponents.CARPET.get(), carpet);
    }

    @Override
    public void removeComponentsFromTag(CompoundTag tag) {
        tag.remove("wood");
        tag.remove("carpet");
    }
}
