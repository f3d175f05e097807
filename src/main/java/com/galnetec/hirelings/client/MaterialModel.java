package com.galnetec.hirelings.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.galnetec.hirelings.block.Materials;
import com.galnetec.hirelings.registry.ModDataComponents;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * A wrapper model that re-textures the quads of the wrapped model which use one of the authored
 * placeholder textures, replacing them with the particle sprite of the chosen block:
 *
 * <ul>
 *     <li>wood ({@code block/oak_planks}, {@code block/spruce_log});
 *     <li>carpet ({@code block/red_wool});
 *     <li>roof ({@code block/dark_oak_planks}).
 * </ul>
 *
 * One wrapper serves both the block and the item: as a block it reads the {@link Materials}
 * properties from the {@link ModelData}; as an item it reads the same choices from the stack's
 * data components via an item override and caches one variant per combination.
 */
public class MaterialModel extends BakedModelWrapper<BakedModel> {

    /** The placeholder textures the models are authored with — the quads that get re-textured. */
    private static final ResourceLocation AUTHORED_WOOD = ResourceLocation.withDefaultNamespace("block/oak_planks");
    /**
     * Log quads count as wood as well, so both placeholders take the one wood sprite.
     */
    private static final ResourceLocation AUTHORED_LOG = ResourceLocation.withDefaultNamespace("block/spruce_log");
    private static final ResourceLocation AUTHORED_CARPET = ResourceLocation.withDefaultNamespace("block/red_wool");
    private static final ResourceLocation AUTHORED_ROOF = ResourceLocation.withDefaultNamespace("block/dark_oak_planks");

    /** Ints per vertex in {@link net.minecraft.client.renderer.block.model.BakedQuad}. */
    private static final int VERTEX_INTS = DefaultVertexFormat.BLOCK.getVertexSize() / 4;

    /**
     * Offset of the U float in each vertex — position (3), colour, then U. V follows.
     */
    private static final int UV_OFFSET = 4;

    /** A (wood, carpet, roof) choice; any entry may be {@code null} for "keep the authored texture". */
    private record Look(ResourceLocation wood, ResourceLocation carpet, ResourceLocation roof) {
    }

    /** One cached quad list: which look, which block state and which face. */
    private record CacheKey(Look look, BlockState state, Direction side) {
    }

    /**
     * Null for the block wrapper and the base item wrapper. It is set only on item variants, which
     * then ignore model data.
     */
    private final Look fixed;
    private final boolean item;
    /**
     * The key is look, state and face, so each combination is re-textured only once. A concurrent
     * map lets lookups from more than one thread share it.
     */
    private final Map<CacheKey, List<BakedQuad>> quadCache = new ConcurrentHashMap<>();
    /**
     * One variant per distinct look, reused across stacks so each variant's quad cache is kept.
     */
    private final Map<Look, MaterialModel> itemVariants = new ConcurrentHashMap<>();

    /** The wrapper for the block — its look arrives as model data from the renderer. */
    public static MaterialModel forBlock(BakedModel original) {
        return new MaterialModel(original, null, false);
    }

    /** The wrapper for the item — its look is resolved from the stack through the item overrides. */
    public static MaterialModel forItem(BakedModel original) {
        return new MaterialModel(original, null, true);
    }

    private MaterialModel(BakedModel original, Look fixed, boolean item) {
        super(original);
        this.fixed = fixed;
        this.item = item;
    }

    /** The look to use: the fixed one for an item variant, else what the renderer supplied as model data. */
    private Look look(ModelData data) {
        // A property missing from the data yields null, which means keep the authored texture for
        // that slot.
        return fixed != null ? fixed : new Look(
                data.get(Materials.WOOD),
                data.get(Materials.CARPET),
                data.get(Materials.ROOF));
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand, ModelData data, RenderType renderType) {
        Look look = look(data);
        // Fetched before the early return so it can be handed back unchanged.
        List<BakedQuad> original = super.getQuads(state, side, rand, data, renderType);
        // Each sprite is null when there is no choice or the choice is the placeholder's own
        // block, e.g. oak planks chosen for wood.
        TextureAtlasSprite wood = sprite(look.wood(), Blocks.OAK_PLANKS);
        TextureAtlasSprite carpet = sprite(look.carpet(), Blocks.RED_CARPET);
        TextureAtlasSprite roof = sprite(look.roof(), Blocks.DARK_OAK_SLAB);
        // Nothing to change, so the authored look never fills the cache.
        if (wood == null && carpet == null && roof == null) {
            return original; // nothing to replace
        }
        // Neither rand nor renderType is part of the key. The first list built for a look, state
        // and face is returned for every later call with those three.
        return quadCache.computeIfAbsent(new CacheKey(look, state, side),
                key -> retexture(original, wood, carpet, roof));
    }

