/*
 * Registers the mod's block entity types in a deferred register under the "hirelings" namespace.
 * Each holder's supplier runs only when the register fires, and it ties one block entity
 * constructor to the blocks allowed to host that type. The suppliers call get() on ModBlocks
 * holders, so those blocks must already be registered when these suppliers run. Several types
 * serve more than one block: one class covers the crew chest, lunchbox and supply crate, and
 * another covers all three racks.
 */
package com.galnetec.hirelings.registry;

import com.galnetec.hirelings.blockentity.CrewChestBlockEntity;
import com.galnetec.hirelings.blockentity.DryingRackBlockEntity;
import com.galnetec.hirelings.blockentity.GemCutterBlockEntity;
import com.galnetec.hirelings.blockentity.MailboxBlockEntity;
import com.galnetec.hirelings.blockentity.NoticeBoardBlockEntity;
import com.galnetec.hirelings.blockentity.ProtectionTotemBlockEntity;
import com.galnetec.hirelings.blockentity.StageBlockEntity;
import com.galnetec.hirelings.blockentity.WoodBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
	/**
	 * Entries take effect only once this register is attached to the mod event bus. Until then the
	 * holders below are unbound.
	 */
	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
			DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "hirelings");

	/**
	 * Passing null to build means the type has no data-fixer schema, which is the usual form for
	 * types outside the base game.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NoticeBoardBlockEntity>> NOTICE_BOARD =
			BLOCK_ENTITIES.register("notice_board", () ->
					BlockEntityType.Builder.of(NoticeBoardBlockEntity::new, ModBlocks.NOTICE_BOARD.get()).build(null));

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StageBlockEntity>> STAGE =
			BLOCK_ENTITIES.register("stage", () ->
					BlockEntityType.Builder.of(StageBlockEntity::new, ModBlocks.STAGE.get()).build(null));

	/**
	 * One type lists three valid blocks, so a CrewChestBlockEntity on a lunchbox or supply crate
	 * passes the type's valid-block check just as it does on a crew chest.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CrewChestBlockEntity>> CREW_CHEST =
			BLOCK_ENTITIES.register("crew_chest", () ->
					BlockEntityType.Builder.of(CrewChestBlockEntity::new, ModBlocks.CREW_CHEST.get(), ModBlocks.LUNCHBOX.get(), ModBlocks.SUPPLY_CRATE.get()).build(null));

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ProtectionTotemBlockEntity>> PROTECTION_TOTEM =
			BLOCK_ENTITIES.register("protection_totem", () ->
					BlockEntityType.Builder.of(ProtectionTotemBlockEntity::new, ModBlocks.PROTECTION_TOTEM.get()).build(null));

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MailboxBlockEntity>> MAILBOX =
			BLOCK_ENTITIES.register("mailbox", () ->
					BlockEntityType.Builder.of(MailboxBlockEntity::new, ModBlocks.MAILBOX.get()).build(null));

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GemCutterBlockEntity>> GEM_CUTTER =
			BLOCK_ENTITIES.register("gem_cutter", () ->
					BlockEntityType.Builder.of(GemCutterBlockEntity::new, ModBlocks.GEM_CUTTING_TABLE.get()).build(null));

	/**
	 * The three rack blocks share DryingRackBlockEntity. Any difference between them has to come
	 * from the block or its state, not from the block entity type.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DryingRackBlockEntity>> DRYING_RACK =
			BLOCK_ENTITIES.register("drying_rack", () ->
					BlockEntityType.Builder.of(DryingRackBlockEntity::new,
							ModBlocks.DRYING_RACK.get(), ModBlocks.FISH_DRYING_RACK.get(),
							ModBlocks.TANNING_RACK.get()).build(null));

	/**
	 * The factory hands the type itself to WoodBlockEntity's constructor by reading MATERIAL.get()
	 * inside the lambda. This resolves because the lambda runs only when a block entity is
	 * created, after registration has bound the holder.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WoodBlockEntity>> MATERIAL =
			BLOCK_ENTITIES.register("material", () ->
					BlockEntityType.Builder.of(
							(pos, state) -> new WoodBlockEntity(ModBlockEntities.MATERIAL.get(), pos, state),
							ModBlocks.DOG_HOUSE.get(), ModBlocks.FEED_BOWL.get(),
							ModBlocks.WATER_BOWL.get(), ModBlocks.WATER_TROUGH.get()).build(null));

	/**
	 * A holder of static registrations only, so it cannot be instantiated.
	 */
	private ModBlockEntities() {}
}
