// Stand-in for the engine class net.minecraft.network.protocol.game.ServerboundPlayerActionPacket (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.network.protocol.game;

/** Only its Action kinds are made: ServerPlayerGameMode.handleBlockBreakAction takes them. */
public class ServerboundPlayerActionPacket {
    public enum Action {
        START_DESTROY_BLOCK,
        ABORT_DESTROY_BLOCK,
        STOP_DESTROY_BLOCK,
        DROP_ALL_ITEMS,
        DROP_ITEM,
        RELEASE_USE_ITEM,
        SWAP_ITEM_WITH_OFFHAND
    }
}
