/*
 * Carries a worker list, a log list and a day value from server to client for the crew board
 * screen, with no item slots. The server calls writeOpenData to serialize everything into the
 * open-data buffer, and the client rebuilds the menu through fromNetwork, which must read the
 * fields in exactly the same order. Two optional UUIDs name the worker and the animal to select
 * when the board opens. While the menu stays open, update can swap in newer lists and a new day
 * value.
 */
package com.galnetec.hirelings.menu;

import com.galnetec.hirelings.registry.ModMenus;
import com.galnetec.hirelings.worker.LogEntry;
import com.galnetec.hirelings.worker.WorkerSummary;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Menu behind the crew board. Holds no inventory slots; all state is in {@link WorkerSummary} /
 * {@link LogEntry} lists sent with the open data.
 */
public class CrewBoardMenu extends AbstractContainerMenu {
    /**
     * Not final, so update can replace these after construction; the menu holds the list
     * references it is given.
     */
    private List<WorkerSummary> workers;
    private List<LogEntry> log;
    private long today;
    private final UUID initialSelection;
    private final UUID initialAnimal;

    public CrewBoardMenu(int containerId, List<WorkerSummary> workers, List<LogEntry> log,
            long today, UUID initialSelection, UUID initialAnimal) {
        super(ModMenus.CREW_BOARD.get(), containerId);
        this.workers = workers;
        this.log = log;
        this.today = today;
        this.initialSelection = initialSelection;
        this.initialAnimal = initialAnimal;
    }

    public static CrewBoardMenu fromNetwork(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        List<WorkerSummary> workers = WorkerSummary.LIST_STREAM_CODEC.decode(buf);
        List<LogEntry> log = LogEntry.LIST_STREAM_CODEC.decode(buf);
        long today = buf.readVarLong();
        // Each optional UUID follows a presence flag, so false means null and no UUID bytes follow
        // it.
        UUID selection = buf.readBoolean() ? buf.readUUID() : null;
        UUID animal = buf.readBoolean() ? buf.readUUID() : null;
        return new CrewBoardMenu(containerId, workers, log, today, selection, animal);
    }

    /**
     * The write order here (workers, log, day, selection flag and id, animal flag and id) is the
     * read order in fromNetwork; changing one side without the other misaligns every later field.
     */
    public static void writeOpenData(RegistryFriendlyByteBuf buf, List<WorkerSummary> workers,
            List<LogEntry> log, long today, UUID initialSelection, UUID initialAnimal) {
        WorkerSummary.LIST_STREAM_CODEC.encode(buf, workers);
        LogEntry.LIST_STREAM_CODEC.encode(buf, log);
        buf.writeVarLong(today);
        buf.writeBoolean(initialSelection != null);
        if (initialSelection != null) {
            buf.writeUUID(initialSelection);
        }
        // The animal to select on open, if any.
        buf.writeBoolean(initialAnimal != null);
        if (initialAnimal != null) {
            buf.writeUUID(initialAnimal);
        }
    }

    public List<WorkerSummary> workers() {
        return workers;
    }

    public List<LogEntry> log() {
        return log;
    }

    public long today() {
        return today;
    }

    /** The worker the board should select on open, or {@code null}. */
    public UUID initialSelection() {
        return initialSelection;
    }

    /** The animal the board should select on open, or {@code null}. */
    public UUID initialAnimal() {
        return initialAnimal;
    }

    /**
     * Replaces the live data with a newer copy.
     */
    public void update(List<WorkerSummary> workers, List<LogEntry> log, long today) {
        this.workers = workers;
        this.log = log;
        this.today = today;
    }

    /**
     * With no slots there is nothing to shift-click, so the empty stack ends the quick-move at
     * once.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        return ItemStack.EMPTY;
    }

    /**
     * No block or distance check is made, so the board stays open wherever the player moves.
     */
    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
