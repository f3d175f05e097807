/*
 * Holds two optional material identifiers, wood and roof, for a placed block and carries them
 * through world saves, client sync and item data components. It exposes them to rendering as model
 * data. On the client, a load that changes either value triggers a model refresh and a client
 * block update. On server load it also records dog bowl and dog house positions with the server's
 * CompanyAnimals tracker.
 */
package com.galnetec.hirelings.blockentity;

import com.galnetec.hirelings.block.DogBowlBlock;
import com.galnetec.hirelings.block.DogHouseBlock;
import com.galnetec.hirelings.block.Materials;
import com.galnetec.hirelings.entity.CompanyAnimals;
import com.galnetec.hirelings.registry.ModDataComponents;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class WoodBlockEntity extends BlockEntity {

    /**
     * Either field may be null, meaning no material is set; null values are never written to a tag
     * or to components.
     */
    private ResourceLocation wood;
    private ResourceLocation roof;

    public WoodBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    // Registers bowls and houses with the server-wide animal tracker once loaded.
    @Override
    public void onLoad() {
        super.onLoad();
        if (level instanceof ServerLevel sl) {
            Block block = getBlockState().getBlock();
            if (block instanceof DogBowlBlock){
                CompanyAnimals.get(sl.getServer()).addBowl(worldPosition);
            }
            else if (block instanceof DogHouseBlock){
                CompanyAnimals.get(sl.getServer()).addHouse(worldPosition);
            }
        }
    }

    public ResourceLocation wood() {
        return wood;
    }
    public ResourceLocation roof() {
        return roof;
    }
    /**
     * Rebuilt on each call from the current fields, so it reflects the latest loaded values.
     */
    public ModelData getModelData() {
        return ModelData.builder()
                .with(Materials.WOOD, wood)
                .with(Materials.ROOF, roof)
                .build();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        ResourceLocation before = this.wood;
        ResourceLocation roofBefore = this.roof;
        // A missing key resets the field to null rather than keeping the old value, and a
        // malformed string also yields null through tryParse.
        this.wood = tag.contains("wood") ? ResourceLocation.tryParse(tag.getString("wood")) : null;
        this.roof = tag.contains("roof") ? ResourceLocation.tryParse(tag.getString("roof")) : null;
        // Runs only on the client and only if either value actually changed, so a sync that leaves
        // the materials unchanged causes no re-render.
        if (level != null && level.isClientSide() && (!Objects.equals(this.wood, before) || !Objects.equals(this.roof, roofBefore))) {
            requestModelDataUpdate();
            // The same state is passed as old and new, because only the model data changed and not
            // the block state.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        this.saveTag(tag, registries);
    }

    private void saveTag(CompoundTag tag, HolderLookup.Provider registries) {
        writeMaterials(tag);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Adding the materials here lets the initial chunk sync and the update packet carry them
        // to clients.
        final CompoundTag tag = super.getUpdateTag(registries);
        writeMaterials(tag);
        return tag;
    }

    private void writeMaterials(CompoundTag tag) {
        if (wood != null) tag.putString("wood", wood.toString());
        if (roof != null) tag.putString("roof", roof.toString());
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet's contents are taken from getUpdateTag, so it carries the same materials.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void applyImplicitComponents(DataComponentInput input) {
        super.applyImplicitComponents(input);
        // A component absent from the input gives null, so an item without these components clears
        // any existing material.
        this.wood = input.get(ModDataComponents.WOOD.get());
        this.roof = input.get(ModDataComponents.ROOF.get());
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        if (wood != null) components.set(ModDataComponents.WOOD.get(), wood);
        if (roof != null) components.set(ModDataComponents.ROOF.get(), roof);
    }

    /**
     * Drops the keys that the WOOD and ROOF components already carry, so an item does not store
     * the same data twice.
     */
    @Override
    public void removeComponentsFromTag(final CompoundTag tag) {
        tag.remove("wood");
        tag.remove("roof");
    }
}
