/*
 * Declares the mod's items in one deferred item register under the hirelings namespace. The set
 * covers foods and snacks, job tools and wearable gear keyed to lists of job names, placeable
 * items for ModBlocks blocks, ores, gems, and two matching sets of weapons and armor. Each public
 * static field is a DeferredItem handle: loading the class only queues a name and a supplier, and
 * the real Item is built later, when the item registry event runs the supplier. Other code reaches
 * the built item through the handle's get(), which works only after that event has run.
 */
package com.galnetec.hirelings.registry;

import com.galnetec.hirelings.berry.BerryFood;
import com.galnetec.hirelings.item.BerryFoodItem;
import com.galnetec.hirelings.item.BerryItem;
import com.galnetec.hirelings.item.BerrySeedsItem;
import com.galnetec.hirelings.item.BuildersWandItem;
import com.galnetec.hirelings.item.CrewChestItem;
import com.galnetec.hirelings.item.GearSlot;
import com.galnetec.hirelings.item.JobToolItem;
import com.galnetec.hirelings.item.NoticeBoardItem;
import com.galnetec.hirelings.item.SickleItem;
import com.galnetec.hirelings.item.SnackItem;
import com.galnetec.hirelings.item.WearableItem;
import com.galnetec.hirelings.item.WorkstationItem;
import com.galnetec.hirelings.worker.Stat;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Loading this class runs the field initializers from top to bottom. Each one queues an entry on
 * ITEMS, but no Item object exists until registration fires.
 */
public final class ModItems {
    /**
     * Registering "berry" here produces the id hirelings:berry. This field must stay above every
     * other field, because static initializers run in textual order and an earlier register call
     * would see a null ITEMS. The queued suppliers run only once this register is attached to the
     * mod event bus. A name registered twice is rejected when the second register call runs, and
     * ids must use lowercase resource path characters.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("hirelings");

    /**
     * The constructor is private because the class only holds static handles and is never meant to
     * be instantiated.
     */
    private ModItems() {}

    /**
     * The supplier calls ModBlocks.NOTICE_BOARD.get(), which throws if that block is not yet
     * registered. Deferring the call into the lambda means it runs during item registration, after
     * blocks are registered, instead of at class load. Renaming an id such as "notice_board"
     * leaves stacks already saved under the old id unresolved.
     */
    public static final DeferredItem<NoticeBoardItem> NOTICE_BOARD =
            ITEMS.register("notice_board",
                    () -> new NoticeBoardItem(ModBlocks.NOTICE_BOARD.get(),
                            new Item.Properties()));

    /**
     * CREW_CHEST, LUNCHBOX and SUPPLY_CRATE are all built from CrewChestItem with default
     * properties. The only difference between them in this file is the block handed to the
     * constructor.
     */
    public static final DeferredItem<CrewChestItem> CREW_CHEST =
            ITEMS.register("crew_chest",
                    () -> new CrewChestItem(ModBlocks.CREW_CHEST.get(),
                            new Item.Properties()));

    /**
     * This entry shares its item class with CREW_CHEST. Its block handle must be ready when the
     * supplier runs, the same as for the crew chest.
     */
    public static final DeferredItem<CrewChestItem> LUNCHBOX =
            ITEMS.register("lunchbox",
                    () -> new CrewChestItem(ModBlocks.LUNCHBOX.get(),
                            new Item.Properties()));

    /**
     * This is the third CrewChestItem, and it likewise differs only in the block passed in.
     */
    public static final DeferredItem<CrewChestItem> SUPPLY_CRATE =
            ITEMS.register("supply_crate",
                    () -> new CrewChestItem(ModBlocks.SUPPLY_CRATE.get(),
                            new Item.Properties()));

    /**
     * stacksTo(1) keeps each wand in its own slot without giving it durability, so it has no
     * damage bar.
     */
    public static final DeferredItem<BuildersWandItem> BUILDERS_WAND =
            ITEMS.register("builders_wand",
                    () -> new BuildersWandItem(new Item.Properties().stacksTo(1)));

    /**
     * Saturation from FoodProperties is nutrition × modifier × 2, so 2 nutrition with 0.1 gives
     * 0.4 saturation. Without alwaysEdible() the berry can only be eaten while the eater's hunger
     * bar is not full.
     */
    public static final DeferredItem<BerryItem> BERRY =
            ITEMS.register("berry",
                    () -> new BerryItem(new Item.Properties()
                            .food(new FoodProperties.Builder()
                                    .nutrition(2)
                                    .saturationModifier(0.1f)
                                    .build())));

    /**
     * Default properties give a stack size of 64 and no food component, so the seeds cannot be
     * eaten directly.
     */
    public static final DeferredItem<BerrySeedsItem> BERRY_SEEDS =
            ITEMS.register("berry_seeds",
                    () -> new BerrySeedsItem(new Item.Properties()));

    /**
     * BerryFood.MUFFIN is passed to BerryFoodItem alongside these properties. The eating values
     * set here give 6 × 0.6 × 2 = 7.2 saturation.
     */
    public static final DeferredItem<BerryFoodItem> BERRY_MUFFIN =
            ITEMS.register("berry_muffin",
                    () -> new BerryFoodItem(BerryFood.MUFFIN,
                            new Item.Properties().food(
                                    new FoodProperties.Builder()
                                            .nutrition(6)
                                            .saturationModifier(0.6f)
                                            .build())));

    /**
     * fast() shortens the eating time, and alwaysEdible() allows eating on a full hunger bar.
     * Saturation works out to 2 × 0.3 × 2 = 1.2.
     */
    public static final DeferredItem<BerryFoodItem> BERRY_CANDY =
            ITEMS.register("berry_candy",
                    () -> new BerryFoodItem(BerryFood.CANDY,
                            new Item.Properties().food(
                                    new FoodProperties.Builder()
                                            .nutrition(2)
                                            .saturationModifier(0.3f)
                                            .fast()
                                            .alwaysEdible()
                                            .build())));

    /**
     * registerSimpleItem builds a plain Item with default properties. That gives a stack of 64 and
     * no food component, so cocoa powder cannot be eaten.
     */
    public static final DeferredItem<Item> COCOA_POWDER =
            ITEMS.registerSimpleItem("cocoa_powder");

    /**
     * This is a plain Item whose only special property is its food component, with no effects
     * attached. Saturation is 5 × 0.6 × 2 = 6.0.
     */
    public static final DeferredItem<Item> DRIED_FISH =
            ITEMS.register("dried_fish",
                    () -> new Item(new Item.Properties()
                            .food(new FoodProperties.Builder()
                                    .nutrition(5)
                                    .saturationModifier(0.6f)
                                    .build())));

    /**
     * Saturation is 6 × 0.8 × 2 = 9.6, the highest of the foods in this file. It is above the
     * muffin's 7.2 even though both give 6 nutrition.
     */
    public static final DeferredItem<Item> JERKY =
            ITEMS.register("jerky",
                    () -> new Item(new Item.Properties()
                            .food(new FoodProperties.Builder()
                                    .nutrition(6)
                                    .saturationModifier(0.8f)
                                    .build())));

    /**
     * These are default properties with no food component, unlike COFFEE further down, which is
     * the drinkable entry.
     */
    public static final DeferredItem<Item> COFFEE_BEANS =
            ITEMS.registerSimpleItem("coffee_beans");

    /**
     * This is registered as a simple item, so it stacks to 64 and has no food component of its
     * own.
     */
    public static final DeferredItem<Item> MEAL_PACK =
            ITEMS.registerSimpleItem("meal_pack");

    /**
     * registerItem hands these properties to Item::new, which has the same effect as a supplier
     * lambda. stacksTo(1) makes each bed roll take its own slot.
     */
    public static final DeferredItem<Item> BED_ROLL =
            ITEMS.registerItem("bed_roll", Item::new,
                    new Item.Properties().stacksTo(1));

    /**
     * This is a plain default-property item, just like COFFEE_BEANS and COCOA_POWDER.
     */
    public static final DeferredItem<Item> COFFEE_POWDER =
            ITEMS.registerSimpleItem("coffee_powder");

