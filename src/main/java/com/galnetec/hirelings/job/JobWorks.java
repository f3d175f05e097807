package com.galnetec.hirelings.job;

import com.galnetec.hirelings.berry.Berries;
import com.galnetec.hirelings.equipment.ItemFacts;
import com.galnetec.hirelings.item.Gems;
import com.galnetec.hirelings.item.JobToolItem;
import com.galnetec.hirelings.item.WearableItem;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.registry.ModDataComponents;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.worker.Stat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.items.IItemHandler;

/** Where every job registers its {@link JobWork} strategy. Adding a job is one line here. */
public final class JobWorks {

	/**
	 * This map is filled only in the static block below. Its keys are the job ids from
	 * worker.job(), and an id with no entry has no work.
	 */
	private static final Map<String, JobWork> WORKS = new HashMap<>();

	/** Water bottles the brewer keeps in stock. */
	private static final int WATER_BOTTLES = 3;

	/** Rotten flesh, which the tanner cures into leather. */
	private static final Predicate<ItemStack> FLESH = stack -> stack.is(Items.ROTTEN_FLESH);

	// Accepts any of the given blocks; anvils, cauldrons and campfires also match their whole tag.
	private static Predicate<BlockState> any(final Block... blocks) {
		// The tag checks key off the base block: ANVIL also accepts chipped and damaged anvils,
		// CAULDRON the filled cauldrons, and CAMPFIRE the soul campfire. Every other block matches
		// only exactly.
		final java.util.Set<Block> accepted = new java.util.HashSet<>(List.of(blocks));
		return state -> accepted.contains(state.getBlock())
				|| (accepted.contains(Blocks.ANVIL) && state.is(BlockTags.ANVIL))
				|| (accepted.contains(Blocks.CAULDRON) && state.is(BlockTags.CAULDRONS))
				|| (accepted.contains(Blocks.CAMPFIRE) && state.is(BlockTags.CAMPFIRES));
	}

	/** The workshop every smith shares: the forge blocks, with ingots blasted in the blast furnace. */
	private static WorkshopWork smith() {
		// Each call builds a new WorkshopWork, so each smith below starts from its own instance
		// before adding recipes.
		return new WorkshopWork(any(Blocks.ANVIL, Blocks.SMITHING_TABLE, Blocks.GRINDSTONE, Blocks.BLAST_FURNACE), 8,
				SoundEvents.ANVIL_USE, "workshop.smithing")
				.cooking(RecipeType.BLASTING, stack -> stack.is(Tags.Items.INGOTS));
	}

	/** A mason works the block rather than the meal: any dressed or built-up stone, by the look of its id. */
	private static boolean masonry(final ItemStack cut) {
		// Only the id path is tested and the namespace is ignored, so other mods' blocks match
		// too. "stone_bricks", "polished_andesite" and "cut_copper" pass, while plain "stone" does
		// not.
		final String id = BuiltInRegistries.ITEM.getKey(cut.getItem()).getPath();
		return id.contains("brick") || id.contains("polished") || id.contains("chiseled") || id.contains("smooth")
				|| id.contains("tiles") || id.startsWith("cut_");
	}

	/** What the cook crafts: any food, cake, cocoa or coffee powder, but not the golden and suspicious specials. */
	private static boolean cookable(final ItemStack cooked) {
		// These items carry food data but are turned away before the food check.
		if (cooked.is(Items.GOLDEN_APPLE) || cooked.is(Items.GOLDEN_CARROT)
				|| cooked.is(Items.ENCHANTED_GOLDEN_APPLE) || cooked.is(Items.SUSPICIOUS_STEW)) {
			return false;
		}
		return cooked.has(DataComponents.FOOD) || cooked.is(Items.CAKE)
				|| cooked.is(ModItems.COCOA_POWDER.get()) || cooked.is(ModItems.COFFEE_POWDER.get());
	}

