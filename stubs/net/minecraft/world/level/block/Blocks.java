// Stand-in for the engine class net.minecraft.world.level.block.Blocks (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * The vanilla blocks the mod and the stand-in name, registered into BuiltInRegistries.BLOCK under
 * their vanilla ids when this class loads. Each has the vanilla class where the mod tells blocks
 * apart by class or reads its state properties, else a plain Block.
 */
public final class Blocks {
    public static final AirBlock AIR = register("air", new AirBlock(Properties.of().replaceable().noCollission().noLootTable().air()));
    public static final Block STONE = register("stone", new Block(stone(1.5F, 6.0F, MapColor.STONE, SoundType.STONE)));
    public static final Block GRANITE = register("granite", new Block(stone(1.5F, 6.0F, MapColor.DIRT, SoundType.STONE)));
    public static final Block DIORITE = register("diorite", new Block(stone(1.5F, 6.0F, MapColor.QUARTZ, SoundType.STONE)));
    public static final Block ANDESITE = register("andesite", new Block(stone(1.5F, 6.0F, MapColor.STONE, SoundType.STONE)));
    public static final Block GRASS_BLOCK = register("grass_block", new GrassBlock(Properties.of().mapColor(MapColor.GRASS).randomTicks().strength(0.6F).sound(SoundType.GRASS)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block PODZOL = register("podzol", new Block(Properties.of().mapColor(MapColor.PODZOL).strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block ROOTED_DIRT = register("rooted_dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.ROOTED_DIRT)));
    public static final Block MYCELIUM = register("mycelium", new Block(Properties.of().mapColor(MapColor.COLOR_PURPLE).randomTicks().strength(0.6F).sound(SoundType.GRASS)));
    public static final Block MUD = register("mud", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(stone(2.0F, 6.0F, MapColor.STONE, SoundType.STONE)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(wood(2.0F, 3.0F, MapColor.WOOD)));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(wood(2.0F, 3.0F, MapColor.PODZOL)));
    /**
     * Vanilla SaplingBlock also takes a tree grower that picks the tree a sapling grows into.
     * These saplings are built from properties alone, so nothing here links a sapling to a tree
     * shape.
     */
    public static final SaplingBlock OAK_SAPLING = register("oak_sapling", new SaplingBlock(plant(MapColor.PLANT, SoundType.GRASS).randomTicks()));
    public static final SaplingBlock SPRUCE_SAPLING = register("spruce_sapling", new SaplingBlock(plant(MapColor.PLANT, SoundType.GRASS).randomTicks()));
    public static final SaplingBlock BIRCH_SAPLING = register("birch_sapling", new SaplingBlock(plant(MapColor.PLANT, SoundType.GRASS).randomTicks()));
    public static final SaplingBlock JUNGLE_SAPLING = register("jungle_sapling", new SaplingBlock(plant(MapColor.PLANT, SoundType.GRASS).randomTicks()));
    public static final SaplingBlock ACACIA_SAPLING = register("acacia_sapling", new SaplingBlock(plant(MapColor.PLANT, SoundType.GRASS).randomTicks()));
    public static final SaplingBlock CHERRY_SAPLING = register("cherry_sapling", new SaplingBlock(plant(MapColor.PLANT, SoundType.GRASS).randomTicks()));
    public static final SaplingBlock DARK_OAK_SAPLING = register("dark_oak_sapling", new SaplingBlock(plant(MapColor.PLANT, SoundType.GRASS).randomTicks()));
    public static final SaplingBlock MANGROVE_PROPAGULE = register("mangrove_propagule", new SaplingBlock(plant(MapColor.PLANT, SoundType.GRASS).randomTicks()));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F).noLootTable()));
    public static final LiquidBlock WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().mapColor(MapColor.WATER).replaceable().noCollission().strength(100.0F).pushReaction(PushReaction.DESTROY).noLootTable().liquid()));
    public static final LiquidBlock LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().mapColor(MapColor.FIRE).replaceable().noCollission().randomTicks().strength(100.0F).lightLevel(state -> 15).pushReaction(PushReaction.DESTROY).noLootTable().liquid()));
    /**
     * Vanilla also gives soul sand a speed factor of 0.4, which slows entities walking on it. This
     * one sets no speed factor, so it keeps the default of 1.0.
     */
    public static final Block SAND = register("sand", new Block(Properties.of().mapColor(MapColor.SAND).strength(0.5F).sound(SoundType.SAND)));
    public static final Block RED_SAND = register("red_sand", new Block(Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(0.5F).sound(SoundType.SAND)));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().mapColor(MapColor.STONE).strength(0.6F).sound(SoundType.GRAVEL)));
    public static final DropExperienceBlock GOLD_ORE = register("gold_ore", new DropExperienceBlock(ConstantInt.ZERO, stone(3.0F, 3.0F, MapColor.STONE, SoundType.STONE)));
    public static final DropExperienceBlock DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", new DropExperienceBlock(ConstantInt.ZERO, stone(4.5F, 3.0F, MapColor.DEEPSLATE, SoundType.DEEPSLATE)));
    public static final DropExperienceBlock IRON_ORE = register("iron_ore", new DropExperienceBlock(ConstantInt.ZERO, stone(3.0F, 3.0F, MapColor.STONE, SoundType.STONE)));
    public static final DropExperienceBlock DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", new DropExperienceBlock(ConstantInt.ZERO, stone(4.5F, 3.0F, MapColor.DEEPSLATE, SoundType.DEEPSLATE)));
    public static final DropExperienceBlock COAL_ORE = register("coal_ore", new DropExperienceBlock(UniformInt.of(0, 2), stone(3.0F, 3.0F, MapColor.STONE, SoundType.STONE)));
    public static final DropExperienceBlock DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", new DropExperienceBlock(UniformInt.of(0, 2), stone(4.5F, 3.0F, MapColor.DEEPSLATE, SoundType.DEEPSLATE)));
    public static final DropExperienceBlock COPPER_ORE = register("copper_ore", new DropExperienceBlock(ConstantInt.ZERO, stone(3.0F, 3.0F, MapColor.STONE, SoundType.STONE)));
    public static final DropExperienceBlock DIAMOND_ORE = register("diamond_ore", new DropExperienceBlock(UniformInt.of(3, 7), stone(3.0F, 3.0F, MapColor.STONE, SoundType.STONE)));
    public static final DropExperienceBlock DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", new DropExperienceBlock(UniformInt.of(3, 7), stone(4.5F, 3.0F, MapColor.DEEPSLATE, SoundType.DEEPSLATE)));
    public static final RotatedPillarBlock OAK_LOG = register("oak_log", new RotatedPillarBlock(wood(2.0F, 2.0F, MapColor.WOOD)));
    public static final RotatedPillarBlock SPRUCE_LOG = register("spruce_log", new RotatedPillarBlock(wood(2.0F, 2.0F, MapColor.WOOD)));
    public static final RotatedPillarBlock BIRCH_LOG = register("birch_log", new RotatedPillarBlock(wood(2.0F, 2.0F, MapColor.WOOD)));
    public static final RotatedPillarBlock JUNGLE_LOG = register("jungle_log", new RotatedPillarBlock(wood(2.0F, 2.0F, MapColor.WOOD)));
    public static final RotatedPillarBlock ACACIA_LOG = register("acacia_log", new RotatedPillarBlock(wood(2.0F, 2.0F, MapColor.WOOD)));
    public static final RotatedPillarBlock CHERRY_LOG = register("cherry_log", new RotatedPillarBlock(wood(2.0F, 2.0F, MapColor.WOOD)));
    public static final RotatedPillarBlock DARK_OAK_LOG = register("dark_oak_log", new RotatedPillarBlock(wood(2.0F, 2.0F, MapColor.WOOD)));
    public static final RotatedPillarBlock MANGROVE_LOG = register("mangrove_log", new RotatedPillarBlock(wood(2.0F, 2.0F, MapColor.WOOD)));
    public static final RotatedPillarBlock STRIPPED_OAK_LOG = register("stripped_oak_log", new RotatedPillarBlock(wood(2.0F, 2.0F, MapColor.WOOD)));
    public static final Block MANGROVE_ROOTS = register("mangrove_roots", new Block(Properties.of().mapColor(MapColor.PODZOL).strength(0.7F).randomTicks().sound(SoundType.WOOD).noOcclusion().ignitedByLava()));
    public static final LeavesBlock OAK_LEAVES = register("oak_leaves", new LeavesBlock(leaves()));
    public static final LeavesBlock SPRUCE_LEAVES = register("spruce_leaves", new LeavesBlock(leaves()));
    public static final LeavesBlock BIRCH_LEAVES = register("birch_leaves", new LeavesBlock(leaves()));
    public static final LeavesBlock JUNGLE_LEAVES = register("jungle_leaves", new LeavesBlock(leaves()));
    public static final LeavesBlock ACACIA_LEAVES = register("acacia_leaves", new LeavesBlock(leaves()));
    public static final LeavesBlock CHERRY_LEAVES = register("cherry_leaves", new LeavesBlock(leaves()));
    public static final LeavesBlock DARK_OAK_LEAVES = register("dark_oak_leaves", new LeavesBlock(leaves()));
    public static final LeavesBlock MANGROVE_LEAVES = register("mangrove_leaves", new LeavesBlock(leaves()));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion()));
    public static final Block DISPENSER = register("dispenser", new Block(stone(3.5F, 3.5F, MapColor.STONE, SoundType.STONE)));
    public static final Block NOTE_BLOCK = register("note_block", new Block(wood(0.8F, 0.8F, MapColor.WOOD)));
    public static final BedBlock WHITE_BED = register("white_bed", new BedBlock(DyeColor.WHITE, Properties.of().mapColor(MapColor.WOOL).sound(SoundType.WOOD).strength(0.2F).noOcclusion().ignitedByLava().pushReaction(PushReaction.DESTROY)));
    public static final BedBlock RED_BED = register("red_bed", new BedBlock(DyeColor.RED, Properties.of().mapColor(MapColor.COLOR_RED).sound(SoundType.WOOD).strength(0.2F).noOcclusion().ignitedByLava().pushReaction(PushReaction.DESTROY)));
    public static final Block POWERED_RAIL = register("powered_rail", new Block(Properties.of().noCollission().strength(0.7F).sound(SoundType.METAL)));
    public static final Block DETECTOR_RAIL = register("detector_rail", new Block(Properties.of().noCollission().strength(0.7F).sound(SoundType.METAL)));
    public static final Block STICKY_PISTON = register("sticky_piston", new Block(Properties.of().mapColor(MapColor.STONE).strength(1.5F).pushReaction(PushReaction.BLOCK)));
    /** Shorn sheep drop it; the sheep stand-in is white. */
    public static final Block WHITE_WOOL = register("white_wool", new Block(Properties.of().mapColor(MapColor.WOOL).strength(0.8F).sound(SoundType.WOOL).ignitedByLava()));
    public static final Block COBWEB = register("cobweb", new Block(Properties.of().mapColor(MapColor.WOOL).noCollission().requiresCorrectToolForDrops().strength(4.0F).pushReaction(PushReaction.DESTROY)));
    public static final TallGrassBlock SHORT_GRASS = register("short_grass", new TallGrassBlock(plant(MapColor.PLANT, SoundType.GRASS).replaceable().ignitedByLava()));
    public static final TallGrassBlock FERN = register("fern", new TallGrassBlock(plant(MapColor.PLANT, SoundType.GRASS).replaceable().ignitedByLava()));
    public static final DeadBushBlock DEAD_BUSH = register("dead_bush", new DeadBushBlock(plant(MapColor.WOOD, SoundType.GRASS).replaceable().ignitedByLava()));
    public static final SeagrassBlock SEAGRASS = register("seagrass", new SeagrassBlock(plant(MapColor.WATER, SoundType.GRASS).replaceable().ignitedByLava()));
    public static final DoublePlantBlock TALL_SEAGRASS = register("tall_seagrass", new DoublePlantBlock(plant(MapColor.WATER, SoundType.GRASS).replaceable().ignitedByLava()));
    public static final Block PISTON = register("piston", new Block(Properties.of().mapColor(MapColor.STONE).strength(1.5F).pushReaction(PushReaction.BLOCK)));
    /**
     * Vanilla FlowerBlock also takes the effect and duration that a suspicious stew made from the
     * flower gives. These flowers are built from properties alone and carry no stew effect.
     */
    public static final FlowerBlock DANDELION = register("dandelion", new FlowerBlock(plant(MapColor.PLANT, SoundType.GRASS)));
    public static final FlowerBlock POPPY = register("poppy", new FlowerBlock(plant(MapColor.PLANT, SoundType.GRASS)));
    public static final FlowerBlock AZURE_BLUET = register("azure_bluet", new FlowerBlock(plant(MapColor.PLANT, SoundType.GRASS)));
    public static final FlowerBlock OXEYE_DAISY = register("oxeye_daisy", new FlowerBlock(plant(MapColor.PLANT, SoundType.GRASS)));
    public static final FlowerBlock CORNFLOWER = register("cornflower", new FlowerBlock(plant(MapColor.PLANT, SoundType.GRASS)));
    public static final FlowerBlock WITHER_ROSE = register("wither_rose", new FlowerBlock(plant(MapColor.PLANT, SoundType.GRASS)));
    /**
     * Vanilla MushroomBlock also takes the key of the huge-mushroom feature it grows into. Here
     * only properties are passed, so neither mushroom names a feature to grow.
     */
    public static final MushroomBlock BROWN_MUSHROOM = register("brown_mushroom", new MushroomBlock(Properties.of().mapColor(MapColor.COLOR_BROWN).noCollission().randomTicks().instabreak().sound(SoundType.GRASS).lightLevel(state -> 1).pushReaction(PushReaction.DESTROY)));
    public static final MushroomBlock RED_MUSHROOM = register("red_mushroom", new MushroomBlock(Properties.of().mapColor(MapColor.COLOR_RED).noCollission().randomTicks().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)));
    public static final Block COPPER_BLOCK = register("copper_block", new Block(stone(3.0F, 6.0F, MapColor.COLOR_ORANGE, SoundType.METAL)));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(stone(3.0F, 6.0F, MapColor.GOLD, SoundType.METAL)));
    public static final Block IRON_BLOCK = register("iron_block", new Block(stone(5.0F, 6.0F, MapColor.METAL, SoundType.METAL)));
    public static final Block OBSIDIAN = register("obsidian", new Block(stone(50.0F, 1200.0F, MapColor.COLOR_BLACK, SoundType.STONE)));
    /**
     * Vanilla TorchBlock also takes the flame particle the torch emits. This one is built from
     * properties alone, so the torch and redstone torch here name no particle.
     */
    public static final TorchBlock TORCH = register("torch", new TorchBlock(Properties.of().noCollission().instabreak().lightLevel(state -> 14).sound(SoundType.WOOD).pushReaction(PushReaction.DESTROY)));
    public static final Block FIRE = register("fire", new Block(Properties.of().mapColor(MapColor.FIRE).replaceable().noCollission().instabreak().lightLevel(state -> 15).sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY).noLootTable()));
    public static final ChestBlock CHEST = register("chest", new ChestBlock(Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD).ignitedByLava(), () -> BlockEntityType.CHEST));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(wood(2.5F, 2.5F, MapColor.WOOD)));
    public static final CropBlock WHEAT = register("wheat", new CropBlock(plant(MapColor.PLANT, SoundType.CROP).randomTicks()));
    public static final FarmBlock FARMLAND = register("farmland", new FarmBlock(Properties.of().mapColor(MapColor.DIRT).randomTicks().strength(0.6F).sound(SoundType.GRAVEL)));
    public static final FurnaceBlock FURNACE = register("furnace", new FurnaceBlock(furnace()));
    public static final LadderBlock LADDER = register("ladder", new LadderBlock(Properties.of().forceSolidOff().strength(0.4F).sound(SoundType.LADDER).noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final Block RAIL = register("rail", new Block(Properties.of().noCollission().strength(0.7F).sound(SoundType.METAL)));
    public static final Block LEVER = register("lever", new Block(Properties.of().noCollission().strength(0.5F).sound(SoundType.STONE).pushReaction(PushReaction.DESTROY)));
    public static final Block STONE_PRESSURE_PLATE = register("stone_pressure_plate", new Block(Properties.of().mapColor(MapColor.STONE).forceSolidOn().requiresCorrectToolForDrops().noCollission().strength(0.5F).pushReaction(PushReaction.DESTROY)));
    public static final TorchBlock REDSTONE_TORCH = register("redstone_torch", new TorchBlock(Properties.of().noCollission().instabreak().lightLevel(state -> 7).sound(SoundType.WOOD).pushReaction(PushReaction.DESTROY)));
    public static final Block STONE_BUTTON = register("stone_button", new Block(Properties.of().noCollission().strength(0.5F).pushReaction(PushReaction.DESTROY)));
    /**
     * Vanilla ice and packed ice set a friction of 0.98, which makes entities slide on them.
     * Neither block here sets friction, so both keep the default of 0.6, like ordinary ground.
     */
    public static final Block ICE = register("ice", new Block(Properties.of().mapColor(MapColor.ICE).randomTicks().strength(0.5F).sound(SoundType.GLASS).noOcclusion()));
    /**
     * Vanilla gives the snow block the snow sound type. This one sets no sound, so it keeps the
     * default stone sound.
     */
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().mapColor(MapColor.SNOW).requiresCorrectToolForDrops().strength(0.2F)));
    public static final Block CACTUS = register("cactus", new Block(Properties.of().mapColor(MapColor.PLANT).randomTicks().strength(0.4F).sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY)));
    public static final Block CLAY = register("clay", new Block(Properties.of().mapColor(MapColor.CLAY).strength(0.6F).sound(SoundType.GRAVEL)));
    public static final Block SUGAR_CANE = register("sugar_cane", new Block(Properties.of().mapColor(MapColor.PLANT).noCollission().randomTicks().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)));
    public static final Block JUKEBOX = register("jukebox", new Block(wood(2.0F, 6.0F, MapColor.DIRT)));
    public static final Block PUMPKIN = register("pumpkin", new Block(Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(1.0F).sound(SoundType.WOOD).pushReaction(PushReaction.DESTROY)));
    public static final Block NETHERRACK = register("netherrack", new Block(stone(0.4F, 0.4F, MapColor.NETHER, SoundType.STONE)));
    public static final Block SOUL_SAND = register("soul_sand", new Block(Properties.of().mapColor(MapColor.COLOR_BROWN).strength(0.5F).sound(SoundType.SAND)));
    public static final Block SOUL_SOIL = register("soul_soil", new Block(Properties.of().mapColor(MapColor.COLOR_BROWN).strength(0.5F).sound(SoundType.SAND)));
    public static final RotatedPillarBlock BASALT = register("basalt", new RotatedPillarBlock(stone(1.25F, 4.2F, MapColor.COLOR_BLACK, SoundType.STONE)));
    public static final Block CAKE = register("cake", new Block(Properties.of().forceSolidOn().strength(0.5F).sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY)));
    public static final Block REPEATER = register("repeater", new Block(Properties.of().instabreak().sound(SoundType.STONE).pushReaction(PushReaction.DESTROY)));
    public static final DoorBlock OAK_DOOR = register("oak_door", new DoorBlock(BlockSetType.OAK, Properties.of().mapColor(MapColor.WOOD).strength(3.0F).noOcclusion().ignitedByLava().pushReaction(PushReaction.DESTROY)));
    public static final DoorBlock IRON_DOOR = register("iron_door", new DoorBlock(BlockSetType.IRON, Properties.of().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(5.0F).noOcclusion().pushReaction(PushReaction.DESTROY)));
    /**
     * Vanilla TrapDoorBlock takes a BlockSetType, and vanilla FenceGateBlock below takes a
     * WoodType; these set their sounds and whether a hand can open them. Both are built here from
     * properties alone, unlike the oak door just above, which does get BlockSetType.OAK.
     */
    public static final TrapDoorBlock OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock(Properties.of().mapColor(MapColor.WOOD).strength(3.0F).noOcclusion().ignitedByLava()));
    public static final Block BRICKS = register("bricks", new Block(stone(2.0F, 6.0F, MapColor.COLOR_RED, SoundType.STONE)));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(stone(1.5F, 6.0F, MapColor.STONE, SoundType.STONE)));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", new Block(stone(1.5F, 6.0F, MapColor.STONE, SoundType.STONE)));
    public static final Block MELON = register("melon", new Block(Properties.of().mapColor(MapColor.COLOR_GREEN).strength(1.0F).sound(SoundType.WOOD).pushReaction(PushReaction.DESTROY)));
    public static final AttachedStemBlock ATTACHED_PUMPKIN_STEM = register("attached_pumpkin_stem", new AttachedStemBlock(plant(MapColor.PLANT, SoundType.WOOD)));
    public static final AttachedStemBlock ATTACHED_MELON_STEM = register("attached_melon_stem", new AttachedStemBlock(plant(MapColor.PLANT, SoundType.WOOD)));
    public static final StemBlock PUMPKIN_STEM = register("pumpkin_stem", new StemBlock(plant(MapColor.PLANT, SoundType.CROP).randomTicks()));
    public static final StemBlock MELON_STEM = register("melon_stem", new StemBlock(plant(MapColor.PLANT, SoundType.CROP).randomTicks()));
    public static final Block VINE = register("vine", new Block(Properties.of().mapColor(MapColor.PLANT).replaceable().noCollission().randomTicks().strength(0.2F).sound(SoundType.GRASS).ignitedByLava().pushReaction(PushReaction.DESTROY)));
    public static final Block GLOW_LICHEN = register("glow_lichen", new Block(Properties.of().mapColor(MapColor.PLANT).replaceable().noCollission().strength(0.2F).sound(SoundType.GRASS).lightLevel(state -> 7).ignitedByLava().pushReaction(PushReaction.DESTROY)));
    public static final FenceGateBlock OAK_FENCE_GATE = register("oak_fence_gate", new FenceGateBlock(Properties.of().mapColor(MapColor.WOOD).forceSolidOn().strength(2.0F, 3.0F).ignitedByLava()));
    public static final WaterlilyBlock LILY_PAD = register("lily_pad", new WaterlilyBlock(Properties.of().mapColor(MapColor.PLANT).instabreak().sound(SoundType.GRASS).noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final NetherWartBlock NETHER_WART = register("nether_wart", new NetherWartBlock(Properties.of().mapColor(MapColor.COLOR_RED).noCollission().randomTicks().sound(SoundType.NETHER_WART).pushReaction(PushReaction.DESTROY)));
    public static final Block ENCHANTING_TABLE = register("enchanting_table", new Block(stone(5.0F, 1200.0F, MapColor.COLOR_RED, SoundType.STONE)));
    public static final Block BREWING_STAND = register("brewing_stand", new Block(Properties.of().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(0.5F).lightLevel(state -> 1).noOcclusion()));
    public static final Block CAULDRON = register("cauldron", new Block(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(2.0F).noOcclusion()));
    public static final Block WATER_CAULDRON = register("water_cauldron", new Block(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(2.0F).noOcclusion()));
    public static final Block REDSTONE_LAMP = register("redstone_lamp", new Block(Properties.of().strength(0.3F).sound(SoundType.GLASS)));
    public static final CocoaBlock COCOA = register("cocoa", new CocoaBlock(Properties.of().mapColor(MapColor.PLANT).randomTicks().strength(0.2F, 3.0F).sound(SoundType.WOOD).noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final Block TRIPWIRE_HOOK = register("tripwire_hook", new Block(Properties.of().noCollission().sound(SoundType.WOOD).pushReaction(PushReaction.DESTROY)));
    public static final Block TRIPWIRE = register("tripwire", new Block(Properties.of().noCollission().pushReaction(PushReaction.DESTROY)));
    public static final CarrotBlock CARROTS = register("carrots", new CarrotBlock(plant(MapColor.PLANT, SoundType.CROP).randomTicks()));
    public static final PotatoBlock POTATOES = register("potatoes", new PotatoBlock(plant(MapColor.PLANT, SoundType.CROP).randomTicks()));
    public static final Block ANVIL = register("anvil", new Block(Properties.of().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(5.0F, 1200.0F).sound(SoundType.ANVIL).pushReaction(PushReaction.BLOCK)));
    public static final Block COMPARATOR = register("comparator", new Block(Properties.of().instabreak().sound(SoundType.STONE).pushReaction(PushReaction.DESTROY)));
    public static final Block DAYLIGHT_DETECTOR = register("daylight_detector", new Block(wood(0.2F, 0.2F, MapColor.WOOD)));
    public static final Block HOPPER = register("hopper", new Block(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.0F, 4.8F).sound(SoundType.METAL).noOcclusion()));
    public static final Block DROPPER = register("dropper", new Block(stone(3.5F, 3.5F, MapColor.STONE, SoundType.STONE)));
    public static final Block TERRACOTTA = register("terracotta", new Block(stone(1.25F, 4.2F, MapColor.COLOR_ORANGE, SoundType.STONE)));
    public static final RotatedPillarBlock HAY_BLOCK = register("hay_block", new RotatedPillarBlock(Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(0.5F).sound(SoundType.GRASS)));
    public static final Block RED_CARPET = register("red_carpet", new Block(Properties.of().mapColor(MapColor.COLOR_RED).strength(0.1F).sound(SoundType.WOOL).ignitedByLava()));
    public static final Block COAL_BLOCK = register("coal_block", new Block(stone(5.0F, 6.0F, MapColor.COLOR_BLACK, SoundType.STONE)));
    public static final Block PACKED_ICE = register("packed_ice", new Block(Properties.of().mapColor(MapColor.ICE).strength(0.5F).sound(SoundType.GLASS)));
    public static final DoublePlantBlock TALL_GRASS = register("tall_grass", new DoublePlantBlock(plant(MapColor.PLANT, SoundType.GRASS).replaceable().ignitedByLava()));
    public static final DoublePlantBlock LARGE_FERN = register("large_fern", new DoublePlantBlock(plant(MapColor.PLANT, SoundType.GRASS).replaceable().ignitedByLava()));
    public static final Block SMOOTH_SANDSTONE = register("smooth_sandstone", new Block(stone(2.0F, 6.0F, MapColor.SAND, SoundType.STONE)));
    public static final Block SMOOTH_STONE = register("smooth_stone", new Block(stone(2.0F, 6.0F, MapColor.STONE, SoundType.STONE)));
    public static final SlabBlock DARK_OAK_SLAB = register("dark_oak_slab", new SlabBlock(wood(2.0F, 3.0F, MapColor.COLOR_BROWN)));
    public static final BeetrootBlock BEETROOTS = register("beetroots", new BeetrootBlock(plant(MapColor.PLANT, SoundType.CROP).randomTicks()));
    public static final Block DIRT_PATH = register("dirt_path", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.65F).sound(SoundType.GRASS)));
    public static final Block STRUCTURE_VOID = register("structure_void", new Block(Properties.of().replaceable().noCollission().noLootTable().noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of().mapColor(MapColor.NETHER).requiresCorrectToolForDrops().lightLevel(state -> 3).randomTicks().strength(0.5F)));
    public static final Block DRIED_KELP_BLOCK = register("dried_kelp_block", new Block(Properties.of().mapColor(MapColor.COLOR_GREEN).strength(0.5F, 2.5F).sound(SoundType.GRASS)));
    public static final Block KELP = register("kelp", new Block(Properties.of().mapColor(MapColor.WATER).noCollission().randomTicks().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)));
    public static final Block BAMBOO = register("bamboo", new Block(Properties.of().mapColor(MapColor.PLANT).forceSolidOn().randomTicks().instabreak().strength(1.0F).sound(SoundType.BAMBOO).noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final Block OBSERVER = register("observer", new Block(stone(3.0F, 3.0F, MapColor.STONE, SoundType.STONE)));
    public static final SmokerBlock SMOKER = register("smoker", new SmokerBlock(furnace()));
    public static final BlastFurnaceBlock BLAST_FURNACE = register("blast_furnace", new BlastFurnaceBlock(furnace()));
    public static final Block CARTOGRAPHY_TABLE = register("cartography_table", new Block(wood(2.5F, 2.5F, MapColor.WOOD)));
    public static final Block SMITHING_TABLE = register("smithing_table", new Block(wood(2.5F, 2.5F, MapColor.WOOD)));
    public static final Block GRINDSTONE = register("grindstone", new Block(Properties.of().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(2.0F, 6.0F).sound(SoundType.STONE).pushReaction(PushReaction.BLOCK)));
    public static final Block LECTERN = register("lectern", new Block(wood(2.5F, 2.5F, MapColor.WOOD)));
    public static final Block STONECUTTER = register("stonecutter", new Block(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.5F)));
    public static final Block BELL = register("bell", new Block(Properties.of().mapColor(MapColor.GOLD).forceSolidOn().strength(5.0F).sound(SoundType.ANVIL).pushReaction(PushReaction.DESTROY)));
    public static final Block CAMPFIRE = register("campfire", new Block(Properties.of().mapColor(MapColor.PODZOL).strength(2.0F).sound(SoundType.WOOD).lightLevel(state -> 15).noOcclusion().ignitedByLava()));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new Block(Properties.of().mapColor(MapColor.PODZOL).strength(2.0F).sound(SoundType.WOOD).lightLevel(state -> 10).noOcclusion().ignitedByLava()));
    public static final SweetBerryBushBlock SWEET_BERRY_BUSH = register("sweet_berry_bush", new SweetBerryBushBlock(Properties.of().mapColor(MapColor.PLANT).randomTicks().noCollission().sound(SoundType.SWEET_BERRY_BUSH).pushReaction(PushReaction.DESTROY)));
    public static final Block BARREL = register("barrel", new Block(wood(2.5F, 2.5F, MapColor.WOOD)));
    public static final ScaffoldingBlock SCAFFOLDING = register("scaffolding", new ScaffoldingBlock(Properties.of().mapColor(MapColor.SAND).noCollission().sound(SoundType.SCAFFOLDING).pushReaction(PushReaction.DESTROY)));
    public static final BeehiveBlock BEEHIVE = register("beehive", new BeehiveBlock(Properties.of().mapColor(MapColor.WOOD).strength(0.6F).sound(SoundType.WOOD).ignitedByLava()));
    public static final ComposterBlock COMPOSTER = register("composter", new ComposterBlock(Properties.of().mapColor(MapColor.WOOD).strength(0.6F).sound(SoundType.WOOD).ignitedByLava()));
    public static final Block TARGET = register("target", new Block(Properties.of().mapColor(MapColor.QUARTZ).strength(0.5F).sound(SoundType.GRASS)));
    public static final Block LODESTONE = register("lodestone", new Block(Properties.of().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(3.5F).sound(SoundType.STONE).pushReaction(PushReaction.BLOCK)));
    public static final Block BLACKSTONE = register("blackstone", new Block(stone(1.5F, 6.0F, MapColor.COLOR_BLACK, SoundType.STONE)));
    public static final Block SCULK = register("sculk", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).strength(0.2F)));
    public static final Block TUFF = register("tuff", new Block(stone(1.5F, 6.0F, MapColor.STONE, SoundType.STONE)));
    public static final Block CALCITE = register("calcite", new Block(stone(0.75F, 0.75F, MapColor.QUARTZ, SoundType.STONE)));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(Properties.of().mapColor(MapColor.SNOW).strength(0.25F).sound(SoundType.POWDER_SNOW).noCollission().forceSolidOff()));
    public static final Block DRIPSTONE_BLOCK = register("dripstone_block", new Block(stone(1.5F, 1.0F, MapColor.COLOR_BROWN, SoundType.STONE)));
    public static final CaveVinesBlock CAVE_VINES = register("cave_vines", new CaveVinesBlock(Properties.of().mapColor(MapColor.PLANT).randomTicks().noCollission().lightLevel(state -> CaveVines.hasGlowBerries(state) ? 14 : 0).instabreak().sound(SoundType.CAVE_VINES).pushReaction(PushReaction.DESTROY)));
    public static final Block SPORE_BLOSSOM = register("spore_blossom", new Block(Properties.of().mapColor(MapColor.PLANT).instabreak().noCollission().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(Properties.of().mapColor(MapColor.COLOR_GREEN).strength(0.1F).sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)));
    public static final RotatedPillarBlock DEEPSLATE = register("deepslate", new RotatedPillarBlock(stone(3.0F, 6.0F, MapColor.DEEPSLATE, SoundType.DEEPSLATE)));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(stone(3.5F, 6.0F, MapColor.DEEPSLATE, SoundType.DEEPSLATE)));
    public static final TorchflowerCropBlock TORCHFLOWER_CROP = register("torchflower_crop", new TorchflowerCropBlock(plant(MapColor.PLANT, SoundType.CROP).randomTicks()));
    public static final Block PITCHER_CROP = register("pitcher_crop", new Block(plant(MapColor.PLANT, SoundType.CROP).randomTicks()));

    private Blocks() {
    }

    private static Properties stone(float hardness, float resistance, MapColor color, SoundType sound) {
        return Properties.of().mapColor(color).requiresCorrectToolForDrops().strength(hardness, resistance).sound(sound);
    }

    private static Properties wood(float hardness, float resistance, MapColor color) {
        return Properties.of().mapColor(color).strength(hardness, resistance).sound(SoundType.WOOD).ignitedByLava();
    }

    private static Properties plant(MapColor color, SoundType sound) {
        return Properties.of().mapColor(color).noCollission().instabreak().sound(sound).pushReaction(PushReaction.DESTROY);
    }

    private static Properties leaves() {
        return Properties.of().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion()
                .ignitedByLava().pushReaction(PushReaction.DESTROY);
    }

    private static Properties furnace() {
        return Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.5F)
                .lightLevel(state -> state.getValue(AbstractFurnaceBlock.LIT) ? 13 : 0);
    }

    private static <B extends Block> B register(String id, B block) {
        BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), block);
        return block;
    }
}
