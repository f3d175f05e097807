package com.galnetec.hirelings.worker;

import com.galnetec.hirelings.HirelingsConfig;
import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.area.WorkAreas;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.equipment.GearRules;
import com.galnetec.hirelings.equipment.JobKits;
import com.galnetec.hirelings.item.GearSlot;
import com.galnetec.hirelings.storage.ContainerRoles;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * Worker equipment: gear is real items kept on the worker record and shown on the hireling.
 *
 * <p>Supply comes from a container found near the worker's last known position, preferring the
 * worker's own work areas, then the owner's warehouses, then anything else in range.
 *
 * A worker without an appropriate item uses the basic-grade kit of their job.
 */
public final class WorkerEquipment {

	// =============================================================== supply

	/** The supply container for the worker, ranked own work areas first, then warehouses, then the
	 *  rest in range. Null if the worker's level isn't loaded or nothing is found. */
	public static ContainerRoles.Found supplyFor(MinecraftServer server, Worker worker) {
		// Refresh the last position from the loaded body if there is one. Lost workers, or workers
		// whose body isn't loaded, keep the stored position.
		Entity body = worker.lost() ? null : CrewService.findLoaded(server, worker);
		if (body != null) {
			worker.setLastSeen(body.level().dimension(), body.blockPosition());
		}
		ServerLevel level = server.getLevel(worker.dimension());
		if (level == null) {
			return null;
		}
		WorkAreas areas = WorkAreas.get(level);
		List<WorkArea> own = areas.assigned(worker.id());
		List<WorkArea> warehouses = areas.ofType(worker.owner(), AreaType.WAREHOUSE);
		return ContainerRoles.get(level).supply(level, worker.owner(), worker.lastPos(),
				HirelingsConfig.SUPPLY_RANGE.get(),
				pos -> WorkAreas.inAny(own, pos) ? 0 : WorkAreas.inAny(warehouses, pos) ? 1 : 2);
	}

	// =============================================================== gearing up

	/** Fill empty gear slots with the job's basic kit; never overwrites anything present. */
	public static void autoEquip(Worker worker) {
		Map<GearSlot, Supplier<? extends Item>> basics = JobKits.forJob(worker.job()).basics();
		for (GearSlot slot : GearSlot.values()) {
			Supplier<? extends Item> basic = basics.get(slot);
			if (basic != null && worker.equipment(slot).isEmpty()) {
				worker.setEquipment(slot, GearRules.basic(basic.get()));
			}
		}
	}

	/** Switch job. Gear that no longer suits is given back (supply, owner's inventory, the ground
	 *  or held for the owner); basic kit is cleared and refitted for the new job. Returns how many
	 *  items were given back. */
	public static int changeJob(MinecraftServer server, Worker worker, String job) {
		// Set first so that autoEquip below refits the basic kit for the new job.
		worker.setJob(job);
		int returned = 0;
		for (GearSlot slot : GearSlot.values()) {
			ItemStack gear = worker.equipment(slot);
			if (gear.isEmpty()) {
				continue;
			}
			// Basic kit is cleared and never given back, since it is refitted from the job's kit.
			if (GearRules.isBasic(gear)) {
				worker.setEquipment(slot, ItemStack.EMPTY);
			} else if (!GearRules.suits(job, gear)) {
				worker.setEquipment(slot, ItemStack.EMPTY);
				giveBack(server, worker, gear);
				returned++;
			}
		}
		// Cleared because autoEquip refits the tool slots for the new job.
		worker.setToolBroken(false);
		autoEquip(worker);
		return returned;
	}