	/** The berry dishes: a muffin or candy per distinct kind of berry in the stores. */
	private static List<WorkshopWork.Plan> bakeBerries(final WorkContext ctx) {
		final List<WorkshopWork.Plan> plans = new ArrayList<>();
		final Set<ResourceLocation> berries = new HashSet<>();
		final IItemHandler store = ctx.storage.handler();
		for (int i = 0; i < store.getSlots(); i++) {
			final ItemStack stack = store.getStackInSlot(i);
			// Stacks with no berry kind are skipped. The set leaves one muffin plan and one candy
			// plan per kind, however many slots hold that kind.
			if (stack.is(ModItems.BERRY.get()) && Berries.berryOf(stack) != null) {
				berries.add(Berries.berryOf(stack));
			}
		}
		for (final ResourceLocation berry : berries) {
			// Berries of this kind only: a bowl of reds and a bowl of blues are not a muffin.
			final Predicate<ItemStack> these = stack -> stack.is(ModItems.BERRY.get()) && berry.equals(Berries.berryOf(stack));
			final ItemStack muffin = new ItemStack(ModItems.BERRY_MUFFIN.get());
			muffin.set(ModDataComponents.BERRY.get(), berry);
			// A muffin takes two berries of one kind, a wheat and an egg. A candy takes one berry
			// and a sugar.
			plans.add(new WorkshopWork.Plan(List.of(these, these, stack -> stack.is(Items.WHEAT), stack -> stack.is(Items.EGG)),
					muffin, false));
			final ItemStack candy = new ItemStack(ModItems.BERRY_CANDY.get());
			candy.set(ModDataComponents.BERRY.get(), berry);
			plans.add(new WorkshopWork.Plan(List.of(these, stack -> stack.is(Items.SUGAR)), candy, false));
		}
		return plans;
	}

	/** The brews: water bottled while stock is low, then whatever the brewing recipes turn the stored potions into. */
	private static List<WorkshopWork.Plan> brew(final WorkContext ctx) {
		final List<WorkshopWork.Plan> plans = new ArrayList<>();
		final ItemStack water = PotionContents.createItemStack(Items.POTION, Potions.WATER);
		// Stacks are compared with their components, so only plain water bottles count. With two
		// in stock a bottling plan is added; with three or more it is not.
		if (ctx.storageCount(stack -> ItemStack.isSameItemSameComponents(stack, water)) < WATER_BOTTLES) {
			plans.add(new WorkshopWork.Plan(List.of(stack -> stack.is(Items.GLASS_BOTTLE)), water, false));
		}
		final PotionBrewing brewing = ctx.level.potionBrewing();
		final IItemHandler store = ctx.storage.handler();
		// Every pair of slots is tried, each stored potion against each stored reagent, so the
		// work grows with the square of the slot count.
		for (int p = 0; p < store.getSlots(); p++) {
			final ItemStack input = store.getStackInSlot(p);
			if (input.isEmpty() || !brewing.isInput(input)) {
				continue;
			}
			for (int r = 0; r < store.getSlots(); r++) {
				final ItemStack reagent = store.getStackInSlot(r);
				if (reagent.isEmpty() || !brewing.isIngredient(reagent) || !brewing.hasMix(input, reagent)) {
					continue;
				}
				// The mix runs on a one-item copy, so the stored stack is not changed while
				// planning.
				final ItemStack result = brewing.mix(reagent, input.copyWithCount(1));
				// A result equal to its input is skipped, so a reagent that changes nothing yields
				// no plan.
				if (result.isEmpty() || ItemStack.isSameItemSameComponents(result, input)) {
					continue;
				}
				// The plan keeps its own copy of the input to match against.
				final ItemStack expectedInput = input.copy();
				final Item reagentItem = reagent.getItem();
				plans.add(new WorkshopWork.Plan(List.of(stack -> ItemStack.isSameItemSameComponents(stack, expectedInput),
						stack -> stack.is(reagentItem)), result, false));
			}
		}
		return plans;
	}

