// Stand-in for the engine class net.minecraft.nbt.NbtAccounter (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.nbt;

/** Counts the bytes read and stops a read that goes over the quota. */
public class NbtAccounter {
    private final long quota;
    private long usage;

    private NbtAccounter(long quota) {
        this.quota = quota;
    }

    public static NbtAccounter create(long quota) {
        return new NbtAccounter(quota);
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE);
    }

    public void accountBytes(long bytes) {
        usage += bytes;
        if (usage > quota) {
            throw new IllegalStateException("Tried to read NBT tag that was too big; tried to allocate: " + usage
                    + " bytes where max allowed: " + quota);
        }
    }

    public long getUsage() {
        return usage;
    }
}
