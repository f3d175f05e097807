// Stand-in for the engine class net.minecraft.world.entity.ai.goal.GoalSelector (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Runs goals by priority (lower number first) and flags: each flag (MOVE, LOOK, JUMP, TARGET) is
 * held by at most one running goal; a goal starts when canUse() and each of its flags is free or
 * held by an interruptible goal of a higher number, which is then stopped. Running goals stop when
 * canContinueToUse() fails. Selection and ticking happen every tick.
 */
public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void removeGoal(Goal goal) {
        for (WrappedGoal wrapped : List.copyOf(availableGoals)) {
            if (wrapped.getGoal() == goal) {
                wrapped.stop();
                unlock(wrapped);
                availableGoals.remove(wrapped);
            }
        }
    }

    private void unlock(WrappedGoal wrapped) {
        lockedFlags.values().removeIf(holder -> holder == wrapped);
    }

    private boolean usesDisabledFlag(WrappedGoal goal) {
        for (Goal.Flag flag : goal.getFlags()) {
            if (disabledFlags.contains(flag)) {
                return true;
            }
        }
        return false;
    }

    private boolean canReplaceAll(WrappedGoal goal) {
        for (Goal.Flag flag : goal.getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder != goal && !holder.canBeReplacedBy(goal)) {
                return false;
            }
        }
        return true;
    }

    public void tick() {
        for (WrappedGoal goal : sorted()) {
            if (goal.isRunning() && (usesDisabledFlag(goal) || !goal.canContinueToUse())) {
                goal.stop();
                unlock(goal);
            }
        }
        lockedFlags.values().removeIf(holder -> !holder.isRunning());
        for (WrappedGoal goal : sorted()) {
            if (!goal.isRunning() && !usesDisabledFlag(goal) && canReplaceAll(goal) && goal.canUse()) {
                for (Goal.Flag flag : goal.getFlags()) {
                    WrappedGoal holder = lockedFlags.get(flag);
                    if (holder != null && holder != goal) {
                        holder.stop();
                        unlock(holder);
                    }
                    lockedFlags.put(flag, goal);
                }
                goal.start();
            }
        }
        tickRunningGoals(true);
    }

    public void tickRunningGoals(boolean tickAll) {
        for (WrappedGoal goal : sorted()) {
            if (goal.isRunning() && (tickAll || goal.requiresUpdateEveryTick())) {
                goal.tick();
            }
        }
    }

    private List<WrappedGoal> sorted() {
        List<WrappedGoal> list = new ArrayList<>(availableGoals);
        list.sort((a, b) -> Integer.compare(a.getPriority(), b.getPriority()));
        return list;
    }

    public Stream<WrappedGoal> getRunningGoals() {
        return availableGoals.stream().filter(WrappedGoal::isRunning);
    }

}
