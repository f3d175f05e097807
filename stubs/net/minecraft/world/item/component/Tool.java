// Stand-in for the engine type net.minecraft.world.item.component.Tool (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.Optional;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A tool's mining rules: the first rule that matches a block gives its speed and whether it drops. */
public record Tool(List<Rule> rules, float defaultMiningSpeed, int damagePerBlock) {
    public float getMiningSpeed(BlockState state) {
        for (Rule rule : rules) {
            if (rule.speed().isPresent() && rule.matches(state)) return rule.speed().get();
        }
        return defaultMiningSpeed;
    }

    public boolean isCorrectForDrops(BlockState state) {
        for (Rule rule : rules) {
            if (rule.correctForDrops().isPresent() && rule.matches(state)) return rule.correctForDrops().get();
        }
        return false;
    }

    /** Matches the blocks of a tag (read when asked, so reloaded tags count) or a fixed list. */
    public record Rule(TagKey<Block> tag, List<Block> blocks, Optional<Float> speed, Optional<Boolean> correctForDrops) {
        public static Rule deniesDrops(TagKey<Block> tag) {
            return new Rule(tag, List.of(), Optional.empty(), Optional.of(false));
        }

        public static Rule minesAndDrops(TagKey<Block> tag, float speed) {
            return new Rule(tag, List.of(), Optional.of(speed), Optional.of(true));
        }

        public static Rule minesAndDrops(List<Block> blocks, float speed) {
            return new Rule(null, List.copyOf(blocks), Optional.of(speed), Optional.of(true));
        }

        public static Rule overrideSpeed(TagKey<Block> tag, float speed) {
            return new Rule(tag, List.of(), Optional.of(speed), Optional.empty());
        }

        public static Rule overrideSpeed(List<Block> blocks, float speed) {
            return new Rule(null, List.copyOf(blocks), Optional.of(speed), Optional.empty());
        }

        public boolean matches(BlockState state) {
            return tag != null ? state.is(tag) : blocks.contains(state.getBlock());
        }
    }
}
