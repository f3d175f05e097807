/*
 * Builds item tests from the owner's crew: each Rule takes a WorkContext and returns a predicate
 * saying whether some crew job has a use for a stack. Every rule starts from crewJobs, which reads
 * the owner's workers from CrewRoster. POTIONS, BOOKS and BUILDERS gather their data once, when
 * the rule is applied, so their predicates reflect the world at that moment. CREW also follows
 * workshop recipe plans through workshop and neededBy, which lets an item count one crafting step
 * before what another job needs.
 */
package com.galnetec.hirelings.job;

import com.galnetec.hirelings.equipment.GearRules;
import com.galnetec.hirelings.item.JobToolItem;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.Jobs;
import com.galnetec.hirelings.worker.Worker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Rules for which items the jobs of the owner's crew have a use for.
 */
final class CrewNeeds {

    /** A rule builds an item predicate for the given work context. */
    interface Rule {
        Predicate<ItemStack> wanted(WorkContext ctx);
    }

    /**
     * These are probe items for BOOKS. A book passes when one of its enchantments supports any of
     * these that GearRules.suits allows for some crew job.
     */
    private static final List<Item> GEAR = List.of(
            Items.IRON_PICKAXE, Items.IRON_AXE, Items.IRON_SHOVEL, Items.IRON_HOE,
            Items.IRON_SWORD, Items.BOW, Items.CROSSBOW, Items.FISHING_ROD,
            Items.SHEARS, Items.FLINT_AND_STEEL, Items.SHIELD, Items.BRUSH,
            Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS);

    /** Blueprints farther than this from the hireling are ignored. */
    private static final double BLUEPRINT_RANGE = 96;

    /** Stacks another job of the crew needs, or ingredients of this job's own recipes
     *  whose results another job needs. */
    static final Rule CREW = ctx -> {
        List<String> jobs = crewJobs(ctx);
        String own = ctx.worker.job();
        // The test skips the hireling's own job. neededBy reads workshop recipe plans again on
        // each call.
        Predicate<ItemStack> others = stack -> jobs.stream().anyMatch(
            job -> !job.equals(own) && neededBy(ctx, job, stack));
        WorkshopWork self = workshop(own);
        List<WorkshopWork.Plan> ownPlans = self != null ? self.recipePlans(ctx.level) : List.of();
        // A stack also passes as a step toward another job's need. It must be an input of one of
        // this job's plans, the plan's result must pass others, and the result must not be the
        // stack's own item. A plan whose output is the same item as an input therefore never pulls
        // that item.
        return stack -> others.test(stack) || ownPlans.stream().anyMatch(
            plan -> !plan.result().is(stack.getItem())
                && plan.needs().stream().anyMatch(need -> need.test(stack))
                && others.test(plan.result()));
    };

    /** Potions with an effect some job of the crew finds useful; plain and base
     *  potions always pass. */
    static final Rule POTIONS = ctx -> {
        Set<Holder<MobEffect>> useful = new HashSet<>();
        for (String job : crewJobs(ctx)) {
            Jobs.Job found = Jobs.get(job);
            if (found != null) {
                useful.addAll(found.usefulEffects());
            }
        }
        return stack -> {
            // A stack with no potion contents passes, so this rule only narrows down potions.
            PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
            if (contents == null) {
                return true;
            }
            if (contents.is(Potions.WATER) || contents.is(Potions.AWKWARD)) {
                return true; // brewing bases
            }
            // A potion that has contents but no effects, other than water and awkward, fails
            // because this loop finds nothing.
            for (MobEffectInstance effect : contents.getAllEffects()) {
                if (useful.contains(effect.getEffect())) {
                    return true;
                }
                if (useful.contains(MobEffects.REGENERATION) && effect.getEffect().equals(MobEffects.HEAL)) {
                    return true; // instant health counts wherever regeneration is useful
                }
            }
            return false;
        };
    };

    /** Enchanted books that fit gear some job of the crew uses. */
    static final Rule BOOKS = ctx -> {
        List<ItemStack> gear = new ArrayList<>();
        for (String job : crewJobs(ctx)) {
            // A GEAR item that suits several jobs is added once for each of them. The duplicates
            // only repeat the same support check.
            for (Item item : GEAR) {
                ItemStack probe = new ItemStack(item);
                if (GearRules.suits(job, probe)) {
                    gear.add(probe);
                }
            }
        }
        return stack -> {
            ItemEnchantments stored = stack.get(DataComponents.STORED_ENCHANTMENTS);
            // Stacks without stored enchantments pass. A stored-enchantments component with no
            // entries fails, since the loop never returns true.
            if (stored == null) {
                return true;
            }
            for (var enchantment : stored.keySet()) {
                if (gear.stream().anyMatch(piece -> enchantment.value().isSupportedItem(piece))) {
                    return true;
                }
            }
            return false;
        };
    };

