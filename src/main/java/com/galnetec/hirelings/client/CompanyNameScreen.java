/*
 * Lets the player type a company name, either to found a company or to rename one, and sends it to
 * the server. The constructor chooses the title from the payload. init builds the name box and the
 * confirm and cancel buttons, and updateConfirm enables confirm only while the trimmed text is
 * long enough. Pressing Enter or the confirm button sends a CompanyNamePayload and closes the
 * screen. renderBackground draws the hint and any error key the server sent back.
 */
package com.galnetec.hirelings.client;

import com.galnetec.hirelings.company.CompanyService;
import com.galnetec.hirelings.network.CompanyNamePayload;
import com.galnetec.hirelings.network.CompanyPromptPayload;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * The company prompt — founding a company, or renaming one.
 */
public class CompanyNameScreen extends Screen {
	private static final int FRAME = 0xFF3B2A1A;
	private static final int PANEL = 0xFFE8D9B5;
	private static final int TITLE_TEXT = 0xFFF3E6C8;
	private static final int TEXT = 0xFF3B2A1A;
	private static final int ERROR_TEXT = 0xFFB0281C;
	private static final int WIDTH = 240;
	private static final int HEIGHT = 128;

	private final CompanyPromptPayload prompt;
	private EditBox nameBox;
	private Button confirm;
	private int left;
	private int top;

	public CompanyNameScreen(CompanyPromptPayload prompt) {
		// An empty current name means founding a company, and so does the flag: a refused founding
		// name comes back with it set. Any other name means renaming.
		super(Component.translatable(prompt.current().isEmpty() || prompt.required()
				? "gui.hirelings.company.title" : "gui.hirelings.company.rename_title"));
		this.prompt = prompt;
	}

	@Override
	protected void init() {
		left = (width - WIDTH) / 2;
		top = (height - HEIGHT) / 2;

		// Carry in-progress text across resizes/re-inits.
		String typed = nameBox != null ? nameBox.getValue() : prompt.current();
		nameBox = new EditBox(font, left + 12, top + HEIGHT - 70, WIDTH - 24, 20,
				Component.translatable("gui.hirelings.company.name"));
		nameBox.setMaxLength(CompanyService.MAX_NAME_LENGTH);
		nameBox.setValue(typed);
		// The responder is attached after setValue and before confirm exists, so the explicit
		// updateConfirm call at the end of init sets the starting state.
		nameBox.setResponder(text -> updateConfirm());
		addRenderableWidget(nameBox);
		setInitialFocus(nameBox);

		// (240 - 24 - 4) / 2 = 106, giving two 106-pixel buttons with a 4-pixel gap.
		int half = (WIDTH - 24 - 4) / 2;
		confirm = addRenderableWidget(Button.builder(Component.translatable("gui.hirelings.company.confirm"), b -> confirm())
				.bounds(left + 12, top + HEIGHT - 32, half, 20).build());
		addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
				.bounds(left + 12 + half + 4, top + HEIGHT - 32, half, 20).build());

		updateConfirm();
	}

	private void updateConfirm() {
		// Length is counted after stripping, so surrounding spaces don't count: "  ab  " counts as
		// 2.
		confirm.active = nameBox.getValue().strip().length() >= CompanyService.MIN_NAME_LENGTH;
	}

	private void confirm() {
		// The box text is sent exactly as typed, not stripped.
		PacketDistributor.sendToServer(new CompanyNamePayload(nameBox.getValue()));
		onClose();
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		// While confirm is inactive the key falls through to the default handling.
		if ((keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) && confirm.active) {
			confirm();
			// Returning true consumes Enter, so the default key handling does not also act on it.
			return true;
		}
		return super.keyPressed(keyCode, scanCode, modifiers);
	}

	@Override
	public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.renderBackground(graphics, mouseX, mouseY, partialTick);

		graphics.fill(left, top, left + WIDTH, top + HEIGHT, FRAME);
		graphics.fill(left + 6, top + 20, left + WIDTH - 6, top + HEIGHT - 6, PANEL);
		graphics.drawString(font, title.copy().withStyle(ChatFormatting.BOLD), left + 8, top + 7, TITLE_TEXT, false);

		Component hint = Component.translatable(prompt.required()
				? "gui.hirelings.company.hint_required" : "gui.hirelings.company.hint");
		graphics.drawWordWrap(font, hint, left + 12, top + 26, WIDTH - 24, TEXT);

		if (!prompt.error().isEmpty()) {
			// The error is a translation key. It is drawn at top + 82, just below the name box,
			// which ends at top + 78.
			graphics.drawString(font, Component.translatable(prompt.error()), left + 12, top + 82, ERROR_TEXT, false);
		}
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}
}
