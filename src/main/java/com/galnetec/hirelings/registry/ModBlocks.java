/*
 * Declares every block the mod adds, all queued on one DeferredRegister under the "hirelings"
 * namespace. Each public static final field is a DeferredBlock holder made while the class
 * initializes; its factory lambda builds the real block later, when the register hands out its
 * entries. Static fields initialize top to bottom, so BLOCKS comes first, each stall filler is
 * queued before the stall that names it, and the closing static block runs after every field to
 * add one bush per berry and pass each holder to Berries. The wood() helper supplies the shared
 * base properties for the wooden furniture.
 */
package com.galnetec.hirelings.registry;

import com.galnetec.hirelings.Hirelings;
import com.galnetec.hirelings.berry.Berries;
import com.galnetec.hirelings.block.BankAtmBlock;
import com.galnetec.hirelings.block.BerryBushBlock;
import com.galnetec.hirelings.block.CrewChestBlock;
import com.galnetec.hirelings.block.DogBowlBlock;
import com.galnetec.hirelings.block.DogHouseBlock;
import com.galnetec.hirelings.block.DryingRackBlock;
import com.galnetec.hirelings.block.GemCutterBlock;
import com.galnetec.hirelings.block.LongWorkstationBlock;
import com.galnetec.hirelings.block.MailboxBlock;
import com.galnetec.hirelings.block.NoticeBoardBlock;
import com.galnetec.hirelings.block.ProtectionTotemBlock;
import com.galnetec.hirelings.block.SchoolFurnitureBlock;
import com.galnetec.hirelings.block.StageBlock;
import com.galnetec.hirelings.block.StallBlock;
import com.galnetec.hirelings.block.StallFillerBlock;
import com.galnetec.hirelings.block.SupplyCrateBlock;
import com.galnetec.hirelings.block.TallWorkstationBlock;
import com.galnetec.hirelings.block.TrainerDeskBlock;
import com.galnetec.hirelings.block.WaterTroughBlock;
import com.galnetec.hirelings.block.WorkstationBlock;
import com.galnetec.hirelings.storage.ContainerRole;

import java.util.List;

import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block registry.
 *
 * <p>{@link WorkstationBlock} subclasses carry a {@code List<String>} of the job ids that work at them.
 */
public final class ModBlocks
{
    /**
     * This field must stay above every other field. The registerBlock calls below run in text
     * order during class initialization, and if BLOCKS came later they would see it still null.
     * All registrations happen as a side effect of this class initializing, so it must be loaded
     * before the register gives out its entries.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("hirelings");

    /**
     * The private constructor means the class is never instantiated; every member is static and is
     * reached only through the field holders.
     */
    private ModBlocks() {}

    /**
     * Calling wood() before its declaration is fine because it is a method, not a field
     * initializer. noOcclusion keeps the game from culling neighbouring faces against this shape,
     * and PushReaction.BLOCK makes pistons unable to move it.
     */
    public static final DeferredBlock<NoticeBoardBlock> NOTICE_BOARD = BLOCKS.registerBlock(
            "notice_board",
            NoticeBoardBlock::new,
            wood().noOcclusion().pushReaction(PushReaction.BLOCK));