    /** Blocks still missing from nearby blueprints and not found in storage, while the
     *  crew has a builder. */
    static final Rule BUILDERS = ctx -> {
        Set<Item> missing = new HashSet<>();
        // Without a builder in the crew, the predicate rejects everything and no blueprint is
        // read.
        if (!crewJobs(ctx).contains("builder")) {
            return stack -> false;
        }
        for (Map.Entry<BlockPos, Map<BlockPos, BlockState>> blueprint : Blueprints.get(ctx.level).all().entrySet()) {
            // The distance is compared squared against 96 * 96 = 9216, so a blueprint keyed 100
            // blocks away is skipped.
            if (blueprint.getKey().distSqr(ctx.hireling.blockPosition()) > BLUEPRINT_RANGE * BLUEPRINT_RANGE) {
                continue;
            }
            for (Map.Entry<BlockPos, BlockState> entry : blueprint.getValue().entrySet()) {
                // Unloaded positions are skipped rather than read, so their blocks are never
                // counted as missing.
                if (!ctx.level.isLoaded(entry.getKey())) {
                    continue;
                }
                BlockState now = ctx.level.getBlockState(entry.getKey());
                // A spot counts as missing only when it is air or replaceable and is not already
                // the target block. A different solid block standing there is not counted.
                if ((now.isAir() || now.canBeReplaced()) && !now.is(entry.getValue().getBlock())) {
                    missing.add(entry.getValue().getBlock().asItem());
                }
            }
        }
        // Items that storage already holds are dropped, so only blocks absent from storage stay
        // wanted.
        missing.removeIf(item -> ctx.storageHas(stack -> stack.is(item)));
        return stack -> missing.contains(stack.getItem());
    };

    /** Whether the given job has a use for this stack. */
    private static boolean neededBy(WorkContext ctx, String job, ItemStack stack) {
        // Gear and job tools pass when GearRules.suits allows them for this job, and arrows pass
        // for any job suited to a bow. After that comes the fixed list for each job, and last any
        // input of the job's workshop recipe plans.
        if ((GearRules.isEquipment(stack) || stack.getItem() instanceof JobToolItem) && GearRules.suits(job, stack)) {
            return true;
        }
        if (stack.is(ItemTags.ARROWS) && GearRules.suits(job, new ItemStack(Items.BOW))) {
            return true;
        }
        boolean used =
            switch (job) {
                case "miner" -> stack.is(Items.BUCKET);
                case "builder" -> stack.is(Items.LADDER) || stack.is(Items.STICK) || stack.is(ItemTags.PLANKS);
                case "healer" -> SupportWork.Healer.REMEDY.test(stack);
                // A new Brewing wrapper is made for each test. It only reads the level's brewing
                // recipes.
                case "alchemist" -> stack.is(Items.GLASS_BOTTLE) || new Brewing(ctx.level).isIngredient(stack);
                case "enchanter" -> stack.is(Items.BOOK) || stack.is(Items.LAPIS_LAZULI);
                case "rancher" -> stack.is(Items.BUCKET);
                case "gatherer" -> stack.is(Items.LEAD);
                default -> false;
            };
        if (used) {
            return true;
        }
        WorkshopWork shop = workshop(job);
        return shop != null && shop.recipePlans(ctx.level).stream().anyMatch(
            plan -> plan.needs().stream().anyMatch(need -> need.test(stack)));
    }

    /**
     * Butcher work is not a WorkshopWork itself but supplies one. Any other job has no workshop
     * and gives null.
     */
    private static WorkshopWork workshop(String job) {
        JobWork work = JobWorks.get(job);
        if (work instanceof WorkshopWork shop) {
            return shop;
        }
        return work instanceof ButcherWork butcher ? butcher.workshop() : null;
    }

    /** Every job held by the owner's workers that are not lost or unassigned. */
    static List<String> crewJobs(WorkContext ctx) {
        List<String> jobs = new ArrayList<>();
        // Repeated jobs are skipped with List.contains, which keeps the order in which jobs are
        // first seen. Lost workers and workers whose job is unassigned are left out.
        for (Worker worker : CrewRoster.get(ctx.level.getServer()).forOwner(ctx.worker.owner())) {
            if (!worker.lost() && !worker.job().equals("unassigned") && !jobs.contains(worker.job())) {
                jobs.add(worker.job());
            }
        }
        return jobs;
    }

    private CrewNeeds() {
    }
}