	/** If the supply holds better gear for the worker's job than what they carry, they take it;
	 *  the old piece goes into the supply, or is given back if it doesn't fit. */
	public static void upgradeFromSupply(MinecraftServer server, Worker worker) {
		// Workers without a job, or who are lost, take nothing from the supply.
		if (worker.lost() || worker.job().equals("unassigned")) {
			return;
		}
		ContainerRoles.Found supply = supplyFor(server, worker);
		if (supply == null) {
			return;
		}
		IItemHandler chest = supply.handler();

		// A shield in the secondary tool slot moves to the hands slot when that is free.
		if (worker.equipment(GearSlot.SECONDARY_TOOL).getItem() instanceof ShieldItem
				&& worker.equipment(GearSlot.HANDS).isEmpty()) {
			worker.setEquipment(GearSlot.HANDS, worker.equipment(GearSlot.SECONDARY_TOOL));
			worker.setEquipment(GearSlot.SECONDARY_TOOL, ItemStack.EMPTY);
		}

		// Weapons and tools.
		for (GearSlot slot : List.of(GearSlot.MAIN_TOOL, GearSlot.SECONDARY_TOOL)) {
			ItemStack current = worker.equipment(slot);
			// Empty or basic kit counts as -1, so any suitable non-basic piece beats it. The test
			// is strictly greater, so on a tie the worker keeps what they have.
			double bestPower = !current.isEmpty() && !GearRules.isBasic(current)
					? GearRules.power(current) : -1;
			int bestSlot = -1;
			for (int i = 0; i < chest.getSlots(); i++) {
				ItemStack gear = chest.getStackInSlot(i);
				if (gear.isEmpty() || GearRules.isBasic(gear) || !GearRules.suits(worker.job(), gear)
						|| GearRules.targetSlot(worker.job(), gear, worker.equipment()) != slot) {
					continue;
				}
				double power = GearRules.power(gear);
				if (power > bestPower) {
					bestPower = power;
					bestSlot = i;
				}
			}
			if (bestSlot < 0) {
				continue;
			}
			ItemStack taken = chest.extractItem(bestSlot, 1, false);
			if (!taken.isEmpty()) {
				put(server, worker, slot, taken, chest);
				CrewService.tell(server, worker.owner(), Component.translatable(
						"message.hirelings.equipment.upgraded", worker.name(), taken.getHoverName()));
			}
		}

		// Shield: only when the hands slot is empty or holds basic kit.
		ItemStack offhand = worker.equipment(GearSlot.HANDS);
		// This takes the first suitable shield without comparing power. It stops after that slot
		// even if the extraction gave nothing.
		if (offhand.isEmpty() || GearRules.isBasic(offhand)) {
			for (int i = 0; i < chest.getSlots(); i++) {
				ItemStack gear = chest.getStackInSlot(i);
				if (gear.getItem() instanceof ShieldItem && GearRules.suits(worker.job(), gear)) {
					ItemStack taken = chest.extractItem(i, 1, false);
					if (!taken.isEmpty()) {
						put(server, worker, GearSlot.HANDS, taken, chest);
						CrewService.tell(server, worker.owner(), Component.translatable(
								"message.hirelings.equipment.upgraded_armor", worker.name(),
								taken.getHoverName()));
					}
					break;
				}
			}
		}

		// Armour: only replaces empty slots, basic kit or other armour pieces.
		for (GearSlot slot : List.of(GearSlot.HEAD, GearSlot.BODY, GearSlot.LEGS, GearSlot.FEET)) {
			ItemStack current = worker.equipment(slot);
			// Only an empty slot, basic kit or an ArmorItem can be replaced. A non-basic item in
			// an armour slot that isn't an ArmorItem is never swapped out here.
			boolean replaceable = current.isEmpty() || GearRules.isBasic(current)
					|| current.getItem() instanceof ArmorItem;
			if (!replaceable) {
				continue;
			}
			double bestPower = !current.isEmpty() && !GearRules.isBasic(current)
					? GearRules.armorPower(current) : -1;
			int bestSlot = -1;
			for (int i = 0; i < chest.getSlots(); i++) {
				ItemStack gear = chest.getStackInSlot(i);
				if (gear.getItem() instanceof ArmorItem && !GearRules.isBasic(gear)
						&& GearRules.targetSlot(worker.job(), gear, worker.equipment()) == slot
						&& GearRules.armorPower(gear) > bestPower) {
					bestPower = GearRules.armorPower(gear);
					bestSlot = i;
				}
			}
			if (bestSlot < 0) {
				continue;
			}
			ItemStack taken = chest.extractItem(bestSlot, 1, false);
			if (!taken.isEmpty()) {
				put(server, worker, slot, taken, chest);
				CrewService.tell(server, worker.owner(), Component.translatable(
						"message.hirelings.equipment.upgraded_armor", worker.name(), taken.getHoverName()));
			}
		}
	}

