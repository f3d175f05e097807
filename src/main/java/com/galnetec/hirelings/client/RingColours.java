package com.galnetec.hirelings.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Ring band colours, one per ingot item: the average colour of the opaque pixels of the item's
 * particle texture, brightened. Cached for the session.
 */
public final class RingColours {

    private RingColours() {
    }

    private static final float BRIGHTEN = 1.25F;

    /**
     * One entry per ingot item, computed on first use.
     */
    private static final Map<Item, Integer> BANDS = new HashMap<>();

    /** The band colour (RGB) for a ring made from this ingot. */
    public static int band(Item ingot) {
        return BANDS.computeIfAbsent(ingot, RingColours::average);
    }

    private static int average(Item ingot) {
        BakedModel model = Minecraft.getInstance().getItemRenderer()
                .getModel(new ItemStack(ingot), null, null, 0);
        TextureAtlasSprite sprite = model.getParticleIcon();
        NativeImage image = sprite.contents().getOriginalImage();

        long r = 0, g = 0, b = 0;
        int count = 0;
        for (int y = 0; y < sprite.contents().height(); y++) {
            for (int x = 0; x < sprite.contents().width(); x++) {
                // NativeImage pixels are ABGR: alpha in the top byte, red in the lowest.
                int abgr = image.getPixelRGBA(x, y);
                // Transparent pixels are skipped so the empty area around the ingot does not
                // darken the average.
                if ((abgr >>> 24) != 0) { // ABGR
                    r += abgr & 0xFF;
                    g += (abgr >> 8) & 0xFF;
                    b += (abgr >> 16) & 0xFF;
                    count++;
                }
            }
        }
        if (count == 0) {
            return 0xC8C8C8; // no opaque pixels: fall back to light grey
        }
        // Integer average, then ×1.25 and capped, e.g. an average red of 220 becomes 275, then
        // 255.
        int red = Math.min(0xFF, (int) (r / count * BRIGHTEN));
        int green = Math.min(0xFF, (int) (g / count * BRIGHTEN));
        int blue = Math.min(0xFF, (int) (b / count * BRIGHTEN));
        // Packed as 0xRRGGBB with no alpha.
        return (red << 16) | (green << 8) | blue;
    }
}
