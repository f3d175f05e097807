/*
 * Stores one optional wood id for a notice board and hands it to the block model as ModelData
 * under Materials.WOOD. The id arrives from the placed item's data component, from setWood, or
 * from a saved or synced tag. It leaves through saves, the client update tag and the item's
 * components. Server-side changes reach clients by a block update, and the client refreshes model
 * data when a new tag lands.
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
 * Carries the wood a notice board was made from and hands it to the model through
 * {@link Materials#WOOD}.
 */
public class NoticeBoardBlockEntity extends BlockEntity {
    private ResourceLocation wood;

    public NoticeBoardBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.NOTICE_BOARD.get(), pos, state);
    }

    public ResourceLocation wood() {
        return wood;
    }

    public void setWood(ResourceLocation wood) {
        this.wood = wood;
        // setChanged marks the data for saving. The block update with UPDATE_CLIENTS then sends
        // the update packet so clients see the new wood, and it is skipped while the entity has no
        // level yet.
        setChanged();
        if (this.level != null) {
            this.level.sendBlockUpdated(this.getBlockPos(), this.getBlockState(), this.getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    public ModelData getModelData() {
        return ModelData.builder().with(Materials.WOOD, wood).build();
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key or a string tryParse rejects both leave the wood null.
        wood = tag.contains("wood") ? ResourceLocation.tryParse(tag.getString("wood")) : null;
        // On the client a loaded tag is the server's update, so the model data is refreshed and a
        // re-render requested; without this the board keeps drawing its old wood.
        if (this.level != null && this.level.isClientSide) {
            this.requestModelDataUpdate();
            this.level.sendBlockUpdated(this.getBlockPos(), this.getBlockState(), this.getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (wood != null) tag.putString("wood", wood.toString());
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full saved data, wood included, so the initial chunk sync and every update packet
        // carry the same fields as a save.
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
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        if (wood != null) components.set(ModDataComponents.WOOD.get(), wood);
    }

    @Override
    public void removeComponentsFromTag(CompoundTag tag) {
        tag.remove("wood");
    }
}
