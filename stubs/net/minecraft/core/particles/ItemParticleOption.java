// Stand-in for the engine class net.minecraft.core.particles.ItemParticleOption (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

/** Item-break particles of one stack. */
public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack item;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack item) {
        this.type = type;
        this.item = item.copy();
    }

    public ItemStack getItem() {
        return item;
    }

    @Override
    public ParticleType<ItemParticleOption> getType() {
        return type;
    }
}