	/** The enchanted books: up to a stock of eight, each rolled at a power set by the worker's level and intellect. */
	private static List<WorkshopWork.Plan> enchant(final WorkContext ctx) {
		// Eight or more enchanted books in storage stops enchanting altogether.
		if (ctx.storageCount(stack -> stack.is(Items.ENCHANTED_BOOK)) >= 8) {
			return List.of();
		}
		// Job level and Intelligence set the table's power, capped at 30.
		final int power = Math.min(30, 5 + 6 * ctx.worker.progressFor(ctx.worker.job()).level().ordinal()
				+ 2 * Math.max(0, ctx.stat(Stat.INT)));
		// Reroll up to ten times for a book the crew wants.
		final Predicate<ItemStack> wanted = CrewNeeds.BOOKS.wanted(ctx);
		ItemStack book = ItemStack.EMPTY;
		// If no roll is wanted after ten tries, the last roll is still offered when enchanted. A
		// roll that comes back unenchanted gives no plan.
		for (int attempt = 0; attempt < 10; attempt++) {
			book = EnchantmentHelper.enchantItem(ctx.random(), new ItemStack(Items.BOOK), power,
					ctx.level.registryAccess(), Optional.empty());
			if (book.is(Items.ENCHANTED_BOOK) && wanted.test(book)) {
				break;
			}
		}
		if (!book.is(Items.ENCHANTED_BOOK)) {
			return List.of();
		}
		final Predicate<ItemStack> lapis = stack -> stack.is(Items.LAPIS_LAZULI);
		// The enchantments are fixed at planning time. The cost is one book and two lapis.
		return List.of(new WorkshopWork.Plan(
				List.of(stack -> stack.is(Items.BOOK), lapis, lapis), book, false));
	}

	/** The redstone parts the engineer crafts. */
	private static final Set<Item> REDSTONE = Set.of(Items.REPEATER, Items.COMPARATOR, Items.PISTON, Items.STICKY_PISTON,
			Items.OBSERVER, Items.DISPENSER, Items.DROPPER, Items.HOPPER, Items.RAIL, Items.POWERED_RAIL,
			Items.DETECTOR_RAIL, Items.REDSTONE_TORCH, Items.LEVER, Items.DAYLIGHT_DETECTOR, Items.REDSTONE_LAMP,
			Items.NOTE_BLOCK, Items.TARGET, Items.TRIPWIRE_HOOK, Items.STONE_BUTTON, Items.STONE_PRESSURE_PLATE);

	/**
	 * This returns null for an unregistered job id, and JobShift then shows an empty status.
	 */
	public static JobWork get(final String jobId) {
		return WORKS.get(jobId);
	}

