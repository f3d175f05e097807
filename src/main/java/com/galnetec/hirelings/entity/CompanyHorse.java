/*
 * A persistent horse steered by its Keeper's feed, follow and stay goals, with keeper state
 * written into and read back from the entity's NBT. Every 20 ticks on the server it ticks the
 * keeper and adds or removes a speed bonus depending on whether a HirelingEntity controls it.
 */
package com.galnetec.hirelings.entity;

import com.galnetec.hirelings.Hirelings;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A company horse looked after by its keeper. While a hireling rides it, it is notably faster.
 */
public class CompanyHorse extends Horse {
    private final Keeper keeper = new Keeper(this, true);

    private static final ResourceLocation RIDDEN_ID = Hirelings.id("ridden_by_hireling");
    /**
     * Applied as ADD_MULTIPLIED_BASE, so with no other modifiers a base speed of 0.2 becomes 0.2 +
     * 2.0 × 0.2 = 0.6, three times the base.
     */
    private static final double RIDDEN_SPEED = 2.0;

    public CompanyHorse(EntityType<? extends Horse> type, Level level) {
        super(type, level);
        setPersistenceRequired();
        // Lower numbers take precedence in the goal selector, so feeding wins over following and
        // staying.
        goalSelector.addGoal(3, keeper.new FeedGoal());
        goalSelector.addGoal(5, keeper.new FollowGoal(1.5));
        goalSelector.addGoal(6, keeper.new StayGoal(1.3, () -> {}));
    }

    public Keeper keeper() {
        return keeper;
    }

    @Override
    protected void registerGoals() {
        // No super call, so the vanilla horse goals are replaced by floating and looking around.
        goalSelector.addGoal(1, new FloatGoal(this));
        goalSelector.addGoal(10, new LookAtPlayerGoal(this, Player.class, 6.0F));
        goalSelector.addGoal(10, new RandomLookAroundGoal(this));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        keeper.save(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        keeper.load(tag);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Rider state is only checked on this 20-tick beat, so the bonus can trail mounting or
        // dismounting by up to 19 ticks.
        if (!(level() instanceof ServerLevel server) || (tickCount + getId()) % 20 != 0) {
            return;
        }
        keeper.tick(server);

        // a ridden steed is quicker; the bonus only lives while a hireling is in the saddle
        boolean ridden = getControllingPassenger() instanceof HirelingEntity;
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        // The getModifier checks keep a single copy applied and change the attribute only when the
        // ridden state flips. The modifier is transient, so it is not saved and is added again on
        // the first beat after a reload.
        if (speed != null && ridden && speed.getModifier(RIDDEN_ID) == null) {
            speed.addTransientModifier(new AttributeModifier(RIDDEN_ID, RIDDEN_SPEED, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        } else if (speed != null && !ridden && speed.getModifier(RIDDEN_ID) != null) {
            speed.removeModifier(RIDDEN_ID);
        }
    }
}
