/*
 * Runs three hireling jobs, each driven by a `tick(WorkContext)` call that returns the status line
 * to show. The merchant tallies the storage by item and sells the first surplus kind found; the
 * scout walks to random points around its area, makes nearby hostiles glow and sometimes rolls
 * loot finds; the trainer hands off to `teach`, which alternates sitting at the teacher's chair
 * with walking the class rows. The scout and `teach` both keep their current destination in
 * `ctx.state.memo`, as a `BlockPos` or a `Stroll` respectively, and replace it when it no longer
 * fits.
 */
package com.galnetec.hirelings.job;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.block.SchoolFurnitureBlock;
import com.galnetec.hirelings.economy.BankService;
import com.galnetec.hirelings.economy.CrewSupplies;
import com.galnetec.hirelings.economy.Prices;
import com.galnetec.hirelings.economy.Sales;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.school.Schooling;
import com.galnetec.hirelings.storage.ContainerRoles;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Worker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;

/** Trades, scouting and lessons. */
public final class TownWork {

    public static final class Merchant implements JobWork {
        @Override public Predicate<BlockState> workstation() {
            return s -> s.is(Blocks.BARREL) || s.is(Blocks.LECTERN);
        }

        /**
         * Checks run in order: storage exists, the hireling is within 2 blocks of it, then
         * `ctx.ready(30)`; a sale is attempted only once all three pass.
         */
        @Override public Component tick(WorkContext ctx) {
            if (ctx.storage == null) return WorkContext.say("no_storage");
            if (!ctx.reach(ctx.storage.pos(), 2.0)) return WorkContext.say("merchant.going");
            if (!ctx.ready(30)) return WorkContext.say("merchant.trading");
            Component sold = sellSurplus(ctx.level, ctx.worker, ctx.hireling, ctx.storage);
            return sold != null ? sold : WorkContext.say("merchant.no_surplus");
        }

        /**
         * Sells the first stackable item the storage holds more than one full
         * stack of, unless it has no price or the crew still needs it.
         * Returns the sale message, or null when nothing was sold.
         */
        public static Component sellSurplus(
                ServerLevel level, Worker worker,
                HirelingEntity hireling, ContainerRoles.Found storage) {
            // A missing storage means nothing is sold, so the caller gets null.
            if (storage == null) return null;
            MinecraftServer server = level.getServer();
            IItemHandler h = storage.handler();
            // Tally by item across all slots.
            Map<Item, Integer> tally = new LinkedHashMap<>();
            // Only stackable items are counted, and the `LinkedHashMap` keeps first-seen slot
            // order, which decides which surplus kind is sold first.
            for (int i = 0; i < h.getSlots(); i++) {
                ItemStack st = h.getStackInSlot(i);
                if (!st.isEmpty() && st.getMaxStackSize() > 1) tally.merge(st.getItem(), st.getCount(), Integer::sum);
            }
            for (Map.Entry<Item, Integer> e : tally.entrySet()) {
                Item kind = e.getKey();
                ItemStack form = new ItemStack(kind);
                // Everything beyond one full stack is surplus: 150 cobblestone with a stack size
                // of 64 gives 150 - 64 = 86.
                int surplus = e.getValue() - form.getMaxStackSize();
                double price = Prices.of(server, kind);
                if (surplus <= 0 || price <= 0 || CrewSupplies.wanted(server, worker.owner(), form)) continue; // one full stack is kept, as is anything the crew still needs
                int n = surplus;
                // Take the surplus from plain stacks only; stacks with components are left alone.
                for (int i = 0; i < h.getSlots() && n > 0; i++) {
                    ItemStack st = h.getStackInSlot(i);
                    // `n` drops by what was actually extracted, and `Math.min` stops a slot from
                    // giving more than is still needed.
                    if (st.is(kind) && st.getComponentsPatch().isEmpty()) n -= h.extractItem(i, Math.min(n, st.getCount()), false).getCount();
                }
                // Stacks with components are skipped, so fewer than the surplus can be sold: with
                // a surplus of 86 but only 50 plain items, `n` ends at 36 and `sold` is 50; if
                // none were plain the next kind is tried.
                int sold = surplus - n;
                if (sold <= 0) continue;
                double gold = price * sold;
                Sales.settle(server, worker, gold);
                // Gold is turned into whole cents for the log and the message: 12.345 gold becomes
                // `Math.round(1234.5)` = 1235.
                long cents = Math.round(gold * 100);
                CrewService.tellCrewBoard(server, worker, Component.translatable(
                        "log.hirelings.merchant.sold", worker.name(), sold, form.getHoverName(), BankService.format(cents)));
                level.playSound(null, hireling, SoundEvents.VILLAGER_YES, SoundSource.NEUTRAL, 1.0F, 1.0F);
                hireling.swing(InteractionHand.MAIN_HAND);
                worker.setWorkedToday(true);
                // Returning here means at most one item kind is sold per call; later kinds wait
                // for another tick.
                return WorkContext.say("merchant.sold", sold, form.getHoverName(), BankService.format(cents));
            }
            return null;
        }
    }