	static {
		// These keys are the job ids. JobShift also compares against "town_guard" directly, so
		// renaming that job means changing both places.
		WORKS.put("farmer", new FarmerWork());
		WORKS.put("gatherer", new GathererWork());
		WORKS.put("hunter", new CombatWork(false));
		WORKS.put("fisherman", new FishermanWork());
		WORKS.put("lumberjack", new LumberjackWork());
		WORKS.put("rancher", new RancherWork());
		WORKS.put("beekeeper", new BeekeeperWork());
		WORKS.put("herbalist", new HerbalistWork());
		WORKS.put("gardener", new GardenerWork());
		WORKS.put("scout", new TownWork.Scout());
		WORKS.put("miner", new MinerWork());
		WORKS.put("builder", new BuilderWork());
		// Carpenter: planks, sticks, ladders and bowls.
		WORKS.put("carpenter", new WorkshopWork(any(Blocks.CRAFTING_TABLE, ModBlocks.CARPENTERS_BENCH.get()), 6,
				SoundEvents.AXE_STRIP, "workshop.crafting")
				.recipes(RecipeType.CRAFTING, stack -> stack.is(ItemTags.PLANKS) || stack.is(Items.STICK) || stack.is(Items.LADDER) || stack.is(Items.BOWL))
				.forCrew(CrewNeeds.CREW));
		// Mason: stonecutting, plus smelting stone, brick, terracotta and glass.
		WORKS.put("mason", new WorkshopWork(any(Blocks.STONECUTTER), 5, SoundEvents.UI_STONECUTTER_TAKE_RESULT, "workshop.cutting")
				.recipes(RecipeType.STONECUTTING, JobWorks::masonry)
				.cooking(RecipeType.SMELTING, stack -> stack.is(Items.STONE) || stack.is(Items.SMOOTH_STONE)
						|| stack.is(Items.BRICK) || stack.is(Items.TERRACOTTA) || stack.is(Items.GLASS)
						|| stack.is(Items.SMOOTH_SANDSTONE) || stack.is(Items.CRACKED_STONE_BRICKS)
						|| stack.is(Items.DEEPSLATE))
				.forCrew(CrewNeeds.BUILDERS));
		// Cook: food crafts and smoking, delivered to the lunchbox.
		WORKS.put("cook", new WorkshopWork(any(Blocks.SMOKER, Blocks.FURNACE, Blocks.CAMPFIRE, Blocks.CAULDRON), 6,
				SoundEvents.CAMPFIRE_CRACKLE, "workshop.cooking")
				.recipes(RecipeType.CRAFTING, JobWorks::cookable)
				.cooking(RecipeType.SMOKING, stack -> true)
				// stored berries become muffins and candy
				.special(JobWorks::bakeBerries)
				.collectsFood()
				.toLunchbox());
		// Butcher: smokes at a smoker, butcher block or chopping block.
		WORKS.put("butcher", new ButcherWork(new WorkshopWork(
				any(Blocks.SMOKER, ModBlocks.BUTCHER_BLOCK.get(), ModBlocks.CHOPPING_BLOCK.get()), 6,
				SoundEvents.CAMPFIRE_CRACKLE, "workshop.cooking")
				.cooking(RecipeType.SMOKING, stack -> true).toLunchbox()));
		// The smiths: weapons, armour and tools for the crew.
		WORKS.put("weaponsmith", smith()
				.recipes(RecipeType.CRAFTING, stack -> ItemFacts.isSword(stack) || stack.getItem() instanceof BowItem
						|| stack.getItem() instanceof CrossbowItem || stack.is(Items.ARROW))
				.forCrew(CrewNeeds.CREW));
		// This filter allows armour and shields only. The forge blocks and ingot blasting come
		// from smith(), shared with the other smiths.
		WORKS.put("armorsmith", smith()
				.recipes(RecipeType.CRAFTING, stack -> ItemFacts.isArmor(stack) || stack.getItem() instanceof ShieldItem)
				.forCrew(CrewNeeds.CREW));
		// Here && binds tighter than ||. "Has TOOL and is not a sword" is one alternative, and
		// "JobToolItem, not wearable, max stack 1" is another. Shears, flint and steel, rods,
		// buckets and leads pass on their own.
		WORKS.put("toolsmith", smith()
				.recipes(RecipeType.CRAFTING, stack -> stack.has(DataComponents.TOOL) && !ItemFacts.isSword(stack)
						|| stack.getItem() instanceof ShearsItem
						|| stack.getItem() instanceof FlintAndSteelItem
						|| stack.getItem() instanceof FishingRodItem
						|| stack.is(Items.BUCKET) || stack.is(Items.LEAD)
						// the mod's unstackable job tools, but not wearables
						|| stack.getItem() instanceof JobToolItem
								&& !(stack.getItem() instanceof WearableItem)
								&& stack.getMaxStackSize() == 1)
				.forCrew(CrewNeeds.CREW));
		// The tanner crafts leather, cures rotten flesh into it, and tends tanning racks.
		WORKS.put("tanner", new WorkshopWork(any(Blocks.CAULDRON, ModBlocks.TANNING_RACK.get()), 8,
				SoundEvents.ARMOR_EQUIP_LEATHER.value(), "workshop.crafting")
				.recipes(RecipeType.CRAFTING, stack -> stack.is(Items.LEATHER))
				.special(ctx -> List.of(new WorkshopWork.Plan(List.of(FLESH, FLESH, FLESH, FLESH),
						new ItemStack(Items.LEATHER), false)))
				.tendsTanningRacks().forCrew(CrewNeeds.CREW));
		// The jeweler cuts gems and crafts golden apples and carrots, glistering melon, clocks and enchanted amulets.
		WORKS.put("jeweler", new WorkshopWork(any(ModBlocks.GEM_CUTTING_TABLE.get(), Blocks.ANVIL), 8,
				SoundEvents.AMETHYST_BLOCK_CHIME, "workshop.crafting").stock(4)
				.recipes(RecipeType.CRAFTING, stack -> stack.is(Items.GOLDEN_APPLE) || stack.is(Items.GOLDEN_CARROT)
						|| stack.is(Items.GLISTERING_MELON_SLICE) || stack.is(Items.CLOCK)
						|| stack.is(ModItems.ENCHANTED_AMULET.get()))
				.special(ctx -> Gems.cuts().entrySet().stream()
						.map(gem -> new WorkshopWork.Plan(List.of(stack -> stack.is(gem.getKey())),
								new ItemStack(gem.getValue()), false))
						.toList())
				.forCrew(ctx -> { // what the crew wants, or any cut gem
					// The crew's wants are read once per call, and the returned test adds any cut
					// gem on top.
					final Predicate<ItemStack> crew = CrewNeeds.CREW.wanted(ctx);
					return stack -> crew.test(stack) || Gems.isCut(stack);
				}));
		// The alchemist brews potions from the stores.
		WORKS.put("alchemist", new WorkshopWork(any(Blocks.BREWING_STAND, Blocks.CAULDRON), 12,
				SoundEvents.BREWING_STAND_BREW, "workshop.brewing")
				.special(JobWorks::brew).forCrew(CrewNeeds.POTIONS));
		// The enchanter rolls enchanted books at the enchanting table.
		WORKS.put("enchanter", new WorkshopWork(any(Blocks.ENCHANTING_TABLE), 15,
				SoundEvents.ENCHANTMENT_TABLE_USE, "workshop.enchanting")
				.special(JobWorks::enchant).forCrew(CrewNeeds.BOOKS));
		// The engineer crafts redstone parts.
		WORKS.put("engineer", new WorkshopWork(any(ModBlocks.REDSTONE_WORKBENCH.get(), Blocks.CRAFTING_TABLE), 8,
				SoundEvents.PISTON_EXTEND, "workshop.crafting").stock(4)
				.recipes(RecipeType.CRAFTING, stack -> REDSTONE.contains(stack.getItem())));
		WORKS.put("merchant", new TownWork.Merchant());
		WORKS.put("courier", new SupportWork.Courier());
		WORKS.put("stocker", new StockerWork());
		WORKS.put("healer", new SupportWork.Healer());
		WORKS.put("bard", new SupportWork.Bard());
		WORKS.put("stablehand", new StablehandWork());
		// The cartographer crafts paper, maps and compasses.
		WORKS.put("cartographer", new WorkshopWork(any(Blocks.CARTOGRAPHY_TABLE), 8, SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT,
				"workshop.crafting")
				.recipes(RecipeType.CRAFTING, stack -> stack.is(Items.PAPER) || stack.is(Items.MAP) || stack.is(Items.COMPASS))
				.forCrew(CrewNeeds.CREW));
		// The hunter and the town guard share CombatWork and differ only by this flag.
		WORKS.put("town_guard", new CombatWork(true));
		WORKS.put("foreman", new SupportWork.Foreman());
		WORKS.put("trainer", new TownWork.Trainer());
	}

	private JobWorks() {
	}
}