    /**
     * The effect runs for 2400 ticks, which is 120 seconds at 20 ticks per second, at amplifier 0.
     * The 1.0f chance applies it on every consumption. Stat.CHA, 1 and false go to SnackItem
     * unchanged, and saturation is 3 × 0.3 × 2 = 1.8.
     */
    public static final DeferredItem<SnackItem> CHOCOLATE_BAR =
            ITEMS.register("chocolate_bar", () -> new SnackItem(new Item.Properties()
                            .food(new FoodProperties.Builder()
                                    .nutrition(3)
                                    .saturationModifier(0.3f)
                                    .fast()
                                    .alwaysEdible()
                                    .effect(new MobEffectInstance(
                                            MobEffects.MOVEMENT_SPEED,
                                            2400), 1.0f)
                                    .build()),
                            Stat.CHA, 1, false));

    /**
     * stacksTo(16) caps the stack, and usingConvertsTo hands back a glass bottle after drinking.
     * DIG_SPEED (haste) lasts 3600 ticks, or 180 seconds. This entry and ENERGY_DRINK pass true as
     * SnackItem's last argument, where the solid snacks pass false.
     */
    public static final DeferredItem<SnackItem> COFFEE =
            ITEMS.register("coffee", () -> new SnackItem(new Item.Properties()
                            .stacksTo(16)
                            .food(new FoodProperties.Builder()
                                    .nutrition(1)
                                    .saturationModifier(0.1f)
                                    .alwaysEdible()
                                    .usingConvertsTo(Items.GLASS_BOTTLE)
                                    .effect(new MobEffectInstance(
                                            MobEffects.DIG_SPEED,
                                            3600), 1.0f)
                                    .build()),
                            Stat.INT, 1, true));

    /**
     * This has the same shape as COFFEE, including the bottle return and the stack of 16. It gives
     * speed for 1800 ticks, or 90 seconds, and passes Stat.CON instead of Stat.INT.
     */
    public static final DeferredItem<SnackItem> ENERGY_DRINK =
            ITEMS.register("energy_drink", () -> new SnackItem(new Item.Properties()
                            .stacksTo(16)
                            .food(new FoodProperties.Builder()
                                    .nutrition(1)
                                    .saturationModifier(0.1f)
                                    .alwaysEdible()
                                    .usingConvertsTo(Items.GLASS_BOTTLE)
                                    .effect(new MobEffectInstance(
                                            MobEffects.MOVEMENT_SPEED,
                                            1800), 1.0f)
                                    .build()),
                            Stat.CON, 1, true));

    /**
     * Regeneration for 300 ticks lasts 15 seconds. There is no fast(), so this takes the normal
     * eating time, and saturation is 6 × 0.7 × 2 = 8.4.
     */
    public static final DeferredItem<SnackItem> HONEY_BREAD =
            ITEMS.register("honey_bread", () -> new SnackItem(new Item.Properties()
                            .food(new FoodProperties.Builder()
                                    .nutrition(6)
                                    .saturationModifier(0.7f)
                                    .alwaysEdible()
                                    .effect(new MobEffectInstance(
                                            MobEffects.REGENERATION,
                                            300), 1.0f)
                                    .build()),
                            Stat.CON, 1, false));

    // Category 1: Job Tools
    public static final DeferredItem<JobToolItem> HAMMER =
            ITEMS.register("hammer",
                    () -> new JobToolItem(new Item.Properties().durability(250),
                            List.of("builder", "mason",
                                    "weaponsmith", "armorsmith", "toolsmith")));

    /**
     * durability(n) sets the maximum damage and also forces a stack size of 1, so no tool with a
     * durability in this file can stack. Job lists are built with List.of, which is immutable,
     * throws on a null element and keeps duplicates. "jeweler" is also named by CHISEL, MAGNIFIER
     * and several gear items, so one job can match many items.
     */
    public static final DeferredItem<JobToolItem> SMALL_HAMMER =
            ITEMS.register("small_hammer",
                    () -> new JobToolItem(new Item.Properties().durability(180),
                            List.of("jeweler")));

    /**
     * The saw lasts 250 uses and is listed for both lumberjack and carpenter.
     */
    public static final DeferredItem<JobToolItem> SAW =
            ITEMS.register("saw",
                    () -> new JobToolItem(new Item.Properties().durability(250),
                            List.of("lumberjack", "carpenter")));

    /**
     * This entry names three jobs, and each of them also appears on at least one other item in
     * this file.
     */
    public static final DeferredItem<JobToolItem> CHISEL =
            ITEMS.register("chisel",
                    () -> new JobToolItem(new Item.Properties().durability(250),
                            List.of("carpenter", "mason", "jeweler")));

    /**
     * The file is listed only for toolsmith. Toolsmith also appears on HAMMER, so one job can be
     * matched by more than one tool.
     */
    public static final DeferredItem<JobToolItem> FILE =
            ITEMS.register("file",
                    () -> new JobToolItem(new Item.Properties().durability(250),
                            List.of("toolsmith")));

    /**
     * Both this and SCREWDRIVER list only engineer. They differ only in durability, 250 versus
     * 150.
     */
    public static final DeferredItem<JobToolItem> WRENCH =
            ITEMS.register("wrench",
                    () -> new JobToolItem(new Item.Properties().durability(250),
                            List.of("engineer")));

    /**
     * At 150 uses this wears out sooner than the 250-use wrench that serves the same job.
     */
    public static final DeferredItem<JobToolItem> SCREWDRIVER =
            ITEMS.register("screwdriver",
                    () -> new JobToolItem(new Item.Properties().durability(150),
                            List.of("engineer")));

    /**
     * This shares the weaponsmith and armorsmith pair with FORGE_APRON and HEAT_GLOVES further
     * down.
     */
    public static final DeferredItem<JobToolItem> TONGS =
            ITEMS.register("tongs",
                    () -> new JobToolItem(new Item.Properties().durability(250),
                            List.of("weaponsmith", "armorsmith")));

    /**
     * The chef knife has 200 durability and is listed only for cook, the same job as the 120-use
     * LADLE.
     */
    public static final DeferredItem<JobToolItem> CHEF_KNIFE =
            ITEMS.register("chef_knife",
                    () -> new JobToolItem(new Item.Properties().durability(200),
                            List.of("cook")));

    /**
     * Butcher appears both here and on CLEAVER, so either tool matches that job.
     */
    public static final DeferredItem<JobToolItem> KNIFE =
            ITEMS.register("knife",
                    () -> new JobToolItem(new Item.Properties().durability(200),
                            List.of("tanner", "butcher")));

    /**
     * At 250 uses this outlasts the 200-use KNIFE, which also lists butcher.
     */
    public static final DeferredItem<JobToolItem> CLEAVER =
            ITEMS.register("cleaver",
                    () -> new JobToolItem(new Item.Properties().durability(250),
                            List.of("butcher")));

    /**
     * At 120 uses this is the lowest durability among the cook's tools here.
     */
    public static final DeferredItem<JobToolItem> LADLE =
            ITEMS.register("ladle",
                    () -> new JobToolItem(new Item.Properties().durability(120),
                            List.of("cook")));

    /**
     * The bee smoker is listed only for beekeeper, the same job as BEEKEEPER_VEIL and
     * BEEKEEPER_SUIT.
     */
    public static final DeferredItem<JobToolItem> BEE_SMOKER =
            ITEMS.register("bee_smoker",
                    () -> new JobToolItem(new Item.Properties().durability(200),
                            List.of("beekeeper")));

    /**
     * At 300 uses this has the highest durability of the job tools in this file. The list is
     * wrapped over two lines but still holds three jobs.
     */
    public static final DeferredItem<JobToolItem> MORTAR_AND_PESTLE =
            ITEMS.register("mortar_and_pestle",
                    () -> new JobToolItem(new Item.Properties().durability(300),
                            List.of("herbalist",
                                    "alchemist", "healer")));

    /**
     * This is the third tool naming jeweler, after SMALL_HAMMER and CHISEL.
     */
    public static final DeferredItem<JobToolItem> MAGNIFIER =
            ITEMS.register("magnifier",
                    () -> new JobToolItem(new Item.Properties().durability(200),
                            List.of("jeweler")));

    /**
     * It uses stacksTo(1) instead of durability, so it has no damage component and cannot be worn
     * down by use.
     */
    public static final DeferredItem<JobToolItem> GATHERING_BASKET =
            ITEMS.register("gathering_basket",
                    () -> new JobToolItem(new Item.Properties().stacksTo(1),
                            List.of("gatherer", "herbalist")));

    /**
     * This is an unbreakable single-stack tool shared by three jobs, one of which, gatherer, also
     * appears on GATHERING_BASKET.
     */
    public static final DeferredItem<JobToolItem> BACKPACK =
            ITEMS.register("backpack",
                    () -> new JobToolItem(new Item.Properties().stacksTo(1),
                            List.of("gatherer", "courier", "stocker")));

