/*
 * A small bowl block whose LEVEL property runs from 0 to FULL. A player raises it with a water
 * bucket, which tops up a water bowl, or with one piece of raw meat per use for a meat bowl.
 * Animals lower it one step at a time through take. The static take and fill hand WaterTroughBlock
 * positions to that block's own methods. Placing and removing the block adds or drops its position
 * in the server-wide CompanyAnimals list. A block entity holds the wood the bowl was made from,
 * and pick-block copies that wood onto the item.
 */
package com.galnetec.hirelings.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A pet's bowl that holds meat or water.
 */
public class DogBowlBlock extends Block implements EntityBlock
{
	/**
	 * FULL is both the top of LEVEL and the cap that fill clamps to.
	 */
	public static final int FULL = 8;
	public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, FULL);
	private static final VoxelShape SHAPE = Block.box(3, 0, 3, 13, 4, 13);

	/** The raw meat a meat bowl accepts. */
	public static final java.util.function.Predicate<ItemStack> RAW_MEAT = stack -> stack.is(Items.BEEF) || stack.is(Items.PORKCHOP) || stack.is(Items.MUTTON) || stack.is(Items.CHICKEN) || stack.is(Items.RABBIT);

	/**
	 * This flag decides the accepted item, the amount added per use and the sound played.
	 */
	private final boolean water;
	private final MapCodec<DogBowlBlock> codec;

	public DogBowlBlock(final Properties properties, final boolean water)
	{
		super(properties);
		this.water = water;
		// simpleCodec passes only the properties, so the lambda captures the water flag to rebuild
		// the same kind of bowl.
		this.codec = simpleCodec(p -> new DogBowlBlock(p, water));
		// A new bowl starts empty.
		this.registerDefaultState(this.stateDefinition.any().setValue(LEVEL, 0));
	}

	public boolean water() { return this.water; }

	public static int level(final BlockState state) { return state.getValue(LEVEL); }

	/** One sip or one bite for an animal, if the bowl is not empty. */
	public static boolean take(final Level level, final BlockPos pos, final BlockState state)
	{
		// Troughs go to their own drinking logic before the generic check and level decrement
		// below.
		if(state.getBlock() instanceof com.galnetec.hirelings.block.WaterTroughBlock) return com.galnetec.hirelings.block.WaterTroughBlock.drinkFromTrough(level, pos);
		// An empty bowl or a block that is not a bowl gives false and changes nothing.
		if(!(state.getBlock() instanceof DogBowlBlock) || level(state) == 0) return false;
		// For example, a bowl at level 3 drops to 2.
		level.setBlockAndUpdate(pos, state.setValue(LEVEL, level(state) - 1));
		return true;
	}

	/** Fills a bowl or trough. Returns what it added. */
	public static int fill(final Level level, final BlockPos pos, final BlockState state, final int amount)
	{
		// Blocks that are not bowls add nothing and report 0.
		if(!(state.getBlock() instanceof DogBowlBlock)) return 0;
		if(state.getBlock() instanceof com.galnetec.hirelings.block.WaterTroughBlock)
		{
			// Only the trough knows how much it took, so the sound is played only when it reports
			// more than zero.
			final int filled = com.galnetec.hirelings.block.WaterTroughBlock.fillTrough(level, pos, amount);
			if(filled > 0) level.playSound(null, pos, net.minecraft.sounds.SoundEvents.BUCKET_EMPTY, net.minecraft.sounds.SoundSource.BLOCKS, 0.8F, 1F);
			return filled;
		}
		// The fill is clamped to the free room: at level 5 with amount 8, filled is 3 and the bowl
		// ends at 8. A full bowl gives 0, so no state change or sound follows.
		final int filled = Math.min(amount, FULL - level(state));
		if(filled > 0)
		{
			level.setBlockAndUpdate(pos, state.setValue(LEVEL, level(state) + filled));
			final boolean waterlike = ((DogBowlBlock) state.getBlock()).water;
			level.playSound(null, pos, waterlike ? net.minecraft.sounds.SoundEvents.BUCKET_EMPTY : net.minecraft.sounds.SoundEvents.ITEM_FRAME_ADD_ITEM, net.minecraft.sounds.SoundSource.BLOCKS, 0.8F, 1F);
		}
		return filled;
	}

	@Override
	protected ItemInteractionResult useItemOn(final ItemStack stack, final BlockState state, final Level level, final BlockPos pos, final Player player, final InteractionHand hand, final BlockHitResult hit)
	{
		final boolean fits = this.water ? stack.is(Items.WATER_BUCKET) : RAW_MEAT.test(stack);
		// A wrong item or a full bowl falls through to the default interaction, so nothing is used
		// up.
		if(fits && level(state) < FULL)
		{
			// The client only reports success for the hand swing, and the server does the filling.
			if(!level.isClientSide)
			{
				// A bucket fills a water bowl; a piece of meat adds one.
				fill(level, pos, state, this.water ? FULL : 1);
				// In creative mode the player keeps the bucket or the meat.
				if(!player.getAbilities().instabuild)
				{
					if(this.water) player.setItemInHand(hand, new ItemStack(Items.BUCKET));
					else stack.shrink(1);
				}
			}
			return ItemInteractionResult.sidedSuccess(level.isClientSide);
		}
		return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
	}

	@Override
	protected void onPlace(final BlockState state, final Level level, final BlockPos pos, final BlockState oldState, final boolean movedByPiston)
	{
		super.onPlace(state, level, pos, oldState, movedByPiston);
		// setBlockAndUpdate on a level change also calls onPlace, with the old state being this
		// same block. The !oldState.is(this) check therefore registers the bowl only when it is
		// newly placed.
		if(level instanceof net.minecraft.server.level.ServerLevel server && !oldState.is(this))
			com.galnetec.hirelings.entity.CompanyAnimals.get(server.getServer()).addBowl(pos);
	}

	@Override
	protected void onRemove(final BlockState state, final Level level, final BlockPos pos, final BlockState newState, final boolean movedByPiston)
	{
		// The same test keeps a bowl registered while only its level changes. The bowl is dropped
		// from the list before super.onRemove runs.
		if(level instanceof net.minecraft.server.level.ServerLevel server && !newState.is(this))
			com.galnetec.hirelings.entity.CompanyAnimals.get(server.getServer()).removeBowl(pos);
		super.onRemove(state, level, pos, newState, movedByPiston);
	}

	/** Holds the wood the bowl was made from. */
	@Override public net.minecraft.world.level.block.entity.BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) { return new com.galnetec.hirelings.blockentity.WoodBlockEntity(com.galnetec.hirelings.registry.ModBlockEntities.MATERIAL.get(), pos, state); }

	/** The picked item keeps the bowl's wood. */
	@Override
	public ItemStack getCloneItemStack(final net.minecraft.world.level.LevelReader level, final BlockPos pos, final BlockState state)
	{
		final ItemStack stack = super.getCloneItemStack(level, pos, state);
		// The wood is copied only when the block entity exists and has a wood set, so otherwise
		// the plain item is returned.
		if(level.getBlockEntity(pos) instanceof com.galnetec.hirelings.blockentity.WoodBlockEntity made && made.wood() != null)
			stack.set(com.galnetec.hirelings.registry.ModDataComponents.WOOD.get(), made.wood());
		return stack;
	}

	@Override
	protected MapCodec<? extends Block> codec() { return this.codec; }

	@Override
	protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) { builder.add(LEVEL); }

	@Override
	protected VoxelShape getShape(final BlockState state, final BlockGetter level, final BlockPos pos, final CollisionContext context) { return SHAPE; }
}