    /**
     * Builds a new Properties object on each call, so a chained noOcclusion, noLootTable or
     * pushReaction on one block never carries over to another. The single-argument strength(2.5f)
     * sets hardness and blast resistance both to 2.5.
     */
    private static BlockBehaviour.Properties wood()
    {
        // ignitedByLava lets nearby lava set these blocks alight, as with vanilla planks.
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.WOOD)
                .strength(2.5f).sound(SoundType.WOOD)
                .ignitedByLava();
    }

    // ─── chests ─────────────────────────────────────────────────────────────
    // Two registrations of the same CrewChestBlock class, told apart by their container role.
    public static final DeferredBlock<CrewChestBlock> CREW_CHEST = BLOCKS.registerBlock(
            "crew_chest",
            props -> new CrewChestBlock(props, ContainerRole.STORAGE),
            BlockBehaviour.Properties.ofFullCopy(Blocks.CHEST));

    /**
     * This builds the same class as CREW_CHEST and copies the vanilla chest properties; only the
     * ContainerRole passed to the constructor differs. Code that must tell the two apart has to
     * read that role, because class checks cannot separate them.
     */
    public static final DeferredBlock<CrewChestBlock> LUNCHBOX = BLOCKS.registerBlock(
            "lunchbox",
            props -> new CrewChestBlock(props, ContainerRole.LUNCHBOX),
            BlockBehaviour.Properties.ofFullCopy(Blocks.CHEST));

    /**
     * Copies all vanilla chest properties. Unlike the two CrewChestBlock entries, the constructor
     * gets no extra arguments, so any role it has is set inside SupplyCrateBlock.
     */
    public static final DeferredBlock<SupplyCrateBlock> SUPPLY_CRATE = BLOCKS.registerBlock(
            "supply_crate", SupplyCrateBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.CHEST));

    // ─── crafting workstations ──────────────────────────────────────────────

    public static final DeferredBlock<WorkstationBlock> HONEY_EXTRACTOR = BLOCKS.registerBlock(
            "honey_extractor",
            p -> new WorkstationBlock(p, Block.box(0, 0, 0, 16, 16, 16), List.of("beekeeper")),
            BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).noOcclusion().strength(3.5f));

    /**
     * Block.box takes pixel units from 0 to 16 per block, so this shape is 16 wide, 15 tall and
     * spans 12 pixels in the middle of the z axis (2 to 14).
     */
    public static final DeferredBlock<DryingRackBlock> DRYING_RACK = BLOCKS.registerBlock(
            "drying_rack",
            p -> new DryingRackBlock(p, Block.box(0, 0, 2, 16, 15, 14), List.of("hunter")),
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).noOcclusion());

    /**
     * The same class as the drying rack, but this box runs from -4 to 20 on z and from 0 to 24 on
     * y, so the shape reaches past the single block cell by 4 pixels on each z side and by 8
     * pixels upward.
     */
    public static final DeferredBlock<DryingRackBlock> TANNING_RACK = BLOCKS.registerBlock(
            "tanning_rack",
            p -> new DryingRackBlock(p, Block.box(0, 0, -4, 16, 24, 20), List.of("tanner")),
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).noOcclusion());

    /**
     * The box matches DRYING_RACK exactly. The two registrations differ only in their job list
     * ("fisherman" versus "hunter"), so job lookups are what tell them apart.
     */
    public static final DeferredBlock<DryingRackBlock> FISH_DRYING_RACK = BLOCKS.registerBlock(
            "fish_drying_rack",
            p -> new DryingRackBlock(p, Block.box(0, 0, 2, 16, 15, 14), List.of("fisherman")),
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).noOcclusion());

    /**
     * Uses the same 14x13x14 box and the same "butcher" job as BUTCHER_BLOCK further down, so two
     * separate blocks both serve the butcher job.
     */
    public static final DeferredBlock<WorkstationBlock> CHOPPING_BLOCK = BLOCKS.registerBlock(
            "chopping_block",
            p -> new WorkstationBlock(p, Block.box(1, 0, 1, 15, 13, 15), List.of("butcher")),
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).noOcclusion());

    /**
     * A full 16x16x16 box combined with noOcclusion: collision covers the whole cell, yet the
     * faces of neighbouring blocks are still drawn.
     */
    public static final DeferredBlock<WorkstationBlock> CARPENTERS_BENCH = BLOCKS.registerBlock(
            "carpenters_bench",
            p -> new WorkstationBlock(p, Block.box(0, 0, 0, 16, 16, 16), List.of("carpenter")),
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).noOcclusion());

    // ─── market stall blocks ────────────────────────────────────────────────
    // Each stall takes a ';'-separated list of comma-separated piece entries and its filler
    // block. Register the filler FIRST; the stall references it.

    public static final DeferredBlock<StallFillerBlock> MARKET_STALL_MADDER_CANOPY_FILLER = BLOCKS.registerBlock(
            "market_stall_madder_canopy_filler",
            p -> new StallFillerBlock(p, "block.hirelings.market_stall_madder_canopy"),
            wood().noOcclusion().noLootTable().pushReaction(PushReaction.BLOCK));
    /**
     * The piece string is a fixed literal of ';'-separated entries, each holding five
     * comma-separated integers, and StallBlock interprets it. The lambda passes the filler holder
     * itself, not a built block. That only works because the filler field above was initialized,
     * and so queued, before this line ran.
     */
    public static final DeferredBlock<StallBlock> MARKET_STALL_MADDER_CANOPY = BLOCKS.registerBlock(
            "market_stall_madder_canopy",
            p -> new StallBlock(p,
                    "-1,0,-2,1,0;-1,0,0,0,4;-1,1,-2,1,0;-1,1,0,1,6;-1,2,-2,1,0;-1,2,-1,2,4;-1,2,0,1,6;0,0,0,0,4;0,2,-2,2,4;0,2,-1,2,4;0,2,0,2,4;1,0,-2,1,2;1,0,0,0,4;1,1,-2,1,2;1,1,0,1,8;1,2,-2,1,2;1,2,-1,2,4;1,2,0,1,8",
                    MARKET_STALL_MADDER_CANOPY_FILLER),
            wood().noOcclusion().pushReaction(PushReaction.BLOCK));

    /**
     * Each filler gets noLootTable, so breaking it drops nothing itself. Its string argument has
     * the block.hirelings.<name> form of the paired stall's translation key.
     */
    public static final DeferredBlock<StallFillerBlock> MARKET_STALL_WOAD_CANOPY_FILLER = BLOCKS.registerBlock(
            "market_stall_woad_canopy_filler",
            p -> new StallFillerBlock(p, "block.hirelings.market_stall_woad_canopy"),
            wood().noOcclusion().noLootTable().pushReaction(PushReaction.BLOCK));
    /**
     * Same pattern as the madder canopy: a literal piece string plus the filler holder declared
     * just above. The piece string is longer, since more entries are listed.
     */
    public static final DeferredBlock<StallBlock> MARKET_STALL_WOAD_CANOPY = BLOCKS.registerBlock(
            "market_stall_woad_canopy",
            p -> new StallBlock(p,
                    "-2,0,-2,1,0;-2,0,0,0,4;-2,1,-2,1,0;-2,1,0,1,6;-2,2,-2,1,0;-2,2,-1,2,4;-2,2,0,1,6;-1,0,0,0,4;-1,2,-2,2,4;-1,2,-1,2,4;-1,2,0,2,4;0,0,0,0,4;0,2,-2,2,4;0,2,-1,2,4;0,2,0,2,4;1,0,-2,1,2;1,0,0,0,4;1,1,-2,1,2;1,1,0,1,8;1,2,-2,1,2;1,2,-1,2,4;1,2,0,1,8",
                    MARKET_STALL_WOAD_CANOPY_FILLER),
            wood().noOcclusion().pushReaction(PushReaction.BLOCK));

    /**
     * The filler shares wood() properties with its stall but adds noLootTable; both keep
     * PushReaction.BLOCK so pistons cannot shift one piece of a stall away from the rest.
     */
    public static final DeferredBlock<StallFillerBlock> MARKET_STALL_WELD_LEAN_TO_FILLER = BLOCKS.registerBlock(
            "market_stall_weld_lean_to_filler",
            p -> new StallFillerBlock(p, "block.hirelings.market_stall_weld_lean_to"),
            wood().noOcclusion().noLootTable().pushReaction(PushReaction.BLOCK));
    /**
     * The lean-to's piece string and filler follow the same contract as the other stalls. A change
     * to the string format in StallBlock has to be mirrored in every literal of this kind.
     */
    public static final DeferredBlock<StallBlock> MARKET_STALL_WELD_LEAN_TO = BLOCKS.registerBlock(
            "market_stall_weld_lean_to",
            p -> new StallBlock(p,
                    "-2,0,-2,0,4;-2,0,0,0,4;-2,1,-2,0,4;-2,1,0,1,6;-2,2,-2,0,4;-2,2,-1,2,4;-2,2,0,1,6;-1,0,-2,0,4;-1,0,0,0,4;-1,1,-2,0,4;-1,2,-2,0,4;-1,2,-1,2,4;-1,2,0,2,4;0,0,-2,0,4;0,0,0,0,4;0,1,-2,0,4;0,2,-2,0,4;0,2,-1,2,4;0,2,0,2,4;1,0,-2,0,4;1,0,0,0,4;1,1,-2,0,4;1,2,-2,0,4;1,2,-1,2,4;1,2,0,2,4;2,0,-2,0,4;2,0,0,0,4;2,1,-2,0,4;2,1,0,1,8;2,2,-2,0,4;2,2,-1,2,4;2,2,0,1,8",
                    MARKET_STALL_WELD_LEAN_TO_FILLER),
            wood().noOcclusion().pushReaction(PushReaction.BLOCK));
    /**
     * Each stall needs its own filler registration; fillers are never shared between stalls, as
     * each is built with its own stall's key.
     */
    public static final DeferredBlock<StallFillerBlock> MARKET_STALL_LONG_LINEN_RUN_FILLER = BLOCKS.registerBlock(
            "market_stall_long_linen_run_filler",
            p -> new StallFillerBlock(p, "block.hirelings.market_stall_long_linen_run"),
            wood().noOcclusion().noLootTable().pushReaction(PushReaction.BLOCK));
    /**
     * The long linen run has one of the longer piece strings here. Entries are separated only by
     * ';' with no spaces, matching every other stall literal.
     */
    public static final DeferredBlock<StallBlock> MARKET_STALL_LONG_LINEN_RUN = BLOCKS.registerBlock(
            "market_stall_long_linen_run",
            p -> new StallBlock(p,
                    "-3,0,-2,1,0;-3,0,0,0,4;-3,1,-2,1,0;-3,1,0,1,6;-3,2,-2,1,0;-3,2,-1,2,4;-3,2,0,1,6;-2,0,-2,0,4;-2,0,0,0,4;-2,2,-2,2,4;-2,2,-1,2,4;-2,2,0,2,4;-1,0,0,0,4;-1,2,-2,2,4;-1,2,-1,2,4;-1,2,0,2,4;0,0,-2,1,1;0,0,0,0,4;0,1,-2,1,1;0,1,0,1,7;0,2,-2,1,1;0,2,-1,2,4;0,2,0,1,7;1,0,0,0,4;1,2,-2,2,4;1,2,-1,2,4;1,2,0,2,4;2,0,-2,0,4;2,0,0,0,4;2,2,-2,2,4;2,2,-1,2,4;2,2,0,2,4;3,0,-2,1,2;3,0,0,0,4;3,1,-2,1,2;3,1,0,1,8;3,2,-2,1,2;3,2,-1,2,4;3,2,0,1,8",
                    MARKET_STALL_LONG_LINEN_RUN_FILLER),
            wood().noOcclusion().pushReaction(PushReaction.BLOCK));

    /**
     * The filler for the horseshoe stall follows the usual shape: wood() base, noOcclusion,
     * noLootTable and piston-proof.
     */
    public static final DeferredBlock<StallFillerBlock> MARKET_STALL_RUSSET_HORSESHOE_FILLER = BLOCKS.registerBlock(
            "market_stall_russet_horseshoe_filler",
            p -> new StallFillerBlock(p, "block.hirelings.market_stall_russet_horseshoe"),
            wood().noOcclusion().noLootTable().pushReaction(PushReaction.BLOCK));
    /**
     * The horseshoe's piece string, together with the filler holder declared just above.
     */
    public static final DeferredBlock<StallBlock> MARKET_STALL_RUSSET_HORSESHOE = BLOCKS.registerBlock(
            "market_stall_russet_horseshoe",
            p -> new StallBlock(p,
                    "-2,0,-3,0,4;-2,0,-2,0,4;-2,0,-1,0,4;-2,0,0,0,4;-2,1,-3,1,0;-2,1,0,1,6;-2,2,-3,1,0;-2,2,-2,2,4;-2,2,-1,2,4;-2,2,0,1,6;-1,0,0,0,4;-1,2,-3,2,4;-1,2,-2,2,4;-1,2,-1,2,4;-1,2,0,2,4;0,0,0,0,4;0,2,-3,2,4;0,2,-2,2,4;0,2,-1,2,4;0,2,0,2,4;1,0,0,0,4;1,2,-3,2,4;1,2,-2,2,4;1,2,-1,2,4;1,2,0,2,4;2,0,-3,0,4;2,0,-2,0,4;2,0,-1,0,4;2,0,0,0,4;2,1,-3,1,2;2,1,0,1,8;2,2,-3,1,2;2,2,-2,2,4;2,2,-1,2,4;2,2,0,1,8",
                    MARKET_STALL_RUSSET_HORSESHOE_FILLER),
            wood().noOcclusion().pushReaction(PushReaction.BLOCK));

    // Wider sibling of the Russet Horseshoe.
    public static final DeferredBlock<StallFillerBlock> MARKET_STALL_WIDE_WOAD_HORSESHOE_FILLER = BLOCKS.registerBlock(
            "market_stall_wide_woad_horseshoe_filler",
            p -> new StallFillerBlock(p, "block.hirelings.market_stall_wide_woad_horseshoe"),
            wood().noOcclusion().noLootTable().pushReaction(PushReaction.BLOCK));
    /**
     * The wide woad horseshoe registers a separate filler and string of its own rather than
     * reusing the Russet Horseshoe's, so the two can be changed independently.
     */
    public static final DeferredBlock<StallBlock> MARKET_STALL_WIDE_WOAD_HORSESHOE = BLOCKS.registerBlock(
            "market_stall_wide_woad_horseshoe",
            p -> new StallBlock(p,
                    "-3,0,-3,0,4;-3,0,-2,0,4;-3,0,-1,0,4;-3,0,0,0,4;-3,1,-3,1,0;-3,1,0,1,6;-3,2,-3,1,0;-3,2,-2,2,4;-3,2,-1,2,4;-3,2,0,1,6;-2,0,0,0,4;-2,2,-3,2,4;-2,2,-2,2,4;-2,2,-1,2,4;-2,2,0,2,4;-1,0,0,0,4;-1,2,-3,2,4;-1,2,-2,2,4;-1,2,-1,2,4;-1,2,0,2,4;0,0,-3,1,1;0,0,0,0,4;0,1,-3,1,1;0,1,0,1,7;0,2,-3,1,1;0,2,-2,2,4;0,2,-1,2,4;0,2,0,1,7;1,0,0,0,4;1,2,-3,2,4;1,2,-2,2,4;1,2,-1,2,4;1,2,0,2,4;2,0,0,0,4;2,2,-3,2,4;2,2,-2,2,4;2,2,-1,2,4;2,2,0,2,4;3,0,-3,0,4;3,0,-2,0,4;3,0,-1,0,4;3,0,0,0,4;3,1,-3,1,2;3,1,0,1,8;3,2,-3,1,2;3,2,-2,2,4;3,2,-1,2,4;3,2,0,1,8",
                    MARKET_STALL_WIDE_WOAD_HORSESHOE_FILLER),
            wood().noOcclusion().pushReaction(PushReaction.BLOCK));

    /**
     * The filler's key string must name this stall,
     * block.hirelings.market_stall_moss_corner_canopy; copying a neighbour's filler block without
     * editing the key would point it at the wrong stall.
     */
    public static final DeferredBlock<StallFillerBlock> MARKET_STALL_MOSS_CORNER_CANOPY_FILLER = BLOCKS.registerBlock(
            "market_stall_moss_corner_canopy_filler",
            p -> new StallFillerBlock(p, "block.hirelings.market_stall_moss_corner_canopy"),
            wood().noOcclusion().noLootTable().pushReaction(PushReaction.BLOCK));
    /**
     * A literal piece string and the moss corner filler holder, passed just as for the other
     * stalls.
     */
    public static final DeferredBlock<StallBlock> MARKET_STALL_MOSS_CORNER_CANOPY = BLOCKS.registerBlock(
            "market_stall_moss_corner_canopy",
            p -> new StallBlock(p,
                    "-3,0,-3,0,4;-3,0,-2,0,4;-3,0,-1,0,4;-3,0,0,0,4;-3,1,-3,0,4;-3,1,-2,0,4;-3,1,-1,0,4;-3,1,0,1,6;-3,2,-3,0,4;-3,2,-2,0,4;-3,2,-1,0,4;-3,2,0,1,6;-2,0,0,0,4;-2,2,-3,2,4;-2,2,-2,2,4;-2,2,-1,2,4;-2,2,0,2,4;-1,0,0,0,4;-1,2,-3,2,4;-1,2,-2,2,4;-1,2,-1,2,4;-1,2,0,2,4;0,0,0,0,4;0,2,-3,2,4;0,2,-2,2,4;0,2,-1,2,4;0,2,0,2,4;1,0,0,0,4;1,2,-3,2,4;1,2,-2,2,4;1,2,-1,2,4;1,2,0,2,4;2,0,-3,0,4;2,0,-2,0,4;2,0,-1,0,4;2,0,0,0,4;2,1,-3,1,2;2,1,0,1,8;2,2,-3,1,2;2,2,-2,2,4;2,2,-1,2,4;2,2,0,1,8",
                    MARKET_STALL_MOSS_CORNER_CANOPY_FILLER),
            wood().noOcclusion().pushReaction(PushReaction.BLOCK));

    /**
     * The twin poles filler: the same four property calls as every other filler.
     */
    public static final DeferredBlock<StallFillerBlock> MARKET_STALL_TWIN_POLES_FILLER = BLOCKS.registerBlock(
            "market_stall_twin_poles_filler",
            p -> new StallFillerBlock(p, "block.hirelings.market_stall_twin_poles"),
            wood().noOcclusion().noLootTable().pushReaction(PushReaction.BLOCK));
    /**
     * The twin poles stall pairs its own literal piece string with its own filler holder.
     */
    public static final DeferredBlock<StallBlock> MARKET_STALL_TWIN_POLES = BLOCKS.registerBlock(
            "market_stall_twin_poles",
            p -> new StallBlock(p,
                    "-3,0,-2,1,0;-3,0,0,0,4;-3,1,-2,1,0;-3,1,0,1,6;-3,2,-2,1,0;-3,2,-1,2,4;-3,2,0,1,6;-2,0,-1,1,4;-2,0,0,0,4;-2,1,-1,1,4;-2,2,-2,2,4;-2,2,-1,1,4;-2,2,0,2,4;-1,0,0,0,4;-1,2,-2,2,4;-1,2,-1,2,4;-1,2,0,2,4;0,0,0,0,4;0,2,-2,2,4;0,2,-1,2,4;0,2,0,2,4;1,0,-1,1,4;1,0,0,0,4;1,1,-1,1,4;1,2,-2,2,4;1,2,-1,1,4;1,2,0,2,4;2,0,-2,1,2;2,0,0,0,4;2,1,-2,1,2;2,1,0,1,8;2,2,-2,1,2;2,2,-1,2,4;2,2,0,1,8",
                    MARKET_STALL_TWIN_POLES_FILLER),
            wood().noOcclusion().pushReaction(PushReaction.BLOCK));

    /**
     * The bunting booth filler is registered directly before its stall, keeping the order the
     * stall factory depends on.
     */
    public static final DeferredBlock<StallFillerBlock> MARKET_STALL_BUNTING_BOOTH_FILLER = BLOCKS.registerBlock(
            "market_stall_bunting_booth_filler",
            p -> new StallFillerBlock(p, "block.hirelings.market_stall_bunting_booth"),
            wood().noOcclusion().noLootTable().pushReaction(PushReaction.BLOCK));
    /**
     * The bunting booth's piece string has the same text as the madder canopy's, so the two share
     * one layout and differ only in registry name and filler.
     */
    public static final DeferredBlock<StallBlock> MARKET_STALL_BUNTING_BOOTH = BLOCKS.registerBlock(
            "market_stall_bunting_booth",
            p -> new StallBlock(p,
                    "-2,0,-2,1,0;-2,0,0,0,4;-2,1,-2,1,0;-2,1,0,1,6;-2,2,-2,1,0;-2,2,-1,2,4;-2,2,0,1,6;-1,0,0,0,4;-1,2,-2,2,4;-1,2,-1,2,4;-1,2,0,2,4;0,0,0,0,4;0,2,-2,2,4;0,2,-1,2,4;0,2,0,2,4;1,0,-2,1,2;1,0,0,0,4;1,1,-2,1,2;1,1,0,1,8;1,2,-2,1,2;1,2,-1,2,4;1,2,0,1,8",
                    MARKET_STALL_BUNTING_BOOTH_FILLER),
            wood().noOcclusion().pushReaction(PushReaction.BLOCK));

    /**
     * The canvas ridge filler: no loot table, no occlusion and piston-proof like the rest.
     */
    public static final DeferredBlock<StallFillerBlock> MARKET_STALL_CANVAS_RIDGE_FILLER = BLOCKS.registerBlock(
            "market_stall_canvas_ridge_filler",
            p -> new StallFillerBlock(p, "block.hirelings.market_stall_canvas_ridge"),
            wood().noOcclusion().noLootTable().pushReaction(PushReaction.BLOCK));
    /**
     * Unlike the other stalls, this piece string also has entries whose second number is 3, so it
     * lists more layers than any other stall here.
     */
    public static final DeferredBlock<StallBlock> MARKET_STALL_CANVAS_RIDGE = BLOCKS.registerBlock(
            "market_stall_canvas_ridge",
            p -> new StallBlock(p,
                    "-2,0,-3,1,0;-2,0,0,0,4;-2,1,-3,1,0;-2,1,0,1,6;-2,2,-3,1,0;-2,2,-2,2,4;-2,2,-1,2,4;-2,2,0,1,6;-2,3,-2,2,4;-2,3,-1,2,4;-1,0,0,0,4;-1,1,-3,2,4;-1,1,0,2,4;-1,2,-3,2,4;-1,2,-2,2,4;-1,2,-1,2,4;-1,2,0,2,4;-1,3,-2,2,4;-1,3,-1,2,4;0,0,-3,1,1;0,0,0,0,4;0,1,-3,1,1;0,1,0,1,7;0,2,-3,1,1;0,2,-2,2,4;0,2,-1,2,4;0,2,0,1,7;0,3,-2,2,4;0,3,-1,2,4;1,0,0,0,4;1,1,-3,2,4;1,1,0,2,4;1,2,-3,2,4;1,2,-2,2,4;1,2,-1,2,4;1,2,0,2,4;1,3,-2,2,4;1,3,-1,2,4;2,0,-3,1,2;2,0,0,0,4;2,1,-3,1,2;2,1,0,1,8;2,2,-3,1,2;2,2,-2,2,4;2,2,-1,2,4;2,2,0,1,8;2,3,-2,2,4;2,3,-1,2,4",
                    MARKET_STALL_CANVAS_RIDGE_FILLER),
            wood().noOcclusion().pushReaction(PushReaction.BLOCK));

    // ─── Bank ATM ───────────────────────────────────────────────────────────────────────
    // Two blocks tall: the ATM itself plus one stall filler above it.

    public static final DeferredBlock<StallFillerBlock> BANK_ATM_FILLER = BLOCKS.registerBlock(
            "bank_atm_filler",
            p -> new StallFillerBlock(p, "block.hirelings.bank_atm"),
            wood().noOcclusion().noLootTable().pushReaction(PushReaction.BLOCK));

    /**
     * The ATM reuses the stall-filler mechanism: its string holds two entries in the same
     * five-integer form, and it receives BANK_ATM_FILLER, which the field just above has already
     * queued.
     */
    public static final DeferredBlock<BankAtmBlock> BANK_ATM = BLOCKS.registerBlock(
            "bank_atm",
            p -> new BankAtmBlock(p, "0,0,0,0,4;0,1,0,0,4", BANK_ATM_FILLER),
            wood().noOcclusion().pushReaction(PushReaction.BLOCK));

    // ─── ores + gem blocks + gem cutter ──────────────────────────────────────

    public static final DeferredBlock<DropExperienceBlock> SILVER_ORE = BLOCKS.registerBlock(
            "silver_ore",
            p -> new DropExperienceBlock(ConstantInt.ZERO, p),
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .strength(3.0f, 3.0f)
                    .sound(SoundType.STONE)
                    .requiresCorrectToolForDrops());

    /**
     * Deepslate variant of silver ore: the hardness rises from 3.0 to 4.5 while blast resistance
     * stays at 3.0, and ConstantInt.ZERO means mining it never yields experience.
     */
    public static final DeferredBlock<DropExperienceBlock> DEEPSLATE_SILVER_ORE = BLOCKS.registerBlock(
            "deepslate_silver_ore",
            p -> new DropExperienceBlock(ConstantInt.ZERO, p),
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.DEEPSLATE)
                    .strength(4.5f, 3.0f)
                    .sound(SoundType.DEEPSLATE)
                    .requiresCorrectToolForDrops());

    /**
     * registerSimpleBlock builds a plain Block from these properties, so the storage block has no
     * custom behaviour. Hardness is 5 and blast resistance 6, and requiresCorrectToolForDrops
     * means it drops nothing unless mined with a suitable tool.
     */
    public static final DeferredBlock<Block> SILVER_BLOCK = BLOCKS.registerSimpleBlock(
            "silver_block",
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(5.0f, 6.0f)
                    .sound(SoundType.METAL)
                    .requiresCorrectToolForDrops());

    // ── rose gold ───────────────────────────────────────────────────────────────
    public static final DeferredBlock<DropExperienceBlock> ROSE_GOLD_ORE = BLOCKS.registerBlock(
            "rose_gold_ore",
            p -> new DropExperienceBlock(UniformInt.of(3, 7), p),  // gem-tier XP (matches diamond)
            BlockBehaviour.Properties.ofFullCopy(Blocks.DIAMOND_ORE));

    /**
     * Copies the vanilla deepslate diamond ore properties in full. UniformInt.of(3, 7) draws a
     * whole number from 3 to 7 inclusive each time experience drops.
     */
    public static final DeferredBlock<DropExperienceBlock> DEEPSLATE_ROSE_GOLD_ORE = BLOCKS.registerBlock(
            "deepslate_rose_gold_ore",
            p -> new DropExperienceBlock(UniformInt.of(3, 7), p),
            BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE_DIAMOND_ORE));

    /**
     * The rose gold storage block: the same strength and sound as the silver block, with only the
     * map colour changed to GOLD.
     */
    public static final DeferredBlock<Block> ROSE_GOLD_BLOCK = BLOCKS.registerSimpleBlock(
            "rose_gold_block",
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.GOLD)
                    .strength(5.0f, 6.0f)
                    .sound(SoundType.METAL)
                    .requiresCorrectToolForDrops());

    /**
     * The night jewel ore copies diamond ore, so hardness, tool needs and sound all follow the
     * vanilla block, with 3 to 7 experience.
     */
    public static final DeferredBlock<DropExperienceBlock> NIGHT_JEWEL_ORE = BLOCKS.registerBlock(
            "night_jewel_ore",
            p -> new DropExperienceBlock(UniformInt.of(3, 7), p),
            BlockBehaviour.Properties.ofFullCopy(Blocks.DIAMOND_ORE));
    /**
     * The deepslate night jewel ore copies the deepslate diamond properties and uses the same 3 to
     * 7 experience range as its stone form.
     */
    public static final DeferredBlock<DropExperienceBlock> DEEPSLATE_NIGHT_JEWEL_ORE = BLOCKS.registerBlock(
            "deepslate_night_jewel_ore",
            p -> new DropExperienceBlock(UniformInt.of(3, 7), p),
            BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE_DIAMOND_ORE));
    /**
     * The night jewel storage block matches the rose gold block's properties except for the
     * COLOR_PURPLE map colour.
     */
    public static final DeferredBlock<Block> NIGHT_JEWEL_BLOCK = BLOCKS.registerSimpleBlock(
            "night_jewel_block",
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_PURPLE)
                    .strength(5.0f, 6.0f).sound(SoundType.METAL)
                    .requiresCorrectToolForDrops());

    // ── topaz ───────────────────────────────────────────────────────────────
    public static final DeferredBlock<DropExperienceBlock> TOPAZ_ORE = BLOCKS.registerBlock(
            "topaz_ore",
            p -> new DropExperienceBlock(UniformInt.of(3, 7), p),
            BlockBehaviour.Properties.ofFullCopy(Blocks.DIAMOND_ORE));
    /**
     * The deepslate topaz ore: stone and deepslate forms share the 3 to 7 experience provider, and
     * only the copied vanilla properties differ.
     */
    public static final DeferredBlock<DropExperienceBlock> DEEPSLATE_TOPAZ_ORE = BLOCKS.registerBlock(
            "deepslate_topaz_ore",
            p -> new DropExperienceBlock(UniformInt.of(3, 7), p),
            BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE_DIAMOND_ORE));

    // ── ruby ────────────────────────────────────────────────────────────────
    public static final DeferredBlock<DropExperienceBlock> RUBY_ORE = BLOCKS.registerBlock(
            "ruby_ore",
            p -> new DropExperienceBlock(UniformInt.of(3, 7), p),
            BlockBehaviour.Properties.ofFullCopy(Blocks.DIAMOND_ORE));
    /**
     * Each gem's deepslate ore copies Blocks.DEEPSLATE_DIAMOND_ORE, while its stone ore copies
     * Blocks.DIAMOND_ORE.
     */
    public static final DeferredBlock<DropExperienceBlock> DEEPSLATE_RUBY_ORE = BLOCKS.registerBlock(
            "deepslate_ruby_ore",
            p -> new DropExperienceBlock(UniformInt.of(3, 7), p),
            BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE_DIAMOND_ORE));

    // ── sapphire ────────────────────────────────────────────────────────────
    public static final DeferredBlock<DropExperienceBlock> SAPPHIRE_ORE = BLOCKS.registerBlock(
            "sapphire_ore",
            p -> new DropExperienceBlock(UniformInt.of(3, 7), p),
            BlockBehaviour.Properties.ofFullCopy(Blocks.DIAMOND_ORE));
    /**
     * The deepslate sapphire ore: the same pattern as the other gems, with a fresh UniformInt
     * built for each registration.
     */
    public static final DeferredBlock<DropExperienceBlock> DEEPSLATE_SAPPHIRE_ORE = BLOCKS.registerBlock(
            "deepslate_sapphire_ore",
            p -> new DropExperienceBlock(UniformInt.of(3, 7), p),
            BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE_DIAMOND_ORE));

    // ── onyx ────────────────────────────────────────────────────────────────
    public static final DeferredBlock<DropExperienceBlock> ONYX_ORE = BLOCKS.registerBlock(
            "onyx_ore",
            p -> new DropExperienceBlock(UniformInt.of(3, 7), p),
            BlockBehaviour.Properties.ofFullCopy(Blocks.DIAMOND_ORE));
    /**
     * The deepslate onyx ore completes the stone and deepslate pair for onyx, with the same 3 to 7
     * experience range.
     */
    public static final DeferredBlock<DropExperienceBlock> DEEPSLATE_ONYX_ORE = BLOCKS.registerBlock(
            "deepslate_onyx_ore",
            p -> new DropExperienceBlock(UniformInt.of(3, 7), p),
            BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE_DIAMOND_ORE));

    /**
     * Stone-brick properties with noOcclusion. The full-cell box and the "jeweler" job list go to
     * GemCutterBlock, which takes the same three arguments as a WorkstationBlock.
     */
    public static final DeferredBlock<GemCutterBlock> GEM_CUTTING_TABLE = BLOCKS.registerBlock(
            "gem_cutting_table",
            p -> new GemCutterBlock(p, Block.box(0, 0, 0, 16, 16, 16), List.of("jeweler")),
            BlockBehaviour.Properties.ofFullCopy(Blocks.STONE_BRICKS).noOcclusion());

    // ─── more workstations ───────────────────────────────────────────────────

    public static final DeferredBlock<WorkstationBlock> DRYING_TABLE = BLOCKS.registerBlock(
            "drying_table",
            p -> new WorkstationBlock(p, Block.box(0, 0, 0, 16, 16, 16), List.of("herbalist")),
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).noOcclusion());

    /**
     * Only 9 of 16 pixels tall, and the box covers one cell. LongWorkstationBlock gets the same
     * shape and job-list arguments as a plain workstation.
     */
    public static final DeferredBlock<LongWorkstationBlock> HEALING_TABLE = BLOCKS.registerBlock(
            "healing_table",
            p -> new LongWorkstationBlock(p, Block.box(0, 0, 0, 16, 9, 16), List.of("healer")),
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).noOcclusion());

    /**
     * Identical in shape and job to CHOPPING_BLOCK. Both blocks end up listing "butcher", so any
     * job-to-block lookup must accept more than one match.
     */
    public static final DeferredBlock<WorkstationBlock> BUTCHER_BLOCK = BLOCKS.registerBlock(
            "butcher_block",
            p -> new WorkstationBlock(p, Block.box(1, 0, 1, 15, 13, 15), List.of("butcher")),
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).noOcclusion());

    /**
     * A plain WorkstationBlock with a full box; only the "builder" job list sets it apart from the
     * carpenter's bench.
     */
    public static final DeferredBlock<WorkstationBlock> BLUEPRINT_TABLE = BLOCKS.registerBlock(
            "blueprint_table",
            p -> new WorkstationBlock(p, Block.box(0, 0, 0, 16, 16, 16), List.of("builder")),
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).noOcclusion());

    /**
     * A full box with the "engineer" job; its properties copy stone bricks rather than planks, so
     * it breaks and sounds like stone.
     */
    public static final DeferredBlock<WorkstationBlock> REDSTONE_WORKBENCH = BLOCKS.registerBlock(
            "redstone_workbench",
            p -> new WorkstationBlock(p, Block.box(0, 0, 0, 16, 16, 16), List.of("engineer")),
            BlockBehaviour.Properties.ofFullCopy(Blocks.STONE_BRICKS).noOcclusion());

    /** The stage the bard job works at. */
    public static final DeferredBlock<StageBlock> STAGE = BLOCKS.registerBlock(
            "stage",
            p -> new StageBlock(p, List.of("bard")),
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).noOcclusion());

    /** The Protection Totem. See {@link ProtectionTotemBlock}. */
    public static final DeferredBlock<ProtectionTotemBlock> PROTECTION_TOTEM = BLOCKS.registerBlock(
            "protection_totem",
            ProtectionTotemBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.GOLD_BLOCK)
                    .noOcclusion()
                    .strength(5.0f, 1200.0f)  // hardness 5 / blast resistance 1200
                    // light level 12 while ACTIVE, 3 otherwise
                    .lightLevel(state -> state.getValue(ProtectionTotemBlock.ACTIVE) ? 12 : 3));

    /**
     * The desk passes six rows of six numbers each and null as the second array, where the chair
     * passes a single row.
     */
    public static final DeferredBlock<SchoolFurnitureBlock> SCHOOL_DESK = BLOCKS.registerBlock(
            "school_desk",
            p -> new SchoolFurnitureBlock(p, new double[][] {
                    {0, 12, 1,  16, 14, 15},
                    {1,  0, 2,   3, 12,  4},
                    {13, 0, 2,  15, 12,  4},
                    {1,  0,12,   3, 12, 14},
                    {13, 0, 12, 15, 12, 14},
                    {3,  6, 2,  13, 12,  3},
            }, null),
            wood().noOcclusion());

    /**
     * The chair's first array has two rows, and the second row reaches y=20, above the 16-pixel
     * cell. A second, one-row array is also passed.
     */
    public static final DeferredBlock<SchoolFurnitureBlock> SCHOOL_CHAIR = BLOCKS.registerBlock(
            "school_chair",
            p -> new SchoolFurnitureBlock(p, new double[][] {
                    {2,  0, 2, 14, 10, 14},
                    {2, 10,12, 14, 20, 14},
            }, new double[][] {
                    {2, 0, 2, 14, 9, 14},
            }),
            wood().noOcclusion());

    /**
     * The constructor reference means TrainerDeskBlock takes only the properties.
     * PushReaction.BLOCK stops pistons from moving it.
     */
    public static final DeferredBlock<TrainerDeskBlock> TRAINER_DESK = BLOCKS.registerBlock(
            "trainer_desk", TrainerDeskBlock::new,
            wood().noOcclusion().pushReaction(PushReaction.BLOCK));

    /** The mailbox the courier job works at. */
    public static final DeferredBlock<MailboxBlock> MAILBOX = BLOCKS.registerBlock(
            "mailbox",
            p -> new MailboxBlock(p, Block.box(3, 0, 3, 13, 15, 13), List.of("courier")),
            BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
                    .noOcclusion()
                    .strength(3.5f));

    /**
     * TallWorkstationBlock takes two separate boxes before the job list: an 8x16x8 one centred on
     * x and z, and a 16x16x8 one spanning the full x width.
     */
    public static final DeferredBlock<TallWorkstationBlock> TRAINING_DUMMY_BLOCK = BLOCKS.registerBlock(
            "training_dummy_block",
            p -> new TallWorkstationBlock(p, Block.box(4, 0, 4, 12, 16, 12),
                    Block.box(0, 0, 4, 16, 16, 12), List.of("trainer")),
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).noOcclusion());

    /**
     * Spruce-plank properties and a 15-pixel-high full-width box, tied to the "guard" job list.
     */
    public static final DeferredBlock<DogHouseBlock> DOG_HOUSE = BLOCKS.registerBlock(
            "dog_house",
            p -> new DogHouseBlock(p, Block.box(0, 0, 0, 16, 15, 16), List.of("guard")),
            BlockBehaviour.Properties.ofFullCopy(Blocks.SPRUCE_PLANKS).noOcclusion());

    /**
     * The feed bowl and the water bowl share DogBowlBlock and the same properties; only the
     * boolean given to the constructor differs, false here. strength(1.0f) overrides the copied
     * plank hardness and resistance.
     */
    public static final DeferredBlock<DogBowlBlock> FEED_BOWL = BLOCKS.registerBlock(
            "feed_bowl",
            p -> new DogBowlBlock(p, false),
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).noOcclusion().strength(1.0f));

    /**
     * The same class and properties as FEED_BOWL, built with true; behaviour that depends on the
     * bowl's kind reads that flag.
     */
    public static final DeferredBlock<DogBowlBlock> WATER_BOWL = BLOCKS.registerBlock(
            "water_bowl",
            p -> new DogBowlBlock(p, true),
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).noOcclusion().strength(1.0f));

    /**
     * strength(1.5f) comes after ofFullCopy, so it replaces the copied plank values with 1.5
     * hardness and 1.5 resistance.
     */
    public static final DeferredBlock<WaterTroughBlock> WATER_TROUGH = BLOCKS.registerBlock(
            "water_trough", WaterTroughBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).noOcclusion().strength(1.5f));

    /** Berry bushes — one block per {@link Berries#WITH_BUSHES} berry, using the shared
     *  {@link BerryBushBlock} class, each handed back to {@link Berries}. */
    static {
        // This runs only after every field above is initialized, so BLOCKS exists and the earlier
        // registrations are already queued. Each berry string becomes part of a registry name, so
        // the names in WITH_BUSHES must be distinct.
        for (String berry : Berries.WITH_BUSHES) {
            // The enhanced-for variable is effectively final on each pass, so each lambda captures
            // its own berry. With "x", for example, the entry is named "x_bush" and its factory
            // calls Hirelings.id("x"). noCollission lets entities walk through, randomTicks turns
            // on random ticking, and PushReaction.DESTROY makes a piston break the bush rather
            // than move it.
            DeferredBlock<BerryBushBlock> bush = BLOCKS.registerBlock(
                    berry + "_bush",
                    props -> new BerryBushBlock(Hirelings.id(berry), props),
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.PLANT)
                            .randomTicks()
                            .noCollission()
                            .sound(SoundType.SWEET_BERRY_BUSH)
                            .pushReaction(PushReaction.DESTROY));
            // The holder goes to Berries right away, before the block itself is built, so Berries
            // must not resolve it until the register has handed out its entries.
            Berries.registerBush(berry, bush);
        }
    }

}
