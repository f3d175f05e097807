// Stand-in for the engine type net.minecraft.world.entity.npc.VillagerDataHolder (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity.npc;

public interface VillagerDataHolder {
    VillagerData getVillagerData();

    void setVillagerData(VillagerData data);
}
