/*
 * Draws a paper item floating above a mailbox block entity whenever it reports mail, and draws
 * nothing for a block with no level.
 */
package com.galnetec.hirelings.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.galnetec.hirelings.blockentity.MailboxBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * A letter bobbing and turning above the mailbox while it holds mail. The
 * item is drawn with the vanilla ground item render at full brightness.
 */
public class MailboxRenderer implements BlockEntityRenderer<MailboxBlockEntity> {
    private static final ItemStack LETTER = new ItemStack(Items.PAPER);

    public MailboxRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(MailboxBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffer, int light, int overlay) {
        if (!be.hasMail() || be.getLevel() == null) return;
        // Game time wraps every 7200 ticks to keep the float small; at 3 degrees per tick that is
        // exactly 60 full turns, so the spin shows no jump at the wrap.
        float tick = (be.getLevel().getGameTime() % 7200L) + partialTick;
        pose.pushPose();
        // Centered on the block and 1.45 blocks up, bobbing 0.08 blocks either way over a period
        // of about 63 ticks (2π × 10).
        pose.translate(0.5, 1.45 + Math.sin(tick / 10.0) * 0.08, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(tick * 3.0F));
        pose.scale(0.8F, 0.8F, 0.8F);
        // FULL_BRIGHT replaces the supplied light so the letter stays visible in the dark; the
        // seed of 0 keeps the chosen item model fixed.
        Minecraft.getInstance().getItemRenderer().renderStatic(
                LETTER, ItemDisplayContext.GROUND, LightTexture.FULL_BRIGHT,
                overlay, pose, buffer, be.getLevel(), 0);
        pose.popPose();
    }
}
