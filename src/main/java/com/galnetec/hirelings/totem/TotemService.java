package com.galnetec.hirelings.totem;

import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.block.ProtectionTotemBlock;
import com.galnetec.hirelings.blockentity.ProtectionTotemBlockEntity;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.company.CompanyService;
import com.galnetec.hirelings.entity.HirelingEntity;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.Worker;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Feeding, status reports and the periodic guard of protection totems. A built
 * totem charged with {@code Totems.clustersNeeded} clusters guards the column of
 * the WorkArea it anchors: hostile players are pushed out and foreign hirelings
 * dropped from their errand and pushed out. The block's ACTIVE state mirrors
 * whether the totem is guarding.
 */
@EventBusSubscriber(modid = "hirelings")
public final class TotemService
{
    /** Ticks between guard checks. */
    private static final int CHECK_EVERY = 10;

    private TotemService()
    {
    }

    /** Feeds one cluster to the totem, or reports its status when it needs none. */
    public static void feed(ServerPlayer player, ServerLevel level, BlockPos pos, ItemStack cluster)
    {
        // claim() can itself place a new record owned by the clicker, so feeding an unclaimed
        // totem claims it and charges it in one click.
        Totems totems = Totems.get(level.getServer());
        Totems.Totem totem = claim(player, level, pos);

        // Also returns here when the totem belongs to another company.
        if (totem == null)
            return; // claim() already explained the refusal

        // Null while no area of the owner's company covers this column, or while another of their
        // totems anchors that area.
        WorkArea area = totems.area(level, totem);
        if (area == null)
        {
            status(player, level, pos); // not anchoring anything yet — show what's missing
            return;
        }
        int needed = Totems.clustersNeeded(area);

        // Refuses extra clusters, so the count never rises above what the anchored area needs.
        if (totem.clusters() >= needed)
        {
            // The placed totem's own cluster can charge a small area by itself: the first feed
            // then starts the ceremony that no added cluster would start.
            if (!totem.built() && level.getBlockEntity(pos) instanceof ProtectionTotemBlockEntity idle && !idle.building())
                idle.startBuilding();
            status(player, level, pos); // fully charged already
            return;
        }

        // The item is taken before the count rises. A stack-consuming failure therefore never
        // leaves a free cluster.
        cluster.consume(1, player);
        totems.addCluster(totem);

        // Only the feed that reaches the needed count starts building. Later clicks on a charged,
        // unbuilt totem just report status.
        if (totem.clusters() >= needed && !totem.built() &&
                level.getBlockEntity(pos) instanceof ProtectionTotemBlockEntity totemEntity) {

            // Fully charged — start building a protection totem there.
            totemEntity.startBuilding();

            player.sendSystemMessage(Component.translatable("message.hirelings.totem.building"));
        } else {
            status(player, level, pos);
        }
    }

    /** Tells the player what the totem is guarding and how charged it is. */
    public static void status(ServerPlayer player, ServerLevel level, BlockPos pos)
    {
        Totems totems = Totems.get(level.getServer());
        Totems.Totem totem = claim(player, level, pos);

        if (totem == null)
            return;

        WorkArea area = totems.area(level, totem);

        Component message;
        if (area == null)
            message = Component.translatable("message.hirelings.totem.no_area");
        else
        {
            // Bounds are inclusive: min 0 and max 63 give a span of 64.
            int span = area.max().getX() - area.min().getX() + 1;
            int width = area.max().getZ() - area.min().getZ() + 1;
            int needed = Totems.clustersNeeded(area);

            // Active is checked first. A charged totem that is not yet built reports "building"
            // instead of "needs".
            if (totems.active(level, totem))
                message = Component.translatable("message.hirelings.totem.guarding", span, width);
            else if (totem.clusters() >= needed)
                message = Component.translatable("message.hirelings.totem.building");
            else
                message = Component.translatable("message.hirelings.totem.needs",
                        totem.clusters(), needed, span, width);
        }

        player.sendSystemMessage(message);
    }

    /**
     * Claims an unowned totem for the clicker, or refuses (with the reason) when
     * it belongs to someone else. Returns the totem when the clicker owns it,
     * null otherwise.
     */
    private static Totems.Totem claim(ServerPlayer player, ServerLevel level, BlockPos pos)
    {
        Totems totems = Totems.get(level.getServer());
        // Keyed by dimension as well as position, so the same coordinates in two dimensions are
        // separate totems.
        GlobalPos at = GlobalPos.of(level.dimension(), pos);
        Totems.Totem totem = totems.at(at);

        if (totem == null)
        {
            // A new record starts at 1 cluster and unbuilt. It is read back so the stored instance
            // is the one returned and later mutated.
            totems.place(at, player.getUUID());
            totem = totems.at(at);
        }

        // Members of the owner's company count as owners and may feed or inspect it.
        if (!Companies.same(totem.owner(), player.getUUID()))
        {
            player.displayClientMessage(Component.translatable("message.hirelings.totem.not_yours",
                    CompanyService.displayName(level.getServer(), totem.owner())), true);
            return null;
        }
        return totem;
    }

