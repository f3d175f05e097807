package com.galnetec.hirelings.job;

import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One trade's work: what it does once {@link JobShift} has found its workstation and area.
 */
public interface JobWork {
    /**
     * One step of work; returns the status to show.
     */
    Component tick(WorkContext ctx);

    /**
     * The block this trade works at, or null when it uses none.
     */
    default Predicate<BlockState> workstation() {
        // With null, JobShift skips the search and the station stays null.
        return null;
    }

    /**
     * Whether the trade cannot work without its workstation.
     */
    default boolean needsWorkstation() {
        // When false, a missing station does not stop tick() from being called.
        return false;
    }

    /**
     * Whether this trade also works at night.
     */
    default boolean nightShift() {
        return false;
    }

    /**
     * Whether this trade works on into the evening.
     */
    default boolean eveningShift() {
        return false;
    }

    /**
     * Whether the trade needs its workstation when working in an area; defaults to
     * {@link #needsWorkstation()}.
     */
    default boolean needsWorkstationInArea() {
        // Override this to let an area trade work without a station while still needing one
        // elsewhere.
        return needsWorkstation();
    }

    /**
     * How far out the trade scans and gathers.
     */
    default int radius() {
        // Handed to WorkContext as the radius for every shift step.
        return 16;
    }
}