    /**
     * The horse brush has 150 uses and is listed only for stablehand, who also appears on
     * WORK_GLOVES and HEAVY_BOOTS.
     */
    public static final DeferredItem<JobToolItem> HORSE_BRUSH =
            ITEMS.register("horse_brush",
                    () -> new JobToolItem(new Item.Properties().durability(150),
                            List.of("stablehand")));

    /**
     * At 100 uses this has the lowest durability of any item in the file that sets one.
     */
    public static final DeferredItem<JobToolItem> TRAP =
            ITEMS.register("trap",
                    () -> new JobToolItem(new Item.Properties().durability(100),
                            List.of("hunter")));

    /**
     * MERCHANT_SCALE, EMERALD_POUCH and LEDGER all name merchant, and none of them has durability.
     */
    public static final DeferredItem<JobToolItem> MERCHANT_SCALE =
            ITEMS.register("merchant_scale",
                    () -> new JobToolItem(new Item.Properties().stacksTo(1),
                            List.of("merchant")));

    /**
     * This is the same as MERCHANT_SCALE apart from the id.
     */
    public static final DeferredItem<JobToolItem> EMERALD_POUCH =
            ITEMS.register("emerald_pouch",
                    () -> new JobToolItem(new Item.Properties().stacksTo(1),
                            List.of("merchant")));

    /**
     * Both this and LEDGER name foreman, who also appears on WHISTLE and COLLECTION_BAG.
     */
    public static final DeferredItem<JobToolItem> CLIPBOARD =
            ITEMS.register("clipboard",
                    () -> new JobToolItem(new Item.Properties().stacksTo(1),
                            List.of("foreman", "stocker")));

    /**
     * This is a single-stack, damage-free tool naming merchant and foreman.
     */
    public static final DeferredItem<JobToolItem> LEDGER =
            ITEMS.register("ledger",
                    () -> new JobToolItem(new Item.Properties().stacksTo(1),
                            List.of("merchant", "foreman")));

    /**
     * The whistle is shared by foreman and trainer.
     */
    public static final DeferredItem<JobToolItem> WHISTLE =
            ITEMS.register("whistle",
                    () -> new JobToolItem(new Item.Properties().stacksTo(1),
                            List.of("foreman", "trainer")));

    /**
     * The quill is the only job tool naming enchanter. The other enchanter items in this file are
     * ROBE and ENCHANTED_AMULET.
     */
    public static final DeferredItem<JobToolItem> QUILL =
            ITEMS.register("quill",
                    () -> new JobToolItem(new Item.Properties().stacksTo(1),
                            List.of("enchanter")));

    // Category 2: Job Gear
    public static final DeferredItem<WearableItem> STRAW_HAT =
            ITEMS.register("straw_hat", () -> new WearableItem(
                    new Item.Properties().durability(120), GearSlot.HEAD,
                    List.of("farmer")));

    /**
     * All head gear in this file uses 120 durability. mason appears here and also on GOGGLES, both
     * of which use GearSlot.HEAD.
     */
    public static final DeferredItem<WearableItem> HARD_HAT =
            ITEMS.register("hard_hat", () -> new WearableItem(
                    new Item.Properties().durability(120), GearSlot.HEAD,
                    List.of("builder", "mason", "lumberjack", "foreman")));

    /**
     * This is listed only for miner, who also appears on HEAVY_BOOTS and SUPPORT_BEAM.
     */
    public static final DeferredItem<WearableItem> HELMET_WITH_LAMP =
            ITEMS.register("helmet_with_lamp", () -> new WearableItem(
                    new Item.Properties().durability(120), GearSlot.HEAD,
                    List.of("miner")));

    /**
     * cook is also covered by WORK_APRON, so this hat and that apron fill different slots for the
     * same job.
     */
    public static final DeferredItem<WearableItem> CHEF_HAT =
            ITEMS.register("chef_hat", () -> new WearableItem(
                    new Item.Properties().durability(120), GearSlot.HEAD,
                    List.of("cook")));

    /**
     * This pairs with BEEKEEPER_SUIT in the body slot for the same single job.
     */
    public static final DeferredItem<WearableItem> BEEKEEPER_VEIL =
            ITEMS.register("beekeeper_veil", () -> new WearableItem(
                    new Item.Properties().durability(120), GearSlot.HEAD,
                    List.of("beekeeper")));

    /**
     * This is the head piece for bard, alongside BARD_OUTFIT and the instruments.
     */
    public static final DeferredItem<WearableItem> BARD_HAT =
            ITEMS.register("bard_hat", () -> new WearableItem(
                    new Item.Properties().durability(120), GearSlot.HEAD,
                    List.of("bard")));

    // Category 3: Gear — Body
    public static final DeferredItem<WearableItem> BEEKEEPER_SUIT =
            ITEMS.register("beekeeper_suit", () -> new WearableItem(
                    new Item.Properties().durability(200), GearSlot.BODY,
                    List.of("beekeeper")));

    /**
     * Body gear uses 160 durability, apart from the 200-use beekeeper suit declared just above.
     */
    public static final DeferredItem<WearableItem> FORGE_APRON =
            ITEMS.register("forge_apron", () -> new WearableItem(
                    new Item.Properties().durability(160), GearSlot.BODY,
                    List.of("weaponsmith", "armorsmith")));

    /**
     * This lists eight jobs, the most of any body item, so it overlaps with several job-specific
     * items such as FORGE_APRON's neighbours and CHEF_HAT.
     */
    public static final DeferredItem<WearableItem> WORK_APRON =
            ITEMS.register("work_apron", () -> new WearableItem(
                    new Item.Properties().durability(160), GearSlot.BODY,
                    List.of("farmer", "carpenter", "toolsmith", "tanner",
                            "butcher", "herbalist", "cook", "stocker")));

    /**
     * This is the only body item naming healer.
     */
    public static final DeferredItem<WearableItem> WHITE_APRON =
            ITEMS.register("white_apron", () -> new WearableItem(
                    new Item.Properties().durability(160), GearSlot.BODY,
                    List.of("healer")));

    /**
     * alchemist and enchanter share this robe.
     */
    public static final DeferredItem<WearableItem> ROBE =
            ITEMS.register("robe", () -> new WearableItem(
                    new Item.Properties().durability(160), GearSlot.BODY,
                    List.of("alchemist", "enchanter")));

    /**
     * This is the body piece for hunter, who is also served by TRAP.
     */
    public static final DeferredItem<WearableItem> CAMOUFLAGE_CLOAK =
            ITEMS.register("camouflage_cloak", () -> new WearableItem(
                    new Item.Properties().durability(160), GearSlot.BODY,
                    List.of("hunter")));

    /**
     * Both this and WATERPROOF_BOOTS name only fisherman.
     */
    public static final DeferredItem<WearableItem> RAIN_CLOAK =
            ITEMS.register("rain_cloak", () -> new WearableItem(
                    new Item.Properties().durability(160), GearSlot.BODY,
                    List.of("fisherman")));

    /**
     * This is the merchant's body slot entry, added alongside the merchant tools above.
     */
    public static final DeferredItem<WearableItem> MERCHANT_COAT =
            ITEMS.register("merchant_coat", () -> new WearableItem(
                    new Item.Properties().durability(160), GearSlot.BODY,
                    List.of("merchant")));

    /**
     * trainer is also on WHISTLE and TRAINING_DUMMY.
     */
    public static final DeferredItem<WearableItem> INSTRUCTORS_COAT =
            ITEMS.register("instructors_coat", () -> new WearableItem(
                    new Item.Properties().durability(160), GearSlot.BODY,
                    List.of("trainer")));

    /**
     * This is bard's body piece, matching BARD_HAT in the head slot.
     */
    public static final DeferredItem<WearableItem> BARD_OUTFIT =
            ITEMS.register("bard_outfit", () -> new WearableItem(
                    new Item.Properties().durability(160), GearSlot.BODY,
                    List.of("bard")));

    /**
     * foreman already has HARD_HAT in the head slot, and this fills the body slot.
     */
    public static final DeferredItem<WearableItem> HIGH_VIS_VEST =
            ITEMS.register("high_vis_vest", () -> new WearableItem(
                    new Item.Properties().durability(160), GearSlot.BODY,
                    List.of("foreman")));