    /**
     * Walks out to random points around the home area, marks the hostiles
     * near each one, and now and then brings back finds.
     */
    static final class Scout implements JobWork {
        /** Loot table the scout's occasional finds are rolled from. */
        private static final ResourceKey<LootTable> FINDS = ResourceKey.create(
                Registries.LOOT_TABLE, Hirelings.id("gameplay/scout_finds"));
        /** Radius around the lookout in which hostiles are marked. */
        private static final double LOOKOUT = 32.0;

        @Override public Predicate<BlockState> workstation() {
            return s -> s.is(Blocks.CARTOGRAPHY_TABLE) || s.is(Blocks.LODESTONE);
        }

        @Override public int radius() { return 48; }

        @Override public Component tick(WorkContext ctx) {
            // Anything gathered along the way heads home the moment the bags fill.
            if (ctx.full()) {
                Component deposit = ctx.deposit();
                if (deposit != null) return deposit;
            }
            // `memo` holds the current lookout point; a fresh one is chosen whenever it is not a
            // `BlockPos`.
            if (!(ctx.state.memo instanceof BlockPos)) {
                double a = ctx.random().nextDouble() * Math.PI * 2;
                // Distance is 24 to 48 blocks, because `nextInt(25)` yields 0 to 24; the casts
                // truncate, so angle 0 with `far` 30 gives offset (30, 0, 30·0) = (30, 0, 0).
                int far = 24 + ctx.random().nextInt(25);
                BlockPos spot = ctx.center.offset((int) (Math.cos(a) * far), 0, (int) (Math.sin(a) * far));
                // Wait until the chosen column is loaded.
                if (!ctx.level.isLoaded(spot)) return WorkContext.say("scout.planning");
                // The heightmap replaces the area centre's height with the column's top surface,
                // so the target stands on the ground.
                ctx.state.memo = ctx.level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spot);
            }
            BlockPos target = (BlockPos) ctx.state.memo;
            boolean there = ctx.reach(target, 3.0);
            // A non-null `travelTarget` while not yet there means the walk is still under way, so
            // the memo is kept.
            if (!there && ctx.state.travelTarget != null) return WorkContext.say("scout.scouting");
            ctx.state.memo = null; // arrived, or no path there: pick a new point next time
            if (!there) return WorkContext.say("scout.scouting");
            // Every hostile around the lookout glows.
            ctx.worked();
            ctx.wearTool();
            // The search box is the target block grown by 32 in every direction. `GLOWING` lasts
            // 600 ticks at amplifier 0, with both flags false, i.e. not ambient and no particles.
            for (Monster m : ctx.level.getEntitiesOfClass(
                    Monster.class, new AABB(target).inflate(LOOKOUT))) {
                m.addEffect(new MobEffectInstance(MobEffects.GLOWING, 600, 0, false, false));
            }
            // Finds roll on about one arrival in three (`nextInt(3) == 0`).
            if (ctx.random().nextInt(3) == 0) {
                LootTable table = ctx.level.getServer().reloadableRegistries().getLootTable(FINDS);
                LootParams params = new LootParams.Builder(ctx.level)
                        .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(target))
                        .withParameter(LootContextParams.THIS_ENTITY, ctx.hireling)
                        .create(LootContextParamSets.GIFT);
                List<ItemStack> finds = new ArrayList<>(table.getRandomItems(params));
                ctx.luckAndSlips(finds);
                ctx.carryAll(finds);
            }
            return WorkContext.say("scout.scouting");
        }
    }

    /** Teaches the students; works only inside a school area. */
    static final class Trainer implements JobWork {
        @Override public Component tick(WorkContext ctx) {
            // Outside a school area the trainer also gets off any seat before reporting, so it is
            // not left seated.
            if (ctx.area == null || ctx.area.type() != AreaType.SCHOOL) {
                StudentWork.standUp(ctx.hireling);
                return WorkContext.say("trainer.no_school");
            }
            return teach(ctx);
        }
    }

    /** Where the trainer strolls to during one phase. */
    private record Stroll(long phase, BlockPos to) {}

    /** Sits in the teacher's chair most of the time, but gets up regularly to
     *  walk through the class rows. */
    private static Component teach(WorkContext ctx) {
        // With no students there is nothing to teach, so the trainer stands and idles.
        int students = Schooling.students(ctx.level.getServer(), ctx.worker).size();
        if (students == 0) {
            StudentWork.standUp(ctx.hireling);
            return WorkContext.say("trainer.idle");
        }
        StudentWork.Room room = StudentWork.room(ctx.level, ctx.area);
        if (room.desk() == null) {
            StudentWork.standUp(ctx.hireling);
            return WorkContext.say("trainer.no_desk");
        }
        // Teaching counts whether seated or walking the rows.
        if ((ctx.area.contains(ctx.hireling.blockPosition()) || ctx.hireling.isPassenger()) && ctx.ready(4)) {
            ctx.worked();
            Schooling.taught(ctx.worker);
        }
        // 600-tick phases, every third one spent walking; the worker id staggers the phases.
        long phase = ctx.level.getGameTime() / 600 + Math.floorMod(ctx.worker.id().hashCode(), 3);
        // A room without a teacher chair leaves the trainer walking in every phase.
        boolean walking = phase % 3 == 2 || room.teacherChair() == null;
        if (!walking) {
            // An already seated trainer only turns to face the front, so sitting is not redone
            // each tick.
            if (StudentWork.seatedAt(ctx.hireling, room.teacherChair())) {
                StudentWork.faceFront(ctx.level, ctx.hireling, room.teacherChair());
                return WorkContext.say("trainer.teaching", students, Schooling.CLASS_SIZE);
            }
            StudentWork.standUp(ctx.hireling);
            // The trainer first stands up, then walks until within 1 block of the chair before
            // sitting.
            if (!ctx.reach(room.teacherChair(), 1.0)) return WorkContext.say("trainer.to_class");
            StudentWork.sit(ctx.level, ctx.hireling, room.teacherChair());
            return WorkContext.say("trainer.teaching", students, Schooling.CLASS_SIZE);
        }
        StudentWork.standUp(ctx.hireling);
        // A new stroll target is picked when none is stored, when the phase has changed, or when
        // the stored one is unreachable.
        if (!(ctx.state.memo instanceof Stroll memo) || memo.phase() != phase || ctx.unreachable(memo.to())) {
            BlockPos to = room.desk();
            if (!room.seats().isEmpty()) {
                // The seat is drawn from the first `min(seats, max(1, students))` seats: with 10
                // seats and 3 students only seats 0 to 2 are visited.
                BlockPos seat = room.seats().get(ctx.random().nextInt(Math.min(
                        room.seats().size(), Math.max(1, students))));
                BlockState chair = ctx.level.getBlockState(seat);
                // The trainer stands on the side opposite the chair's `FACING`; a chair without
                // that property is used as the target itself.
                to = chair.hasProperty(SchoolFurnitureBlock.FACING)
                        ? seat.relative(chair.getValue(SchoolFurnitureBlock.FACING).getOpposite()) : seat;
            }
            ctx.state.memo = new Stroll(phase, to);
        }
        // The walk result is ignored; each tick of the phase reports walking until the phase or
        // target changes.
        ctx.reach(((Stroll) ctx.state.memo).to(), 1.0);
        return WorkContext.say("trainer.walking", students, Schooling.CLASS_SIZE);
    }

    private TownWork() {}
}
