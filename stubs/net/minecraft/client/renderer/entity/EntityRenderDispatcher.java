// Stand-in for the engine class net.minecraft.client.renderer.entity.EntityRenderDispatcher (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Entity type to renderer provider; each renderer is built on first use. */
public class EntityRenderDispatcher {
    /**
     * Here each renderer is built on its first getRenderer call and register discards it; the
     * engine's dispatcher builds all renderers together when resources reload.
     */
    private final Minecraft minecraft;
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    public EntityRenderDispatcher(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        EntityType<?> type = entity.getType();
        EntityRendererProvider<?> provider = providers.get(type);
        if (provider == null) {
            return null;
        }
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(type,
                t -> provider.create(new EntityRendererProvider.Context(minecraft)));
    }

    public ItemInHandRenderer getItemInHandRenderer() {
        return itemInHandRenderer;
    }
}
