/*
 * Defines a donkey whose extra behaviour is handed to a Keeper built with this entity and true.
 * The constructor adds three keeper-owned goals, while registerGoals swaps the vanilla set for
 * floating and looking goals. Save and load hand the same tag to the keeper after the superclass
 * data. Server ticks drive keeper.tick every 20 ticks.
 */
package com.galnetec.hirelings.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.animal.horse.Donkey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A company pack donkey: it is fed, follows and stays through its {@link Keeper}.
 */
public class PackDonkey extends Donkey {
    private final Keeper keeper = new Keeper(this, true);
    public Keeper keeper() { return keeper; }

    public PackDonkey(EntityType<? extends Donkey> type, Level level) {
        super(type, level);
        // Keeps the donkey from despawning when no player is near.
        setPersistenceRequired();
        goalSelector.addGoal(3, keeper.new FeedGoal());
        goalSelector.addGoal(5, keeper.new FollowGoal(1.5));
        goalSelector.addGoal(6, keeper.new StayGoal(1.3, () -> {}));
    }

    /**
     * The superclass constructor calls this before the keeper field is set, so keeper goals are
     * added in the constructor instead.
     */
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new FloatGoal(this));
        goalSelector.addGoal(10, new LookAtPlayerGoal(this, Player.class, 6.0F));
        goalSelector.addGoal(10, new RandomLookAroundGoal(this));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag data) {
        super.addAdditionalSaveData(data);
        saveTag(data);
    }

    private void saveTag(CompoundTag data) {
        keeper.save(data);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag data) {
        super.readAdditionalSaveData(data);
        keeper.load(data);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Keeper work runs once a second, staggered by entity id.
        if (level() instanceof ServerLevel server && (tickCount + getId()) % 20 == 0) {
            // With id 7, this runs at tickCount 13, 33, 53 and so on.
            keeper.tick(server);
        }
    }

    /** Opens the kept animal's pack board instead of the vanilla donkey inventory. */
    @Override
    public void openCustomInventoryScreen(Player player) {
        // Without a keeper record, no screen opens at all, not even the vanilla one.
        if (player instanceof ServerPlayer sp && keeper.record() != null) {
            AnimalBoard.openPack(sp, keeper.record());
        }
    }
}
