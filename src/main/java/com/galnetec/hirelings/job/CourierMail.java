package com.galnetec.hirelings.job;

import com.galnetec.hirelings.block.MailboxBlock;
import com.galnetec.hirelings.company.CompanyService;
import com.galnetec.hirelings.entity.CompanyAnimals;
import com.galnetec.hirelings.mail.Letter;
import com.galnetec.hirelings.mail.Mail;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

/**
 * A Courier running letters through mailboxes.
 *
 * A letter is either returning (RETURNING: collect its held goods at the
 * box), gathering (GATHERING: fetch the offered items and send them) or
 * otherwise wants its wanted items fetched and sent.
 */
final class CourierMail {

    private CourierMail() {}

    private static final long MINUTE = 20 * 60;

    /** What one item of the letter needs gathering or loading. */
    private record Need(ItemStack item, int count) {
        Predicate<ItemStack> matches() {
            return stack -> ItemStack.isSameItemSameComponents(stack, item);
        }
    }

    static Component tick(WorkContext ctx) {
        MinecraftServer server = ctx.level.getServer();
        Mail mail = Mail.get(server);

        Letter letter = mail.taskFor(server, ctx.worker);
        if (letter == null) return null;

        // The workstation if it's a mailbox, otherwise the owner's
        // nearest one.
        BlockPos box = ctx.workstation != null
                && ctx.level.getBlockState(ctx.workstation).getBlock()
                    instanceof MailboxBlock
                ? ctx.workstation
                : mail.nearestMailbox(ctx.level, ctx.worker.owner(),
                    ctx.hireling.blockPosition());
        if (box == null) return WorkContext.say("courier.no_mailbox");

        // A returning letter only has its held goods picked up; nothing is gathered or sent.
        boolean returning = letter.state() == Letter.State.RETURNING;
        // Returning and gathering letters name the recipient, the rest
        // the sender.
        Component them = CompanyService.displayName(server,
                !returning && letter.state() != Letter.State.GATHERING
                        ? letter.from() : letter.to());

        if (returning) {
            // Pick the letter's goods back up at the box.
            if (!ctx.reach(box, 2.0)) return WorkContext.say("courier.mail_collecting", them);
            // Copies of the held goods are added to what's carried before the letter is marked
            // returned.
            letter.held().forEach(stack -> ctx.carried().add(stack.copy()));
            mail.returned(server, letter);
            flash(ctx, box);
            return WorkContext.say("courier.mail_collecting", them);
        }

        // Gathering sends what was offered, otherwise what was wanted.
        var needs = needs(letter.state() == Letter.State.GATHERING
                ? letter.offered() : letter.wanted());

        // Store anything the letter doesn't need first.
        boolean otherThings = ctx.carried().stream().anyMatch(carried ->
                needs.stream().noneMatch(need -> need.matches().test(carried)));
        // Depositing happens only when something carried matches no need, so needed items stay in
        // hand.
        if (otherThings) {
            Component storing = ctx.deposit();
            if (storing != null) return storing;
        }
        // Gather what the letter asks — ONLY what it asks. One pass per
        // need, stopping at the first item that isn't in yet.
        for (Need need : needs) {
            // Needs are gathered in order; the letter is marked ungatherable as soon as one can't
            // be found, and waits while one is being walked to.
            WorkContext.Fetch fetch = ctx.fetchUpTo(need.matches(), need.count());
            if (fetch == WorkContext.Fetch.NONE) {
                mail.cannotGather(server, letter);
                return WorkContext.say("courier.mail_short", them);
            }
            if (fetch == WorkContext.Fetch.WALKING) return WorkContext.say("courier.mail_gathering", them);
        }

        if (!ctx.reach(box, 2.0)) return WorkContext.say("courier.mail_sending", them);

        // Split the needed amounts off what's carried and send them.
        List<ItemStack> goods = new ArrayList<>();
        for (Need need : needs) {
            int left = need.count();
            for (ItemStack carried : ctx.carried()) {
                if (left <= 0 || !need.matches().test(carried)) continue;
                // Carried stacks are split in order until the count is met. Need 10 with stacks of
                // 6 and 8 takes 6 and 4, leaving 4.
                ItemStack part = carried.split(Math.min(left,
                        carried.getCount()));
                left -= part.getCount();
                goods.add(part);
            }
        }
        // Stacks split down to nothing are removed here.
        ctx.carried().removeIf(ItemStack::isEmpty);
        UUID otherOwner = letter.state() == Letter.State.GATHERING
                ? letter.to() : letter.from();
        long oneWay = travelTicks(ctx, mail, box, otherOwner);
        // A company horse along halves the travel time.
        if (CompanyAnimals.get(server)
                .hasAlong(ctx.level, ctx.worker.id(),
                CompanyAnimals.Kind.HORSE,
                ctx.hireling.blockPosition())) {
            // Halved after clamping, so the shortest one-way trip with a horse is 300 ticks.
            oneWay /= 2;
        }
        mail.dispatch(server, letter, goods, ctx.now() + oneWay);
        flash(ctx, box);
        ctx.swing();
        ctx.worked();
        // The courier is away for the whole round trip.
        Expeditions.deliver(ctx, oneWay * 2, them);
        return WorkContext.say("courier.mail_on_the_road", them);
    }

    /** Ride time between two boxes, scaled by how far apart they sit. */
    private static long travelTicks(WorkContext ctx, Mail mail, BlockPos from, UUID to) {
        BlockPos far = mail.nearestMailbox(ctx.level, to, from);
        // No box for the other owner means a flat 1200 ticks.
        if (far == null) return MINUTE;
        double blocks = Math.sqrt(far.distSqr(from));
        // 5 ticks per block, clamped to 600..6000. 400 blocks give 2000 ticks; 50 blocks give 250,
        // raised to 600.
        long ticks = (long) (blocks * 5.0);
        return Math.max(MINUTE / 2, Math.min(5 * MINUTE, ticks));
    }

    /** The distinct items a letter asks for, with totals. */
    private static List<Need> needs(List<ItemStack> stacks) {
        List<Need> needs = new ArrayList<>();
        for (ItemStack stack : stacks) {
            int at = -1;
            for (int i = 0; i < needs.size(); i++) {
                // Equal items and components merge into one need. Stacks of 16 and 8 of the same
                // item give one need of 24.
                if (ItemStack.isSameItemSameComponents(
                        needs.get(i).item(), stack)) at = i;
            }
            if (at < 0) {
                // The stored item is a one-count template; the total lives in count.
                needs.add(new Need(stack.copyWithCount(1), stack.getCount()));
            } else {
                needs.set(at, new Need(needs.get(at).item(),
                        needs.get(at).count() + stack.getCount()));
            }
        }
        return needs;
    }

    private static void flash(WorkContext ctx, BlockPos box) {
        ctx.level.sendParticles(ParticleTypes.PORTAL,
                box.getX() + 0.5, box.getY() + 1.2, box.getZ() + 0.5,
                30, 0.3, 0.4, 0.3, 0.2);
        ctx.level.playSound(null, box, SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.BLOCKS, 0.5f, 1.2f);
    }
}