    /**
     * Every CHECK_EVERY ticks, show each totem's active state on its block, then
     * push hostile players out of active zones and turn foreign hirelings away.
     */
    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event)
    {
        MinecraftServer server = event.getServer();
        // Runs on ticks 0, 10, 20 and so on, not on every tick.
        if (server.getTickCount() % CHECK_EVERY != 0)
            return;

        Totems totems = Totems.get(server);
        Companies companies = Companies.get(server);
        CrewRoster roster = CrewRoster.get(server);

        for (ServerLevel level : server.getAllLevels())
        {
            // Block states are refreshed for every loaded totem, including those that form no
            // zone.
            showActive(level, totems);

            List<Totems.Zone> zones = totems.zones(level);

            for (Totems.Zone zone : zones)
            {
                // Keep hostile players out.
                for (ServerPlayer player : level.players())
                    if (zone.contains(player.getX(), player.getZ()) &&
                            !player.isSpectator() &&
                            // creative players with game master permission are exempt
                            !(player.isCreative() && player.hasPermissions(2)) &&
                            companies.hostile(server, player.getUUID(), zone.owner()))
                    {
                        pushOut(level, player, zone);
                        player.displayClientMessage(Component.translatable("message.hirelings.totem.kept_out",
                                CompanyService.displayName(server, zone.owner())), true);
                    }

                // Foreign hirelings inside the zone drop their errand and are pushed out.
                AABB box = new AABB(zone.minX(), level.getMinBuildHeight(), zone.minZ(),
                        zone.maxX() + 1, level.getMaxBuildHeight() - 1, zone.maxZ() + 1);

                for (HirelingEntity hireling : level.getEntitiesOfClass(HirelingEntity.class, box))
                {
                    Worker worker = roster.get(hireling.getUUID());
                    // Hirelings missing from the roster, or marked lost, are left alone.
                    if (worker != null && !worker.lost() &&
                            !Companies.same(worker.owner(), zone.owner()))
                    {
                        // The errand is dropped first, so the hireling no longer holds work inside
                        // the zone once moved.
                        hireling.clearErrand();
                        pushOut(level, hireling, zone);
                    }
                }
            }
        }
    }

    /** Mirrors each loaded totem's active state onto its block's ACTIVE property. */
    private static void showActive(ServerLevel level, Totems totems)
    {
        for (Totems.Totem totem : totems.in(level))
        {
            BlockPos pos = totem.pos.pos();

            if (!level.isLoaded(pos)) continue;

            BlockState state = level.getBlockState(pos);
            boolean active = totems.active(level, totem);

            if (state.getBlock() instanceof ProtectionTotemBlock && state.getValue(ProtectionTotemBlock.ACTIVE) != active)
                level.setBlockAndUpdate(pos, state.setValue(ProtectionTotemBlock.ACTIVE, active));
        }
    }

    /** Pushes an entity just outside the nearest zone edge, onto the surface. */
    private static void pushOut(ServerLevel level, Entity entity, Totems.Zone zone)
    {
        double x = entity.getX(), z = entity.getZ();
        // Distances run to the exclusive max edge (max + 1), matching Zone.contains.
        double west = x - zone.minX(), east = (zone.maxX() + 1) - x;
        double north = z - zone.minZ(), south = (zone.maxZ() + 1) - z;
        double nearest = Math.min(Math.min(west, east), Math.min(north, south));

        // Ties go to west, then east, then north, then south. For example, with minX 0, maxX 15
        // and x 3, west is 3 and x becomes -1.5, the centre of block -2. That leaves one block of
        // gap beyond the edge on either side.
        if (nearest == west) x = zone.minX() - 1.5;
        else if (nearest == east) x = zone.maxX() + 2.5;
        else if (nearest == north) z = zone.minZ() - 1.5;
        else z = zone.maxZ() + 2.5;

        // The heightmap ignores leaves, so the entity lands on the first free block above the
        // solid surface, not in a canopy.
        int ground = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(x), (int) Math.floor(z));
        entity.teleportTo(x, ground, z);
    }

    /**
     * Whether the column (x, z) lies inside some zone in {@code zones} that
     * belongs to someone other than {@code acting}.
     */
    public static boolean barred(List<Totems.Zone> zones, UUID acting, int x, int z)
    {
        // Block (x, z) is tested at its centre, so a column counts as inside exactly when its
        // block lies within the zone.
        for (Totems.Zone zone : zones)
            if (!Companies.same(acting, zone.owner()) && zone.contains(x + 0.5, z + 0.5))
                return true;
        return false;
    }
}