    // Category 4: Gear — Hands
    public static final DeferredItem<WearableItem> WORK_GLOVES =
            ITEMS.register("work_gloves", () -> new WearableItem(
                    new Item.Properties().durability(160), GearSlot.HANDS,
                    List.of("rancher", "stablehand", "carpenter", "mason",
                            "toolsmith", "tanner", "butcher",
                            "herbalist", "alchemist")));

    /**
     * This uses the same job pair as TONGS and FORGE_APRON, here in GearSlot.HANDS.
     */
    public static final DeferredItem<WearableItem> HEAT_GLOVES =
            ITEMS.register("heat_gloves", () -> new WearableItem(
                    new Item.Properties().durability(160), GearSlot.HANDS,
                    List.of("weaponsmith", "armorsmith")));

    /**
     * This is one of the two hand items with a single job.
     */
    public static final DeferredItem<WearableItem> PRECISION_GLOVES =
            ITEMS.register("precision_gloves", () -> new WearableItem(
                    new Item.Properties().durability(160), GearSlot.HANDS,
                    List.of("jeweler")));

    // Category 5: Gear — Feet
    public static final DeferredItem<WearableItem> HEAVY_BOOTS =
            ITEMS.register("heavy_boots", () -> new WearableItem(
                    new Item.Properties().durability(200), GearSlot.FEET,
                    List.of("miner", "gatherer", "rancher", "stablehand")));

    /**
     * FAST_BOOTS and WATERPROOF_BOOTS both use 200 durability in GearSlot.FEET.
     */
    public static final DeferredItem<WearableItem> FAST_BOOTS =
            ITEMS.register("fast_boots", () -> new WearableItem(
                    new Item.Properties().durability(200), GearSlot.FEET,
                    List.of("scout", "courier")));

    /**
     * This is the fisherman's feet slot entry.
     */
    public static final DeferredItem<WearableItem> WATERPROOF_BOOTS =
            ITEMS.register("waterproof_boots", () -> new WearableItem(
                    new Item.Properties().durability(200), GearSlot.FEET,
                    List.of("fisherman")));

    // Category 6: Gear — Head extras
    public static final DeferredItem<WearableItem> GOGGLES =
            ITEMS.register("goggles", () -> new WearableItem(
                    new Item.Properties().durability(120), GearSlot.HEAD,
                    List.of("mason", "alchemist", "engineer")));

    /**
     * This is a second jeweler item in the head slot, in addition to the jeweler tools.
     */
    public static final DeferredItem<WearableItem> MAGNIFIER_GOGGLES =
            ITEMS.register("magnifier_goggles", () -> new WearableItem(
                    new Item.Properties().durability(120), GearSlot.HEAD,
                    List.of("jeweler")));

    // Category 7: Gear — Accessory
    public static final DeferredItem<WearableItem> TOOL_BELT =
            ITEMS.register("tool_belt", () -> new WearableItem(
                    new Item.Properties().durability(180), GearSlot.ACCESSORY,
                    List.of("builder", "engineer")));

    /**
     * Setting ENCHANTMENT_GLINT_OVERRIDE to true renders the enchantment shimmer without any
     * enchantment being applied. The component type is written fully qualified because
     * DataComponents is not imported.
     */
    public static final DeferredItem<WearableItem> ENCHANTED_AMULET =
            ITEMS.register("enchanted_amulet",
                    () -> new WearableItem(
                            new Item.Properties()
                                    .stacksTo(1)
                                    .component(net.minecraft.core.component.DataComponents
                                            .ENCHANTMENT_GLINT_OVERRIDE, true),
                            GearSlot.ACCESSORY,
                            List.of("enchanter")));

    /**
     * Accessory items without durability use stacksTo(1) so each one still sits alone in a slot.
     */
    public static final DeferredItem<WearableItem> COIN_PURSE =
            ITEMS.register("coin_purse", () -> new WearableItem(
                    new Item.Properties().stacksTo(1), GearSlot.ACCESSORY,
                    List.of("merchant")));

    /**
     * healer and cartographer share the satchel.
     */
    public static final DeferredItem<WearableItem> SATCHEL =
            ITEMS.register("satchel", () -> new WearableItem(
                    new Item.Properties().stacksTo(1), GearSlot.ACCESSORY,
                    List.of("healer", "cartographer")));

    /**
     * This is the second accessory naming cartographer.
     */
    public static final DeferredItem<WearableItem> MAP_CASE =
            ITEMS.register("map_case", () -> new WearableItem(
                    new Item.Properties().stacksTo(1), GearSlot.ACCESSORY,
                    List.of("cartographer")));

    // Category 8: Musical Instruments
    public static final DeferredItem<JobToolItem> LUTE =
            ITEMS.register("lute",
                    () -> new JobToolItem(new Item.Properties().durability(250),
                            List.of("bard")));

    /**
     * The instruments are plain JobToolItem entries, like the other job tools, each listed only
     * for bard.
     */
    public static final DeferredItem<JobToolItem> FLUTE =
            ITEMS.register("flute",
                    () -> new JobToolItem(new Item.Properties().durability(250),
                            List.of("bard")));

    /**
     * The drum has the same 250 durability as LUTE and FLUTE.
     */
    public static final DeferredItem<JobToolItem> DRUM =
            ITEMS.register("drum",
                    () -> new JobToolItem(new Item.Properties().durability(250),
                            List.of("bard")));

    /**
     * This is the only bard item without durability.
     */
    public static final DeferredItem<JobToolItem> SONGBOOK =
            ITEMS.register("songbook",
                    () -> new JobToolItem(new Item.Properties().stacksTo(1),
                            List.of("bard")));

    // Category 9: Remaining Tools
    public static final DeferredItem<JobToolItem> COLLECTION_BAG =
            ITEMS.register("collection_bag",
                    () -> new JobToolItem(new Item.Properties().stacksTo(1),
                            List.of("foreman")));

    /**
     * The id "training_dummy" belongs to this tool. The placeable block item is registered as
     * "training_dummy_block", which keeps the two ids distinct.
     */
    public static final DeferredItem<JobToolItem> TRAINING_DUMMY =
            ITEMS.register("training_dummy",
                    () -> new JobToolItem(new Item.Properties().stacksTo(1),
                            List.of("trainer")));

    /**
     * This keeps the default stack size of 64, as do SALT_POUCH, NAILS, SUPPORT_BEAM and LETTER.
     * It has no durability.
     */
    public static final DeferredItem<JobToolItem> BANDAGE_ROLL =
            ITEMS.register("bandage_roll",
                    () -> new JobToolItem(new Item.Properties(),
                            List.of("healer")));

    /**
     * This is a stackable job item for butcher.
     */
    public static final DeferredItem<JobToolItem> SALT_POUCH =
            ITEMS.register("salt_pouch",
                    () -> new JobToolItem(new Item.Properties(),
                            List.of("butcher")));

    /**
     * This is a stackable job item for carpenter.
     */
    public static final DeferredItem<JobToolItem> NAILS =
            ITEMS.register("nails",
                    () -> new JobToolItem(new Item.Properties(),
                            List.of("carpenter")));

    /**
     * This is a stackable job item for miner.
     */
    public static final DeferredItem<JobToolItem> SUPPORT_BEAM =
            ITEMS.register("support_beam",
                    () -> new JobToolItem(new Item.Properties(),
                            List.of("miner")));

    /**
     * This is a stackable job item for courier, a job also named on PACKAGE and BACKPACK.
     */
    public static final DeferredItem<JobToolItem> LETTER =
            ITEMS.register("letter",
                    () -> new JobToolItem(new Item.Properties(),
                            List.of("courier")));

    /**
     * stacksTo(16) caps packages at 16, between the single-stack tools and the default of 64.
     */
    public static final DeferredItem<JobToolItem> PACKAGE =
            ITEMS.register("package",
                    () -> new JobToolItem(new Item.Properties().stacksTo(16),
                            List.of("courier")));

    // Workstation Items
    public static final DeferredItem<WorkstationItem> HONEY_EXTRACTOR =
            ITEMS.register("honey_extractor", () -> new WorkstationItem(
                    ModBlocks.HONEY_EXTRACTOR.get(), new Item.Properties()));

    /**
     * Each WorkstationItem wraps the matching ModBlocks handle, resolved through get() inside the
     * deferred supplier.
     */
    public static final DeferredItem<WorkstationItem> DRYING_RACK =
            ITEMS.register("drying_rack", () -> new WorkstationItem(
                    ModBlocks.DRYING_RACK.get(), new Item.Properties()));

