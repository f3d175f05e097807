/*
 * Seed item that plants the bush block matching the berry id on the stack. useOn maps the berry to
 * a bush through Berries.bushFor, checks placement and survival on both sides, then on the server
 * places the block, plays the sweet berry bush sound, emits a block-place game event and uses up
 * one seed. The tooltip shows rarity when the berry is registered and says whether a bush exists
 * for it.
 */
package com.galnetec.hirelings.item;

import com.galnetec.hirelings.berry.Berries;
import com.galnetec.hirelings.berry.Berry;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

/** Seeds that plant the bush of the berry they're carrying. */
public class BerrySeedsItem extends Item
{
    public BerrySeedsItem(Properties properties)
    {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack)
    {
        return Component.translatable(
                "item.hirelings.berry_seeds",
                Berries.name(Berries.berryOf(stack))
        );
    }

    @Override
    public InteractionResult useOn(UseOnContext context)
    {
        // A berry with no bush returns PASS, leaving the click to other interactions.
        Block bush = Berries.bushFor(Berries.berryOf(context.getItemInHand()));
        if (bush == null)
        {
            return InteractionResult.PASS;
        }

        // The placement context picks the target: the clicked block itself when it is replaceable,
        // such as grass, otherwise the position against the clicked face.
        BlockPlaceContext place = new BlockPlaceContext(context);
        Level level = context.getLevel();
        BlockPos pos = place.getClickedPos();
        BlockState state = bush.defaultBlockState();

        // FAIL when the spot can't take a block or the bush's default state can't survive there,
        // checked on client and server alike so both give the same result.
        if (!place.canPlace() || !state.canSurvive(level, pos))
        {
            return InteractionResult.FAIL;
        }

        if (!level.isClientSide)
        {
            // UPDATE_ALL_IMMEDIATE notifies neighbours, sends the change to clients and redraws it
            // at once.
            level.setBlock(pos, state, Block.UPDATE_ALL_IMMEDIATE);
            level.playSound(
                    null,
                    pos,
                    SoundEvents.SWEET_BERRY_BUSH_PLACE,
                    SoundSource.BLOCKS,
                    1.0F,
                    1.0F
            );
            level.gameEvent(GameEvent.BLOCK_PLACE, pos, GameEvent.Context.of(context.getPlayer(), state));
            // Uses one seed; the vanilla consume leaves the stack alone for players with infinite
            // materials, such as creative mode.
            context.getItemInHand().consume(1, context.getPlayer());
        }

        // Gives SUCCESS on the client, which swings the arm, and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            List<Component> tooltip,
            TooltipFlag flag
    )
    {
        ResourceLocation id = Berries.berryOf(stack);
        Berry berry = Berries.get(context.registries(), id);

        if (berry != null)
        {
            tooltip.add(Component.translatable(berry.rarity().translationKey())
                    .withStyle(berry.rarity().colour()));
        }

        // bushFor is checked on the raw id, so the no-bush hint appears even when the berry itself
        // isn't registered.
        tooltip.add(Component.translatable(
                Berries.bushFor(id) != null
                        ? "item.hirelings.berry_seeds.tooltip"
                        : "item.hirelings.berry_seeds.no_bush"
        ).withStyle(ChatFormatting.GRAY));
    }
}