	// =============================================================== the UI puts gear on

	/** The owner picked an item in the worker's supply: put this one on the worker, the old
	 *  piece (if it wasn't basic kit) going back to the same supply. The slot and item id are
	 *  checked again on the server. */
	public static void equipFromSupply(ServerPlayer player, Worker worker, int slot, String itemId) {
		MinecraftServer server = player.server;
		ContainerRoles.Found supply = supplyFor(server, worker);
		if (supply == null) {
			player.displayClientMessage(Component.translatable(
					"message.hirelings.equipment.no_supply", worker.name()), true);
			return;
		}
		// The slot and item id come from the client's view, so they are checked against the chest
		// as it is now.
		ItemStack offered = stackAt(supply.handler(), slot, itemId);
		if (offered == null) {
			return; // the chest changed since the click
		}
		GearSlot gearSlot = GearRules.targetSlot(worker.job(), offered, worker.equipment());
		if (gearSlot == null) {
			player.displayClientMessage(Component.translatable(
					"message.hirelings.equipment.not_equipment", offered.getHoverName()), true);
			return;
		}
		// Only one item is taken. The piece it replaces goes back into this same supply through
		// put.
		ItemStack taken = supply.handler().extractItem(slot, 1, false);
		if (!taken.isEmpty()) {
			put(server, worker, gearSlot, taken, supply.handler());
			player.displayClientMessage(Component.translatable("message.hirelings.equipment.equipped",
					worker.name(), taken.getHoverName(), Component.translatable(gearSlot.translationKey())), true);
		}
	}

	/** The owner took a worn piece off: it is given back and the basic kit refills the slot.
	 *  Basic kit itself can't be taken off. */
	public static void unequip(ServerPlayer player, Worker worker, GearSlot slot) {
		ItemStack worn = worker.equipment(slot);
		if (worn.isEmpty()) {
			return;
		}
		if (GearRules.isBasic(worn)) {
			// Basic kit stays on; tell the player instead of doing nothing.
			player.displayClientMessage(Component.translatable(
					"message.hirelings.equipment.basic_stays", worn.getHoverName()), true);
			return;
		}
		worker.setEquipment(slot, ItemStack.EMPTY);
		Component where = giveBack(player.server, worker, worn);
		autoEquip(worker);
		player.displayClientMessage(Component.translatable("message.hirelings.equipment.removed",
				worn.getHoverName(), worker.name(), where), true);
	}

	// =============================================================== bulk equip