    /**
     * This is a separate block from DRYING_RACK, so each item places only its own block.
     */
    public static final DeferredItem<WorkstationItem> TANNING_RACK =
            ITEMS.register("tanning_rack", () -> new WorkstationItem(
                    ModBlocks.TANNING_RACK.get(), new Item.Properties()));

    /**
     * This is a distinct workstation with its own block handle and id.
     */
    public static final DeferredItem<WorkstationItem> FISH_DRYING_RACK =
            ITEMS.register("fish_drying_rack", () -> new WorkstationItem(
                    ModBlocks.FISH_DRYING_RACK.get(), new Item.Properties()));

    /**
     * This follows the same WorkstationItem pattern with default properties.
     */
    public static final DeferredItem<WorkstationItem> CHOPPING_BLOCK =
            ITEMS.register("chopping_block", () -> new WorkstationItem(
                    ModBlocks.CHOPPING_BLOCK.get(), new Item.Properties()));

    /**
     * The block handle must already be registered when this supplier runs.
     */
    public static final DeferredItem<WorkstationItem> CARPENTERS_BENCH =
            ITEMS.register("carpenters_bench", () -> new WorkstationItem(
                    ModBlocks.CARPENTERS_BENCH.get(), new Item.Properties()));

    /**
     * This is a WorkstationItem for the gem cutting block, with default properties.
     */
    public static final DeferredItem<WorkstationItem> GEM_CUTTING_TABLE =
            ITEMS.register("gem_cutting_table", () -> new WorkstationItem(
                    ModBlocks.GEM_CUTTING_TABLE.get(), new Item.Properties()));

    /**
     * This is separate from DRYING_RACK and FISH_DRYING_RACK despite the similar name.
     */
    public static final DeferredItem<WorkstationItem> DRYING_TABLE =
            ITEMS.register("drying_table", () -> new WorkstationItem(
                    ModBlocks.DRYING_TABLE.get(), new Item.Properties()));

    /**
     * This is a WorkstationItem with default properties, stacking to 64.
     */
    public static final DeferredItem<WorkstationItem> HEALING_TABLE =
            ITEMS.register("healing_table", () -> new WorkstationItem(
                    ModBlocks.HEALING_TABLE.get(), new Item.Properties()));

    /**
     * This wraps ModBlocks.BUTCHER_BLOCK.
     */
    public static final DeferredItem<WorkstationItem> BUTCHER_BLOCK =
            ITEMS.register("butcher_block", () -> new WorkstationItem(
                    ModBlocks.BUTCHER_BLOCK.get(), new Item.Properties()));

    /**
     * This wraps ModBlocks.BLUEPRINT_TABLE.
     */
    public static final DeferredItem<WorkstationItem> BLUEPRINT_TABLE =
            ITEMS.register("blueprint_table", () -> new WorkstationItem(
                    ModBlocks.BLUEPRINT_TABLE.get(), new Item.Properties()));

    /**
     * This wraps ModBlocks.REDSTONE_WORKBENCH.
     */
    public static final DeferredItem<WorkstationItem> REDSTONE_WORKBENCH =
            ITEMS.register("redstone_workbench", () -> new WorkstationItem(
                    ModBlocks.REDSTONE_WORKBENCH.get(), new Item.Properties()));

    /**
     * This wraps ModBlocks.STAGE.
     */
    public static final DeferredItem<WorkstationItem> STAGE =
            ITEMS.register("stage", () -> new WorkstationItem(
                    ModBlocks.STAGE.get(), new Item.Properties()));

    /**
     * This wraps ModBlocks.MAILBOX.
     */
    public static final DeferredItem<WorkstationItem> MAILBOX =
            ITEMS.register("mailbox", () -> new WorkstationItem(
                    ModBlocks.MAILBOX.get(), new Item.Properties()));

    /**
     * The "_block" suffix keeps this id distinct from the TRAINING_DUMMY job tool.
     */
    public static final DeferredItem<WorkstationItem> TRAINING_DUMMY_BLOCK =
            ITEMS.register("training_dummy_block", () -> new WorkstationItem(
                    ModBlocks.TRAINING_DUMMY_BLOCK.get(), new Item.Properties()));

    /**
     * This wraps ModBlocks.DOG_HOUSE.
     */
    public static final DeferredItem<WorkstationItem> DOG_HOUSE =
            ITEMS.register("dog_house", () -> new WorkstationItem(
                    ModBlocks.DOG_HOUSE.get(), new Item.Properties()));

    /**
     * MadeFromItem is written with its full package name because it is not imported. Like
     * WorkstationItem, it receives the resolved block.
     */
    public static final DeferredItem<com.galnetec.hirelings.item.MadeFromItem> FEED_BOWL =
            ITEMS.register("feed_bowl",
                    () -> new com.galnetec.hirelings.item.MadeFromItem(
                            ModBlocks.FEED_BOWL.get(), new Item.Properties()));

    /**
     * This uses the same MadeFromItem construction as FEED_BOWL.
     */
    public static final DeferredItem<com.galnetec.hirelings.item.MadeFromItem> WATER_BOWL =
            ITEMS.register("water_bowl",
                    () -> new com.galnetec.hirelings.item.MadeFromItem(
                            ModBlocks.WATER_BOWL.get(), new Item.Properties()));

    /**
     * This uses the same MadeFromItem construction as the bowls.
     */
    public static final DeferredItem<com.galnetec.hirelings.item.MadeFromItem> WATER_TROUGH =
            ITEMS.register("water_trough",
                    () -> new com.galnetec.hirelings.item.MadeFromItem(
                            ModBlocks.WATER_TROUGH.get(), new Item.Properties()));

    // ── Market Stalls ─────────────────────────────────────────────────────────

    public static final DeferredItem<BlockItem> MARKET_STALL_MADDER_CANOPY =
            ITEMS.registerSimpleBlockItem("market_stall_madder_canopy",
                    com.galnetec.hirelings.registry.ModBlocks.MARKET_STALL_MADDER_CANOPY);

    /**
     * registerSimpleBlockItem takes the block holder itself, not its get() result. It builds a
     * BlockItem with default properties when the item registry fires.
     */
    public static final DeferredItem<BlockItem> MARKET_STALL_WOAD_CANOPY =
            ITEMS.registerSimpleBlockItem("market_stall_woad_canopy",
                    com.galnetec.hirelings.registry.ModBlocks.MARKET_STALL_WOAD_CANOPY);

    /**
     * This is a market stall block item registered the same way, by holder.
     */
    public static final DeferredItem<BlockItem> MARKET_STALL_WELD_LEAN_TO =
            ITEMS.registerSimpleBlockItem("market_stall_weld_lean_to",
                    com.galnetec.hirelings.registry.ModBlocks.MARKET_STALL_WELD_LEAN_TO);

    /**
     * This is a simple block item with default properties.
     */
    public static final DeferredItem<BlockItem> MARKET_STALL_LONG_LINEN_RUN =
            ITEMS.registerSimpleBlockItem("market_stall_long_linen_run",
                    com.galnetec.hirelings.registry.ModBlocks.MARKET_STALL_LONG_LINEN_RUN);

    /**
     * This is a simple block item with default properties.
     */
    public static final DeferredItem<BlockItem> MARKET_STALL_RUSSET_HORSESHOE =
            ITEMS.registerSimpleBlockItem("market_stall_russet_horseshoe",
                    com.galnetec.hirelings.registry.ModBlocks.MARKET_STALL_RUSSET_HORSESHOE);

    /**
     * This is a simple block item with default properties.
     */
    public static final DeferredItem<BlockItem> MARKET_STALL_WIDE_WOAD_HORSESHOE =
            ITEMS.registerSimpleBlockItem("market_stall_wide_woad_horseshoe",
                    com.galnetec.hirelings.registry.ModBlocks.MARKET_STALL_WIDE_WOAD_HORSESHOE);

    /**
     * This is a simple block item with default properties.
     */
    public static final DeferredItem<BlockItem> MARKET_STALL_MOSS_CORNER_CANOPY =
            ITEMS.registerSimpleBlockItem("market_stall_moss_corner_canopy",
                    com.galnetec.hirelings.registry.ModBlocks.MARKET_STALL_MOSS_CORNER_CANOPY);

