package com.galnetec.hirelings.area;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.AABB;

/**
 * A rectangular region a hireling works: from {@link #corner1} to {@link #corner2} (the two are
 * the diagonal corners in the world, in whatever order they were picked). Its {@link #type}
 * decides how a worker uses it. Mutable so players can re-pick the corners.
 */
public final class WorkArea {
    /**
     * Field order must match the constructor's parameter order, since apply passes the decoded
     * values to WorkArea::new positionally. Every optional field has a default, so a save that
     * lacks it still loads.
     */
    public static final Codec<WorkArea> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(WorkArea::id),
            UUIDUtil.CODEC.fieldOf("owner").forGetter(WorkArea::owner),
            BlockPos.CODEC.fieldOf("corner1").forGetter(WorkArea::corner1),
            BlockPos.CODEC.fieldOf("corner2").forGetter(WorkArea::corner2),
            AreaType.CODEC.fieldOf("type").forGetter(WorkArea::type),
            MiningMode.CODEC.optionalFieldOf("mining", MiningMode.STRIP).forGetter(WorkArea::mining),
            UUIDUtil.CODEC.listOf().optionalFieldOf("workers", List.of())
                    .forGetter(WorkArea::workers),
            BlockPos.CODEC.listOf().optionalFieldOf("beds", List.of())
                    .forGetter(WorkArea::beds),
            Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("herds", Map.of())
                    .forGetter(WorkArea::herds),
            Codec.BOOL.optionalFieldOf("discard_common", false)
                    .forGetter(WorkArea::discardCommon),
            // Empty = plant everything.
            Codec.STRING.listOf().optionalFieldOf("seeds", List.of())
                    .forGetter(WorkArea::seeds),
            // Defaults to not being cleared.
            Codec.BOOL.optionalFieldOf("clearing", false)
                    .forGetter(WorkArea::clearing))
            .apply(i, WorkArea::new));

    /**
     * The seed-allow-list key for bamboo. It rides the seed list as a toggleable "plant" like the
     * saplings, and is only planted once it is listed here.
     */
    public static final String BAMBOO = "minecraft:bamboo";

    /**
     * The animals a ranch hireling can be told to corral, in a fixed order (their entity ids).
     * A ranch area keeps any subset of these ({@link #herds}); an empty subset means "all".
     */
    public static final List<String> RANCH_ANIMALS = List.of(
            "minecraft:cow", "minecraft:sheep", "minecraft:pig",
            "minecraft:chicken", "minecraft:rabbit", "minecraft:goat");

    /** Default number of animals kept of an allowed species. */
    public static final int DEFAULT_HERD = 10;
    /** Bounds of one herd count. */
    public static final int MIN_HERD = 2;
    public static final int MAX_HERD = 64;

    private final UUID id;
    private final UUID owner;
    private BlockPos corner1;
    private BlockPos corner2;
    private AreaType type;
    private MiningMode mining;
    /** The hirelings assigned to this area; a hireling may be assigned to several. Mutable. */
    private final List<UUID> workers;
    /**
     * The bed heads inside this area, kept as a cache the server refreshes itself. Immutable;
     * replaced wholesale when the set changes.
     */
    private List<BlockPos> beds;
    /**
     * A ranch's animal allow-list — species id → herd count. Empty = keep every animal, each at
     * {@link #DEFAULT_HERD}. Unused for other area types.
     * Insertion-ordered; mutable.
     */
    private final Map<String, Integer> herds;
    /**
     * General storage only: whether common items are discarded. Off by default. Ignored for other
     * types.
     */
    private boolean discardCommon;

    /**
     * Growth areas: the item ids a hireling is allowed to plant here. Empty = plant anything
     * plantable; a non-empty list limits the planting to those items. Unused for other area
     * types. Mutable.
     */
    private final List<String> seeds;
    /**
     * Mining and forestry areas: whether to clear the area out completely. Off by default. Unused
     * for other area types.
     */
    private boolean clearing;

    /** Extra layers added above the top corner of non-mining areas. */
    private static final int HEADROOM = 3;

    public WorkArea(UUID id, UUID owner, BlockPos corner1, BlockPos corner2,
                    AreaType type, MiningMode mining, List<UUID> workers,
                    List<BlockPos> beds, Map<String, Integer> herds, boolean discardCommon,
                    List<String> seeds, boolean clearing) {
        this.id = id;
        this.owner = owner;
        // immutable() turns a possibly mutable position into a fixed copy, so a caller reusing its
        // cursor cannot move the corner afterwards.
        this.corner1 = corner1.immutable();
        this.corner2 = corner2.immutable();
        this.type = type;
        this.mining = mining;
        // Decoded and default lists are immutable, so workers and seeds are copied into ArrayLists
        // to allow in-place add and remove. The beds list is kept immutable instead.
        this.workers = new ArrayList<>(workers);
        this.beds = List.copyOf(beds);
        // The copy keeps the iteration order of the map passed in and can be edited through
        // herds().
        this.herds = new LinkedHashMap<>(herds);
        this.discardCommon = discardCommon;
        this.seeds = new ArrayList<>(seeds);
        this.clearing = clearing;
    }

    /**
     * A fresh area with a random id — the one place the id is drawn. The other constructor is the
     * load path, which replays ids read back from the save.
     */
    public static WorkArea create(UUID owner, BlockPos corner1, BlockPos corner2) {
        // New areas start as general storage with strip mining, no workers, beds, herds or seed
        // filter, and clearing off.
        return new WorkArea(UUID.randomUUID(), owner, corner1, corner2, AreaType.GENERAL,
                MiningMode.STRIP, List.of(), List.of(), Map.of(), false, List.of(), false);
    }

    public UUID id() { return id; }

    public UUID owner() { return owner; }

    public BlockPos corner1() { return corner1; }

    public BlockPos corner2() { return corner2; }

    /** Moves one corner ({@code 1} or anything else for the second). */
    public void setCorner(int which, BlockPos pos) {
        // Any value other than 1 moves the second corner, so 0 and 2 both set corner2.
        if (which == 1) {
            corner1 = pos.immutable();
        } else {
            corner2 = pos.immutable();
        }
    }

    public AreaType type() { return type; }

    public void setType(AreaType type) { this.type = type; }

    public MiningMode mining() { return mining; }

    public void setMining(MiningMode mining) { this.mining = mining; }

    /** The hirelings assigned to this area — the mutable list itself. */
    public List<UUID> workers() { return workers; }

    /** The cached bed heads in this area (see the field). */
    public List<BlockPos> beds() { return beds; }

    public void setBeds(List<BlockPos> beds) {
        // The list is copied, so later edits to the caller's list don't reach the cache, and
        // beds() always returns an immutable list.
        this.beds = List.copyOf(beds);
    }

    /** General storage only: whether common items are discarded (see the field). */
    public boolean discardCommon() { return discardCommon; }

    public void setDiscardCommon(boolean discardCommon) { this.discardCommon = discardCommon; }

    /** Growth areas: the items the workers may plant (empty = anything plantable). Mutable. */
    public List<String> seeds() { return seeds; }

    /**
     * Whether this area is allowed to plant {@code item}. {@link #BAMBOO} is only planted when it
     * is listed; anything else is allowed by an empty list or by being listed.
     */
    public boolean plants(String item) {
        // Bamboo is opt-in. An empty list plants everything except bamboo.
        if (item.equals(BAMBOO)) return seeds.contains(BAMBOO);
        return seeds.isEmpty() || seeds.contains(item);
    }

    /** Mining and forestry areas: be cleared out completely (see the field). */
    public boolean clearing() { return clearing; }

    public void setClearing(boolean clearing) { this.clearing = clearing; }

    /**
     * Every sapling item in the registry, sorted, plus bamboo at the end, which isn't tagged as a
     * sapling.
     */
    public static List<String> saplingItems() {
        List<String> items = new ArrayList<>(BuiltInRegistries.ITEM.stream()
                .filter(item -> item.builtInRegistryHolder().is(ItemTags.SAPLINGS))
                .map(item -> BuiltInRegistries.ITEM.getKey(item).toString())
                .sorted()
                .toList());
        // Bamboo is appended after sorting, so it is always the last entry.
        items.add(BAMBOO);
        return items;
    }

    /**
     * The filterable plants an area of this type can grow: saplings in forestry, every crop
     * otherwise.
     */
    public static List<String> plantItems(AreaType type) {
        // Every type other than forestry gets the crop seeds, including types that don't plant.
        return type == AreaType.FORESTRY ? saplingItems() : seedItems();
    }

    /** Every crop seed in the registry — the growth areas' allow-list choices, sorted. */
    public static List<String> seedItems() {
        return BuiltInRegistries.ITEM.stream()
                .filter(item -> item instanceof BlockItem b && b.getBlock() instanceof CropBlock)
                .map(item -> BuiltInRegistries.ITEM.getKey(item).toString())
                .sorted()
                .toList();
    }

    /** A ranch's animal allow-list (species → herd count) — the mutable map itself. */
    public Map<String, Integer> herds() { return herds; }

    /**
     * Whether a ranch area keeps this animal — an empty allow-list keeps everything, otherwise
     * only the ticked species.
     */
    public boolean keeps(String entity) {
        return herds.isEmpty() || herds.containsKey(entity);
    }

    /** The configured herd count of {@code entity} ({@link #DEFAULT_HERD} for an un-ticked one). */
    public int herd(String entity) {
        // The default also applies to a species missing from a non-empty map, which keeps()
        // rejects. Stored counts are returned as they are, without clamping to MIN_HERD and
        // MAX_HERD.
        return herds.getOrDefault(entity, DEFAULT_HERD);
    }

    public BlockPos min() {
        return min(corner1, corner2);
    }

    public BlockPos max() {
        // Headroom is added on top, so contains, center and volume all include it. For example,
        // corners at y 64 and y 70 in a non-mining area give a max y of 73.
        return max(corner1, corner2).above(headroom(type));
    }

    /** The headroom a type's boxes get above the top corner. Mining keeps none. */
    public static int headroom(AreaType type) {
        return type == AreaType.MINING ? 0 : HEADROOM;
    }

    /** The lower corner of an arbitrary corner pair. */
    public static BlockPos min(BlockPos a, BlockPos b) {
        return new BlockPos(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()),
                Math.min(a.getZ(), b.getZ()));
    }

    /** The upper corner of an arbitrary corner pair — see {@link #min(BlockPos, BlockPos)}. */
    public static BlockPos max(BlockPos a, BlockPos b) {
        return new BlockPos(Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()),
                Math.max(a.getZ(), b.getZ()));
    }

    /** The middle block of the area, headroom included. */
    public BlockPos center() {
        BlockPos min = min(), max = max();
        // Integer division truncates toward zero, so negative sums round up. For example, x from
        // -5 to 0 gives a centre x of -2.
        return new BlockPos((min.getX() + max.getX()) / 2, (min.getY() + max.getY()) / 2,
                (min.getZ() + max.getZ()) / 2);
    }

    public boolean contains(BlockPos pos) {
        return contains(min(), max(), pos);
    }

    /** Whether {@code pos} falls in the normalized, inclusive box between the two corners. */
    public static boolean contains(BlockPos corner1, BlockPos corner2, BlockPos pos) {
        BlockPos min = min(corner1, corner2), max = max(corner1, corner2);
        // Both bounds are inclusive.
        return pos.getX() >= min.getX() && pos.getX() <= max.getX()
                && pos.getY() >= min.getY() && pos.getY() <= max.getY()
                && pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ();
    }

    /** The selection as one inclusive block box, its headroom included (see {@link #headroom}). */
    public AABB box() {
        return box(corner1, corner2, type);
    }

    /** The inclusive box between two corners, {@link #headroom} included. */
    public static AABB box(BlockPos corner1, BlockPos corner2, AreaType type) {
        // This form adds the type's headroom. The two-corner form below adds none.
        return box(min(corner1, corner2), max(corner1, corner2).above(headroom(type)));
    }

    /**
     * The inclusive block box between two corners, in any order. The max block is included, so
     * the upper edge sits one block out.
     */
    public static AABB box(BlockPos corner1, BlockPos corner2) {
        BlockPos min = min(corner1, corner2), max = max(corner1, corner2);
        // The +1 makes the max block fall inside. For example, x from 0 to 6 becomes 0.0 to 7.0,
        // which is seven blocks.
        return new AABB(min.getX(), min.getY(), min.getZ(),
                max.getX() + 1, max.getY() + 1, max.getZ() + 1);
    }

    /** Inclusive block volume, headroom included — ranks overlapping areas by size. */
    public long volume() {
        BlockPos min = min(), max = max();
        // The cast to long applies to the first factor, so the whole product is done in long and
        // large boxes cannot overflow int. For example, 7 × 4 × 5 = 140.
        return (long) (max.getX() - min.getX() + 1)
                * (max.getY() - min.getY() + 1)
                * (max.getZ() - min.getZ() + 1);
    }

    /**
     * The size a corner pair spans, e.g. {@code 7x3x5} (the corners need not be normalized — a
     * corner-to-corner {@code abs} delta is the block span).
     */
    public static String size(BlockPos pos1, BlockPos pos2) {
        // The first term adds the numbers before meeting "x", which gives 6 + 1 = 7 and then "7x".
        // The later terms need their parentheses, or the 1 would be concatenated as text.
        return Math.abs(pos1.getX() - pos2.getX()) + 1 + "x"
                + (Math.abs(pos1.getY() - pos2.getY()) + 1) + "x"
                + (Math.abs(pos1.getZ() - pos2.getZ()) + 1);
    }

    /** The longest side of a corner pair in blocks, inclusive. */
    public static int longestSide(BlockPos pos1, BlockPos pos2) {
        // The +1 comes after the largest delta. For example, x from 0 to 6 with smaller y and z
        // spans gives 7.
        return Math.max(Math.abs(pos1.getX() - pos2.getX()),
                Math.max(Math.abs(pos1.getY() - pos2.getY()),
                        Math.abs(pos1.getZ() - pos2.getZ()))) + 1;
    }
}
