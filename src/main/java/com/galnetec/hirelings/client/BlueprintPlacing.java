package com.galnetec.hirelings.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.galnetec.hirelings.blueprint.Schematic;
import com.galnetec.hirelings.network.BlueprintPlacePayload;
import com.galnetec.hirelings.network.BlueprintPreviewPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * Placing a blueprint in the world. A ghost of the schematic follows the block the player is
 * looking at, and these keys (by default) adjust it:
 *
 * <ul>
 *   <li>R — turn the blueprint in 90° steps.</li>
 *   <li>Page Up / Page Down — raise it one block / lower it one block.</li>
 *   <li>G — hold the ghost where it stands; another G lets it follow the look again.</li>
 *   <li>Arrow keys — nudge it forward, back and sideways relative to the player's facing.</li>
 * </ul>
 *
 * <p>Enter sends the placement to the server, Backspace cancels.
 */
@EventBusSubscriber(modid = "hirelings", value = Dist.CLIENT)
@SuppressWarnings("resource") // The Minecraft singleton is not a stream
public final class BlueprintPlacing {

    private static final String CATEGORY = "key.categories.hirelings";

    // Default bindings for adjusting the ghost; players can rebind them.
    public static final KeyMapping TURN = key("key.hirelings.blueprint_turn", GLFW.GLFW_KEY_R);
    public static final KeyMapping RAISE = key("key.hirelings.blueprint_raise", GLFW.GLFW_KEY_PAGE_UP);
    public static final KeyMapping LOWER = key("key.hirelings.blueprint_lower", GLFW.GLFW_KEY_PAGE_DOWN);
    public static final KeyMapping HOLD = key("key.hirelings.blueprint_hold", GLFW.GLFW_KEY_G);
    public static final KeyMapping NUDGE_FORWARD = key("key.hirelings.blueprint_forward", GLFW.GLFW_KEY_UP);
    public static final KeyMapping NUDGE_BACK = key("key.hirelings.blueprint_back", GLFW.GLFW_KEY_DOWN);
    public static final KeyMapping NUDGE_LEFT = key("key.hirelings.blueprint_left", GLFW.GLFW_KEY_LEFT);
    public static final KeyMapping NUDGE_RIGHT = key("key.hirelings.blueprint_right", GLFW.GLFW_KEY_RIGHT);

    // Enter confirms the placement, Backspace drops it.
    public static final KeyMapping BUILD = key("key.hirelings.blueprint_build", GLFW.GLFW_KEY_ENTER);
    public static final KeyMapping CANCEL = key("key.hirelings.blueprint_cancel", GLFW.GLFW_KEY_BACKSPACE);

    /**
     * Every binding is IN_GAME, so none of them fires while a screen such as chat is open.
     */
    private static KeyMapping key(String name, int key) {
        return new KeyMapping(name, KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, key, CATEGORY);
    }

    @SubscribeEvent
    static void registerKeys(RegisterKeyMappingsEvent event) {
        // Only the mappings passed to the event get registered, so any binding added above must be
        // listed here too.
        for (KeyMapping key : new KeyMapping[] {TURN, RAISE, LOWER, HOLD, NUDGE_FORWARD, NUDGE_BACK,
                NUDGE_LEFT, NUDGE_RIGHT, BUILD, CANCEL}) {
            event.register(key);
        }
    }

    /**
     * Distance in blocks for the look pick; when nothing is hit in range, the ghost stays where it
     * is.
     */
    private static final double LOOK_RANGE = 64.0;
    private static final int HINT_COLOR = 0xFFFFFFFF;
    private static final int HINT_BACK = 0x90000000;

    /**
     * Null whenever no placement is running; every handler checks this first.
     */
    private static BlueprintPreviewPayload placing;
    private static BlockPos origin;
    private static int turns;
    private static int raise;
    private static boolean held;

    /**
     * Resets turn, raise and hold so a new blueprint never inherits the last one's adjustments.
     * The ghost is shown once at the table, then follow() moves it at once if a block is in view.
     */
    public static void start(BlueprintPreviewPayload preview) {
        placing = preview;
        turns = 0;
        raise = 0;
        held = false;
        // Start just above the table until the look target takes over.
        origin = preview.table().above();
        BlueprintGhost.show(preview.schematic(), origin, turns);
        follow();
    }

