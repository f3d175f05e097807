package com.galnetec.hirelings.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galnetec.hirelings.blockentity.CrewChestBlockEntity;
import com.galnetec.hirelings.registry.ModBlockEntities;
import com.galnetec.hirelings.storage.ContainerRole;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The company's own chests, each with a container role that is recorded for
 * its owner when it is placed.
 */
public class CrewChestBlock extends ChestBlock
{
	/**
	 * The role is part of the codec, so chests with different roles encode and decode apart.
	 */
	public static final MapCodec<CrewChestBlock> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
			ContainerRole.CODEC.fieldOf("role").forGetter(CrewChestBlock::role),
			propertiesCodec()
	).apply(i, (role, properties) -> new CrewChestBlock(properties, role)));

	private final ContainerRole role;

	public CrewChestBlock(final Properties properties, final ContainerRole role)
	{
		// The block entity type is passed as a supplier, so it is only resolved when it is needed.
		super(properties, ModBlockEntities.CREW_CHEST::get);
		this.role = role;
	}

	public ContainerRole role() { return this.role; }

	/** Translation key of this chest's container title. */
	public String containerName() { return this.role == ContainerRole.LUNCHBOX ? "container.hirelings.lunchbox" : "container.hirelings.crew_chest"; }

	/** The wood this chest uses by default. */
	public net.minecraft.world.level.block.Block defaultWood() { return net.minecraft.world.level.block.Blocks.STRIPPED_OAK_LOG; }

	@Override
	public MapCodec<? extends ChestBlock> codec()
	{
		return CODEC;
	}

	@Override
	public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state)
	{
		return new CrewChestBlockEntity(pos, state);
	}

	/**
	 * A double chest gets this block's own title instead of the vanilla
	 * double chest one.
	 */
	@Override
	public net.minecraft.world.MenuProvider getMenuProvider(final BlockState state, final Level level, final BlockPos pos)
	{
		final var provider = super.getMenuProvider(state, level, pos);
		// A null provider or a single chest is returned unchanged.
		if(provider == null || state.getValue(TYPE) == net.minecraft.world.level.block.state.properties.ChestType.SINGLE)
			return provider;
		// Only the vanilla double-chest title is swapped, so any other title, such as a custom
		// name, is kept. The new key is this chest's key plus "_double", e.g.
		// "container.hirelings.lunchbox_double".
		if(provider.getDisplayName().getContents() instanceof net.minecraft.network.chat.contents.TranslatableContents name && name.getKey().equals("container.chestDouble"))
			return new net.minecraft.world.SimpleMenuProvider(provider, net.minecraft.network.chat.Component.translatable(this.containerName() + "_double"));
		return provider;
	}

	/** Records the chest's role if it is not known yet, owned by the block's owner or else the given player. */
	public static void ensureRecorded(final net.minecraft.server.level.ServerLevel level, final BlockPos pos, final UUID player)
	{
		// Does nothing if the block here is no longer a crew chest.
		if(!(level.getBlockState(pos).getBlock() instanceof CrewChestBlock chest)) return;
		final var roles = com.galnetec.hirelings.storage.ContainerRoles.get(level);
		// An existing record is never overwritten, so a changed role or owner is kept.
		if(roles.find(level, pos) != null) return;
		var owner = com.galnetec.hirelings.company.BlockOwners.get(level).owner(level, pos);
		// The block's owner wins over the given player. If both are null, nothing is recorded.
		if(owner == null) owner = player;
		if(owner != null)
			roles.put(new com.galnetec.hirelings.storage.AssignedContainer(pos, owner, chest.role(),
					com.galnetec.hirelings.storage.AssignedContainer.emptyFilter(), level.getServer().overworld().getGameTime()));
	}

	/** Records the chest for the player who placed it, unless it is already known. */
	@Override
	public void setPlacedBy(final Level level, final BlockPos pos, final BlockState state, final net.minecraft.world.entity.LivingEntity placer, final ItemStack stack)
	{
		super.setPlacedBy(level, pos, state, placer, stack);
		// Runs only on the server for a real player. Other placers record nothing here.
		if(level instanceof net.minecraft.server.level.ServerLevel server && placer instanceof net.minecraft.server.level.ServerPlayer player)
		{
			final var roles = com.galnetec.hirelings.storage.ContainerRoles.get(server);
			// A chest already on record keeps its entry.
			if(roles.find(level, pos) != null) return;
			roles.put(new com.galnetec.hirelings.storage.AssignedContainer(pos, player.getUUID(), this.role,
					com.galnetec.hirelings.storage.AssignedContainer.emptyFilter(), server.getServer().overworld().getGameTime()));
		}
	}
}