    /**
     * This is a simple block item with default properties.
     */
    public static final DeferredItem<BlockItem> MARKET_STALL_TWIN_POLES =
            ITEMS.registerSimpleBlockItem("market_stall_twin_poles",
                    com.galnetec.hirelings.registry.ModBlocks.MARKET_STALL_TWIN_POLES);

    /**
     * This is a simple block item with default properties.
     */
    public static final DeferredItem<BlockItem> MARKET_STALL_BUNTING_BOOTH =
            ITEMS.registerSimpleBlockItem("market_stall_bunting_booth",
                    com.galnetec.hirelings.registry.ModBlocks.MARKET_STALL_BUNTING_BOOTH);

    /**
     * This is the last market stall, built like the others from its holder.
     */
    public static final DeferredItem<BlockItem> MARKET_STALL_CANVAS_RIDGE =
            ITEMS.registerSimpleBlockItem("market_stall_canvas_ridge",
                    com.galnetec.hirelings.registry.ModBlocks.MARKET_STALL_CANVAS_RIDGE);

    // ── Bank/School/Guild Prop Block Items ────────────────────────────────────

    public static final DeferredItem<BlockItem> BANK_ATM =
            ITEMS.registerSimpleBlockItem("bank_atm",
                    com.galnetec.hirelings.registry.ModBlocks.BANK_ATM);

    /**
     * This is a prop block item built by registerSimpleBlockItem.
     */
    public static final DeferredItem<BlockItem> SCHOOL_DESK =
            ITEMS.registerSimpleBlockItem("school_desk",
                    com.galnetec.hirelings.registry.ModBlocks.SCHOOL_DESK);

    /**
     * This is a prop block item with default properties.
     */
    public static final DeferredItem<BlockItem> SCHOOL_CHAIR =
            ITEMS.registerSimpleBlockItem("school_chair",
                    com.galnetec.hirelings.registry.ModBlocks.SCHOOL_CHAIR);

    /**
     * This is a prop block item with default properties.
     */
    public static final DeferredItem<BlockItem> TRAINER_DESK =
            ITEMS.registerSimpleBlockItem("trainer_desk",
                    com.galnetec.hirelings.registry.ModBlocks.TRAINER_DESK);

    // ── Ores ──────────────────────────────────────────────────────────────────

    public static final DeferredItem<BlockItem> SILVER_ORE =
            ITEMS.registerSimpleBlockItem("silver_ore",
                    com.galnetec.hirelings.registry.ModBlocks.SILVER_ORE);

    /**
     * Ore block items are plain BlockItems with no extra properties.
     */
    public static final DeferredItem<BlockItem> DEEPSLATE_SILVER_ORE =
            ITEMS.registerSimpleBlockItem("deepslate_silver_ore",
                    com.galnetec.hirelings.registry.ModBlocks.DEEPSLATE_SILVER_ORE);

    /**
     * The storage block item is registered the same way as the ores.
     */
    public static final DeferredItem<BlockItem> SILVER_BLOCK =
            ITEMS.registerSimpleBlockItem("silver_block",
                    com.galnetec.hirelings.registry.ModBlocks.SILVER_BLOCK);

    /**
     * raw_silver, silver_ingot and silver_nugget are plain items with no behaviour of their own.
     */
    public static final DeferredItem<Item> RAW_SILVER =
            ITEMS.registerSimpleItem("raw_silver");

    /**
     * This is a plain item with default properties.
     */
    public static final DeferredItem<Item> SILVER_INGOT =
            ITEMS.registerSimpleItem("silver_ingot");

    /**
     * This is a plain item with default properties.
     */
    public static final DeferredItem<Item> SILVER_NUGGET =
            ITEMS.registerSimpleItem("silver_nugget");

    /**
     * Rose gold follows the same ore, block, raw, ingot and nugget layout as silver.
     */
    public static final DeferredItem<BlockItem> ROSE_GOLD_ORE =
            ITEMS.registerSimpleBlockItem("rose_gold_ore",
                    com.galnetec.hirelings.registry.ModBlocks.ROSE_GOLD_ORE);

    /**
     * This is a block item built from its holder.
     */
    public static final DeferredItem<BlockItem> DEEPSLATE_ROSE_GOLD_ORE =
            ITEMS.registerSimpleBlockItem("deepslate_rose_gold_ore",
                    com.galnetec.hirelings.registry.ModBlocks.DEEPSLATE_ROSE_GOLD_ORE);

    /**
     * This is a block item built from its holder.
     */
    public static final DeferredItem<BlockItem> ROSE_GOLD_BLOCK =
            ITEMS.registerSimpleBlockItem("rose_gold_block",
                    com.galnetec.hirelings.registry.ModBlocks.ROSE_GOLD_BLOCK);

    /**
     * This is a plain item with default properties.
     */
    public static final DeferredItem<Item> RAW_ROSE_GOLD =
            ITEMS.registerSimpleItem("raw_rose_gold");

    /**
     * This is a plain item with default properties.
     */
    public static final DeferredItem<Item> ROSE_GOLD_INGOT =
            ITEMS.registerSimpleItem("rose_gold_ingot");

    /**
     * This is a plain item with default properties.
     */
    public static final DeferredItem<Item> ROSE_GOLD_NUGGET =
            ITEMS.registerSimpleItem("rose_gold_nugget");

    // ── Rose Gold Weapons & Armor ─────────────────────────────────────────────

    public static final DeferredItem<SwordItem> ROSE_GOLD_SWORD =
            ITEMS.register("rose_gold_sword",
                    () -> new SwordItem(ModMaterials.ROSE_GOLD_TOOL, new Item.Properties()
                            .attributes(SwordItem.createAttributes(
                                    ModMaterials.ROSE_GOLD_TOOL, 4, -2.4f))));

    /**
     * createAttributes adds the given damage to the tier's damage bonus, and the player's base
     * attack damage of 1 applies on top. The speed value is added to the base speed of 4, so -2.8
     * gives 1.2 attacks per second. The sword above uses 4 and -2.4, which gives 1.6.
     */
    public static final DeferredItem<PickaxeItem> ROSE_GOLD_PICKAXE =
            ITEMS.register("rose_gold_pickaxe",
                    () -> new PickaxeItem(ModMaterials.ROSE_GOLD_TOOL, new Item.Properties()
                            .attributes(PickaxeItem.createAttributes(
                                    ModMaterials.ROSE_GOLD_TOOL, 1.5f, -2.8f))));

    /**
     * An attack speed of -3.0 gives 4 − 3.0 = 1.0 attacks per second. The axe's damage is 6.5 plus
     * the tier bonus.
     */
    public static final DeferredItem<AxeItem> ROSE_GOLD_AXE =
            ITEMS.register("rose_gold_axe",
                    () -> new AxeItem(ModMaterials.ROSE_GOLD_TOOL, new Item.Properties()
                            .attributes(AxeItem.createAttributes(
                                    ModMaterials.ROSE_GOLD_TOOL, 6.5f, -3.0f))));

    /**
     * This has the same 1.0 attacks per second as the axe, with damage of 2.125 plus the tier
     * bonus.
     */
    public static final DeferredItem<ShovelItem> ROSE_GOLD_SHOVEL =
            ITEMS.register("rose_gold_shovel",
                    () -> new ShovelItem(ModMaterials.ROSE_GOLD_TOOL, new Item.Properties()
                            .attributes(ShovelItem.createAttributes(
                                    ModMaterials.ROSE_GOLD_TOOL, 2.125f, -3.0f))));

    /**
     * The negative damage is added to the tier bonus, which pulls the hoe's hit below the tier's
     * other tools. A speed of 0.0 leaves the base speed of 4.0.
     */
    public static final DeferredItem<HoeItem> ROSE_GOLD_HOE =
            ITEMS.register("rose_gold_hoe",
                    () -> new HoeItem(ModMaterials.ROSE_GOLD_TOOL, new Item.Properties()
                            .attributes(HoeItem.createAttributes(
                                    ModMaterials.ROSE_GOLD_TOOL, -4.75f, 0.0f))));

    /**
     * The tier and the three float arguments go straight to SickleItem's constructor.
     */
    public static final DeferredItem<SickleItem> SICKLE_ROSE_GOLD =
            ITEMS.register("sickle_rose_gold",
                    () -> new SickleItem(ModMaterials.ROSE_GOLD_TOOL, -1.0f, -2.0f, 0.6f, new Item.Properties()));

