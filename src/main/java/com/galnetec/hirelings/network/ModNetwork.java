/*
 * Registers the mod's custom packets with NeoForge when the payload registration event fires,
 * pairing each payload's type id and stream codec with a handler lambda. Server-bound handlers
 * take the sending player from the connection context and pass it, with the payload or a few of
 * its fields, to a service class. Most client-bound handlers pass the payload to
 * ClientPayloadHandlers. Two client handlers instead update an already open menu, and only when
 * its container id equals the one the payload carries. One registrar, created with a single
 * protocol version string, performs every registration.
 */
package com.galnetec.hirelings.network;

import com.galnetec.hirelings.area.AreaService;
import com.galnetec.hirelings.blueprint.BlueprintService;
import com.galnetec.hirelings.client.ClientPayloadHandlers;
import com.galnetec.hirelings.company.CompanyService;
import com.galnetec.hirelings.economy.BankService;
import com.galnetec.hirelings.economy.Marketplace;
import com.galnetec.hirelings.entity.AnimalBoard;
import com.galnetec.hirelings.entity.TameMenu;
import com.galnetec.hirelings.mail.MailService;
import com.galnetec.hirelings.menu.CrewBoardMenu;
import com.galnetec.hirelings.menu.NoticeBoardMenu;
import com.galnetec.hirelings.storage.ContainerSetup;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Transfers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the mod's packet types and their handlers for both sides.
 */
@EventBusSubscriber(modid = "hirelings")
public final class ModNetwork {

    /**
     * The version string handed to the registrar, which the connecting sides compare for this
     * mod's payloads. Whenever a codec's field order or types change, this version must change
     * with it; otherwise the two sides would read each other's bytes with different layouts.
     */
    private static final String PROTOCOL_VERSION = "1";

