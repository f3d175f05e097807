/*
 * An item that drives area selection through AreaService. On the server, right-clicking a block
 * sets corner 2 at that block, and sneaking switches to useWand on the clicked block. Sneaking
 * while right-clicking in the air calls useWand with the player's own block position instead. The
 * client only reports success and leaves the area work to the server player.
 */
package com.galnetec.hirelings.item;

import com.galnetec.hirelings.area.AreaService;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BuildersWandItem extends Item {
    public BuildersWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // The client returns SUCCESS here without touching the area.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // A non-server player cannot be passed to AreaService, so the click is passed on.
        if (!(context.getPlayer() instanceof ServerPlayer player)) {
            return InteractionResult.PASS;
        }
        BlockPos hit = context.getClickedPos();
        if (player.isShiftKeyDown()) {
            AreaService.useWand(player, hit);
        } else {
            AreaService.setCorner(player, 2, hit);
        }
        // CONSUME is returned on both server branches.
        return InteractionResult.CONSUME;
    }

    /** Shift + right-click in the air uses the wand at the player's own position. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // A non-sneaking click in the air is passed on, so that click does nothing with the wand.
        if (!player.isShiftKeyDown()) {
            return InteractionResultHolder.pass(stack);
        }
        if (player instanceof ServerPlayer serverPlayer) {
            AreaService.useWand(serverPlayer, serverPlayer.blockPosition());
        }
        return InteractionResultHolder.success(stack);
    }

    @Override
    public boolean canAttackBlock(BlockState state, Level level, BlockPos pos, Player player) {
        // Returning false keeps a left-click with the wand from breaking the targeted block.
        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
            TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hirelings.builders_wand.tooltip").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.hirelings.builders_wand.tooltip2").withStyle(ChatFormatting.DARK_GRAY));
    }
}
