package com.galnetec.hirelings.client;

import com.galnetec.hirelings.berry.Berries;
import com.galnetec.hirelings.berry.Berry;
import com.galnetec.hirelings.block.BerryBushBlock;
import com.galnetec.hirelings.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

/**
 * Tints berry items and bushes with their variant's colours: each tinted layer takes the
 * variant's colour for its layer number, so one model serves every variant. Item layer 0
 * stays untinted, and an unknown berry turns grey.
 */
@EventBusSubscriber(modid = "hirelings", value = Dist.CLIENT)
public final class BerryColours {

    /** Grey for berries the registry doesn't know. */
    private static final int UNKNOWN = 0x9A9A9A;

    @SubscribeEvent
    static void registerItemColours(RegisterColorHandlersEvent.Item event) {
        event.register((stack, layer) ->
                        layer == 0 ? -1 : 0xFF000000 | colour(Berries.berryOf(stack), layer),
                        ModItems.BERRY.get(), ModItems.BERRY_SEEDS.get(),
                        ModItems.BERRY_MUFFIN.get(), ModItems.BERRY_CANDY.get());
    }

    @SubscribeEvent
    static void registerBlockColours(RegisterColorHandlersEvent.Block event) {
        // Tint layer 1 takes the berry's main colour, every other layer its light one.
        event.register((state, level, pos, layer) -> {
            if (layer < 0 || !(state.getBlock() instanceof BerryBushBlock bush)) return -1;
            return 0xFF000000 | colour(bush.berry(), layer == 1 ? 1 : 3);
        }, Berries.bushes().values().stream().map(holder -> holder.get())
                .toArray(Block[]::new));
    }

    private static int colour(ResourceLocation id, int layer) {
        Minecraft minecraft = Minecraft.getInstance();
        Berry berry = minecraft.level == null ? null
                : Berries.get(minecraft.level.registryAccess(), id);
        if (berry == null) return UNKNOWN;
        return switch (layer) {
            case 2 -> berry.colours().dark();
            case 3 -> berry.colours().light();
            default -> berry.colours().main();
        };
    }

    private BerryColours() {
    }
}
