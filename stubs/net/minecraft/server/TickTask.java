// Stand-in for the engine class net.minecraft.server.TickTask (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.server;

/** A task queued on the server. */
public class TickTask implements Runnable {
    private final Runnable runnable;

    /** The tick is the one the task was queued for; queued tasks run at the start of the next tick. */
    public TickTask(int tick, Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
