// Stand-in for the engine type net.minecraft.network.syncher.SyncedDataHolder (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.network.syncher;

import java.util.List;

/** The owner of a SynchedEntityData, told when a value changes. */
public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);

    void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> values);
}
