/*
 * Shows a centred, fixed-size panel describing a company invitation and sends the player's answer
 * back to the server. The constructor keeps the payload, init places two half-width buttons along
 * the panel's bottom, and renderBackground draws the frame, title and wrapped invitation text on
 * every frame. Either button calls answer, which sends a CompanyActionPayload naming the
 * invitation's company and then closes the screen. The game keeps running while it is open.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.network.CompanyActionPayload;
import com.galnetec.hirelings.network.CompanyInvitePayload;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The prompt for a company invitation, answered with accept or decline.
 */
public class CompanyInviteScreen extends Screen {
	private static final int FRAME = 0xFF3B2A1A;
	private static final int PANEL = 0xFFE8D9B5;
	private static final int TITLE_TEXT = 0xFFF3E6C8;
	private static final int TEXT = 0xFF3B2A1A;
	private static final int WIDTH = 260;
	private static final int HEIGHT = 140;

	private final CompanyInvitePayload invite;
	private int left;
	private int top;

	public CompanyInviteScreen(CompanyInvitePayload invite) {
		super(Component.translatable("gui.hirelings.company.invite_title"));
		this.invite = invite;
	}

	@Override
	protected void init() {
		// These are recomputed on each init, so the panel stays centred after a resize, and
		// renderBackground reads them to draw around the buttons.
		left = (width - WIDTH) / 2;
		top = (height - HEIGHT) / 2;

		int x = left + 12;
		// (260 - 24 - 4) / 2 = 116, so two 116-pixel buttons with a 4-pixel gap fill the 236-pixel
		// width inside the 12-pixel margins.
		int half = (WIDTH - 24 - 4) / 2;
		addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.trade.accept"), b -> answer(CompanyActionPayload.Action.ACCEPT))
				.bounds(x, top + HEIGHT - 32, half, 20).build());
		addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.trade.decline"), b -> answer(CompanyActionPayload.Action.DECLINE))
				.bounds(x + half + 4, top + HEIGHT - 32, half, 20).build());
	}

	private void answer(CompanyActionPayload.Action action) {
		// The screen closes as soon as the answer is sent, without waiting for any reply from the
		// server.
		PacketDistributor.sendToServer(new CompanyActionPayload(action, invite.company()));
		onClose();
	}

	@Override
	public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.renderBackground(graphics, mouseX, mouseY, partialTick);

		graphics.fill(left, top, left + WIDTH, top + HEIGHT, FRAME);
		// The panel is inset 6 pixels and starts 20 pixels down, which leaves a frame-coloured
		// strip at the top for the title.
		graphics.fill(left + 6, top + 20, left + WIDTH - 6, top + HEIGHT - 6, PANEL);
		graphics.drawString(font, title.copy().withStyle(ChatFormatting.BOLD), left + 8, top + 7, TITLE_TEXT, false);

		Component text = Component.translatable("gui.hirelings.company.invite_text",
				invite.from(), invite.name(), invite.crew());
		// The extra sentence is added only when the payload carries a non-empty ownCompany name.
		if (!invite.ownCompany().isEmpty()) {
			text = text.copy().append(" ").append(
					Component.translatable("gui.hirelings.company.invite_closes", invite.ownCompany()));
		}
		graphics.drawWordWrap(font, text, left + 12, top + 26, WIDTH - 24, TEXT);
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}
}