    /**
     * Type.getDurability multiplies a per-piece base of 11, 16, 15 and 13 by the multiplier. For
     * example, a multiplier of 20 would give this helmet 220 durability.
     */
    public static final DeferredItem<ArmorItem> ROSE_GOLD_HELMET =
            ITEMS.register("rose_gold_helmet",
                    () -> new ArmorItem(ModMaterials.ROSE_GOLD_ARMOR, ArmorItem.Type.HELMET,
                            new Item.Properties().durability(
                                    ArmorItem.Type.HELMET.getDurability(ModMaterials.ARMOR_DURABILITY_MULTIPLIER))));

    /**
     * With the shared multiplier, this chestplate gets 16 times it.
     */
    public static final DeferredItem<ArmorItem> ROSE_GOLD_CHESTPLATE =
            ITEMS.register("rose_gold_chestplate",
                    () -> new ArmorItem(ModMaterials.ROSE_GOLD_ARMOR, ArmorItem.Type.CHESTPLATE,
                            new Item.Properties().durability(
                                    ArmorItem.Type.CHESTPLATE.getDurability(ModMaterials.ARMOR_DURABILITY_MULTIPLIER))));

    /**
     * The leggings get 15 times the shared multiplier.
     */
    public static final DeferredItem<ArmorItem> ROSE_GOLD_LEGGINGS =
            ITEMS.register("rose_gold_leggings",
                    () -> new ArmorItem(ModMaterials.ROSE_GOLD_ARMOR, ArmorItem.Type.LEGGINGS,
                            new Item.Properties().durability(
                                    ArmorItem.Type.LEGGINGS.getDurability(ModMaterials.ARMOR_DURABILITY_MULTIPLIER))));

    /**
     * The boots get 13 times the shared multiplier.
     */
    public static final DeferredItem<ArmorItem> ROSE_GOLD_BOOTS =
            ITEMS.register("rose_gold_boots",
                    () -> new ArmorItem(ModMaterials.ROSE_GOLD_ARMOR, ArmorItem.Type.BOOTS,
                            new Item.Properties().durability(
                                    ArmorItem.Type.BOOTS.getDurability(ModMaterials.ARMOR_DURABILITY_MULTIPLIER))));

    // ── Night Jewel Ores ──────────────────────────────────────────────────────

    public static final DeferredItem<BlockItem> NIGHT_JEWEL_ORE =
            ITEMS.registerSimpleBlockItem("night_jewel_ore",
                    com.galnetec.hirelings.registry.ModBlocks.NIGHT_JEWEL_ORE);

    /**
     * The night jewel blocks follow the same simple block item pattern as the other ores.
     */
    public static final DeferredItem<BlockItem> DEEPSLATE_NIGHT_JEWEL_ORE =
            ITEMS.registerSimpleBlockItem("deepslate_night_jewel_ore",
                    com.galnetec.hirelings.registry.ModBlocks.DEEPSLATE_NIGHT_JEWEL_ORE);

    /**
     * This is a block item built from its holder.
     */
    public static final DeferredItem<BlockItem> NIGHT_JEWEL_BLOCK =
            ITEMS.registerSimpleBlockItem("night_jewel_block",
                    com.galnetec.hirelings.registry.ModBlocks.NIGHT_JEWEL_BLOCK);

    /**
     * This is a plain item and the material used by the NIGHT_JEWEL tier items below.
     */
    public static final DeferredItem<Item> NIGHT_JEWEL =
            ITEMS.registerSimpleItem("night_jewel");

    // ── Night Jewel Weapons & Armor ───────────────────────────────────────────

    public static final DeferredItem<SwordItem> NIGHT_JEWEL_SWORD =
            ITEMS.register("night_jewel_sword",
                    () -> new SwordItem(ModMaterials.NIGHT_JEWEL_TOOL, new Item.Properties()
                            .attributes(SwordItem.createAttributes(
                                    ModMaterials.NIGHT_JEWEL_TOOL, 4, -2.4f))));

    /**
     * The numbers match the rose gold pickaxe, so any difference between the two sets in damage
     * and durability comes from NIGHT_JEWEL_TOOL versus ROSE_GOLD_TOOL.
     */
    public static final DeferredItem<PickaxeItem> NIGHT_JEWEL_PICKAXE =
            ITEMS.register("night_jewel_pickaxe",
                    () -> new PickaxeItem(ModMaterials.NIGHT_JEWEL_TOOL, new Item.Properties()
                            .attributes(PickaxeItem.createAttributes(
                                    ModMaterials.NIGHT_JEWEL_TOOL, 1.5f, -2.8f))));

    /**
     * The values are identical to ROSE_GOLD_AXE, with only the tier swapped.
     */
    public static final DeferredItem<AxeItem> NIGHT_JEWEL_AXE =
            ITEMS.register("night_jewel_axe",
                    () -> new AxeItem(ModMaterials.NIGHT_JEWEL_TOOL, new Item.Properties()
                            .attributes(AxeItem.createAttributes(
                                    ModMaterials.NIGHT_JEWEL_TOOL, 6.5f, -3.0f))));

    /**
     * The values are identical to ROSE_GOLD_SHOVEL, with only the tier swapped.
     */
    public static final DeferredItem<ShovelItem> NIGHT_JEWEL_SHOVEL =
            ITEMS.register("night_jewel_shovel",
                    () -> new ShovelItem(ModMaterials.NIGHT_JEWEL_TOOL, new Item.Properties()
                            .attributes(ShovelItem.createAttributes(
                                    ModMaterials.NIGHT_JEWEL_TOOL, 2.125f, -3.0f))));

    /**
     * The values are identical to ROSE_GOLD_HOE, with only the tier swapped.
     */
    public static final DeferredItem<HoeItem> NIGHT_JEWEL_HOE =
            ITEMS.register("night_jewel_hoe",
                    () -> new HoeItem(ModMaterials.NIGHT_JEWEL_TOOL, new Item.Properties()
                            .attributes(HoeItem.createAttributes(
                                    ModMaterials.NIGHT_JEWEL_TOOL, -4.75f, 0.0f))));

    /**
     * This passes the same arguments as SICKLE_ROSE_GOLD apart from the tier.
     */
    public static final DeferredItem<SickleItem> SICKLE_NIGHT_JEWEL =
            ITEMS.register("sickle_night_jewel",
                    () -> new SickleItem(ModMaterials.NIGHT_JEWEL_TOOL, -1.0f, -2.0f, 0.6f, new Item.Properties()));

    /**
     * This uses the same ARMOR_DURABILITY_MULTIPLIER as the rose gold set, so matching pieces of
     * the two sets have equal durability. They differ through their armor material.
     */
    public static final DeferredItem<ArmorItem> NIGHT_JEWEL_HELMET =
            ITEMS.register("night_jewel_helmet",
                    () -> new ArmorItem(ModMaterials.NIGHT_JEWEL_ARMOR, ArmorItem.Type.HELMET,
                            new Item.Properties().durability(
                                    ArmorItem.Type.HELMET.getDurability(ModMaterials.ARMOR_DURABILITY_MULTIPLIER))));

    /**
     * This gets 16 times the shared multiplier, the same as ROSE_GOLD_CHESTPLATE.
     */
    public static final DeferredItem<ArmorItem> NIGHT_JEWEL_CHESTPLATE =
            ITEMS.register("night_jewel_chestplate",
                    () -> new ArmorItem(ModMaterials.NIGHT_JEWEL_ARMOR, ArmorItem.Type.CHESTPLATE,
                            new Item.Properties().durability(
                                    ArmorItem.Type.CHESTPLATE.getDurability(ModMaterials.ARMOR_DURABILITY_MULTIPLIER))));

    /**
     * This gets 15 times the shared multiplier.
     */
    public static final DeferredItem<ArmorItem> NIGHT_JEWEL_LEGGINGS =
            ITEMS.register("night_jewel_leggings",
                    () -> new ArmorItem(ModMaterials.NIGHT_JEWEL_ARMOR, ArmorItem.Type.LEGGINGS,
                            new Item.Properties().durability(
                                    ArmorItem.Type.LEGGINGS.getDurability(ModMaterials.ARMOR_DURABILITY_MULTIPLIER))));

    /**
     * This gets 13 times the shared multiplier.
     */
    public static final DeferredItem<ArmorItem> NIGHT_JEWEL_BOOTS =
            ITEMS.register("night_jewel_boots",
                    () -> new ArmorItem(ModMaterials.NIGHT_JEWEL_ARMOR, ArmorItem.Type.BOOTS,
                            new Item.Properties().durability(
                                    ArmorItem.Type.BOOTS.getDurability(ModMaterials.ARMOR_DURABILITY_MULTIPLIER))));

