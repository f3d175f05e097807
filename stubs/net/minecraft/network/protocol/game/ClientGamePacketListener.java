// Stand-in for the engine type net.minecraft.network.protocol.game.ClientGamePacketListener (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
