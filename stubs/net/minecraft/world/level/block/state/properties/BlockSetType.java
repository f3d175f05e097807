// Stand-in for the engine type net.minecraft.world.level.block.state.properties.BlockSetType (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.block.state.properties;

/** A family of doors, trapdoors and buttons: whether a hand opens them (wood, not iron). */
public record BlockSetType(String name, boolean canOpenByHand) {
    public static final BlockSetType IRON = new BlockSetType("iron", false);
    public static final BlockSetType OAK = new BlockSetType("oak", true);
    public static final BlockSetType SPRUCE = new BlockSetType("spruce", true);
}
