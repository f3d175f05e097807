/*
 * Client-only setup, loaded only on the client dist: the constructor adds a config screen to the
 * mod list, and static handlers found through the event bus subscriber annotation run as NeoForge
 * fires each registration event. They wrap a fixed set of models in MaterialModel, attach
 * renderers to block entities, entities and three items, supply tint colours for blocks and items,
 * and bind each menu type to the screen that opens for it. The handlers share no state beyond the
 * HEALING_RED constant and the lazily built item renderer.
 */
package com.galnetec.hirelings;

import com.galnetec.hirelings.client.BlueprintStockScreen;
import com.galnetec.hirelings.client.ContainerSetupScreen;
import com.galnetec.hirelings.client.CrewBoardScreen;
import com.galnetec.hirelings.client.CrewChestItemRenderer;
import com.galnetec.hirelings.client.CrewChestRenderer;
import com.galnetec.hirelings.client.DryingRackScreen;
import com.galnetec.hirelings.client.GemCutterRenderer;
import com.galnetec.hirelings.client.HirelingRenderer;
import com.galnetec.hirelings.client.MailboxRenderer;
import com.galnetec.hirelings.client.MaterialModel;
import com.galnetec.hirelings.client.NoticeBoardScreen;
import com.galnetec.hirelings.client.PackDonkeyRenderer;
import com.galnetec.hirelings.client.RingColours;
import com.galnetec.hirelings.item.Gems;
import com.galnetec.hirelings.item.RingItem;
import com.galnetec.hirelings.menu.BlueprintStockMenu;
import com.galnetec.hirelings.menu.ContainerSetupMenu;
import com.galnetec.hirelings.menu.CrewBoardMenu;
import com.galnetec.hirelings.menu.DryingRackMenu;
import com.galnetec.hirelings.menu.NoticeBoardMenu;
import com.galnetec.hirelings.registry.ModBlockEntities;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.registry.ModEntities;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.registry.ModMenus;

import java.util.Set;

import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.entity.CatRenderer;
import net.minecraft.client.renderer.entity.HorseRenderer;
import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = Hirelings.MODID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = Hirelings.MODID, value = Dist.CLIENT)
public class HirelingsClient {

    /** Tint of the healing table's tint layer 1. */
    private static final int HEALING_RED = 0xF82423;