    @SubscribeEvent
    static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // No executesOn call is made, so NeoForge's default runs these handlers on the main game
        // thread. That is why they read and change menus and player state directly, without
        // enqueueWork.
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);

        registrar.playToServer(
                OpenCrewBoardPayload.TYPE,
                OpenCrewBoardPayload.STREAM_CODEC,
                (payload, context) -> {
                    // Only open the board from the player's own inventory screen or an open crew board.
                    // The instanceof test also skips a sender that is not a ServerPlayer, where
                    // the other server-bound handlers cast instead. A request made while any other
                    // menu is open, such as a chest, is silently ignored.
                    if (context.player() instanceof ServerPlayer player
                            && (player.containerMenu == player.inventoryMenu
                            || player.containerMenu instanceof CrewBoardMenu)) {
                        CrewService.openCrewBoard(player, null);
                    }
                });

        // From here on, server-bound handlers cast context.player() to ServerPlayer and pass it
        // on. The acting player always comes from the connection, so no payload field names who is
        // acting.
        registrar.playToServer(
                CrewActionPayload.TYPE,
                CrewActionPayload.STREAM_CODEC,
                (payload, context) ->
                        CrewService.handleAction((ServerPlayer) context.player(), payload));

        // Runs on the receiving client, where context.player() is the local player. This sync only
        // refreshes a crew board that is already open and never opens a screen itself.
        registrar.playToClient(
                CrewSyncPayload.TYPE,
                CrewSyncPayload.STREAM_CODEC,
                (payload, context) -> {
                    AbstractContainerMenu container = context.player().containerMenu;
                    // The id check drops a sync aimed at a board that has since been closed or
                    // replaced. For example, if board 5 was closed and a chest opened as container
                    // 6, a payload carrying 5 changes nothing.
                    if (container instanceof CrewBoardMenu menu
                            && menu.containerId == payload.containerId()) {
                        // Workers, log and today are handed over in one call, so the board is
                        // refreshed from a single snapshot.
                        menu.update(payload.workers(), payload.log(), payload.today());
                    }
                });

        // Most client-bound payloads from here on are handed whole to a ClientPayloadHandlers
        // method chosen per payload type.
        registrar.playToClient(
                HirePromptPayload.TYPE,
                HirePromptPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openHirePrompt(payload));

        // Only the villager travels in the payload. The hiring player passed on is always the
        // sender.
        registrar.playToServer(
                HirePayload.TYPE,
                HirePayload.STREAM_CODEC,
                (payload, context) ->
                        CrewService.confirmHire(
                                (ServerPlayer) context.player(), payload.villager()));

        // The block position is passed to ContainerSetup exactly as the client sent it.
        registrar.playToServer(
                OpenChestFilterPayload.TYPE,
                OpenChestFilterPayload.STREAM_CODEC,
                (payload, context) -> ContainerSetup.openChestFilter(
                        (ServerPlayer) context.player(), payload.pos()));

        registrar.playToClient(
                AreaSyncPayload.TYPE,
                AreaSyncPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.updateAreas(payload));

        registrar.playToClient(
                AreaMenuPayload.TYPE,
                AreaMenuPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openAreaMenu(payload));

        registrar.playToServer(
                AreaActionPayload.TYPE,
                AreaActionPayload.STREAM_CODEC,
                (payload, context) ->
                        AreaService.handleAction((ServerPlayer) context.player(), payload));

        registrar.playToClient(
                BedMenuPayload.TYPE,
                BedMenuPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openBedMenu(payload));

        // Bed assignment goes to AreaService alongside area actions, with the whole payload passed
        // through.
        registrar.playToServer(
                BedAssignPayload.TYPE,
                BedAssignPayload.STREAM_CODEC,
                (payload, context) ->
                        AreaService.assignBed((ServerPlayer) context.player(), payload));

        registrar.playToClient(
                BlueprintListPayload.TYPE,
                BlueprintListPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openBlueprintList(payload));

        registrar.playToServer(
                BlueprintChoosePayload.TYPE,
                BlueprintChoosePayload.STREAM_CODEC,
                (payload, context) ->
                        BlueprintService.choose((ServerPlayer) context.player(), payload));

        registrar.playToClient(
                BlueprintPreviewPayload.TYPE,
                BlueprintPreviewPayload.STREAM_CODEC,
                (payload, context) ->
                        ClientPayloadHandlers.openBlueprintPlacing(payload));

        registrar.playToServer(
                BlueprintPlacePayload.TYPE,
                BlueprintPlacePayload.STREAM_CODEC,
                (payload, context) ->
                        BlueprintService.place((ServerPlayer) context.player(), payload));

        registrar.playToClient(
                BuildStatusPayload.TYPE,
                BuildStatusPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openBuildOrder(payload));

        // Choosing, placing and build actions all reach BlueprintService as whole payloads
        // together with the sender.
        registrar.playToServer(
                BuildActionPayload.TYPE,
                BuildActionPayload.STREAM_CODEC,
                (payload, context) ->
                        BlueprintService.handleAction((ServerPlayer) context.player(), payload));

        registrar.playToServer(
                PostAdvertPayload.TYPE,
                PostAdvertPayload.STREAM_CODEC,
                (payload, context) ->
                        CrewService.postAdvert((ServerPlayer) context.player(), payload));

        registrar.playToClient(
                CompanyPromptPayload.TYPE,
                CompanyPromptPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openCompanyPrompt(payload));

        // Only the name field is unpacked, so CompanyService receives a plain string plus the
        // sender.
        registrar.playToServer(
                CompanyNamePayload.TYPE,
                CompanyNamePayload.STREAM_CODEC,
                (payload, context) ->
                        CompanyService.setName((ServerPlayer) context.player(), payload.name()));

        registrar.playToClient(
                MailboxPayload.TYPE,
                MailboxPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openMailbox(payload));

        registrar.playToClient(
                ComposePayload.TYPE,
                ComposePayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openCompose(payload));

        registrar.playToServer(
                MailActionPayload.TYPE,
                MailActionPayload.STREAM_CODEC,
                (payload, context) -> MailService.handle(
                        (ServerPlayer) context.player(), payload));

        registrar.playToClient(
                CompanyMenuPayload.TYPE,
                CompanyMenuPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openCompanyMenu(payload));

        registrar.playToClient(
                CompanyInvitePayload.TYPE,
                CompanyInvitePayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openCompanyInvite(payload));

        registrar.playToServer(
                CompanyActionPayload.TYPE,
                CompanyActionPayload.STREAM_CODEC,
                (payload, context) -> CompanyService.handleAction(
                        (ServerPlayer) context.player(), payload));

        // The tame menu payload is routed to openGuardDogMenu; the player's choice returns through
        // TameAssignPayload below.
        registrar.playToClient(
                TameMenuPayload.TYPE,
                TameMenuPayload.STREAM_CODEC,
                (payload, context) ->
                        ClientPayloadHandlers.openGuardDogMenu(payload));

        registrar.playToServer(
                AnimalActionPayload.TYPE,
                AnimalActionPayload.STREAM_CODEC,
                (payload, context) -> AnimalBoard.handle(
                        (ServerPlayer) context.player(), payload));

        registrar.playToClient(
                AnimalBoardPayload.TYPE,
                AnimalBoardPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.animalBoard(payload));

        // The payload is unpacked here into animal and guard, so TameMenu.assign takes plain
        // values rather than the payload type.
        registrar.playToServer(
                TameAssignPayload.TYPE,
                TameAssignPayload.STREAM_CODEC,
                (payload, context) ->
                        TameMenu.assign((ServerPlayer) context.player(),
                                payload.animal(), payload.guard()));

        registrar.playToClient(
                AchievementsPayload.TYPE,
                AchievementsPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openAchievements(payload));

        registrar.playToClient(
                MarketBoardPayload.TYPE,
                MarketBoardPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.marketBoard(payload));

        registrar.playToClient(
                MarketStatePayload.TYPE,
                MarketStatePayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openMarket(payload));

        // A buy request carries only a worker and an item. The credits shown to the client arrive
        // in MarketStatePayload and are never sent back, so the client reports no balance or price
        // of its own.
        registrar.playToServer(
                MarketBuyPayload.TYPE,
                MarketBuyPayload.STREAM_CODEC,
                (payload, context) ->
                        Marketplace.buy((ServerPlayer) context.player(), payload));

        registrar.playToClient(
                BankStatePayload.TYPE,
                BankStatePayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openBank(payload));

        registrar.playToServer(
                BankActionPayload.TYPE,
                BankActionPayload.STREAM_CODEC,
                (payload, context) ->
                        BankService.act((ServerPlayer) context.player(), payload));

        registrar.playToClient(
                PoachPromptPayload.TYPE,
                PoachPromptPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openPoachPrompt(payload));

        // The offered credits come from the client payload and are passed to Transfers.poach as
        // given, together with the worker.
        registrar.playToServer(
                PoachOfferPayload.TYPE,
                PoachOfferPayload.STREAM_CODEC,
                (payload, context) -> Transfers.poach(
                        (ServerPlayer) context.player(), payload.worker(), payload.credits()));

        registrar.playToClient(
                TradeMenuPayload.TYPE,
                TradeMenuPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openTradeMenu(payload));

        // Worker, recipient and price are unpacked here; the offering player is the sender.
        registrar.playToServer(
                TradeOfferPayload.TYPE,
                TradeOfferPayload.STREAM_CODEC,
                (payload, context) -> Transfers.offerTrade(
                        (ServerPlayer) context.player(), payload.worker(),
                        payload.to(), payload.price()));

        registrar.playToClient(
                TradeRequestPayload.TYPE,
                TradeRequestPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openTradeRequest(payload));

        // The answering player is the sender, while the offer and the accept flag come from the
        // payload.
        registrar.playToServer(
                TradeAnswerPayload.TYPE,
                TradeAnswerPayload.STREAM_CODEC,
                (payload, context) -> Transfers.answerTrade(
                        (ServerPlayer) context.player(), payload.offer(), payload.accept()));

        registrar.playToClient(
                NoticeSyncPayload.TYPE,
                NoticeSyncPayload.STREAM_CODEC,
                (payload, context) -> {
                    AbstractContainerMenu container = context.player().containerMenu;
                    // Same stale-menu guard as the crew sync. Pending adverts and credits are
                    // applied only to the notice board whose container id the server wrote into
                    // the payload.
                    if (container instanceof NoticeBoardMenu menu
                            && menu.containerId == payload.containerId()) {
                        menu.setPending(payload.pending());
                        menu.setCredits(payload.credits());
                    }
                });
    }

    /**
     * The private constructor keeps the class uninstantiable from outside; it holds only the
     * static event handler.
     */
    private ModNetwork() {
    }
}
