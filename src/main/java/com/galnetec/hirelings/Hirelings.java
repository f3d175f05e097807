/*
 * Wires the mod into NeoForge at load. The constructor hands each of the mod's deferred registers
 * to the mod event bus so their entries are created during registration, adds the entity attribute
 * listener, and registers the server config spec. The id method builds resource locations in the
 * mod's namespace for use across the code.
 */
package com.galnetec.hirelings;

import com.mojang.logging.LogUtils;
import com.galnetec.hirelings.registry.ModBlockEntities;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.registry.ModCreativeTabs;
import com.galnetec.hirelings.registry.ModDataComponents;
import com.galnetec.hirelings.registry.ModEntities;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.registry.ModMaterials;
import com.galnetec.hirelings.registry.ModMenus;
import com.galnetec.hirelings.registry.ModMobEffects;
import com.galnetec.hirelings.registry.ModRecipes;
import com.galnetec.hirelings.registry.ModTickets;
import com.galnetec.hirelings.registry.ModTriggers;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(Hirelings.MODID)
public class Hirelings {

    /**
     * Namespace for every id built by id(), and the value the Mod annotations on this class and
     * the client class point at.
     */
    public static final String MODID = "hirelings";

    public static final Logger LOGGER = LogUtils.getLogger();

    public Hirelings(IEventBus modEventBus, ModContainer modContainer) {
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModMaterials.ARMOR_MATERIALS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        ModCreativeTabs.TABS.register(modEventBus);
        ModDataComponents.COMPONENTS.register(modEventBus);
        ModRecipes.SERIALIZERS.register(modEventBus);
        ModMobEffects.EFFECTS.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModTriggers.TRIGGERS.register(modEventBus);
        ModTickets.TICKETS.register(modEventBus);

        modEventBus.addListener(ModEntities::registerAttributes);

        modContainer.registerConfig(ModConfig.Type.SERVER, HirelingsConfig.SPEC);
    }

    /**
     * Prefixes a path with the mod namespace, so id("stage") yields hirelings:stage; the path must
     * be a valid resource path or the location cannot be built.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
