package com.galnetec.hirelings.job;

import com.galnetec.hirelings.block.DryingRackBlock;
import com.galnetec.hirelings.blockentity.DryingRackBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Collects finished food from furnaces and food drying racks nearby.
 */
final class FoodPickup {
	/** Result slot of furnace-family blocks. */
	private static final int FURNACE_OUTPUT = 2;

	/**
	 * Collects one ready food. Returns null when there is nothing collectable.
	 */
	static Component tick(WorkContext ctx) {
		WorkState state = ctx.state;
		// Returning null when full lets the caller go on to depositing or other work.
		if (ctx.full()) return null;
		// Drop the remembered cooker once it has nothing ready, and look for another.
		if (state.foodAt == null || !ready(ctx, state.foodAt)) {
			state.foodAt = null;
			// Only looks at the cooldown that the workshop's own scan counts down this step.
			if (ctx.state.scanCooldown > 0) return null;
			state.foodAt = ctx.findBlock(3, 3, (pos, block) ->
					cooker(block) && ready(ctx, pos) && !ctx.unreachable(pos));
			if (state.foodAt == null) return null;
		}
		if (!ctx.reach(state.foodAt, 2)) return WorkContext.say("cook.collecting");
		take(ctx, state.foodAt);
		// Cleared after each collection, so the next call checks for ready food again.
		state.foodAt = null;
		ctx.swing();
		return WorkContext.say("cook.collecting");
	}

	private static boolean cooker(BlockState block) {
		return block.getBlock() instanceof AbstractFurnaceBlock
				|| block.getBlock() instanceof DryingRackBlock;
	}

	private static boolean ready(WorkContext ctx, BlockPos pos) {
		BlockEntity blockEntity = ctx.level.getBlockEntity(pos);
		if (blockEntity instanceof AbstractFurnaceBlockEntity furnace) {
			ItemStack output = furnace.getItem(FURNACE_OUTPUT);
			// Only edible results count.
			return !output.isEmpty() && output.has(DataComponents.FOOD);
		}
		// Rack output slots are 3 to 5.
		if (blockEntity instanceof DryingRackBlockEntity drying && drying.kind().food()) {
			// Slots 3, 4 and 5; only racks whose kind is food are checked.
			for (int slot = DryingRackBlockEntity.HOOKS; slot < DryingRackBlockEntity.SLOTS; slot++) {
				if (!drying.items().getStackInSlot(slot).isEmpty()) return true;
			}
		}
		return false;
	}

	private static void take(WorkContext ctx, BlockPos pos) {
		BlockEntity blockEntity = ctx.level.getBlockEntity(pos);
		if (blockEntity instanceof AbstractFurnaceBlockEntity furnace) {
			ItemStack output = furnace.getItem(FURNACE_OUTPUT);
			if (!output.isEmpty() && output.has(DataComponents.FOOD)) {
				// The whole output stack is removed in one go.
				ctx.carry(furnace.removeItem(FURNACE_OUTPUT, output.getCount()));
				furnace.setChanged();
			}
		} else if (blockEntity instanceof DryingRackBlockEntity drying && drying.kind().food()) {
			IItemHandler cured = drying.items();
			for (int slot = DryingRackBlockEntity.HOOKS; slot < DryingRackBlockEntity.SLOTS; slot++) {
				ItemStack out = cured.getStackInSlot(slot);
				// Each non-empty output slot is extracted in full and carried.
				if (!out.isEmpty()) ctx.carry(cured.extractItem(slot, out.getCount(), false));
			}
		}
	}

	private FoodPickup() {}
}