    public static void stop() {
        placing = null;
        BlueprintGhost.hide();
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        if (placing == null) return;
        Minecraft minecraft = Minecraft.getInstance();
        // The player or level is gone, for example while leaving a world, so the placement ends.
        if (minecraft.player == null || minecraft.level == null) {
            stop();
            return;
        }

        Schematic schematic = placing.schematic();
        Direction facing = minecraft.player.getDirection();
        // Snapshot of the position and turn, so the ghost is re-shown only when one of them
        // changed.
        BlockPos before = origin;
        int turnsBefore = turns;

        // Turning keeps the footprint's centre where it is, even when width and length swap.
        while (TURN.consumeClick()) {
            // Example: a 5 wide, 3 long footprint turns to 3 by 5, shifting by (5-3)/2 = 1 in x
            // and (3-5)/2 = -1 in z. Odd differences truncate toward zero, so the centre may move
            // by half a block.
            int oldWidth = schematic.turnedWidth(turns);
            int oldLength = schematic.turnedLength(turns);
            // Keeps turns in 0..3.
            turns = (turns + 1) % 4;
            origin = origin.offset(
                    (oldWidth - schematic.turnedWidth(turns)) / 2, 0,
                    (oldLength - schematic.turnedLength(turns)) / 2);
        }

        // The raise is remembered so following the look keeps the same height offset.
        while (RAISE.consumeClick()) {
            raise++;
            origin = origin.above();
        }
        while (LOWER.consumeClick()) {
            raise--;
            origin = origin.below();
        }

        while (HOLD.consumeClick()) held = !held;

        while (NUDGE_FORWARD.consumeClick()) origin = origin.relative(facing);
        while (NUDGE_BACK.consumeClick()) origin = origin.relative(facing.getOpposite());
        while (NUDGE_LEFT.consumeClick()) origin = origin.relative(facing.getCounterClockWise());
        while (NUDGE_RIGHT.consumeClick()) origin = origin.relative(facing.getClockWise());

        // While following, the position comes from the look target plus raise. So an arrow-key
        // nudge only lasts while held, or while no block is in range.
        if (!held) follow();

        // Cancel is checked before build, so pressing both in one tick cancels.
        if (CANCEL.consumeClick()) {
            stop();
            return;
        }

        if (BUILD.consumeClick()) {
            // Sends the table, file, corner and turn count. stop() follows so no later tick acts
            // on this placement.
            PacketDistributor.sendToServer(new BlueprintPlacePayload(
                    placing.table(), placing.file(), origin, turns));
            stop();
            return;
        }

        if (!origin.equals(before) || turns != turnsBefore) {
            BlueprintGhost.show(schematic, origin, turns);
        }
    }

    // Centres the footprint on the block face the player is looking at.
    private static void follow() {
        Minecraft minecraft = Minecraft.getInstance();
        if (placing == null || minecraft.player == null) return;
        HitResult hit = minecraft.player.pick(LOOK_RANGE, 1.0f, false);
        // A miss, or a hit on an entity, leaves the origin as it is.
        if (!(hit instanceof BlockHitResult block) || hit.getType() != HitResult.Type.BLOCK) return;

        // The block in front of the hit face, not the hit block itself.
        BlockPos at = block.getBlockPos().relative(block.getDirection());
        Schematic schematic = placing.schematic();
        // Example: a turned width of 5 gives x - 2, putting the look target on the middle column.
        // A width of 4 also gives x - 2, so the target sits just past the centre.
        BlockPos next = new BlockPos(
                at.getX() - schematic.turnedWidth(turns) / 2,
                at.getY() + raise,
                at.getZ() - schematic.turnedLength(turns) / 2);
        if (!next.equals(origin)) {
            origin = next;
            BlueprintGhost.show(schematic, origin, turns);
        }
    }

    @SubscribeEvent
    static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Hidden along with the rest of the HUD when the GUI is toggled off.
        if (placing == null || minecraft.options.hideGui) return;
        GuiGraphics graphics = event.getGuiGraphics();
        Schematic schematic = placing.schematic();

        // Hint box above the hotbar: the blueprint's size and the current key bindings.
        Component[] lines = {
                Component.translatable("gui.hirelings.blueprint.placing_hud", placing.file(),
                        schematic.turnedWidth(turns), schematic.height(), schematic.turnedLength(turns)),
                Component.translatable(held ? "gui.hirelings.blueprint.keys_held" : "gui.hirelings.blueprint.keys_follow",
                        TURN.getTranslatedKeyMessage(), RAISE.getTranslatedKeyMessage(),
                        LOWER.getTranslatedKeyMessage(), HOLD.getTranslatedKeyMessage()),
                Component.translatable("gui.hirelings.blueprint.keys_done",
                        BUILD.getTranslatedKeyMessage(), CANCEL.getTranslatedKeyMessage())};

        int width = graphics.guiWidth();
        // Each line is 11 px tall. With 3 lines, y = height - 92 and the box ends 59 px above the
        // bottom of the screen.
        int y = graphics.guiHeight() - 59 - lines.length * 11;
        int widest = 0;
        for (Component line : lines) widest = Math.max(widest, minecraft.font.width(line));
        // 4 px of padding at the sides and 3 px above the first line.
        graphics.fill((width - widest) / 2 - 4, y - 3, (width + widest) / 2 + 4, y + lines.length * 11, HINT_BACK);
        for (Component line : lines) {
            graphics.drawCenteredString(minecraft.font, line, width / 2, y, HINT_COLOR);
            y += 11;
        }
    }

    private BlueprintPlacing() {}
}
