/*
 * Maps job name strings to starter kits, filled once in the static initializer when the class
 * loads and only read afterward through forJob. Each entry runs a JobKit builder. The main and
 * secondary calls take ToolKind categories, specific mod items, or a mix of both. Each basic call
 * pairs a GearSlot with the item to supply in that slot. Vanilla items go through vanilla so they
 * have the same supplier shape as the mod item entries. The put helper builds each kit as it
 * registers it, so the map holds finished JobKit values rather than builders, and job names not in
 * the map fall back to JobKit.NONE.
 */
package com.galnetec.hirelings.equipment;

import com.galnetec.hirelings.item.GearSlot;
import com.galnetec.hirelings.registry.ModItems;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Job → starter kit table. Jobs with no entry here get {@link JobKit#NONE}.
 */
public final class JobKits {

    /**
     * Keyed by the exact job string, lowercase with underscores as in town_guard; lookup does no
     * case folding, so "Farmer" would not find the farmer kit. Written only during class
     * initialization, which the JVM completes before any static method such as forJob can read the
     * map.
     */
    private static final Map<String, JobKit> KITS = new HashMap<>();

    static {
        // Farmer shows the shape every entry follows: one main() call, one secondary() call, then
        // one basic() call per slot to fill, here MAIN_TOOL with a wooden hoe and BODY with the
        // work apron.
        put("farmer", JobKit.builder()
                .main(ToolKind.HOE).secondary(ToolKind.BUCKET, ToolKind.SHEARS)
                .basic(GearSlot.MAIN_TOOL, vanilla(Items.WOODEN_HOE))
                .basic(GearSlot.BODY, ModItems.WORK_APRON));

        // The gathering basket is one specific mod item while SHEARS is a whole category, so a
        // single main() list can accept both kinds of entry; the same basket also appears in
        // secondary and as the basic MAIN_TOOL item.
        put("gatherer", JobKit.builder()
                .main(ModItems.GATHERING_BASKET, ToolKind.SHEARS).secondary(ToolKind.AXE, ToolKind.SHEARS, ModItems.GATHERING_BASKET)
                .basic(GearSlot.MAIN_TOOL, ModItems.GATHERING_BASKET));

        put("hunter", JobKit.builder()
                .main(ToolKind.BOW).secondary(ToolKind.SWORD, ModItems.TRAP)
                .basic(GearSlot.MAIN_TOOL, vanilla(Items.BOW))
                .basic(GearSlot.BODY, vanilla(Items.LEATHER_CHESTPLATE)));

        // Only MAIN_TOOL gets a basic item here, so this kit names nothing for any armor slot.
        put("fisherman", JobKit.builder()
                .main(ToolKind.FISHING_ROD).secondary(ToolKind.BUCKET)
                .basic(GearSlot.MAIN_TOOL, vanilla(Items.FISHING_ROD)));

        put("lumberjack", JobKit.builder()
                .main(ToolKind.AXE, ModItems.SAW).secondary(ModItems.SAW, ToolKind.AXE)
                .basic(GearSlot.MAIN_TOOL, vanilla(Items.WOODEN_AXE)));

        put("rancher", JobKit.builder()
                .main(ToolKind.SHEARS, ToolKind.LEAD, ToolKind.BUCKET)
                .secondary(ToolKind.LEAD, ToolKind.BUCKET, ToolKind.SADDLE, ToolKind.SHEARS)
                .basic(GearSlot.MAIN_TOOL, vanilla(Items.SHEARS)));

        put("beekeeper", JobKit.builder()
                .main(ModItems.BEE_SMOKER).secondary(ToolKind.SHEARS, ToolKind.GLASS_BOTTLE)
                .basic(GearSlot.MAIN_TOOL, ModItems.BEE_SMOKER)
                .basic(GearSlot.HEAD, ModItems.BEEKEEPER_VEIL)
                .basic(GearSlot.BODY, ModItems.BEEKEEPER_SUIT));

        put("herbalist", JobKit.builder()
                .main(ModItems.MORTAR_AND_PESTLE, ToolKind.SHEARS).secondary(ModItems.GATHERING_BASKET, ToolKind.SHEARS)
                .basic(GearSlot.MAIN_TOOL, vanilla(Items.SHEARS))
                .basic(GearSlot.BODY, ModItems.WORK_APRON));

        put("gardener", JobKit.builder()
                .main(ToolKind.HOE, ToolKind.SHEARS).secondary(ToolKind.SHEARS, ToolKind.HOE)
                .basic(GearSlot.MAIN_TOOL, vanilla(Items.WOODEN_HOE))
                .basic(GearSlot.BODY, ModItems.WORK_APRON));

        put("scout", JobKit.builder()
                .main(ToolKind.SPYGLASS, ToolKind.COMPASS).secondary(ToolKind.COMPASS, ToolKind.SPYGLASS)
                .basic(GearSlot.MAIN_TOOL, vanilla(Items.COMPASS))
                .basic(GearSlot.BODY, vanilla(Items.LEATHER_CHESTPLATE)));

        // Miner and builder are the only entries that set a SECONDARY_TOOL basic item; every other
        // job puts its single basic tool in MAIN_TOOL.
        put("miner", JobKit.builder()
                .main(ToolKind.PICKAXE).secondary(ToolKind.SHOVEL)
                .basic(GearSlot.MAIN_TOOL, vanilla(Items.STONE_PICKAXE))
                .basic(GearSlot.SECONDARY_TOOL, vanilla(Items.WOODEN_SHOVEL)));

        put("builder", JobKit.builder()
                .main(ToolKind.PICKAXE, ModItems.HAMMER, ToolKind.SHOVEL, ToolKind.AXE)
                .secondary(ToolKind.SHOVEL, ToolKind.AXE, ToolKind.PICKAXE, ModItems.HAMMER)
                .basic(GearSlot.MAIN_TOOL, vanilla(Items.WOODEN_PICKAXE))
                .basic(GearSlot.SECONDARY_TOOL, vanilla(Items.WOODEN_SHOVEL)));

        put("carpenter", JobKit.builder()
                .main(ToolKind.AXE, ModItems.SAW).secondary(ModItems.CHISEL, ModItems.SAW)
                .basic(GearSlot.MAIN_TOOL, vanilla(Items.WOODEN_AXE))
                .basic(GearSlot.BODY, ModItems.WORK_APRON));

        put("mason", JobKit.builder()
                .main(ToolKind.PICKAXE, ModItems.CHISEL).secondary(ModItems.HAMMER, ModItems.CHISEL)
                .basic(GearSlot.MAIN_TOOL, vanilla(Items.WOODEN_PICKAXE)));

        put("cook", JobKit.builder()
                .main(ModItems.CHEF_KNIFE).secondary(ModItems.LADLE)
                .basic(GearSlot.MAIN_TOOL, ModItems.CHEF_KNIFE)
                .basic(GearSlot.BODY, ModItems.WORK_APRON));

        // Weaponsmith and armorsmith have identical kits but are separate keys, each built into
        // its own JobKit, so editing one entry does not change the other.
        put("weaponsmith", JobKit.builder()
                .main(ModItems.HAMMER).secondary(ModItems.TONGS)
                .basic(GearSlot.MAIN_TOOL, ModItems.HAMMER)
                .basic(GearSlot.BODY, ModItems.FORGE_APRON));

        put("armorsmith", JobKit.builder()
                .main(ModItems.HAMMER).secondary(ModItems.TONGS)
                .basic(GearSlot.MAIN_TOOL, ModItems.HAMMER)
                .basic(GearSlot.BODY, ModItems.FORGE_APRON));

        put("toolsmith", JobKit.builder()
                .main(ModItems.HAMMER).secondary(ModItems.FILE)
                .basic(GearSlot.MAIN_TOOL, ModItems.HAMMER)
                .basic(GearSlot.BODY, ModItems.WORK_APRON));

        put("tanner", JobKit.builder()
                .main(ModItems.KNIFE, ToolKind.SHEARS).secondary(ToolKind.SHEARS, ModItems.KNIFE)
                .basic(GearSlot.MAIN_TOOL, vanilla(Items.SHEARS))
                .basic(GearSlot.BODY, ModItems.WORK_APRON));

        put("butcher", JobKit.builder()
                .main(ModItems.CLEAVER, ModItems.KNIFE).secondary(ModItems.KNIFE)
                .basic(GearSlot.MAIN_TOOL, ModItems.KNIFE)
                .basic(GearSlot.BODY, ModItems.WORK_APRON));

        put("jeweler", JobKit.builder()
                .main(ModItems.CHISEL, ModItems.SMALL_HAMMER).secondary(ModItems.MAGNIFIER, ModItems.SMALL_HAMMER)
                .basic(GearSlot.MAIN_TOOL, ModItems.SMALL_HAMMER));

        put("alchemist", JobKit.builder()
                .main(ModItems.MORTAR_AND_PESTLE).secondary(ToolKind.GLASS_BOTTLE)
                .basic(GearSlot.MAIN_TOOL, ModItems.MORTAR_AND_PESTLE)
                .basic(GearSlot.BODY, ModItems.ROBE));

        put("enchanter", JobKit.builder()
                .main(ModItems.QUILL, ToolKind.BOOK).secondary(ToolKind.BOOK)
                .basic(GearSlot.MAIN_TOOL, ModItems.QUILL)
                .basic(GearSlot.BODY, ModItems.ROBE));

        put("engineer", JobKit.builder()
                .main(ModItems.WRENCH).secondary(ModItems.SCREWDRIVER, ToolKind.FLINT_AND_STEEL)
                .basic(GearSlot.MAIN_TOOL, ModItems.WRENCH));

        // Town guard is the only job with a basic item in FEET and fills four slots, MAIN_TOOL,
        // HEAD, BODY and FEET, all with vanilla wooden or leather gear.
        put("town_guard", JobKit.builder()
                .main(ToolKind.SWORD).secondary(ToolKind.SHIELD, ToolKind.BOW)
                .basic(GearSlot.MAIN_TOOL, vanilla(Items.WOODEN_SWORD))
                .basic(GearSlot.HEAD, vanilla(Items.LEATHER_HELMET))
                .basic(GearSlot.BODY, vanilla(Items.LEATHER_CHESTPLATE))
                .basic(GearSlot.FEET, vanilla(Items.LEATHER_BOOTS)));

        put("foreman", JobKit.builder()
                .main(ModItems.CLIPBOARD, ModItems.LEDGER).secondary(ModItems.WHISTLE)
                .basic(GearSlot.MAIN_TOOL, ModItems.CLIPBOARD)
                .basic(GearSlot.BODY, ModItems.HIGH_VIS_VEST));

        put("trainer", JobKit.builder()
                .main(ModItems.WHISTLE, ModItems.TRAINING_DUMMY).secondary(ModItems.TRAINING_DUMMY, ToolKind.BOOK)
                .basic(GearSlot.MAIN_TOOL, ModItems.WHISTLE));

        put("merchant", JobKit.builder()
                .main(ModItems.MERCHANT_SCALE, ModItems.LEDGER).secondary(ModItems.EMERALD_POUCH, ModItems.LEDGER)
                .basic(GearSlot.MAIN_TOOL, ModItems.LEDGER));

        put("courier", JobKit.builder()
                .main(ModItems.BACKPACK).secondary(ToolKind.COMPASS)
                .basic(GearSlot.MAIN_TOOL, ModItems.BACKPACK));

        put("stocker", JobKit.builder()
                .main(ModItems.CLIPBOARD, ModItems.BACKPACK).secondary(ModItems.BACKPACK, ModItems.CLIPBOARD)
                .basic(GearSlot.MAIN_TOOL, ModItems.CLIPBOARD)
                .basic(GearSlot.BODY, ModItems.WORK_APRON));

        put("healer", JobKit.builder()
                .main(ModItems.MORTAR_AND_PESTLE).secondary(ToolKind.GLASS_BOTTLE)
                .basic(GearSlot.MAIN_TOOL, ModItems.MORTAR_AND_PESTLE)
                .basic(GearSlot.BODY, ModItems.WHITE_APRON));

        put("bard", JobKit.builder()
                .main(ModItems.LUTE, ModItems.FLUTE, ModItems.DRUM).secondary(ModItems.SONGBOOK, ModItems.FLUTE, ModItems.DRUM)
                .basic(GearSlot.MAIN_TOOL, ModItems.FLUTE));

        put("stablehand", JobKit.builder()
                .main(ModItems.HORSE_BRUSH, ToolKind.BRUSH).secondary(ToolKind.LEAD, ToolKind.SADDLE, ToolKind.BUCKET)
                .basic(GearSlot.MAIN_TOOL, ModItems.HORSE_BRUSH));

        put("cartographer", JobKit.builder()
                .main(ToolKind.COMPASS, ToolKind.SPYGLASS).secondary(ToolKind.SPYGLASS, ToolKind.COMPASS)
                .basic(GearSlot.MAIN_TOOL, vanilla(Items.COMPASS)));
    }

    /**
     * Calls build immediately, so each kit is fixed at class load. Registering the same job name
     * twice would silently replace the earlier kit, because HashMap.put overwrites an existing
     * key.
     */
    private static void put(String job, JobKit.Builder kit) {
        KITS.put(job, kit.build());
    }

    /** Wraps an already-registered vanilla item as a supplier. */
    private static Supplier<Item> vanilla(Item item) {
        // The lambda captures the Item reference and returns that same object on every get. This
        // lets a plain Items constant stand where the builder takes the same supplier type as the
        // ModItems entries.
        return () -> item;
    }

    /** The starter kit for {@code job}, or {@link JobKit#NONE} if it has none. */
    public static JobKit forJob(String job) {
        // A null job or any name not in the table gives JobKit.NONE rather than null, since
        // HashMap accepts a null lookup and no null key is ever stored.
        return KITS.getOrDefault(job, JobKit.NONE);
    }

    /**
     * Private so the class stays a static-only table and is never instantiated.
     */
    private JobKits() {}
}
