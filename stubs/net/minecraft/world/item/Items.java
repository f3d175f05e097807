// Stand-in for the engine class net.minecraft.world.item.Items (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

/** The vanilla items the mod names, registered under their vanilla ids when this class loads. */
public final class Items {
    public static final Item AIR = item("air");
    public static final Item BUCKET = register("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
    public static final Item GLASS_BOTTLE = item("glass_bottle");
    public static final Item ACACIA_SAPLING = block(Blocks.ACACIA_SAPLING);
    public static final Item AMETHYST_SHARD = item("amethyst_shard");
    public static final Item ANDESITE = block(Blocks.ANDESITE);
    public static final Item APPLE = food("apple", 4, 0.3F);
    public static final Item ARROW = item("arrow");
    public static final Item AZURE_BLUET = block(Blocks.AZURE_BLUET);
    public static final Item BAMBOO = block(Blocks.BAMBOO);
    public static final Item BASALT = block(Blocks.BASALT);
    public static final Item BEEF = food("beef", 3, 0.3F);
    public static final Item BEETROOT = food("beetroot", 1, 0.6F);
    public static final Item BEETROOT_SEEDS = blockNamed("beetroot_seeds", Blocks.BEETROOTS, new Item.Properties());
    public static final Item BIRCH_SAPLING = block(Blocks.BIRCH_SAPLING);
    public static final Item BLACKSTONE = block(Blocks.BLACKSTONE);
    public static final Item BLAZE_ROD = item("blaze_rod");
    public static final Item BONE = item("bone");
    public static final Item BONE_MEAL = register("bone_meal", new BoneMealItem(new Item.Properties()));
    public static final Item BOOK = item("book");
    public static final Item BOW = register("bow", new BowItem(new Item.Properties().durability(384)));
    public static final Item BOWL = item("bowl");
    public static final Item BRICK = item("brick");
    public static final Item BROWN_MUSHROOM = block(Blocks.BROWN_MUSHROOM);
    public static final Item BRUSH = register("brush", new BrushItem(new Item.Properties().durability(64)));
    public static final Item CACTUS = block(Blocks.CACTUS);
    public static final Item CAKE = block(Blocks.CAKE, new Item.Properties().stacksTo(1));
    public static final Item CALCITE = block(Blocks.CALCITE);
    public static final Item CARROT = blockNamed("carrot", Blocks.CARROTS, foodProperties(3, 0.6F));
    public static final Item CHARCOAL = item("charcoal");
    public static final Item CHERRY_SAPLING = block(Blocks.CHERRY_SAPLING);
    public static final Item CHEST = block(Blocks.CHEST);
    /**
     * The game's raw chicken also has a 30% chance to give hunger; here it has no effect.
     */
    public static final Item CHICKEN = food("chicken", 2, 0.3F);
    public static final Item CLAY = block(Blocks.CLAY);
    public static final Item CLOCK = item("clock");
    public static final Item COAL = item("coal");
    public static final Item WHITE_WOOL = block(Blocks.WHITE_WOOL);
    /** Ore drops named by the ore loot tables of the data. */
    public static final Item RAW_IRON = item("raw_iron");
    public static final Item RAW_GOLD = item("raw_gold");
    public static final Item RAW_COPPER = item("raw_copper");
    public static final Item COAL_BLOCK = block(Blocks.COAL_BLOCK);
    public static final Item COARSE_DIRT = block(Blocks.COARSE_DIRT);
    public static final Item COBBLED_DEEPSLATE = block(Blocks.COBBLED_DEEPSLATE);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item COCOA_BEANS = blockNamed("cocoa_beans", Blocks.COCOA, new Item.Properties());
    public static final Item COD = food("cod", 2, 0.1F);
    public static final Item COMPARATOR = block(Blocks.COMPARATOR);
    public static final Item COMPASS = register("compass", new CompassItem(new Item.Properties()));
    public static final Item COPPER_INGOT = item("copper_ingot");
    public static final Item CORNFLOWER = block(Blocks.CORNFLOWER);
    public static final Item CRACKED_STONE_BRICKS = block(Blocks.CRACKED_STONE_BRICKS);
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem(new Item.Properties().stacksTo(1).durability(465)));
    public static final Item DANDELION = block(Blocks.DANDELION);
    public static final Item DARK_OAK_SAPLING = block(Blocks.DARK_OAK_SAPLING);
    public static final Item DAYLIGHT_DETECTOR = block(Blocks.DAYLIGHT_DETECTOR);
    public static final Item DEEPSLATE = block(Blocks.DEEPSLATE);
    public static final Item DETECTOR_RAIL = block(Blocks.DETECTOR_RAIL);
    public static final Item DIAMOND = item("diamond");
    public static final Item DIORITE = block(Blocks.DIORITE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item DISPENSER = block(Blocks.DISPENSER);
    public static final Item DRIED_KELP_BLOCK = block(Blocks.DRIED_KELP_BLOCK);
    public static final Item DRIPSTONE_BLOCK = block(Blocks.DRIPSTONE_BLOCK);
    public static final Item DROPPER = block(Blocks.DROPPER);
    /**
     * In the game the egg is a throwable item class, but here it is a plain Item, so using it does
     * nothing.
     */
    public static final Item EGG = register("egg", new Item(new Item.Properties().stacksTo(16)));
    public static final Item EMERALD = item("emerald");
    /**
     * The game also sets a glint override on the enchanted book. Here isFoil only checks applied
     * enchantments, so a stack with only stored enchantments shows no glint.
     */
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON).component(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY)));
    /**
     * This food carries none of the effects the game's enchanted golden apple gives when eaten,
     * and it has no glint override.
     */
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item(new Item.Properties().rarity(Rarity.EPIC).food(food(4, 1.2F, true))));
    /**
     * In the game the ender pearl is a throwable item class, but here it is a plain Item, so using
     * it passes.
     */
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    public static final Item FEATHER = item("feather");
    public static final Item FERN = block(Blocks.FERN);
    public static final Item FILLED_MAP = item("filled_map");
    public static final Item FISHING_ROD = register("fishing_rod", new FishingRodItem(new Item.Properties().durability(64)));
    public static final Item FLINT = item("flint");
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new FlintAndSteelItem(new Item.Properties().durability(64)));
    public static final Item GHAST_TEAR = item("ghast_tear");
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item GLISTERING_MELON_SLICE = item("glistering_melon_slice");
    public static final Item GLOW_BERRIES = blockNamed("glow_berries", Blocks.CAVE_VINES, foodProperties(2, 0.1F));
    public static final Item GLOW_INK_SAC = item("glow_ink_sac");
    public static final Item GLOW_LICHEN = block(Blocks.GLOW_LICHEN);
    /**
     * This food carries none of the regeneration and absorption effects of the game's golden
     * apple.
     */
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties().rarity(Rarity.RARE).food(food(4, 1.2F, true))));
    public static final Item GOLDEN_CARROT = food("golden_carrot", 6, 1.2F);
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item GOLD_NUGGET = item("gold_nugget");
    public static final Item GRANITE = block(Blocks.GRANITE);
    public static final Item GRAVEL = block(Blocks.GRAVEL);
    public static final Item GUNPOWDER = item("gunpowder");
    public static final Item HAY_BLOCK = block(Blocks.HAY_BLOCK);
    public static final Item HONEYCOMB = item("honeycomb");
    /**
     * In the game the honey bottle has its own class, which clears poison and hands back a glass
     * bottle when drunk; here it is plain food, so it does neither.
     */
    public static final Item HONEY_BOTTLE = register("honey_bottle", new Item(new Item.Properties().craftRemainder(GLASS_BOTTLE).stacksTo(16).food(food(6, 0.1F, false))));
    public static final Item HOPPER = block(Blocks.HOPPER);
    public static final Item ICE = block(Blocks.ICE);
    public static final Item INK_SAC = item("ink_sac");
    public static final Item IRON_AXE = register("iron_axe", new AxeItem(Tiers.IRON, attributes(AxeItem.createAttributes(Tiers.IRON, 6.0F, -3.1F))));
    public static final Item IRON_BOOTS = armor("iron_boots", ArmorMaterials.IRON, ArmorItem.Type.BOOTS, 15);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", ArmorMaterials.IRON, ArmorItem.Type.CHESTPLATE, 15);
    public static final Item IRON_HELMET = armor("iron_helmet", ArmorMaterials.IRON, ArmorItem.Type.HELMET, 15);
    public static final Item IRON_HORSE_ARMOR = register("iron_horse_armor", new AnimalArmorItem(ArmorMaterials.IRON, AnimalArmorItem.BodyType.EQUESTRIAN, false, new Item.Properties().stacksTo(1)));
    public static final Item IRON_HOE = register("iron_hoe", new HoeItem(Tiers.IRON, attributes(HoeItem.createAttributes(Tiers.IRON, -2.0F, -1.0F))));
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item IRON_LEGGINGS = armor("iron_leggings", ArmorMaterials.IRON, ArmorItem.Type.LEGGINGS, 15);
    public static final Item IRON_NUGGET = item("iron_nugget");
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new PickaxeItem(Tiers.IRON, attributes(PickaxeItem.createAttributes(Tiers.IRON, 1.0F, -2.8F))));
    public static final Item IRON_SHOVEL = register("iron_shovel", new ShovelItem(Tiers.IRON, attributes(ShovelItem.createAttributes(Tiers.IRON, 1.5F, -3.0F))));
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(Tiers.IRON, attributes(SwordItem.createAttributes(Tiers.IRON, 3, -2.4F))));
    public static final Item JUNGLE_SAPLING = block(Blocks.JUNGLE_SAPLING);
    public static final Item KELP = block(Blocks.KELP);
    public static final Item LADDER = block(Blocks.LADDER);
    public static final Item LAPIS_LAZULI = item("lapis_lazuli");
    public static final Item LEAD = register("lead", new LeadItem(new Item.Properties()));
    public static final Item LEATHER = item("leather");
    public static final Item LEATHER_BOOTS = armor("leather_boots", ArmorMaterials.LEATHER, ArmorItem.Type.BOOTS, 5);
    public static final Item LEATHER_CHESTPLATE = armor("leather_chestplate", ArmorMaterials.LEATHER, ArmorItem.Type.CHESTPLATE, 5);
    public static final Item LEATHER_HELMET = armor("leather_helmet", ArmorMaterials.LEATHER, ArmorItem.Type.HELMET, 5);
    public static final Item LEVER = block(Blocks.LEVER);
    public static final Item LILY_PAD = block(Blocks.LILY_PAD);
    public static final Item MANGROVE_PROPAGULE = block(Blocks.MANGROVE_PROPAGULE);
    public static final Item MANGROVE_ROOTS = block(Blocks.MANGROVE_ROOTS);
    public static final Item MAP = item("map");
    public static final Item MELON = block(Blocks.MELON);
    public static final Item MELON_SEEDS = blockNamed("melon_seeds", Blocks.MELON_STEM, new Item.Properties());
    /**
     * In the game the milk bucket has its own class and clears effects when drunk. Here it is a
     * plain Item without food, so it cannot be drunk at all.
     */
    public static final Item MILK_BUCKET = register("milk_bucket", new Item(new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item MOSS_BLOCK = block(Blocks.MOSS_BLOCK);
    public static final Item MUD = block(Blocks.MUD);
    public static final Item MUTTON = food("mutton", 2, 0.3F);
    public static final Item NAME_TAG = item("name_tag");
    public static final Item NETHERRACK = block(Blocks.NETHERRACK);
    public static final Item NETHER_WART = blockNamed("nether_wart", Blocks.NETHER_WART, new Item.Properties());
    public static final Item NOTE_BLOCK = block(Blocks.NOTE_BLOCK);
    public static final Item OAK_SAPLING = block(Blocks.OAK_SAPLING);
    public static final Item OBSERVER = block(Blocks.OBSERVER);
    public static final Item OXEYE_DAISY = block(Blocks.OXEYE_DAISY);
    public static final Item PACKED_ICE = block(Blocks.PACKED_ICE);
    public static final Item PAPER = item("paper");
    public static final Item PHANTOM_MEMBRANE = item("phantom_membrane");
    public static final Item PISTON = block(Blocks.PISTON);
    public static final Item PITCHER_POD = blockNamed("pitcher_pod", Blocks.PITCHER_CROP, new Item.Properties());
    public static final Item POISONOUS_POTATO = harmfulFood("poisonous_potato", 2, 0.3F, net.minecraft.world.effect.MobEffects.POISON, 0.6F);
    public static final Item POPPY = block(Blocks.POPPY);
    public static final Item PORKCHOP = food("porkchop", 3, 0.3F);
    public static final Item POTATO = blockNamed("potato", Blocks.POTATOES, foodProperties(1, 0.3F));
    /**
     * In the game the potion has its own class and is drunk to apply its contents. Here it is a
     * plain Item without food, so it cannot be used.
     */
    public static final Item POTION = register("potion", new Item(new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY)));
    public static final Item POWERED_RAIL = block(Blocks.POWERED_RAIL);
    public static final Item PUMPKIN = block(Blocks.PUMPKIN);
    public static final Item PUMPKIN_SEEDS = blockNamed("pumpkin_seeds", Blocks.PUMPKIN_STEM, new Item.Properties());
    public static final Item QUARTZ = item("quartz");
    public static final Item RABBIT = food("rabbit", 3, 0.3F);
    public static final Item RABBIT_FOOT = item("rabbit_foot");
    public static final Item RABBIT_HIDE = item("rabbit_hide");
    public static final Item RAIL = block(Blocks.RAIL);
    public static final Item REDSTONE_LAMP = block(Blocks.REDSTONE_LAMP);
    public static final Item REDSTONE_TORCH = block(Blocks.REDSTONE_TORCH);
    public static final Item RED_MUSHROOM = block(Blocks.RED_MUSHROOM);
    public static final Item RED_SAND = block(Blocks.RED_SAND);
    public static final Item REPEATER = block(Blocks.REPEATER);
    public static final Item ROTTEN_FLESH = harmfulFood("rotten_flesh", 4, 0.1F, net.minecraft.world.effect.MobEffects.HUNGER, 0.8F);
    public static final Item SADDLE = register("saddle", new SaddleItem(new Item.Properties().stacksTo(1)));
    public static final Item SALMON = food("salmon", 2, 0.1F);
    public static final Item SAND = block(Blocks.SAND);
    public static final Item SCAFFOLDING = block(Blocks.SCAFFOLDING);
    public static final Item SCULK = block(Blocks.SCULK);
    public static final Item SHEARS = register("shears", new ShearsItem(new Item.Properties().durability(238).component(DataComponents.TOOL, ShearsItem.createToolProperties())));
    public static final Item SHIELD = register("shield", new ShieldItem(new Item.Properties().durability(336)));
    public static final Item SHULKER_SHELL = item("shulker_shell");
    public static final Item SLIME_BALL = item("slime_ball");
    public static final Item SMOOTH_SANDSTONE = block(Blocks.SMOOTH_SANDSTONE);
    public static final Item SMOOTH_STONE = block(Blocks.SMOOTH_STONE);
    public static final Item SNOW_BLOCK = block(Blocks.SNOW_BLOCK);
    public static final Item SOUL_SAND = block(Blocks.SOUL_SAND);
    public static final Item SOUL_SOIL = block(Blocks.SOUL_SOIL);
    public static final Item SPIDER_EYE = harmfulFood("spider_eye", 2, 0.8F, net.minecraft.world.effect.MobEffects.POISON, 1.0F);
    public static final Item SPORE_BLOSSOM = block(Blocks.SPORE_BLOSSOM);
    public static final Item SPRUCE_SAPLING = block(Blocks.SPRUCE_SAPLING);
    public static final Item STICK = item("stick");
    public static final Item STICKY_PISTON = block(Blocks.STICKY_PISTON);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item STONE_BUTTON = block(Blocks.STONE_BUTTON);
    public static final Item STONE_PICKAXE = register("stone_pickaxe", new PickaxeItem(Tiers.STONE, attributes(PickaxeItem.createAttributes(Tiers.STONE, 1.0F, -2.8F))));
    public static final Item STONE_PRESSURE_PLATE = block(Blocks.STONE_PRESSURE_PLATE);
    public static final Item STRING = blockNamed("string", Blocks.TRIPWIRE, new Item.Properties());
    public static final Item SUGAR = item("sugar");
    public static final Item SUGAR_CANE = block(Blocks.SUGAR_CANE);
    /**
     * Eating this stew returns no bowl and applies no stew effects, unlike the game's suspicious
     * stew.
     */
    public static final Item SUSPICIOUS_STEW = register("suspicious_stew", new Item(new Item.Properties().stacksTo(1).food(food(6, 0.6F, true))));
    public static final Item SWEET_BERRIES = blockNamed("sweet_berries", Blocks.SWEET_BERRY_BUSH, foodProperties(2, 0.1F));
    public static final Item TARGET = block(Blocks.TARGET);
    public static final Item TERRACOTTA = block(Blocks.TERRACOTTA);
    public static final Item TORCH = block(Blocks.TORCH);
    public static final Item TORCHFLOWER_SEEDS = blockNamed("torchflower_seeds", Blocks.TORCHFLOWER_CROP, new Item.Properties());
    public static final Item TRIPWIRE_HOOK = block(Blocks.TRIPWIRE_HOOK);
    public static final Item TUFF = block(Blocks.TUFF);
    public static final Item VINE = block(Blocks.VINE);
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item WHEAT = item("wheat");
    public static final Item WHEAT_SEEDS = blockNamed("wheat_seeds", Blocks.WHEAT, new Item.Properties());
    public static final Item WOODEN_AXE = register("wooden_axe", new AxeItem(Tiers.WOOD, attributes(AxeItem.createAttributes(Tiers.WOOD, 6.0F, -3.2F))));
    public static final Item WOODEN_HOE = register("wooden_hoe", new HoeItem(Tiers.WOOD, attributes(HoeItem.createAttributes(Tiers.WOOD, 0.0F, -3.0F))));
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new PickaxeItem(Tiers.WOOD, attributes(PickaxeItem.createAttributes(Tiers.WOOD, 1.0F, -2.8F))));
    public static final Item WOODEN_SHOVEL = register("wooden_shovel", new ShovelItem(Tiers.WOOD, attributes(ShovelItem.createAttributes(Tiers.WOOD, 1.5F, -3.0F))));
    public static final Item WOODEN_SWORD = register("wooden_sword", new SwordItem(Tiers.WOOD, attributes(SwordItem.createAttributes(Tiers.WOOD, 3, -2.4F))));
    public static final Item WRITABLE_BOOK = register("writable_book", new Item(new Item.Properties().stacksTo(1)));

    // The cooked meats and fish that smoking and smelting turn the raw ones into (data/minecraft/recipe).
    public static final Item COOKED_BEEF = food("cooked_beef", 8, 0.8F);
    public static final Item COOKED_CHICKEN = food("cooked_chicken", 6, 0.6F);
    public static final Item COOKED_COD = food("cooked_cod", 5, 0.6F);
    public static final Item COOKED_MUTTON = food("cooked_mutton", 6, 0.8F);
    public static final Item COOKED_PORKCHOP = food("cooked_porkchop", 8, 0.8F);
    public static final Item COOKED_RABBIT = food("cooked_rabbit", 5, 0.6F);
    public static final Item COOKED_SALMON = food("cooked_salmon", 6, 0.8F);

    /** Every other vanilla block gets its plain block item, under the block's id. */
    static {
        // Any vanilla block not in this set gets an item here, even where the game has none: wall
        // variants, potted plants and technical blocks such as moving_piston. The redstone_wire
        // block also gets an item under its own id, while the game's item for it is redstone.
        java.util.Set<String> none = java.util.Set.of("water", "lava", "fire", "wheat", "beetroots", "carrots", "potatoes",
                "melon_stem", "pumpkin_stem", "attached_melon_stem", "attached_pumpkin_stem", "torchflower_crop", "pitcher_crop",
                "cocoa", "sweet_berry_bush", "cave_vines", "tripwire", "tall_seagrass", "water_cauldron", "powder_snow");
        for (Block block : BuiltInRegistries.BLOCK.stream().toList()) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            if (id.getNamespace().equals("minecraft") && !none.contains(id.getPath()) && !BuiltInRegistries.ITEM.containsKey(id))
                block(block, new Item.Properties().stacksTo(block instanceof net.minecraft.world.level.block.BedBlock ? 1 : 64));
        }
    }

    private Items() {
    }

    /**
     * Items made here are plain Items with default properties. Several ids passed through this
     * method, such as arrow, glass_bottle, map, filled_map and name_tag, belong to item classes of
     * their own in the game, so those items have none of their special uses here.
     */
    private static Item item(String id) {
        return register(id, new Item(new Item.Properties()));
    }

    private static Item food(String id, int nutrition, float saturation) {
        return register(id, new Item(new Item.Properties().food(food(nutrition, saturation, false))));
    }

    /** Food that may harm the eater: rotten flesh gives hunger, spider eyes and poisonous potatoes poison. */
    private static Item harmfulFood(String id, int nutrition, float saturation,
            net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect, float chance) {
        // Every harmful food here lasts 600 ticks. The game's poison from spider eyes and
        // poisonous potatoes lasts 100 ticks; only the hunger from rotten flesh lasts 600.
        return register(id, new Item(new Item.Properties().food(new FoodProperties.Builder().nutrition(nutrition)
                .saturationModifier(saturation).effect(() -> new net.minecraft.world.effect.MobEffectInstance(effect, 600, 0), chance).build())));
    }

    private static Item.Properties foodProperties(int nutrition, float saturation) {
        return new Item.Properties().food(food(nutrition, saturation, false));
    }

    private static Item.Properties attributes(net.minecraft.world.item.component.ItemAttributeModifiers modifiers) {
        return new Item.Properties().attributes(modifiers);
    }

    private static Item armor(String id, net.minecraft.core.Holder<ArmorMaterial> material, ArmorItem.Type type, int durability) {
        return register(id, new ArmorItem(material, type, new Item.Properties().durability(type.getDurability(durability))));
    }

    private static Item register(String id, Item item) {
        BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(id), item);
        return item;
    }

    /** A block's item, under the block's id. */
    private static Item block(Block block) {
        return block(block, new Item.Properties());
    }

    private static Item block(Block block, Item.Properties properties) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, properties));
    }

    /** An item of its own name that places a block (seeds, string ...). */
    private static Item blockNamed(String id, Block block, Item.Properties properties) {
        return register(id, new BlockItem(block, properties) {
            @Override
            public String getDescriptionId() {
                return getOrCreateDescriptionId();
            }
        });
    }

    private static FoodProperties food(int nutrition, float saturation, boolean always) {
        FoodProperties.Builder builder = new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturation);
        if (always) builder.alwaysEdible();
        return builder.build();
    }
}
