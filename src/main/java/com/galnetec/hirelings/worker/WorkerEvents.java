/*
 * Routes game events for villagers and Hirelings into the crew services. A main-hand right-click
 * is handled first. Sneaking with an empty hand hires the entity. Otherwise, for a working
 * Hireling, the owner may feed it, a market stall may open, or a contract notice is shown, and the
 * event is cancelled so vanilla handling stops. Two incoming-damage handlers each look the
 * Hireling up in CrewRoster by UUID. One lowers damage using the protection enchantments on a worn
 * ring. The other lets a held shield cancel frontal hits and wear the shield instead. Deaths mark
 * workers lost, joins flagged by the roster are cancelled, and the server tick drives CrewService.
 */
package com.galnetec.hirelings.worker;

import com.galnetec.hirelings.HirelingsConfig;
import com.galnetec.hirelings.area.MarketStalls;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.company.CompanyService;
import com.galnetec.hirelings.economy.Marketplace;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.item.GearSlot;
import com.galnetec.hirelings.item.RingItem;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.apache.commons.lang3.mutable.MutableFloat;

/**
 * Wires villager lifecycle and interactions to the crew system: hiring, feeding and market stalls on interaction,
 * ring protection and shield blocks for Hirelings, loss tracking on death, despawn handling and the server tick.
 */
@EventBusSubscriber(modid = "hirelings")
public final class WorkerEvents {

    /** Chance that a shield in a Hireling's hands blocks a hit coming from the front. */
    private static final float SHIELD_BLOCKS = 0.5F;