	/**
	 * "Give everyone one of these": copies of the picked item go from the clicked worker's supply
	 * to every other non-lost worker of the same owner and job who can wear it and doesn't already
	 * have one. The least worn copy goes first; counts who got one and who was left short.
	 */
	public static void bulkEquip(ServerPlayer player, CrewRoster roster, Worker clicked,
			int supplySlot, String itemId) {
		MinecraftServer server = player.server;
		ContainerRoles.Found supply = supplyFor(server, clicked);
		if (supply == null) {
			player.displayClientMessage(Component.translatable(
					"message.hirelings.equipment.no_supply", clicked.name()), true);
			return;
		}
		ItemStack sample = stackAt(supply.handler(), supplySlot, itemId);
		if (sample == null || GearRules.targetSlot(clicked.job(), sample, clicked.equipment()) == null) {
			return;
		}
		// The sample points into the chest, so copy it first. Extracting from that slot can empty
		// it, and an empty stack reports air, which would break the later item checks and the
		// hover name in the message.
		sample = sample.copy();
		List<Worker> targets = new ArrayList<>();
		// The clicked worker is first in the list, so they are served before anyone else.
		targets.add(clicked);
		for (Worker other : roster.forOwner(player.getUUID())) {
			if (other != clicked && !other.lost() && other.job().equals(clicked.job())) {
				targets.add(other);
			}
		}
		int equipped = 0;
		int short_ = 0;
		for (Worker worker : targets) {
			GearSlot slot = GearRules.targetSlot(worker.job(), sample, worker.equipment());
			// Workers who already wear this item in the target slot are skipped and not counted as
			// short.
			if (slot == null || worker.equipment(slot).is(sample.getItem())) {
				continue;
			}
			// Searched again for each worker, across the whole supply, matching by item only.
			// Damage decides which copy goes, so the clicked slot isn't necessarily used.
			int copy = findSame(supply.handler(), sample);
			if (copy < 0) {
				short_++;
				continue;
			}
			ItemStack taken = supply.handler().extractItem(copy, 1, false);
			if (!taken.isEmpty()) {
				put(server, worker, slot, taken, supply.handler());
				equipped++;
			} else {
				short_++;
			}
		}
		Component job = Component.translatable(Jobs.translationKey(clicked.job()));
		Component message = short_ == 0
				? Component.translatable("message.hirelings.equipment.bulk",
						equipped, job, sample.getHoverName())
				: Component.translatable("message.hirelings.equipment.bulk_short",
						equipped, job, sample.getHoverName(), short_);
		CrewService.tell(server, player.getUUID(), message);
	}

	/** Puts the stack on the worker; the old non-basic piece goes into the supply, and whatever
	 *  doesn't fit there is given back. */
	private static void put(MinecraftServer server, Worker worker, GearSlot slot, ItemStack gear,
			IItemHandler supply) {
		ItemStack old = worker.equipment(slot);
		worker.setEquipment(slot, gear);
		if (!old.isEmpty() && !GearRules.isBasic(old)) {
			// Returns what didn't fit, and only that part is given back.
			ItemStack rest = ItemHandlerHelper.insertItemStacked(supply, old, false);
			if (!rest.isEmpty()) {
				giveBack(server, worker, rest);
			}
		}
		// A new tool in a tool slot clears the broken flag.
		if (slot.isTool()) {
			worker.setToolBroken(false);
		}
		// Marks the roster so the changed equipment is saved.
		CrewRoster.get(server).setDirty();
	}

	/** The exact item still at {@code slot} in the handler, or null if the chest moved on. */
	private static ItemStack stackAt(IItemHandler handler, int slot, String itemId) {
		if (slot < 0 || slot >= handler.getSlots()) {
			return null;
		}
		ItemStack stack = handler.getStackInSlot(slot);
		return !stack.isEmpty()
				&& BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().equals(itemId) ? stack : null;
	}

	/** The least worn piece of the same item, or -1 if there is none. */
	private static int findSame(IItemHandler handler, ItemStack like) {
		int best = -1;
		// Starting at MAX_VALUE lets any damage match. Strict less-than keeps the earliest slot on
		// ties. Empty slots never match because their item is air.
		int bestDamage = Integer.MAX_VALUE;
		for (int i = 0; i < handler.getSlots(); i++) {
			ItemStack stack = handler.getStackInSlot(i);
			if (stack.is(like.getItem()) && stack.getDamageValue() < bestDamage) {
				bestDamage = stack.getDamageValue();
				best = i;
			}
		}
		return best;
	}

	// =============================================================== wear, loss, arrival

