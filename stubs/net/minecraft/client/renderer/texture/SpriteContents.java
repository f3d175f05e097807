// Stand-in for the engine class net.minecraft.client.renderer.texture.SpriteContents (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.InputStream;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.resources.ResourceLocation;

/**
 * A sprite's image, read on first use from assets/NAMESPACE/textures/PATH.png on the class path;
 * a texture that is not there reads as an empty (fully transparent) 16 by 16 image.
 */
public class SpriteContents {
    private final ResourceLocation name;
    private NativeImage image;

    public SpriteContents(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation name() {
        return name;
    }

    public int width() {
        return getOriginalImage().getWidth();
    }

    public int height() {
        return getOriginalImage().getHeight();
    }

    public NativeImage getOriginalImage() {
        if (image == null) {
            String path = "assets/" + name.getNamespace() + "/textures/" + name.getPath() + ".png";
            try (InputStream in = SpriteContents.class.getClassLoader().getResourceAsStream(path)) {
                image = in != null ? NativeImage.read(in) : new NativeImage(16, 16, true);
            } catch (IOException e) {
                image = new NativeImage(16, 16, true);
            }
        }
        return image;
    }
}
