/*
 * A persistent cat whose movement comes from its Keeper's follow and patrol goals. Its own goals
 * hunt rabbits, silverfish and endermites, but only ones the keeper reports inside the patch.
 * Every 20 ticks on the server it ticks the keeper, drops a target that strayed past the patch
 * plus a margin, and clears the sitting pose.
 */
package com.galnetec.hirelings.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A company cat: patrols its keeper's patch and chases pests found inside it. */
public class CompanyCat extends Cat {
    /**
     * Patch radius given to the patrol goal and to keeper.inPatch when choosing prey; aiStep
     * tolerates 6 more blocks, 16 in all, before abandoning a chase.
     */
    private static final int HOME_RANGE = 10;

    private final Keeper keeper = new Keeper(this, false);

    public CompanyCat(EntityType<? extends Cat> type, Level level) {
        super(type, level);
        setPersistenceRequired();
        // These goals are added here, not in registerGoals, because the Mob constructor calls
        // registerGoals from inside super(), before the keeper field is initialised.
        goalSelector.addGoal(5, keeper.new FollowGoal(1.0));
        goalSelector.addGoal(6, keeper.new PatrolGoal(0.8, HOME_RANGE));
    }

    public Keeper keeper() {
        return keeper;
    }

    @Override
    protected void registerGoals() {
        // No super call, so these goals replace the vanilla cat's.
        goalSelector.addGoal(1, new FloatGoal(this));
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, true));
        goalSelector.addGoal(10, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(10, new RandomLookAroundGoal(this));
        // only pests within the home patch
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<Rabbit>(this, Rabbit.class, 10, true, false, this::pest));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<Silverfish>(this, Silverfish.class, 10, true, false, this::pest));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<Endermite>(this, Endermite.class, 10, true, false, this::pest));
    }

    private boolean pest(LivingEntity target) {
        return keeper.inPatch(target, HOME_RANGE);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The entity id staggers the work across ticks: with id 7 the step runs at tickCount 13,
        // 33, 53 and so on.
        if (!(level() instanceof ServerLevel server) || (tickCount + getId()) % 20 != 0) {
            return;
        }
        keeper.tick(server);
        // The looser limit lets a chase begun inside the patch run a little past its edge; it also
        // bounds targets from HurtByTargetGoal, which skips the patch check.
        if (getTarget() != null && !keeper.inPatch(getTarget(), HOME_RANGE + 6)) {
            setTarget(null);
        }
        setInSittingPose(false); // never stays seated
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Replaces the cat's taming and feeding handling: it shows the record's name and activity
        // on the action bar, and claims the interaction even without a record.
        if (!level().isClientSide && keeper.record() != null) {
            player.displayClientMessage(Component.translatable(
                    "message.hirelings.animal.status", keeper.record().name, keeper.activity()), true);
        }
        return InteractionResult.sidedSuccess(level().isClientSide);
    }
}
