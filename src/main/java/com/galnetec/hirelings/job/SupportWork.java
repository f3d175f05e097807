/*
 * Four support jobs, each a JobWork whose tick is called repeatedly with a WorkContext and returns
 * a status message built by WorkContext.say. The foreman and healer keep their current target's
 * UUID in ctx.state.targetEntity across ticks, resolve it again each tick and clear the state when
 * the target is gone. The bard keeps a running note count in ctx.state.memo. The courier hands
 * control to CourierMail first and only stocks a lunchbox when that returns null, using the shared
 * readyToEat predicate.
 */
package com.galnetec.hirelings.job;

import com.galnetec.hirelings.HirelingsConfig;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.storage.ContainerRole;
import com.galnetec.hirelings.storage.ContainerRoles;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.Worker;
import com.galnetec.hirelings.worker.WorkerNeeds;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * The support jobs: foreman, healer, bard and courier.
 */
final class SupportWork {

    /** Picks up items that have been lying around the site for a while. */
    static final class Foreman implements JobWork {
        public Predicate<BlockState> workstation() {
            return s -> s.is(ModBlocks.NOTICE_BOARD.get());
        }

        public int radius() {
            return 24;
        }

        /**
         * A full inventory is emptied first; if deposit returns null there is nothing to drop off,
         * so collecting goes on.
         */
        public Component tick(WorkContext ctx) {
            if (ctx.full()) {
                var d = ctx.deposit();
                if (d != null) return d;
            }
            // The stored UUID is looked up again each tick; a despawned entity or one that is not
            // an item leaves this null.
            var item = ctx.state.targetEntity != null && ctx.level.getEntity(ctx.state.targetEntity) instanceof ItemEntity i ? i : null;
            if (item == null || !item.isAlive()) {
                ctx.state.reset();
                // Only items older than 200 ticks, ten seconds at the normal tick rate, count as
                // left lying, so fresh drops are skipped.
                item = ctx.findEntity(ItemEntity.class, i -> i.isAlive() && i.getAge() > 200);
                if (item == null) {
                    var d = ctx.deposit();
                    return d != null ? d : WorkContext.say("foreman.idle");
                }
                ctx.state.targetEntity = item.getUUID();
            }
            if (ctx.reach(item, 1.5)) {
                // Everything within two blocks of the target is picked up, not just the target;
                // the state is then cleared so the next tick searches anew.
                ctx.collectNear(item.position(), 2.0, s -> true);
                ctx.worked();
                ctx.state.reset();
            }
            return WorkContext.say("foreman.collecting", item.getItem().getHoverName());
        }
    }

    /**
     * Tends hurt hirelings of the same company, or the owner when they are worse off, using
     * bandages, golden apples or healing potions fetched from storage.
     */
    static final class Healer implements JobWork {
        /** A bandage, a golden apple, or a potion of healing or regeneration. */
        static final Predicate<ItemStack> REMEDY = s -> s.is(ModItems.BANDAGE_ROLL.get())
                || s.is(Items.GOLDEN_APPLE)
                || s.is(Items.POTION) && healing(s);

        /**
         * A potion with no contents falls back to PotionContents.EMPTY and, having no effects, is
         * not a remedy.
         */
        private static boolean healing(ItemStack potion) {
            for (var effect : potion.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).getAllEffects())
                if (effect.getEffect().equals(MobEffects.HEAL) || effect.getEffect().equals(MobEffects.REGENERATION))
                    return true;
            return false;
        }

        public Predicate<BlockState> workstation() {
            return s -> s.is(ModBlocks.HEALING_TABLE.get()) || s.is(Blocks.BREWING_STAND);
        }

        public int radius() {
            return 24;
        }

