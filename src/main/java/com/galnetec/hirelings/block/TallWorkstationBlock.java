package com.galnetec.hirelings.block;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A workstation with a post and wide arms, like the training dummy: the arms show in its outline,
 * but only the post stops whoever walks into it.
 */
public class TallWorkstationBlock extends WorkstationBlock {

    private final Map<Direction, VoxelShape> posts;

    public TallWorkstationBlock(BlockBehaviour.Properties properties, VoxelShape post, VoxelShape wide, List<String> jobs) {
        super(properties, wide, jobs);
        this.posts = turned(post);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return posts.get(state.getValue(FACING));
    }
}