	/** Applies durability wear to a non-basic piece; a broken piece is removed and replaced by
	 *  the basic kit. */
	public static void wear(MinecraftServer server, Worker worker, GearSlot slot, int amount) {
		ItemStack stack = worker.equipment(slot);
		// Basic kit and items without durability never wear.
		if (amount <= 0 || stack.isEmpty() || GearRules.isBasic(stack) || !stack.isDamageableItem()) {
			return;
		}
		// Enchantments may reduce the wear, possibly to zero, in which case nothing changes.
		amount = EnchantmentHelper.processDurabilityChange(server.overworld(), stack, amount);
		if (amount <= 0) {
			return;
		}
		stack.setDamageValue(stack.getDamageValue() + amount);
		// Example: max damage 250, damage 248, wear 3 gives 251, which is at least 250, so the
		// piece breaks. The removed stack is still used for its name in the message.
		if (stack.getDamageValue() >= stack.getMaxDamage()) {
			worker.setEquipment(slot, ItemStack.EMPTY);
			if (slot.isTool()) {
				worker.setToolBroken(true);
			}
			// This only fills the slot if the job's kit has an item for it.
			autoEquip(worker); // the basic kit takes its place
			CrewService.tell(server, worker.owner(), Component.translatable("message.hirelings.equipment.broke",
					worker.name(), stack.getHoverName()));
		}
		// The record is marked dirty even when nothing breaks, because the stored stack's damage
		// changed in place.
		CrewRoster.get(server).setDirty();
	}

	/** Everything comes off the worker; non-basic gear is given back, basic kit is dropped. */
	public static void returnAll(MinecraftServer server, Worker worker) {
		for (GearSlot slot : GearSlot.values()) {
			ItemStack gear = worker.equipment(slot);
			// The slot is emptied before the piece leaves, so it never exists in two places.
			worker.setEquipment(slot, ItemStack.EMPTY);
			if (!gear.isEmpty() && !GearRules.isBasic(gear)) {
				giveBack(server, worker, gear);
			}
		}
		worker.setToolBroken(false);
	}

	/** On death everything comes off; non-basic gear drops where the hireling fell. */
	public static void dropOnDeath(Worker worker, Entity body) {
		for (GearSlot slot : GearSlot.values()) {
			ItemStack gear = worker.equipment(slot);
			// Basic kit is cleared here without dropping anything.
			worker.setEquipment(slot, ItemStack.EMPTY);
			if (!gear.isEmpty() && !GearRules.isBasic(gear)) {
				body.spawnAtLocation(gear);
			}
		}
	}

	/**
	 * Where a returning item goes, best first: the worker's supply, the owner's inventory (or
	 * dropped at the owner if full), the ground at the loaded hireling, and otherwise held for the
	 * owner until they come online. Returns a message saying where it went.
	 */
	static Component giveBack(MinecraftServer server, Worker worker, ItemStack stack) {
		ContainerRoles.Found supply = supplyFor(server, worker);
		if (supply != null) {
			// Whatever doesn't fit in the supply goes on to the owner, then the ground, then held.
			stack = ItemHandlerHelper.insertItemStacked(supply.handler(), stack, false);
			if (stack.isEmpty()) {
				return Component.translatable("hirelings.equipment.returned_supply");
			}
		}
		ServerPlayer owner = server.getPlayerList().getPlayer(worker.owner());
		if (owner != null) {
			// If the inventory can't take all of it, the remainder is dropped at the owner.
			if (!owner.getInventory().add(stack)) {
				owner.drop(stack, false);
			}
			return Component.translatable("hirelings.equipment.returned_owner");
		}
		Entity body = CrewService.findLoaded(server, worker);
		if (body != null) {
			body.spawnAtLocation(stack);
			return Component.translatable("hirelings.equipment.returned_dropped");
		}
		// Kept on the roster until deliverUnclaimed hands it over to the owner.
		CrewRoster.get(server).addUnclaimed(worker.owner(), stack);
		return Component.translatable("hirelings.equipment.returned_held");
	}

	/** Gives the player whatever was held for them, dropping what doesn't fit. */
	static void deliverUnclaimed(ServerPlayer player) {
		List<ItemStack> held = CrewRoster.get(player.server).takeUnclaimed(player.getUUID());
		for (ItemStack stack : held) {
			if (!player.getInventory().add(stack)) {
				player.drop(stack, false);
			}
		}
		// The count is of stacks, not items.
		if (!held.isEmpty()) {
			player.displayClientMessage(Component.translatable(
					"message.hirelings.equipment.unclaimed", held.size()), false);
		}
	}