    /** The quads without model data, as used when drawing the item. */
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand) {
        // Empty data and no render type. The block wrapper draws as authored here, while an item
        // variant still applies its fixed look.
        return getQuads(state, side, rand, ModelData.EMPTY, null);
    }

    @Override
    public TextureAtlasSprite getParticleIcon(ModelData data) {
        // Particles follow the wood choice only; carpet and roof never affect them.
        TextureAtlasSprite wood = sprite(look(data).wood(), Blocks.OAK_PLANKS);
        return wood != null ? wood : super.getParticleIcon(data);
    }

    @Override
    public ItemOverrides getOverrides() {
        // Only the base item wrapper resolves stacks. Variants and the block wrapper use the
        // wrapped overrides, so a variant never spawns further variants.
        return item && fixed == null ? new ItemOverrides() {
            @Override
            public BakedModel resolve(BakedModel model, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
                Look look = new Look(
                        stack.get(ModDataComponents.WOOD.get()),
                        stack.get(ModDataComponents.CARPET.get()),
                        stack.get(ModDataComponents.ROOF.get()));
                if (look.wood() == null && look.carpet() == null && look.roof() == null) {
                    return MaterialModel.this; // no choices on the stack: draw as authored
                }
                // Variants wrap originalModel, the wrapped model, rather than this wrapper, so
                // wrappers never nest.
                return itemVariants.computeIfAbsent(look,
                        l -> new MaterialModel(originalModel, l, true));
            }
        } : super.getOverrides();
    }

    /** A single pass with this model, so the re-textured quads are the ones drawn. */
    @Override
    public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
        // Returning the wrapped model's passes would draw its untouched quads.
        return List.of(this);
    }

    /** Applies the wrapped model's transform but keeps this wrapper as the model drawn. */
    @Override
    @SuppressWarnings("OverrideOnly")
    public BakedModel applyTransform(ItemDisplayContext context, PoseStack pose, boolean applyLeftHandTransform) {
        // The wrapped model's return value is dropped. Returning it would draw the quads without
        // re-texturing.
        super.applyTransform(context, pose, applyLeftHandTransform);
        return this;
    }

    /**
     * The particle sprite of the block named by {@code id}, or {@code null} when there is nothing
     * to replace: no choice, an unknown block (air), or the block the model is authored with.
     */
    private static TextureAtlasSprite sprite(ResourceLocation id, Block authored) {
        if (id == null) {
            return null;
        }
        // An unregistered id resolves to air in the block registry, which counts as no
        // replacement.
        Block block = BuiltInRegistries.BLOCK.get(id);
        if (block == Blocks.AIR || block == authored) {
            return null;
        }
        // Only the block's particle sprite is used, so a block whose faces differ contributes one
        // texture.
        return Minecraft.getInstance().getBlockRenderer()
                .getBlockModel(block.defaultBlockState())
                .getParticleIcon(ModelData.EMPTY);
    }

    // --- re-texturing, quad by quad -----------------------------------------------------------

    private static List<BakedQuad> retexture(List<BakedQuad> quads, TextureAtlasSprite wood, TextureAtlasSprite carpet, TextureAtlasSprite roof) {
        List<BakedQuad> result = new ArrayList<>(quads.size());

        for (BakedQuad quad : quads) {
            ResourceLocation name = quad.getSprite().contents().name();
            if (wood != null && (name.equals(AUTHORED_WOOD) || name.equals(AUTHORED_LOG))) {
                result.add(retexture(quad, wood));
            } else if (carpet != null && name.equals(AUTHORED_CARPET)) {
                result.add(retexture(quad, carpet));
            } else if (roof != null && name.equals(AUTHORED_ROOF)) {
                result.add(retexture(quad, roof));
            } else {
                result.add(quad); // not a placeholder, or no replacement chosen: draw as authored
            }
        }
        return result;
    }

    /**
     * This quad, but drawn with {@code to}: each vertex's UV is mapped from its position within the
     * old sprite to the same relative position within the new one.
     */
    private static BakedQuad retexture(BakedQuad quad, TextureAtlasSprite to) {
        TextureAtlasSprite from = quad.getSprite();
        // Cloned so the wrapped model's quad keeps its own UVs.
        int[] vertices = quad.getVertices().clone();
        // Every quad has exactly four vertices.
        for (int vertex = 0; vertex < 4; vertex++) {
            int uv = vertex * VERTEX_INTS + UV_OFFSET;
            // Normalise to 0..1 within the old sprite, e.g. U0 0.25, U1 0.5 and u 0.375 give 0.5.
            // Into a sprite spanning 0.75..0.8 that becomes 0.775.
            float u = (Float.intBitsToFloat(vertices[uv]) - from.getU0()) / (from.getU1() - from.getU0());
            float v = (Float.intBitsToFloat(vertices[uv + 1]) - from.getV0()) / (from.getV1() - from.getV0());

            vertices[uv] = Float.floatToRawIntBits(to.getU0() + u * (to.getU1() - to.getU0()));
            vertices[uv + 1] = Float.floatToRawIntBits(to.getV0() + v * (to.getV1() - to.getV0()));
        }

        // Tint, face and shading are kept. The new sprite is recorded so later name checks see the
        // replacement, not the placeholder.
        return new BakedQuad(vertices, quad.getTintIndex(), quad.getDirection(), to, quad.isShade());
    }
}
