/*
 * Extends the vanilla chest with one optional wood id. The id comes from the placed item's data
 * component. It goes back out through saves, the client update tag and the dropped item's
 * components. On server-side load it queues a task for the next server tick, which passes the
 * chest's position to CrewChestBlock.ensureRecorded if that position is still loaded. No method
 * here sets the wood directly.
 */
package com.galnetec.hirelings.blockentity;

import com.galnetec.hirelings.block.CrewChestBlock;
import com.galnetec.hirelings.registry.ModBlockEntities;
import com.galnetec.hirelings.registry.ModDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A {@link ChestBlockEntity} that remembers the wood it was made from. On load it makes sure
 * the chest is recorded through {@code CrewChestBlock.ensureRecorded}.
 */
public class CrewChestBlockEntity extends ChestBlockEntity {
    /**
     * Null when unset or unparsable, and each writer below then skips the key or component.
     */
    private ResourceLocation wood;

    public CrewChestBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CREW_CHEST.get(), pos, state);
    }

    public ResourceLocation wood() {
        return wood;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level instanceof ServerLevel server) {
            BlockPos at = worldPosition.immutable();
            // Queued on the server for the tick after the current one, so the recording runs
            // outside the load itself; the task captures the immutable copy of the position.
            server.getServer().tell(new TickTask(server.getServer().getTickCount() + 1, () -> {
                /*
                 * Deferred by a tick; the position may no longer be loaded by then.
                 */
                if (server.isLoaded(at)) {
                    CrewChestBlock.ensureRecorded(server, at, null);
                }
            }));
        }
    }

    @Override
    protected Component getDefaultName() {
        // A CrewChestBlock supplies its own name key, and any other block falls back to the
        // generic crew chest key.
        return Component.translatable(getBlockState().getBlock() instanceof CrewChestBlock chest
                ? chest.containerName() : "container.hirelings.crew_chest");
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // tryParse yields null for a string that is not a valid resource location, so a bad save
        // clears the wood instead of failing the load.
        wood = tag.contains("wood") ? ResourceLocation.tryParse(tag.getString("wood")) : null;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (wood != null) {
            tag.putString("wood", wood.toString());
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Added on top of the chest's own update tag, so clients also learn the wood.
        if (wood != null) {
            tag.putString("wood", wood.toString());
        }
        return tag;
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
        super.removeComponentsFromTag(tag);
        tag.remove("wood");
    }
}