	// =============================================================== kit out the body

	/** The villager profession a job shows as on the body. */
	private static VillagerProfession outfit(String job) {
		return switch (job) {
		case "farmer", "gatherer", "herbalist", "gardener" -> VillagerProfession.FARMER;
		case "fisherman" -> VillagerProfession.FISHERMAN;
		case "cook", "butcher" -> VillagerProfession.BUTCHER;
		case "rancher", "stablehand", "beekeeper" -> VillagerProfession.SHEPHERD;
		case "hunter", "tanner" -> VillagerProfession.LEATHERWORKER;
		case "lumberjack", "carpenter" -> VillagerProfession.FLETCHER;
		case "miner", "toolsmith", "engineer" -> VillagerProfession.TOOLSMITH;
		case "builder", "mason" -> VillagerProfession.MASON;
		case "weaponsmith", "town_guard" -> VillagerProfession.WEAPONSMITH;
		case "armorsmith" -> VillagerProfession.ARMORER;
		case "alchemist", "healer" -> VillagerProfession.CLERIC;
		case "enchanter", "trainer", "bard" -> VillagerProfession.LIBRARIAN;
		case "scout", "cartographer", "courier", "merchant", "foreman", "jeweler", "stocker" ->
			VillagerProfession.CARTOGRAPHER;
		default -> VillagerProfession.NONE; // unassigned and unknown jobs
		};
	}

	/**
	 * Maps job level to the villager level the body shows. Level 4 is never used, and MASTER shows
	 * as 5.
	 */
	private static int badge(JobLevel level) {
		return switch (level) {
		case NOVICE -> 1;
		case APPRENTICE -> 2;
		case JOURNEYMAN -> 3;
		case MASTER -> 5;
		};
	}

	/** Syncs the hireling's held items, armour and villager look with the worker record. */
	static void dress(Worker worker, HirelingEntity hireling) {
		ItemStack main = worker.equipment(GearSlot.MAIN_TOOL);
		// Compare before setting so unchanged slots aren't rewritten. The entity gets a copy
		// because wear() changes the record's stack in place, and the two must not share it.
		if (!ItemStack.matches(hireling.getItemBySlot(EquipmentSlot.MAINHAND), main)) {
			hireling.setItemSlot(EquipmentSlot.MAINHAND, main.copy());
		}
		ItemStack offhand = worker.equipment(GearSlot.SECONDARY_TOOL);
		if (!ItemStack.matches(hireling.getItemBySlot(EquipmentSlot.OFFHAND), offhand)) {
			hireling.setItemSlot(EquipmentSlot.OFFHAND, offhand.copy());
		}
		armor(worker, hireling, GearSlot.HEAD, EquipmentSlot.HEAD);
		armor(worker, hireling, GearSlot.BODY, EquipmentSlot.CHEST);
		armor(worker, hireling, GearSlot.LEGS, EquipmentSlot.LEGS);
		armor(worker, hireling, GearSlot.FEET, EquipmentSlot.FEET);
		hireling.setVillagerData(hireling.getVillagerData()
				.setProfession(outfit(worker.job()))
				.setLevel(badge(worker.progressFor(worker.job()).level())));
	}

	/** Only real armour is shown in an armour slot; anything else there shows as empty. */
	private static void armor(Worker worker, HirelingEntity hireling, GearSlot gear, EquipmentSlot worn) {
		ItemStack held = worker.equipment(gear);
		// An item in an armour slot that isn't an ArmorItem shows as empty.
		ItemStack shown = held.getItem() instanceof ArmorItem ? held : ItemStack.EMPTY;
		if (!ItemStack.matches(hireling.getItemBySlot(worn), shown)) {
			hireling.setItemSlot(worn, shown.copy());
		}
	}

	private WorkerEquipment() {}
}