    // ── Crafting Materials ────────────────────────────────────────────────────

    public static final DeferredItem<Item> COPPER_NUGGET =
            ITEMS.registerSimpleItem("copper_nugget");

    /**
     * The chips are plain items with default properties.
     */
    public static final DeferredItem<Item> DIAMOND_CHIP =
            ITEMS.registerSimpleItem("diamond_chip");

    /**
     * This is a plain item with default properties.
     */
    public static final DeferredItem<Item> EMERALD_CHIP =
            ITEMS.registerSimpleItem("emerald_chip");

    /**
     * This is a plain item with default properties.
     */
    public static final DeferredItem<Item> NIGHT_JEWEL_CHIP =
            ITEMS.registerSimpleItem("night_jewel_chip");

    // ── Additional Chips ──────────────────────────────────────────────────────

    public static final DeferredItem<Item> TOPAZ_CHIP =
            ITEMS.registerSimpleItem("topaz_chip");

    /**
     * This is a plain item with default properties.
     */
    public static final DeferredItem<Item> RUBY_CHIP =
            ITEMS.registerSimpleItem("ruby_chip");

    /**
     * This is a plain item with default properties.
     */
    public static final DeferredItem<Item> SAPPHIRE_CHIP =
            ITEMS.registerSimpleItem("sapphire_chip");

    /**
     * This is a plain item with default properties.
     */
    public static final DeferredItem<Item> ONYX_CHIP =
            ITEMS.registerSimpleItem("onyx_chip");

    /**
     * This is a plain item with default properties.
     */
    public static final DeferredItem<Item> AMETHYST_CHIP =
            ITEMS.registerSimpleItem("amethyst_chip");

    /**
     * This is the last of the chips, registered the same way.
     */
    public static final DeferredItem<Item> QUARTZ_CHIP =
            ITEMS.registerSimpleItem("quartz_chip");

    // ── Topaz Ores ────────────────────────────────────────────────────────────

    public static final DeferredItem<BlockItem> TOPAZ_ORE =
            ITEMS.registerSimpleBlockItem("topaz_ore",
                    com.galnetec.hirelings.registry.ModBlocks.TOPAZ_ORE);

    /**
     * Each gem has a stone and a deepslate ore block item, both built from holders.
     */
    public static final DeferredItem<BlockItem> DEEPSLATE_TOPAZ_ORE =
            ITEMS.registerSimpleBlockItem("deepslate_topaz_ore",
                    com.galnetec.hirelings.registry.ModBlocks.DEEPSLATE_TOPAZ_ORE);

    // ── Ruby Ores ─────────────────────────────────────────────────────────────

    public static final DeferredItem<BlockItem> RUBY_ORE =
            ITEMS.registerSimpleBlockItem("ruby_ore",
                    com.galnetec.hirelings.registry.ModBlocks.RUBY_ORE);

    /**
     * This follows the same deepslate variant pattern.
     */
    public static final DeferredItem<BlockItem> DEEPSLATE_RUBY_ORE =
            ITEMS.registerSimpleBlockItem("deepslate_ruby_ore",
                    com.galnetec.hirelings.registry.ModBlocks.DEEPSLATE_RUBY_ORE);

    // ── Sapphire Ores ─────────────────────────────────────────────────────────

    public static final DeferredItem<BlockItem> SAPPHIRE_ORE =
            ITEMS.registerSimpleBlockItem("sapphire_ore",
                    com.galnetec.hirelings.registry.ModBlocks.SAPPHIRE_ORE);

    /**
     * This follows the same deepslate variant pattern.
     */
    public static final DeferredItem<BlockItem> DEEPSLATE_SAPPHIRE_ORE =
            ITEMS.registerSimpleBlockItem("deepslate_sapphire_ore",
                    com.galnetec.hirelings.registry.ModBlocks.DEEPSLATE_SAPPHIRE_ORE);

    // ── Onyx Ores ─────────────────────────────────────────────────────────────

    public static final DeferredItem<BlockItem> ONYX_ORE =
            ITEMS.registerSimpleBlockItem("onyx_ore",
                    com.galnetec.hirelings.registry.ModBlocks.ONYX_ORE);

    /**
     * This follows the same deepslate variant pattern.
     */
    public static final DeferredItem<BlockItem> DEEPSLATE_ONYX_ORE =
            ITEMS.registerSimpleBlockItem("deepslate_onyx_ore",
                    com.galnetec.hirelings.registry.ModBlocks.DEEPSLATE_ONYX_ORE);

    // ── Raw Gems ──────────────────────────────────────────────────────────────

    public static final DeferredItem<Item> TOPAZ =
            ITEMS.registerSimpleItem("topaz");

    /**
     * The raw gems are plain items with default properties.
     */
    public static final DeferredItem<Item> RUBY =
            ITEMS.registerSimpleItem("ruby");

    /**
     * This is a plain item with default properties.
     */
    public static final DeferredItem<Item> SAPPHIRE =
            ITEMS.registerSimpleItem("sapphire");

    /**
     * This is a plain item with default properties.
     */
    public static final DeferredItem<Item> ONYX =
            ITEMS.registerSimpleItem("onyx");

    // ── Cut Gems ──────────────────────────────────────────────────────────────

    public static final DeferredItem<Item> CUT_DIAMOND =
            ITEMS.registerSimpleItem("cut_diamond");

    /**
     * The cut gems are plain items with default properties.
     */
    public static final DeferredItem<Item> CUT_EMERALD =
            ITEMS.registerSimpleItem("cut_emerald");

    /**
     * This is a plain item with default properties.
     */
    public static final DeferredItem<Item> CUT_TOPAZ =
            ITEMS.registerSimpleItem("cut_topaz");

    /**
     * This is a plain item with default properties.
     */
    public static final DeferredItem<Item> CUT_RUBY =
            ITEMS.registerSimpleItem("cut_ruby");

    /**
     * This is a plain item with default properties.
     */
    public static final DeferredItem<Item> CUT_SAPPHIRE =
            ITEMS.registerSimpleItem("cut_sapphire");

    /**
     * This is a plain item with default properties.
     */
    public static final DeferredItem<Item> CUT_AMETHYST =
            ITEMS.registerSimpleItem("cut_amethyst");

    /**
     * This is a plain item with default properties.
     */
    public static final DeferredItem<Item> CUT_QUARTZ =
            ITEMS.registerSimpleItem("cut_quartz");

    /**
     * This is a plain item with default properties.
     */
    public static final DeferredItem<Item> CUT_ONYX =
            ITEMS.registerSimpleItem("cut_onyx");

    // ── Misc Gem Items ─────────────────────────────────────────────────────────

    public static final DeferredItem<Item> GEM_CLUSTER =
            ITEMS.registerSimpleItem("gem_cluster");

    // ── Protection Totem ──────────────────────────────────────────────────────

    public static final DeferredItem<net.minecraft.world.item.BlockItem> PROTECTION_TOTEM =
            ITEMS.register("protection_totem",
                    () -> new net.minecraft.world.item.BlockItem(
                            com.galnetec.hirelings.registry.ModBlocks.PROTECTION_TOTEM.get(),
                            new net.minecraft.world.item.Item.Properties()
                                    .rarity(net.minecraft.world.item.Rarity.EPIC)));

    // ── Fertilizer ────────────────────────────────────────────────────────────

    public static final DeferredItem<com.galnetec.hirelings.item.FertilizerItem> FERTILIZER =
            ITEMS.register("fertilizer",
                    () -> new com.galnetec.hirelings.item.FertilizerItem(
                            new Item.Properties(), false));

    /**
     * This differs from FERTILIZER only in the boolean passed to FertilizerItem, true here and
     * false there.
     */
    public static final DeferredItem<com.galnetec.hirelings.item.FertilizerItem> HIGHGRADE_FERTILIZER =
            ITEMS.register("highgrade_fertilizer",
                    () -> new com.galnetec.hirelings.item.FertilizerItem(
                            new Item.Properties(), true));

    /**
     * This uses default properties, so the ring stacks to 64 unless RingItem changes that itself.
     */
    public static final DeferredItem<com.galnetec.hirelings.item.RingItem> RING =
            ITEMS.register("ring",
                    () -> new com.galnetec.hirelings.item.RingItem(new Item.Properties()));
}
