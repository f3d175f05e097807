package com.galnetec.hirelings.totem;

import static com.galnetec.hirelings.company.Play.host;
import static com.galnetec.hirelings.company.Play.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.area.WorkAreas;
import com.galnetec.hirelings.block.ProtectionTotemBlock;
import com.galnetec.hirelings.company.Company;
import com.galnetec.hirelings.company.CompanyService;
import com.galnetec.hirelings.company.Play;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.network.CompanyActionPayload;
import com.galnetec.hirelings.network.CompanyActionPayload.Action;
import com.galnetec.hirelings.registry.ModItems;
import com.galnetec.hirelings.worker.CrewService;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** A protection totem fed gem clusters builds itself up and keeps the company's foes out. */
class TotemTest {

    static final Company ours = Play.found(host.player, "Iron Hands");

    static Totems totems() {
        return Totems.get(host.server);
    }

    /** Our work area between the two corners, with a totem placed inside it. */
    static BlockPos totemIn(BlockPos from, BlockPos to, BlockPos totem) {
        WorkAreas.get(host.overworld).put(WorkArea.create(host.player.getUUID(), from, to));
        Play.place(host.player, totem, new ItemStack(ModItems.PROTECTION_TOTEM.get()));
        return totem;
    }

    @Test
    void fedClustersBuildAZoneThatKeepsFoesOut() {
        // 80 by 64 blocks needs two clusters.
        BlockPos totem = totemIn(new BlockPos(-40, 60, -40), new BlockPos(39, 70, 23), new BlockPos(0, 64, -10));
        ItemStack clusters = new ItemStack(ModItems.GEM_CLUSTER.get(), 3);
        Play.use(host.player, totem, clusters);
        assertEquals(2, clusters.getCount(), "one cluster is taken");
        assertTrue(told(host.player, "message.hirelings.totem.building"));

        // The ceremony runs on the block entity's ticker, then the block lights up.
        host.tick(110);
        Totems.Totem record = totems().at(GlobalPos.of(host.overworld.dimension(), totem));
        assertTrue(record.built());
        assertTrue(told(host.player, "message.hirelings.totem.built"));
        assertTrue(host.overworld.getBlockState(totem).getValue(ProtectionTotemBlock.ACTIVE));

        // A feud foe and his hireling inside the zone are pushed out.
        ServerPlayer bob = Play.join("Bob", 5, 5);
        Play.found(bob, "Bob Co");
        HirelingEntity bobsMan = Play.hire(bob);
        CompanyService.handleAction(bob, new CompanyActionPayload(Action.DECLARE_FEUD, ours.id(), "land"));
        host.overworld.setDayTime((CrewService.currentDay(host.server) + 1) * 24000L);
        host.tick(20);
        Totems.Zone zone = totems().zones(host.overworld).get(0);
        assertFalse(zone.contains(bob.getX(), bob.getZ()));
        assertTrue(told(bob, "message.hirelings.totem.kept_out"));
        assertFalse(zone.contains(bobsMan.getX(), bobsMan.getZ()));

        // More clusters than the area needs are refused; a stranger cannot feed it.
        Play.use(host.player, totem, clusters);
        assertEquals(2, clusters.getCount());
        assertTrue(told(host.player, "message.hirelings.totem.guarding"));
        Play.use(bob, totem, new ItemStack(ModItems.GEM_CLUSTER.get()));
        assertEquals(2, record.clusters());

        // Broken, it guards nothing.
        host.player.gameMode.destroyBlock(totem);
        assertNull(totems().at(GlobalPos.of(host.overworld.dimension(), totem)));
        assertTrue(totems().zones(host.overworld).isEmpty());
    }

    @Test
    void aSmallAreaIsChargedByTheFirstCluster() {
        BlockPos totem = totemIn(new BlockPos(20, 60, 30), new BlockPos(35, 70, 45), new BlockPos(25, 64, 35));
        // The totem's own cluster covers 16 by 16 blocks: the feed starts the ceremony and keeps the cluster.
        ItemStack cluster = new ItemStack(ModItems.GEM_CLUSTER.get());
        Play.use(host.player, totem, cluster);
        assertEquals(1, cluster.getCount());
        host.tick(110);
        assertTrue(totems().at(GlobalPos.of(host.overworld.dimension(), totem)).built());
    }

    @Test
    void withoutAnAreaItOnlyTellsWhatIsMissing() {
        BlockPos totem = new BlockPos(-30, 64, 40);
        Play.place(host.player, totem, new ItemStack(ModItems.PROTECTION_TOTEM.get()));
        ItemStack cluster = new ItemStack(ModItems.GEM_CLUSTER.get());
        Play.use(host.player, totem, cluster);
        assertEquals(1, cluster.getCount());
        assertTrue(told(host.player, "message.hirelings.totem.no_area"));
    }
}
