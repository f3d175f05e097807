package com.galnetec.hirelings.job;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * One worker's in-progress work, tick by tick.
 */
public final class WorkState {

  int cooldown;
  int breakSeconds;
  @org.jetbrains.annotations.Nullable BlockPos target;
  @org.jetbrains.annotations.Nullable java.util.UUID targetEntity;

  /** The entity currently targeted by a combat job. */
  public @org.jetbrains.annotations.Nullable java.util.UUID target() { return targetEntity; }

  final Deque<BlockPos> queue = new ArrayDeque<>();
  int phase;
  /** Banked fuel charges, one spent per cooked order. */
  int fuel;
  /** Hold off scanning for work. */
  int scanCooldown;
  /** Progress toward {@link #travelTarget}. */
  @Nullable BlockPos travelTarget;
  int travelSeconds;
  int travelLimit;
  /** Targets that couldn't be reached, with the tick each may be tried again. */
  private final java.util.Map<BlockPos, Long> unreachable = new java.util.HashMap<>();
  /**
   * Sentinel tick far in the past, so a field set to it reads as never checked or never set.
   */
  static final long NEVER = -1_000_000L;
  /** The claimed workstation. */
  @Nullable BlockPos workstation;
  long workstationCheckedAt = NEVER;
  /** The job the workstation was claimed for. */
  String workstationJob = "";
  /** The job's chosen plan, kept until the work is done or reset. */
  @Nullable Object memo;
  @Nullable Object plan;
  int areaIndex;
  long areaSince = NEVER;
  int areaIdleSeconds;
  int waitingSeconds;
  int cullCheck;
  int ladderCheck;
  /** The recipe ingredients left to withdraw; {@code null} until fetching starts. */
  @Nullable List<Predicate<ItemStack>> stillToFetch;
  boolean gatheringLayer;
  @Nullable BlockPos foodAt;
  @Nullable BlockPos tanningAt;
  @Nullable BlockPos dryingAt;
  long beeCheck;
  @Nullable BlockPos felling;
  /** Whether fuel still has to be fetched for the current order. */
  boolean fuelToFetch;
  int rackCheck;

  /** A new place: the workstation and any in-progress work must be found again from scratch. */
  public void forgetPlace() {
    // Clears the current order first, then the fields tied to the old place; banked fuel and
    // unreachable marks carry over.
    reset();
    workstation = null;
    workstationCheckedAt = NEVER;
    areaIndex = 0;
    areaSince = NEVER;
    areaIdleSeconds = 0;
    waitingSeconds = 0;
  }

  /**
   * Drops only the current order; the workstation, banked fuel and unreachable marks are kept.
   */
  void reset() {
    target = null;
    targetEntity = null;
    queue.clear();
    phase = 0;
    memo = null;
    stillToFetch = null;
    fuelToFetch = false;
  }

  /** Whether pos was given up on at least {@code ticks} ago and is still marked. */
  boolean givenUpBefore(BlockPos pos, long now, long ticks) {
    Long until = unreachable.get(pos);
    // A mark stores its expiry, so expiry minus 6000 is the tick it was made. Given up at 1000
    // (expiry 7000) with ticks 200: true from tick 1200. Expired marks are not pruned here.
    return until != null && until - 6000L + ticks <= now;
  }

  void giveUp(BlockPos pos, long now) {
    // Stored as an immutable key so a mutable position can't shift the map entry. The mark lasts
    // 6000 ticks.
    unreachable.put(pos.immutable(), now + 6000L);
    if (pos.equals(target)) reset();
  }

  /** Drops the unreachable marks on positions matching test. */
  void forgetUnreachable(Predicate<BlockPos> test) { unreachable.keySet().removeIf(test); }

  boolean isUnreachable(BlockPos pos, long now) {
    if (unreachable.isEmpty()) return false;
    // Expired marks are pruned on lookup; a mark expiring exactly now still counts.
    unreachable.entrySet().removeIf(e -> e.getValue() < now);
    return unreachable.containsKey(pos);
  }

}