        public Component tick(WorkContext ctx) {
            LivingEntity patient = ctx.state.targetEntity != null
                    && ctx.level.getEntity(ctx.state.targetEntity) instanceof LivingEntity l ? l : null;
            // The patient is kept until it dies or reaches full health; only then is a new one
            // chosen.
            if (patient == null || !patient.isAlive() || patient.getHealth() >= patient.getMaxHealth()) {
                ctx.state.reset();
                patient = choose(ctx);
                if (patient == null) {
                    var d = ctx.deposit();
                    return d != null ? d : WorkContext.say("healer.idle");
                }
                ctx.state.targetEntity = patient.getUUID();
            }

            // Remedies are fetched only while none is carried and storage holds some, up to four
            // at a time; any result other than WALKING goes on toward the patient, with or without
            // a remedy.
            if (!ctx.carrying(REMEDY) && ctx.storageHas(REMEDY)
                    && ctx.fetch(REMEDY, 4) == WorkContext.Fetch.WALKING)
                return WorkContext.say("healer.fetching");

            // ready(5) paces treatments, so standing next to the patient does not heal every tick.
            if (ctx.reach(patient, 2.0) && ctx.ready(5)) {
                // When nothing matching is carried, the stack taken matches no branch below and
                // the fallback heal applies.
                ItemStack remedy = ctx.takeCarried(REMEDY, 1);
                if (remedy.is(ModItems.BANDAGE_ROLL.get())) {
                    // Six health points, three hearts.
                    patient.heal(6);
                } else if (remedy.is(Items.GOLDEN_APPLE)) {
                    // Regeneration at amplifier 1 (level II) for 100 ticks, then absorption for
                    // 2400 ticks.
                    patient.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1));
                    patient.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 2400, 0));
                } else if (remedy.is(Items.POTION)) {
                    remedy.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY)
                            .forEachEffect(patient::addEffect, 1.0F);
                    // The emptied bottle is carried back.
                    ctx.carry(new ItemStack(Items.GLASS_BOTTLE));
                } else {
                    // No remedy at hand: a small heal that wears the tool.
                    patient.heal(2);
                    ctx.wearTool();
                }
                ctx.level.sendParticles(ParticleTypes.HEART, patient.getX(), patient.getEyeY() + 0.3, patient.getZ(),
                        3, 0.3, 0.2, 0.3, 0);
                ctx.swing();
                ctx.worked();
                return WorkContext.say("healer.healing", patient.getName());
            }
            // Still walking to the patient or waiting on the work timer.
            return WorkContext.say("healer.healing", patient.getName());
        }

        /**
         * The company hireling in range with the lowest health share below three quarters;
         * the owner, if in range, not in creative and worse off still, is chosen instead.
         */
        private static LivingEntity choose(WorkContext ctx) {
            LivingEntity best = null;
            // Only shares strictly below this count; each accepted candidate lowers the bar. With
            // hirelings at 12/20 (0.6) and 10/20 (0.5), the second wins; the owner at 8/20 (0.4)
            // then replaces it, but at exactly 0.5 would not.
            float worst = 0.75F;

            for (var other : ctx.level.getEntitiesOfClass(HirelingEntity.class, ctx.hireling.getBoundingBox().inflate(ctx.radius))) {
                // The search box also holds the healer itself, so a hurt healer can choose itself;
                // entities missing from the roster are skipped.
                Worker wounded = CrewRoster.get(ctx.level.getServer()).get(other.getUUID());
                float share = other.getHealth() / other.getMaxHealth();
                if (wounded != null && other.isAlive() && Companies.same(wounded.owner(), ctx.worker.owner()) && share < worst) {
                    best = other;
                    worst = share;
                }
            }

            // Null when the owner is offline.
            ServerPlayer owner = ctx.level.getServer().getPlayerList().getPlayer(ctx.worker.owner());
            if (owner != null && owner.isAlive() && owner.level() == ctx.level
                    && owner.distanceTo(ctx.hireling) <= ctx.radius
                    && owner.getHealth() / owner.getMaxHealth() < worst
                    && !owner.isCreative()) best = owner;
            return best;
        }
    }

    /**
     * Plays at a stage, jukebox or note block in the evening. The worker's tool picks the
     * instrument: drum, lute, or flute for anything else. Every fifteenth note wears the
     * instrument and raises the morale of listening company hirelings by one.
     */
    static final class Bard implements JobWork {
        /**
         * Used to inflate the bounding box, so earshot is a box rather than a sphere.
         */
        private static final double EARSHOT = 16;

        public Predicate<BlockState> workstation() {
            return s -> s.is(ModBlocks.STAGE.get()) || s.is(Blocks.JUKEBOX) || s.is(Blocks.NOTE_BLOCK);
        }

        public boolean needsWorkstation() {
            return true;
        }

        /** Works the evening shift. */
        public boolean eveningShift() {
            return true;
        }

        public Component tick(WorkContext ctx) {
            if (!ctx.reach(ctx.workstation, 2.0)) return WorkContext.say("bard.going");
            // Play a note only when the work timer allows.
            if (!ctx.ready(4)) return WorkContext.say("bard.playing");

            var instrument = ctx.tool();
            SoundEvent sound = instrument.is(ModItems.DRUM.get())
                    ? SoundEvents.NOTE_BLOCK_BASEDRUM.value()
                    : instrument.is(ModItems.LUTE.get()) ? SoundEvents.NOTE_BLOCK_GUITAR.value()
                    : SoundEvents.NOTE_BLOCK_FLUTE.value();
            // Random pitch, up to six semitones either way.
            float pitch = (float) Math.pow(2, (ctx.random().nextInt(13) - 6) / 12.0);
            ctx.level.playSound(null, ctx.hireling, sound, SoundSource.RECORDS, 1f, pitch);
            ctx.level.sendParticles(ParticleTypes.NOTE,
                    ctx.hireling.getX(), ctx.hireling.getEyeY() + 0.6, ctx.hireling.getZ(),
                    1, 0, 0, 0, ctx.random().nextInt(25) / 24.0);
            ctx.swing();
            ctx.worked();

            // Every fifteenth note wears the instrument.
            int notes = ctx.state.memo instanceof Integer n ? n + 1 : 1;
            ctx.state.memo = notes;
            // True on notes 15, 30, 45 and so on.
            if (notes % 15 == 0) {
                ctx.wearTool();

                // Company hirelings within earshot gain a point of morale.
                CrewRoster roster = CrewRoster.get(ctx.level.getServer());
                for (var listener : ctx.level.getEntitiesOfClass(HirelingEntity.class, ctx.hireling.getBoundingBox().inflate(EARSHOT))) {
                    Worker kin = roster.get(listener.getUUID());
                    // Morale only rises while below 100, so it stops at 100; the bard itself
                    // counts as a listener.
                    if (kin != null && Companies.same(kin.owner(), ctx.worker.owner()) && kin.morale() < 100)
                        kin.setMorale(kin.morale() + 1);
                }
                // Marked dirty once after the loop so the morale changes are saved.
                roster.setDirty();
            }
            return WorkContext.say("bard.playing");
        }
    }

    /**
     * Crew food that can be eaten as it is: no berries, honey bottles or golden foods, and
     * nothing that has a smoking recipe.
     */
    static Predicate<ItemStack> readyToEat(WorkContext ctx) {
        // The smoking lookup runs per stack tested; raw meat and fish, which a smoker can cook,
        // are left out.
        return s -> WorkerNeeds.isCrewFood(s)
                && !s.is(ModItems.BERRY.get())
                && !s.is(Items.HONEY_BOTTLE)
                && !s.is(Items.GOLDEN_APPLE) && !s.is(Items.ENCHANTED_GOLDEN_APPLE) && !s.is(Items.GOLDEN_CARROT)
                && ctx.level.getServer().getRecipeManager().getRecipeFor(RecipeType.SMOKING, new SingleRecipeInput(s), ctx.level).isEmpty();
    }

    /**
     * Only a holder for the nested jobs and readyToEat.
     */
    private SupportWork() {
    }

    /**
     * Handles the mail (see {@link CourierMail}), then keeps the nearest lunchbox stocked
     * with ready-to-eat food.
     */
    static final class Courier implements JobWork {
        /**
         * Total items across all lunchbox slots below which the courier restocks.
         */
        private static final int LOW = 12;

        public Predicate<BlockState> workstation() {
            return s -> s.is(ModBlocks.MAILBOX.get());
        }

        public int radius() {
            return 32;
        }

        public Component tick(WorkContext ctx) {
            // Mail work takes priority; a non-null result ends this tick.
            Component mail = CourierMail.tick(ctx);
            if (mail != null) return mail;

            Predicate<ItemStack> food = readyToEat(ctx);
            // The nearest lunchbox of the worker's owner within the configured supply range of the
            // job centre; any handler is accepted.
            var lunchbox = ContainerRoles.get(ctx.level)
                    .nearest(ctx.level, ctx.worker.owner(), ContainerRole.LUNCHBOX, ctx.center,
                            HirelingsConfig.SUPPLY_RANGE.get(), h -> true);
            if (lunchbox == null) {
                var d = ctx.deposit();
                return d != null ? d : WorkContext.say("courier.no_lunchbox");
            }

            // Carried food is delivered before any new fetch.
            if (ctx.carrying(food)) {
                if (!ctx.reach(lunchbox.pos(), 2.0)) return WorkContext.say("courier.delivering");
                List<ItemStack> kept = new ArrayList<>();
                // Food is inserted for real, not simulated; remainders and non-food stacks are
                // gathered in a new list and swapped in after the loop, so the list is not altered
                // while being iterated.
                for (var carried : ctx.carried()) {
                    ItemStack left = food.test(carried)
                            ? ItemHandlerHelper.insertItemStacked(lunchbox.handler(), carried, false)
                            : carried;
                    if (!left.isEmpty()) kept.add(left);
                }
                ctx.carried().clear();
                ctx.carried().addAll(kept);
                ctx.swing();
                ctx.worked();
                return WorkContext.say("courier.delivering");
            }

            // With 8 bread and 5 cooked cod the count is 13, at least 12, so the courier drops off
            // its own load or idles.
            if (count(lunchbox.handler(), food) >= LOW) {
                var d = ctx.deposit();
                return d != null ? d : WorkContext.say("courier.idle");
            }
            // Up to 32 items are fetched; NONE means no ready food was found in storage.
            var fetch = ctx.fetch(food, 32);
            return fetch == WorkContext.Fetch.NONE
                    ? WorkContext.say("courier.no_food") : WorkContext.say("courier.fetching");
        }

        private static int count(IItemHandler h,
                                 Predicate<ItemStack> test) {
            int n = 0;
            // Adds the counts of matching stacks rather than counting slots.
            for (int i = 0; i < h.getSlots(); i++) {
                var s = h.getStackInSlot(i);
                if (test.test(s)) n += s.getCount();
            }
            return n;
        }
    }
}
