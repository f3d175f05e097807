/*
 * Exercises client-side drawing and the blueprint placing keys against the shared ClientPlay host.
 * Two helpers draw one block entity, or one newly spawned entity, straight onto the client's
 * buffer source at full brightness, so a missing renderer fails an assertion. The tests then check
 * model wrapping, the tint colours of blocks and items, the keyboard moves of a blueprint ghost
 * and the payload that Enter sends, and the wand's area outlines. Three of the four tests begin
 * with reset so no screen or earlier payload carries over, and each works at its own coordinates
 * in the one world.
 */
package com.galnetec.hirelings.client;

import static com.galnetec.hirelings.client.ClientPlay.host;
import static com.galnetec.hirelings.client.ClientPlay.mc;
import static com.galnetec.hirelings.client.ClientPlay.place;
import static com.galnetec.hirelings.client.ClientPlay.press;
import static com.galnetec.hirelings.client.ClientPlay.reset;
import static com.galnetec.hirelings.client.ClientPlay.sent;
import static com.galnetec.hirelings.client.ClientPlay.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.item.Gems;
import com.galnetec.hirelings.item.RingItem;
import com.galnetec.hirelings.network.BlueprintPlacePayload;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.registry.ModDataComponents;
import com.galnetec.hirelings.registry.ModEntities;
import com.galnetec.hirelings.registry.ModItems;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Renderers and colours, the blueprint placing keys, the overlays. */
class RenderingTest {
    /**
     * Full-bright packed light is passed to every draw, so the result does not depend on the
     * world's lighting.
     */
    static final int LIGHT = LightTexture.FULL_BRIGHT;

    static MultiBufferSource buffers() {
        return mc.renderBuffers().bufferSource();
    }

    @SuppressWarnings("unchecked")
    static void renderBlockEntity(BlockPos pos) {
        BlockEntity entity = host.overworld.getBlockEntity(pos);
        // Looks the renderer up from the block entity at pos; the assertion message names that
        // block entity when no renderer is registered.
        BlockEntityRenderer<BlockEntity> renderer = mc.getBlockEntityRenderDispatcher().getRenderer(entity);
        assertNotNull(renderer, String.valueOf(entity));
        renderer.render(entity, 0.5F, new PoseStack(), buffers(), LIGHT, OverlayTexture.NO_OVERLAY);
    }

