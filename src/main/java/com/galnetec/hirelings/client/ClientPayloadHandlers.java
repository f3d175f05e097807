package com.galnetec.hirelings.client;

import com.galnetec.hirelings.network.AchievementsPayload;
import com.galnetec.hirelings.network.AnimalBoardPayload;
import com.galnetec.hirelings.network.AreaMenuPayload;
import com.galnetec.hirelings.network.AreaSyncPayload;
import com.galnetec.hirelings.network.BankStatePayload;
import com.galnetec.hirelings.network.BedMenuPayload;
import com.galnetec.hirelings.network.BlueprintListPayload;
import com.galnetec.hirelings.network.BlueprintPreviewPayload;
import com.galnetec.hirelings.network.BuildStatusPayload;
import com.galnetec.hirelings.network.CompanyInvitePayload;
import com.galnetec.hirelings.network.CompanyMenuPayload;
import com.galnetec.hirelings.network.CompanyPromptPayload;
import com.galnetec.hirelings.network.ComposePayload;
import com.galnetec.hirelings.network.HirePromptPayload;
import com.galnetec.hirelings.network.MailboxPayload;
import com.galnetec.hirelings.network.MarketBoardPayload;
import com.galnetec.hirelings.network.MarketStatePayload;
import com.galnetec.hirelings.network.PoachPromptPayload;
import com.galnetec.hirelings.network.TameMenuPayload;
import com.galnetec.hirelings.network.TradeMenuPayload;
import com.galnetec.hirelings.network.TradeRequestPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * The client halves of the mod's server-to-client payloads: each opens or updates a screen.
 */
public final class ClientPayloadHandlers {
	/** Opens the hire screen. */
	public static void openHirePrompt(HirePromptPayload payload) {
		// Unlike openPopup, this replaces the screen without first closing any open container
		// menu.
		Minecraft.getInstance().setScreen(new HireScreen(payload));
	}

	/** Opens the company prompt or rename screen. */
	public static void openCompanyPrompt(CompanyPromptPayload payload) {
		openPopup(new CompanyNameScreen(payload));
	}

	/** Opens the postal mailbox. */
	public static void openMailbox(MailboxPayload payload) {
		openPopup(new MailboxScreen(payload));
	}

	/** Opens the letter writer. */
	public static void openCompose(ComposePayload payload) {
		openPopup(new ComposeScreen(payload));
	}

	/** Opens your company's own screen. */
	public static void openCompanyMenu(CompanyMenuPayload payload) {
		openPopup(new CompanyScreen(payload));
	}

	/** Opens a company invitation. */
	public static void openCompanyInvite(CompanyInvitePayload payload) {
		openPopup(new CompanyInviteScreen(payload));
	}

	/**
	 * Hands marketplace contents to whichever crew screen is currently open.
	 */
	public static void marketBoard(MarketBoardPayload payload) {
		// With no crew board screen open, the payload is dropped and nothing opens.
		if (Minecraft.getInstance().screen instanceof CrewBoardScreen board) board.updateMarket(payload);
	}

	/**
	 * Hands recruitable animals to whichever crew screen is currently open.
	 */
	public static void animalBoard(AnimalBoardPayload payload) {
		if (Minecraft.getInstance().screen instanceof CrewBoardScreen board) board.updateAnimals(payload);
	}

	/** Opens a guard dog's management menu. */
	public static void openGuardDogMenu(TameMenuPayload payload) {
		openPopup(new TameScreen(payload));
	}

	/** Opens the bank, or updates it in place if already open. */
	public static void openBank(BankStatePayload payload) {
		// An open bank is refreshed rather than rebuilt, so it keeps its current widgets and
		// state.
		if (Minecraft.getInstance().screen instanceof BankScreen open)
			open.update(payload);
		else
			openPopup(new BankScreen(payload));
	}

	/** Opens the achievements screen. */
	public static void openAchievements(AchievementsPayload payload) {
		openPopup(new AchievementsScreen(payload));
	}

	/** Opens the company market, or updates it in place if already open. */
	public static void openMarket(MarketStatePayload payload) {
		if (Minecraft.getInstance().screen instanceof MarketScreen open)
			open.update(payload);
		else
			openPopup(new MarketScreen(payload));
	}

	/** Opens the poach prompt. */
	public static void openPoachPrompt(PoachPromptPayload payload) {
		openPopup(new PoachScreen(payload));
	}

	/** Opens the trade screen. */
	public static void openTradeMenu(TradeMenuPayload payload) {
		openPopup(new TradeScreen(payload));
	}

	/** Opens a pending trade request: accept or decline. */
	public static void openTradeRequest(TradeRequestPayload payload) {
		openPopup(new TradeRequestScreen(payload));
	}

	/** Updates the client's copy of the area data — no screen opens. */
	public static void updateAreas(AreaSyncPayload payload) {
		ClientAreas.update(payload);
	}

	/**
	 * Opens an area's crew menu, or updates it in place when it is already showing the same area.
	 */
	public static void openAreaMenu(AreaMenuPayload payload) {
		Minecraft minecraft = Minecraft.getInstance();
		// Only the same area is updated in place; a menu for a different area is replaced by a new
		// screen.
		if (minecraft.screen instanceof AreaScreen screen && screen.area().equals(payload.area()))
			screen.update(payload);
		else
			minecraft.setScreen(new AreaScreen(payload));
	}

	/** Opens a hired worker's bed assignment menu. */
	public static void openBedMenu(BedMenuPayload payload) {
		Minecraft.getInstance().setScreen(new BedScreen(payload));
	}

	/**
	 * Opens the saved blueprint list.
	 */
	public static void openBlueprintList(BlueprintListPayload payload) {
		Minecraft.getInstance().setScreen(new BlueprintListScreen(payload));
	}

	/**
	 * Starts placement mode with the server-resolved preview.
	 */
	public static void openBlueprintPlacing(com.galnetec.hirelings.network.BlueprintPreviewPayload payload) {
		// No screen opens here; the preview goes straight into placement mode.
		BlueprintPlacing.start(payload);
	}

	/** Opens the build order screen, or updates it in place when it shows the same order. */
	public static void openBuildOrder(com.galnetec.hirelings.network.BuildStatusPayload payload) {
		Minecraft minecraft = Minecraft.getInstance();
		// shows(payload) decides whether this is the same order; otherwise a fresh screen replaces
		// whatever is open.
		if (minecraft.screen instanceof BuildOrderScreen order && order.shows(payload))
			order.update(payload);
		else
			minecraft.setScreen(new BuildOrderScreen(payload));
	}

	/**
	 * Static handlers only; never instantiated.
	 */
	private ClientPayloadHandlers() {
	}

	/** Opens a server-driven popup, shutting any open container first. */
	private static void openPopup(net.minecraft.client.gui.screens.Screen popup) {
		Minecraft minecraft = Minecraft.getInstance();
		// The player is null before a world is joined, and the inventory menu is the player's
		// default, so only a different open container gets closed.
		if (minecraft.player != null && minecraft.player.containerMenu != minecraft.player.inventoryMenu) {
			// Closing a container also clears the current screen, so this must run before the
			// popup is set, not after.
			minecraft.player.closeContainer();
		}
		minecraft.setScreen(popup);
	}
}
