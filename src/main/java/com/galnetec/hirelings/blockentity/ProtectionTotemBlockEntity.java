package com.galnetec.hirelings.blockentity;

import com.galnetec.hirelings.area.WorkArea;
import com.galnetec.hirelings.company.CompanyService;
import com.galnetec.hirelings.registry.ModBlockEntities;
import com.galnetec.hirelings.totem.Totems;
import com.galnetec.hirelings.worker.CrewService;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The protection totem while it is being raised. Building is a short ceremony:
 * two particle spirals climb around the block, the area is outlined periodically,
 * and at the end the totem is marked built and its owner is told the area's size.
 */
public class ProtectionTotemBlockEntity extends BlockEntity {
    /** Ticks of ceremony; every effect here is driven by the remaining count, so saves resume mid-build. */
    private static final int BUILD_TICKS = 100;
    /** Peak spiral height in blocks above the core. */
    private static final double SPIRAL_HEIGHT = 3.0;
    /**
     * Horizontal distance of both spiral arms from the block's centre, in blocks.
     */
    private static final double SPIRAL_RADIUS = 0.9;

    /**
     * Ceremony ticks remaining; 0 means idle. It is saved, so a reload resumes the build.
     */
    private int building;

    public ProtectionTotemBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PROTECTION_TOTEM.get(), pos, state);
    }

    /** Whether the ceremony is under way. */
    public boolean building() {
        return building > 0;
    }

    public void startBuilding() {
        // Calling this mid-build restarts the ceremony from the beginning.
        this.building = BUILD_TICKS;
        setChanged();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ProtectionTotemBlockEntity totem) {
        // Idle totems and client levels return at once.
        if (totem.building <= 0 || !(level instanceof ServerLevel server)) {
            return;
        }
        // done runs 0..99: building 100 gives 0 and building 1 gives 99.
        int done = BUILD_TICKS - totem.building;
        double progress = done / (double) BUILD_TICKS;
        // Height climbs from 0 to 2.97 blocks and never quite reaches SPIRAL_HEIGHT, since done
        // stops at 99.
        double y = progress * SPIRAL_HEIGHT;
        double cx = pos.getX() + 0.5;
        double cz = pos.getZ() + 0.5;

        // two spiral streams climbing around the core
        for (int arm = 0; arm < 2; arm++) {
            // 0.35 rad per tick is about 5.6 turns over the ceremony. The two arms stay opposite
            // by adding π.
            double angle = done * 0.35 + arm * Math.PI;
            server.sendParticles(ParticleTypes.END_ROD,
                    cx + Math.cos(angle) * SPIRAL_RADIUS,
                    pos.getY() + 0.2 + y,
                    cz + Math.sin(angle) * SPIRAL_RADIUS,
                    1, 0, 0, 0, 0);
            server.sendParticles(ParticleTypes.ENCHANT,
                    cx + Math.cos(angle) * SPIRAL_RADIUS,
                    pos.getY() + 0.2 + y,
                    cz + Math.sin(angle) * SPIRAL_RADIUS,
                    3, 0.05, 0.05, 0.05, 0.3);
        }

        // a chime every 20 ticks, rising in pitch, and the area outlined
        if (done % 20 == 0) {
            // Chimes fall at done 0, 20, 40, 60 and 80. Pitch rises from 0.6 to 1.4.
            server.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 1.0F, 0.6F + done / (float) BUILD_TICKS);
            totem.outlineArea(server);
        }

        // The count drops only after the effects, so done 0 plays on the first tick. finish runs
        // once, on the tick the count reaches 0.
        totem.building--;
        totem.setChanged();
        if (totem.building == 0) {
            totem.finish(server);
        }
    }

    /**
     * The ceremony just ended: mark the totem built, play the finishing effects,
     * and tell the owner the size of the area.
     */
    private void finish(ServerLevel server) {
        // A missing totem record ends the ceremony silently: nothing is marked built and no
        // effects play.
        Totems totems = Totems.get(server.getServer());
        Totems.Totem totem = totems.at(GlobalPos.of(server.dimension(), worldPosition));
        if (totem == null) {
            return;  // no totem recorded at this position
        }
        totems.setBuilt(totem);
        double cx = worldPosition.getX() + 0.5;
        double cz = worldPosition.getZ() + 0.5;
        server.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, cx, worldPosition.getY() + 1.5, cz, 80, 0.4, 0.8, 0.4, 0.5);
        server.playSound(null, worldPosition, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.0F, 1.0F);
        server.playSound(null, worldPosition, SoundEvents.TOTEM_USE, SoundSource.BLOCKS, 0.6F, 1.2F);

        WorkArea area = totems.area(server, totem);
        // With no area, the totem is still built but the owner gets no message.
        if (area != null) {
            // Sizes are inclusive: min x 0 and max x 15 report 16.
            CrewService.tell(server.getServer(), totem.owner(), Component.translatable(
                    "message.hirelings.totem.built",
                    CompanyService.displayName(server.getServer(), totem.owner()),
                    area.max().getX() - area.min().getX() + 1,
                    area.max().getZ() - area.min().getZ() + 1));
        }
    }

    /** A particle line along the area's border, one block above the totem, at most about 32 particles per side. */
    private void outlineArea(ServerLevel server) {
        Totems totems = Totems.get(server.getServer());
        Totems.Totem totem = totems.at(GlobalPos.of(server.dimension(), worldPosition));
        WorkArea area = totem != null ? totems.area(server, totem) : null;
        if (area == null) {
            return;
        }
        double y = worldPosition.getY() + 1.0;
        int minX = area.min().getX(), minZ = area.min().getZ();
        // The +1 puts the line on the outer edges of the border blocks, not on their corners.
        int maxX = area.max().getX() + 1, maxZ = area.max().getZ() + 1;
        // A 100-block side gives step 3, about 34 particles. Sides under 64 use step 1.
        int step = Math.max(1, Math.max(maxX - minX, maxZ - minZ) / 32);
        for (int x = minX; x <= maxX; x += step) {
            server.sendParticles(ParticleTypes.END_ROD, x, y, minZ, 1, 0, 0.2, 0, 0.01);
            server.sendParticles(ParticleTypes.END_ROD, x, y, maxZ, 1, 0, 0.2, 0, 0.01);
        }
        for (int z = minZ; z <= maxZ; z += step) {
            server.sendParticles(ParticleTypes.END_ROD, minX, y, z, 1, 0, 0.2, 0, 0.01);
            server.sendParticles(ParticleTypes.END_ROD, maxX, y, z, 1, 0, 0.2, 0, 0.01);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("building", building);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as 0, so the totem loads idle.
        building = tag.getInt("building");
    }
}