    /**
     * Runs once on client load; ConfigurationScreen::new serves as the factory, so the in-game
     * screen is generated from the mod's registered config specs, which include the server spec
     * from HirelingsConfig.
     */
    public HirelingsClient(ModContainer container) {
        // Config screen under the mod list.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    /**
     * Wraps the listed block and item models in {@link MaterialModel}; all
     * other models pass through unchanged.
     */
    @SubscribeEvent
    static void wrapMaterialModels(ModelEvent.ModifyBakingResult event) {
        // Ids are compared without their variant, so every blockstate variant and the inventory
        // model of each listed id are wrapped; a new block that needs the wrapper has to be added
        // to this set.
        Set<ResourceLocation> wrapped = Set.of(
                Hirelings.id("notice_board"), Hirelings.id("stage"), Hirelings.id("drying_rack"),
                Hirelings.id("fish_drying_rack"), Hirelings.id("tanning_rack"), Hirelings.id("dog_house"),
                Hirelings.id("feed_bowl"), Hirelings.id("water_bowl"), Hirelings.id("water_trough"));
        event.getModels().replaceAll((location, model) -> {
            if (!wrapped.contains(location.id())) {
                return model;
            }
            // The inventory variant marks an item model and any other variant a blockstate model,
            // so the two go to different MaterialModel factories.
            return "inventory".equals(location.variant()) ? MaterialModel.forItem(model) : MaterialModel.forBlock(model);
        });
    }

    @SubscribeEvent
    static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.CREW_CHEST.get(), CrewChestRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.GEM_CUTTER.get(), GemCutterRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.MAILBOX.get(), MailboxRenderer::new);
        event.registerEntityRenderer(ModEntities.HIRELING.get(), HirelingRenderer::new);
        // Guard dog, cat and horse reuse the vanilla renderers, so they draw with the vanilla
        // wolf, cat and horse models.
        event.registerEntityRenderer(ModEntities.GUARD_DOG.get(), WolfRenderer::new);
        event.registerEntityRenderer(ModEntities.COMPANY_CAT.get(), CatRenderer::new);
        event.registerEntityRenderer(ModEntities.COMPANY_HORSE.get(), HorseRenderer::new);
        event.registerEntityRenderer(ModEntities.PACK_DONKEY.get(), PackDonkeyRenderer::new);
    }

    @SubscribeEvent
    static void registerItemRenderers(RegisterClientExtensionsEvent event) {
        // One extension object serves the crew chest, lunchbox and supply crate items, so all
        // three share a single CrewChestItemRenderer.
        event.registerItem(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Built on the first request rather than when the event fires, then reused for
                // every later call.
                if (renderer == null) {
                    renderer = new CrewChestItemRenderer();
                }
                return renderer;
            }
        }, ModItems.CREW_CHEST.get(), ModItems.LUNCHBOX.get(), ModItems.SUPPLY_CRATE.get());
    }

    @SubscribeEvent
    static void registerBlockColours(RegisterColorHandlersEvent.Block event) {
        // For every tint index, the gem cutting table, water bowl and water trough take the
        // biome's averaged water colour at their position when a level and position are given;
        // without either, they fall back to the fixed colour.
        event.register((state, level, pos, tintIndex) ->
                        level != null && pos != null ? BiomeColors.getAverageWaterColor(level, pos) : 0x3F76E4,
                ModBlocks.GEM_CUTTING_TABLE.get(), ModBlocks.WATER_BOWL.get(), ModBlocks.WATER_TROUGH.get());

        // Only tint index 1 is coloured; -1 has every bit set, which is opaque white and leaves
        // the other layers untinted.
        event.register((state, level, pos, tintIndex) -> tintIndex == 1 ? HEALING_RED : -1,
                ModBlocks.HEALING_TABLE.get());
    }

    @SubscribeEvent
    static void registerItemColours(RegisterColorHandlersEvent.Item event) {
        // Same colour as HEALING_RED with the alpha byte set to opaque, as the item tints here are
        // given with an explicit alpha.
        event.register((stack, tintIndex) -> tintIndex == 1 ? 0xFFF82423 : -1, ModItems.HEALING_TABLE.get());

        // The item handler gets no level or position, so layer 0 always uses the block fallback
        // colour 0x3F76E4 with opaque alpha instead of a biome colour.
        event.register((stack, tintIndex) -> tintIndex == 0 ? 0xFF3F76E4 : -1,
                ModItems.WATER_BOWL.get(), ModItems.WATER_TROUGH.get());

        // Layer 0 takes the band colour and every other layer the gem colour, both read from the
        // stack; OR-ing 0xFF000000 forces the alpha byte to opaque whatever those lookups return.
        event.register((stack, tintIndex) ->
                        0xFF000000 | (tintIndex == 0
                                ? RingColours.band(RingItem.band(stack))
                                : Gems.color(RingItem.gem(stack))),
                ModItems.RING.get());
    }

    @SubscribeEvent
    static void registerScreens(RegisterMenuScreensEvent event) {
        // Each menu type is tied to the screen constructor the client opens when the server sends
        // that menu.
        event.register(ModMenus.CREW_BOARD.get(),
                (CrewBoardMenu menu, Inventory playerInv, Component title) ->
                        new CrewBoardScreen(menu, playerInv, title));
        event.register(ModMenus.NOTICE_BOARD.get(),
                (NoticeBoardMenu menu, Inventory playerInv, Component title) ->
                        new NoticeBoardScreen(menu, playerInv, title));
        event.register(ModMenus.CONTAINER_SETUP.get(),
                (ContainerSetupMenu menu, Inventory playerInv, Component title) ->
                        new ContainerSetupScreen(menu, playerInv, title));
        event.register(ModMenus.DRYING_RACK.get(),
                (DryingRackMenu menu, Inventory playerInv, Component title) ->
                        new DryingRackScreen(menu, playerInv, title));
        event.register(ModMenus.BLUEPRINT_STOCK.get(),
                (BlueprintStockMenu menu, Inventory playerInv, Component title) ->
                        new BlueprintStockScreen(menu, playerInv, title));
    }
}