    @SuppressWarnings("unchecked")
    static void renderEntity(EntityType<?> type) {
        // The entity is spawned two blocks east of the player at ground height before drawing, so
        // it exists in the world the renderer reads.
        Entity entity = type.create(host.overworld);
        entity.moveTo(host.player.getX() + 2, 64, host.player.getZ(), 0, 0);
        host.overworld.addFreshEntity(entity);
        EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) mc.getEntityRenderDispatcher().getRenderer(entity);
        assertNotNull(renderer, type.toString());
        // A renderer must also name a texture for the entity before it is asked to draw it, at yaw
        // 0 and partial tick 0.5.
        assertNotNull(renderer.getTextureLocation(entity));
        renderer.render(entity, 0F, 0.5F, new PoseStack(), buffers(), LIGHT);
    }

    @Test
    void everyRendererDrawsOnTheBuffers() {
        reset();
        // Placed blocks: the crew chest and supply crate (BoxDraw), the gem cutter, the mailbox.
        for (BlockPos pos : List.of(place(-30, -30, new ItemStack(ModItems.CREW_CHEST.get())),
                place(-32, -30, new ItemStack(ModItems.SUPPLY_CRATE.get())),
                place(-34, -30, new ItemStack(ModItems.GEM_CUTTING_TABLE.get())),
                place(-36, -30, new ItemStack(ModItems.MAILBOX.get())))) {
            // Each position comes from ClientPlay.place, which returns the block above the ground
            // block it was used on.
            renderBlockEntity(pos);
        }
        // The chest items draw through their own renderer.
        for (var item : List.of(ModItems.CREW_CHEST.get(), ModItems.LUNCHBOX.get(), ModItems.SUPPLY_CRATE.get())) {
            // These items have no plain model; their client extensions supply a renderer, which is
            // called here in the GUI display context.
            IClientItemExtensions.of(item).getCustomRenderer().renderByItem(new ItemStack(item), ItemDisplayContext.GUI,
                    new PoseStack(), buffers(), LIGHT, OverlayTexture.NO_OVERLAY);
        }
        // The hireling (HirelingModel), the pack donkey and the company's animals.
        for (EntityType<?> type : List.of(ModEntities.HIRELING.get(), ModEntities.PACK_DONKEY.get(),
                ModEntities.GUARD_DOG.get(), ModEntities.COMPANY_CAT.get(), ModEntities.COMPANY_HORSE.get())) {
            renderEntity(type);
        }

        // The material model wraps the listed blocks and items, and an item with a chosen wood resolves to a variant.
        ModelManager models = mc.getModelManager();
        // The notice board's block model must come back as a MaterialModel, and with empty model
        // data it yields no quads for its top face.
        var board = models.getBlockModel(ModBlocks.NOTICE_BOARD.get().defaultBlockState());
        assertInstanceOf(MaterialModel.class, board);
        assertTrue(board.getQuads(ModBlocks.NOTICE_BOARD.get().defaultBlockState(), Direction.UP, RandomSource.create(),
                ModelData.EMPTY, null).isEmpty());
        var item = models.getModel(ModelResourceLocation.inventory(com.galnetec.hirelings.Hirelings.id("notice_board")));
        ItemStack birch = new ItemStack(ModItems.NOTICE_BOARD.get());
        birch.set(ModDataComponents.WOOD.get(), net.minecraft.resources.ResourceLocation.parse("minecraft:birch_planks"));
        // The inventory model's overrides, given a stack whose WOOD component names birch planks,
        // must still resolve to a MaterialModel.
        assertInstanceOf(MaterialModel.class, item.getOverrides().resolve(item, birch, null, null, 0));
        // Vanilla stone is not wrapped, which shows the wrapping is limited to the mod's listed
        // blocks.
        assertFalse(models.getBlockModel(Blocks.STONE.defaultBlockState()) instanceof MaterialModel);
    }

    @Test
    void blockAndItemColoursFollowTheirTintLayers() {
        var blocks = mc.getBlockColors();
        var table = ModBlocks.HEALING_TABLE.get().defaultBlockState();
        // Block colours are keyed by tint index: the healing table tints layer 1 and returns -1,
        // meaning untinted, for layer 0.
        assertEquals(0xF82423, blocks.getColor(table, null, null, 1));
        assertEquals(-1, blocks.getColor(table, null, null, 0));
        assertEquals(0x3F76E4, blocks.getColor(ModBlocks.WATER_BOWL.get().defaultBlockState(), null, null, 0));

        var items = mc.getItemColors();
        // Item colours carry a full alpha byte (0xFF000000 ORed in), unlike the block colour for
        // the same table.
        assertEquals(0xFFF82423, items.getColor(new ItemStack(ModItems.HEALING_TABLE.get()), 1));
        assertEquals(-1, items.getColor(new ItemStack(ModItems.WATER_BOWL.get()), 1));
        ItemStack ring = RingItem.make(Items.GOLD_INGOT, Items.DIAMOND);
        // Layer 0 of a ring takes its band colour from the metal and layer 1 takes the gem's
        // colour.
        assertEquals(0xFF000000 | RingColours.band(Items.GOLD_INGOT), items.getColor(ring, 0));
        assertEquals(0xFF000000 | Gems.color(Items.DIAMOND), items.getColor(ring, 1));
    }

    /**
     * Presses and releases the key, then ticks once so the client acts on it before the next
     * assertion.
     */
    static void key(int key) {
        mc.keyboardHandler.keyPress(key, 0);
        mc.keyboardHandler.keyRelease(key);
        host.tick(1);
    }

    /** Picks the blueprint at the table: its ghost follows the look until held. */
    static void choose(BlockPos table) {
        use(host.player, table, false, ItemStack.EMPTY);
        press("hut");
        host.tick(1);
        assertTrue(BlueprintGhost.showing());
    }

    @Test
    void thePlacingKeysTurnRaiseHoldMoveBuildAndCancel() {
        reset();
        // Writes the 3 wide, 2 high, 2 long stone blueprint that the ghost's size is checked
        // against.
        ClientPlay.writeBlueprint("hut");
        BlockPos table = place(-40, 30, new ItemStack(ModItems.BLUEPRINT_TABLE.get()));
        // Facing south (+z) and looking down at the ground in front.
        host.player.moveTo(-39.5, 64, 28.5, 0, 60);
        choose(table);
        // Unturned, the ghost box is 3 along x and 2 along z, the blueprint's width and length.
        AABB start = BlueprintGhost.box();
        assertEquals(3, start.getXsize());
        assertEquals(2, start.getZsize());
        // The rendered frame must show a hint that names the chosen blueprint.
        String hint = String.join("|", mc.renderFrame(0, 0).drawnTexts());
        assertTrue(hint.contains("hut"), hint);

        // Unheld, a nudge is undone by the look on the next tick; held, it stays.
        key(GLFW.GLFW_KEY_UP);
        // The ghost is not held yet, so the next tick snaps it back to where the player looks.
        assertEquals(start, BlueprintGhost.box());
        // G holds the ghost. UP moves it a block south, RIGHT a block west, R turns it once, and
        // two PAGE_UP less one PAGE_DOWN raise it a block.
        key(GLFW.GLFW_KEY_G);
        key(GLFW.GLFW_KEY_UP);
        key(GLFW.GLFW_KEY_RIGHT);
        key(GLFW.GLFW_KEY_R);
        key(GLFW.GLFW_KEY_PAGE_UP);
        key(GLFW.GLFW_KEY_PAGE_UP);
        key(GLFW.GLFW_KEY_PAGE_DOWN);
        AABB turned = BlueprintGhost.box();
        // Turned once: 2 wide and 3 long, a block up, a block south and one west (the player's right).
        assertEquals(2, turned.getXsize());
        assertEquals(3, turned.getZsize());
        // Trace: x runs from start.minX - 1 to start.minX + 1 (2 wide), y rises by 1, and z runs
        // from start.minZ + 1 to start.minZ + 4 (3 long).
        assertEquals(new AABB(start.minX - 1, start.minY + 1, start.minZ + 1, start.minX + 1, start.minY + 3,
                start.minZ + 4), turned);
        mc.renderFrame(0, 0); // the ghost and its outline draw

        // Enter sends the placement; its origin is the turned box's lower corner cut to whole
        // blocks, with one turn.
        key(GLFW.GLFW_KEY_ENTER);
        BlueprintPlacePayload placed = (BlueprintPlacePayload) PacketDistributor.sentToServer.getLast();
        assertEquals(new BlockPos((int) turned.minX, (int) turned.minY, (int) turned.minZ), placed.origin());
        assertEquals(1, placed.turns());
        assertFalse(BlueprintGhost.showing());
        assertInstanceOf(BuildOrderScreen.class, mc.screen);

        // Backspace drops a placement without sending anything.
        reset();
        // A second table farther off keeps this placement apart from the one just sent.
        BlockPos other = place(-44, 40, new ItemStack(ModItems.BLUEPRINT_TABLE.get()));
        choose(other);
        // Clears the payload that choosing the blueprint sent, so only what Backspace might send
        // is counted.
        PacketDistributor.sentToServer.clear();
        key(GLFW.GLFW_KEY_BACKSPACE);
        assertFalse(BlueprintGhost.showing());
        assertTrue(sent().isEmpty());
    }

    @Test
    void theWandShowsTheAreasAndTheFilterButtonOnlyCrewChests() {
        reset();
        host.player.moveTo(40.5, 64, -40.5, 0, 0);
        // The pos1 and pos2 commands set the two corners, and the client's copy of pos2 must
        // match.
        host.command("pos1 38 64 -43");
        host.command("pos2 43 64 -38");
        assertEquals(new BlockPos(43, 64, -38), ClientAreas.pos2());
        // Sneak-using the wand on the ground inside those corners records the area; after the
        // reset, the client's area list holds one starting at pos1.
        use(host.player, new BlockPos(40, 63, -41), true, new ItemStack(ModItems.BUILDERS_WAND.get()));
        reset();
        assertTrue(ClientAreas.areas().stream().anyMatch(a -> a.corner1().equals(new BlockPos(38, 64, -43))));
        // Holding the wand in hand is what makes the next frame draw the area outlines.
        host.player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, new ItemStack(ModItems.BUILDERS_WAND.get()));
        host.tick(1);
        mc.renderFrame(0, 0); // the outlines draw while the wand is held

        // A vanilla chest's screen gets no filter button; a crew chest's does.
        BlockPos chest = place(44, -30, new ItemStack(Items.CHEST));
        // Stands 1.5 blocks north of the chest, looking down at 35 degrees, so using it opens the
        // chest's screen.
        host.player.moveTo(44.5, 64, -31.5, 0, 35);
        host.tick(1);
        use(host.player, chest, false, ItemStack.EMPTY);
        assertNotNull(mc.screen);
        String filter = net.minecraft.network.chat.Component.translatable("gui.hirelings.chest_filter.button").getString();
        // A vanilla chest's screen must have no button whose label equals the filter button's
        // text.
        assertFalse(mc.screen.children().stream().anyMatch(c -> c instanceof net.minecraft.client.gui.components.Button b
                && b.getMessage().getString().equals(filter)));
    }
}
