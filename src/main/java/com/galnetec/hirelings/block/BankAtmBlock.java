package com.galnetec.hirelings.block;

import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.company.Company;
import com.galnetec.hirelings.economy.BankService;
import com.galnetec.hirelings.economy.CompanyBank;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Bank kiosk: the player's bank access point out in the world. Using it opens the bank screen. */
public class BankAtmBlock extends StallBlock {

    public BankAtmBlock(BlockBehaviour.Properties properties, String layout, Supplier<? extends StallFillerBlock> filler) {
        super(properties, layout, filler);
    }

    /**
     * Returns SUCCESS on both sides so the client plays the use animation. Only the server side
     * opens the bank, and it passes this ATM's position along.
     */
    public InteractionResult use(Level level, BlockPos pos, Player player) {
        if (player instanceof ServerPlayer server) BankService.open(server, pos);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return use(level, pos, player);
    }

    /** Tell the bank which company this ATM belongs to: the company of the player who placed it. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only a server-side player placer can tie the ATM to a company. A dispenser or other
        // entity placing it records nothing.
        if (level.isClientSide() || !(placer instanceof ServerPlayer player)) return;
        Company company = Companies.get(player.level().getServer()).of(player.getUUID());
        // A placer without a company leaves the ATM unregistered with the bank.
        if (company == null) return;
        CompanyBank.get(player.level().getServer()).addAtm(level.dimension(), pos, company.id());
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // This position is dropped from the bank's ATM list before the parent's removal handling
        // runs, only when the block is really removed.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel server) {
            CompanyBank.get(server.getServer()).removeAtm(level.dimension(), pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