    /**
     * Runs on both sides. The client can only cancel the special hire, because every other branch
     * needs the server-side roster lookup.
     */
    @SubscribeEvent
    static void onInteractVillager(final PlayerInteractEvent.EntityInteract event) {
        // Off-hand interactions are dropped so a single click is handled once rather than once per
        // hand.
        if (!(event.getTarget() instanceof Villager) && !(event.getTarget() instanceof HirelingEntity)
                || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        final LivingEntity entity = (LivingEntity) event.getTarget();
        final Player player = event.getEntity();
        // Computed before the side check so client and server agree on the special-hire case:
        // sneaking, an empty main hand and an adult entity.
        final boolean specialHire = player.isShiftKeyDown() && player.getMainHandItem().isEmpty() && !entity.isBaby();
        if (event.getLevel().isClientSide()) {
            if (specialHire) {
                consume(event);
            }
            return;
        }
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        if (specialHire) {
            CrewService.hireLocal(serverPlayer, entity);
            consume(event); // no trading
            return;
        }
        // A null result means the roster has no worker for this entity's UUID.
        final Worker worker = CrewRoster.get(serverPlayer.server).get(entity.getUUID());
        // Lost workers, and rostered entities that are still plain villagers, fall through to
        // vanilla interaction.
        if (worker == null || worker.lost() || !(entity instanceof HirelingEntity hireling)) {
            return; // not a working Hireling: vanilla interaction
        }
        final boolean forYou = Companies.same(worker.owner(), serverPlayer.getUUID());
        // The || makes the snack a fallback, so it is only offered when no drink was given.
        // Players outside the owner's company never feed.
        final boolean fed = forYou && (WorkerNeeds.giveDrink(serverPlayer, hireling, worker, event.getHand())
                || WorkerNeeds.giveSnack(serverPlayer, hireling, worker, event.getHand()));
        // The stall check only happens when nothing was fed, so feeding takes priority over
        // opening the market.
        if (!fed && MarketStalls.atStall((net.minecraft.server.level.ServerLevel) hireling.level(), worker, hireling)) {
            Marketplace.open(serverPlayer, worker);
            consume(event);
            return;
        }
        if (!fed) {
            // The true flag sends the message to the action bar rather than to chat.
            serverPlayer.displayClientMessage(Component.translatable("message.hirelings.under_contract",
                    worker.name(), CompanyService.displayName(serverPlayer.server, worker.owner())), true);
        }
        // Every path past the Hireling check ends consumed, so this handler never lets vanilla
        // trading open on a working Hireling.
        consume(event);
    }

    /** Applies the protection enchantments of a worn ring to damage taken by a Hireling. */
    @SubscribeEvent
    static void onHirelingHurt(final LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof com.galnetec.hirelings.entity.HirelingEntity hireling)
                || !(hireling.level() instanceof ServerLevel level)) {
            return;
        }
        final Worker worker = CrewRoster.get(level.getServer()).get(hireling.getUUID());
        // A missing worker becomes an empty stack, which then fails the ring test below.
        final ItemStack ring = worker != null ? worker.equipment(GearSlot.ACCESSORY) : ItemStack.EMPTY;
        if (!(ring.getItem() instanceof com.galnetec.hirelings.item.RingItem) || !ring.isEnchanted()) {
            return;
        }
        // A mutable holder is used because the lambda cannot reassign a local float. Each
        // enchantment adds its share into the one running total.
        final MutableFloat protection = new MutableFloat();
        EnchantmentHelper.runIterationOnItem(ring, (enchantment, enchLevel) -> enchantment.value()
                .modifyDamageProtection(level, enchLevel, ring, hireling, event.getSource(), protection));
        if (protection.floatValue() > 0) {
            // Vanilla magic absorption scales damage by 1 − min(protection, 20)/25. For example,
            // 10 damage with protection 8 becomes 10 × 0.68 = 6.8.
            event.setAmount(CombatRules.getDamageAfterMagicAbsorb(event.getAmount(), protection.floatValue()));
        }
    }

    /** A Hireling holding a shield sometimes blocks hits from the front that shields can stop, wearing the shield instead. */
    @SubscribeEvent
    static void onHirelingBlock(final LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof HirelingEntity hireling) || !(hireling.level() instanceof ServerLevel level)) {
            return;
        }
        final Worker worker = CrewRoster.get(level.getServer()).get(hireling.getUUID());
        // Checks the worker's stored HANDS equipment, not the item the entity model holds.
        if (worker == null || !(worker.equipment(GearSlot.HANDS).getItem() instanceof ShieldItem)) {
            return;
        }
        if (event.getSource().is(DamageTypeTags.BYPASSES_SHIELD)) {
            return;
        }
        final Vec3 attackerPos = event.getSource().getSourcePosition();
        // Sources without a position give no direction, so they can never count as frontal.
        if (attackerPos == null) {
            return;
        }
        final Vec3 toAttacker = attackerPos.vectorTo(hireling.position());
        // the vector points from the attacker to the Hireling, so it runs against the look direction for frontal hits
        final boolean fromFront = new Vec3(toAttacker.x, 0, toAttacker.z).normalize().dot(hireling.getLookAngle()) < 0;
        // Example: the Hireling looks along +z, the attacker is at z=5 and the Hireling at z=0.
        // The vector is (0,0,−5), and the dot product is −1, which means a frontal hit. It is then
        // blocked only when the random float falls below 0.5.
        if (!fromFront || hireling.getRandom().nextFloat() >= SHIELD_BLOCKS) {
            return; // hit lands as normal
        }
        // Cancelling drops the whole hit, so the Hireling takes no health loss from it.
        event.setCanceled(true);
        level.playSound(null, hireling.blockPosition(), SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1.0F, 1.0F);
        // The wear amount is one plus the truncated damage, so a 4.7 hit costs the shield 5.
        WorkerEquipment.wear(level.getServer(), worker, GearSlot.HANDS, 1 + (int) event.getAmount()); // damage stays on the shield, not the Hireling
    }

    /**
     * Any villager or Hireling death is passed on with its death message. The server-null check
     * keeps client-side deaths out.
     */
    @SubscribeEvent
    static void onVillagerDeath(final LivingDeathEvent event) {
        final LivingEntity entity = event.getEntity();
        if ((entity instanceof Villager || entity instanceof HirelingEntity) && entity.level().getServer() != null) {
            CrewService.markLost(entity.level().getServer(), entity, entity.getCombatTracker().getDeathMessage());
        }
    }

    /** Hirelings take no fall damage unless it is enabled in the config. */
    @SubscribeEvent
    static void onHirelingFall(final LivingFallEvent event) {
        if (event.getEntity() instanceof HirelingEntity && !HirelingsConfig.FALL_DAMAGE.get()) {
            // A zero multiplier keeps the fall event alive but removes all of its damage.
            event.setDamageMultiplier(0.0F);
        }
    }

    /** Cancels the join of villagers the roster has flagged for despawning. */
    @SubscribeEvent
    static void onVillagerJoin(final EntityJoinLevelEvent event) {
        // The roster only lives on the server, so client levels and levels without a server are
        // skipped.
        if (event.getLevel().isClientSide() || event.getLevel().getServer() == null) {
            return;
        }
        if ((event.getEntity() instanceof Villager || event.getEntity() instanceof HirelingEntity)
                && CrewRoster.get(event.getLevel().getServer()).consumeDespawn(event.getEntity().getUUID())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    static void onServerTick(final ServerTickEvent.Post event) {
        final int tick = event.getServer().getTickCount();
        // The flag is only evaluated on ticks that are whole seconds, so it is true on ticks that
        // are multiples of both intervals.
        if (tick % WorkerShift.TICKS_PER_SECOND == 0) {
            CrewService.tick(event.getServer(), tick % CrewService.THEFT_CHECK_INTERVAL == 0); // once a second; the flag marks each full minute
        }
        // Shift logic receives every tick along with the raw tick count.
        CrewService.shiftTick(event.getServer(), tick);
    }

    /**
     * Cancelling with a SUCCESS result marks the interaction as handled, so no other interaction
     * behaviour runs for the click.
     */
    private static void consume(final PlayerInteractEvent.EntityInteract event) {
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    private WorkerEvents() {}
}
