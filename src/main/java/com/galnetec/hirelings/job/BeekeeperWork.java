/*
 * Harvests full beehives and, inside an apiary area, keeps its hives stocked with bees. Each tick
 * first runs stockHives, which the shared beeCheck time limits to one pass per BEE_EVERY ticks. It
 * then hands over to BlockWork's tick, which finds a full hive through wanted, runs prepare to
 * fetch bottles, and calls work once the hive is reached. Work trades one carried glass bottle for
 * a honey bottle, or yields three honeycombs without one, then empties the hive.
 */
package com.galnetec.hirelings.job;

import com.galnetec.hirelings.registry.ModBlocks;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BeehiveBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Harvests hives that are full and keeps the apiary's hives stocked with bees. */
final class BeekeeperWork extends BlockWork {
    private static final Predicate<ItemStack> BOTTLE = stack -> stack.is(Items.GLASS_BOTTLE);
    private static final long BEE_EVERY = 1200;        // every minute
    private static final int BEES_PER_HIVE = 3;

    @Override
    public Predicate<BlockState> workstation() {
        // Either a honey extractor or a plain beehive counts as this job's workstation.
        return state -> state.is(ModBlocks.HONEY_EXTRACTOR.get()) || state.is(Blocks.BEEHIVE);
    }

    @Override
    public Component tick(WorkContext ctx) {
        stockHives(ctx);
        return super.tick(ctx);
    }

    @Override boolean wanted(WorkContext ctx, BlockPos pos, BlockState state) {
        // BlockWork checks this again before working, so a hive emptied in the meantime is dropped
        // and the target is reset.
        return state.getBlock() instanceof BeehiveBlock
                && state.getValue(BeehiveBlock.HONEY_LEVEL) >= BeehiveBlock.MAX_HONEY_LEVELS;
    }

    @Override void work(WorkContext ctx, BlockPos pos, BlockState state) {
        if (!ctx.takeCarried(BOTTLE, 1).isEmpty()) {
            ctx.carry(new ItemStack(Items.HONEY_BOTTLE));
            ctx.level.playSound(null, pos, SoundEvents.BOTTLE_FILL, SoundSource.BLOCKS, 1, 1);
        } else {
            ctx.carry(new ItemStack(Items.HONEYCOMB, 3));
            ctx.level.playSound(null, pos, SoundEvents.BEEHIVE_SHEAR, SoundSource.BLOCKS, 1, 1);
        }
        ((BeehiveBlock) state.getBlock()).resetHoneyLevel(ctx.level, state, pos);
        ctx.swing();
        ctx.worked();
    }

    /**
     * Only a WALKING result holds the job back; any other fetch result lets work proceed with or
     * without a bottle.
     */
    @Override Component prepare(WorkContext ctx) {
        // a full hive and no bottles: bottle the honey first when there is a bottle to have,
        // be content with the comb when there is not
        return ctx.fetch(BOTTLE, 16) == WorkContext.Fetch.WALKING ? WorkContext.say("beekeeper.bottles") : null;
    }

    /** Adds a bee to each apiary hive that has fewer than {@link #BEES_PER_HIVE} bees. */
    private static void stockHives(WorkContext ctx) {
        if (ctx.area == null
                || ctx.area.type() != com.galnetec.hirelings.area.AreaType.APIARY
                || ctx.now() < ctx.state.beeCheck) return;
        // The next check is set before scanning, so a pass runs at most once per 1200 ticks even
        // when no hive needs a bee.
        ctx.state.beeCheck = ctx.now() + BEE_EVERY;

        java.util.List<Bee> flying = ctx.level.getEntitiesOfClass(Bee.class,
                ctx.area.box().inflate(16), Bee::hasHive);
        for (BlockEntity entity : com.galnetec.hirelings.area.BlockScan.blockEntities(
                ctx.level, ctx.area.min(), ctx.area.max())) {
            BlockPos pos = entity.getBlockPos();
            // For example, 2 bees inside plus 1 flying home makes 3, so the hive is skipped; 2
            // inside and none flying gets one bee, and never more than one per pass.
            if (!(entity instanceof BeehiveBlockEntity hive) || hive.isFull()
                    || hive.getOccupantCount()
                            + flying.stream().filter(bee -> pos.equals(bee.getHivePos())).count()
                            >= BEES_PER_HIVE) continue;
            // a bee heading for this hive counts too, or every check spawns another one
            Bee bee = EntityType.BEE.create(ctx.level);
            if (bee != null) {
                bee.moveTo(Vec3.atCenterOf(pos));
                hive.addOccupant(bee);
            }
        }
    }

    @Override Component doing(BlockState state) { return WorkContext.say("beekeeper.harvesting"); }
    @Override Component idle(WorkContext ctx) { return WorkContext.say("beekeeper.idle"); }

    @Override int seconds() { return 5; }
    /**
     * Twice the default upward reach of 4, so hives set high up are still found.
     */
    @Override int above() { return 8; }
}
