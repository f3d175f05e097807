/*
 * Keeps a static map from berry id to deferred bush block, filled through registerBush, together
 * with helpers that read berry data: the berry id stored on an item stack, the Berry entry in the
 * data registry, and the berry's translated name. Both get overloads return null for a null id, a
 * missing registry or an unknown entry rather than throwing. registry() is the strict variant and
 * throws when the registry is absent.
 */
package com.galnetec.hirelings.berry;

import com.galnetec.hirelings.registry.ModDataComponents;
import com.galnetec.hirelings.registry.ModRegistries;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Static registry of berry bushes.
 */
public final class Berries
{
	public static final List<String> WITH_BUSHES = List.of("snozberry", "moonberry", "emberberry", "frostberry", "bounceberry", "tideberry", "starberry", "dreamberry", "shadowberry", "thornberry", "zephyrberry", "blinkberry", "phoenixberry", "stormberry");
	/**
	 * A LinkedHashMap keeps the order of the registerBush calls for anyone iterating bushes(),
	 * which hands out this same map rather than a copy.
	 */
	static final Map<ResourceLocation, net.neoforged.neoforge.registries.DeferredBlock<? extends Block>> BUSHES = new java.util.LinkedHashMap<>();

	/**
	 * The key comes from Hirelings.id(berry), so a later call whose id equals an earlier one
	 * replaces that bush.
	 */
	public static void registerBush(final String berry, final net.neoforged.neoforge.registries.DeferredBlock<? extends Block> bush) { BUSHES.put(com.galnetec.hirelings.Hirelings.id(berry), bush); }

	public static Map<ResourceLocation, net.neoforged.neoforge.registries.DeferredBlock<? extends Block>> bushes() { return BUSHES; }

	/** The bush block growing the given berry, or null if it has none. */
	public static Block bushFor(final ResourceLocation berry) {
		final var holder = berry == null ? null : BUSHES.get(berry);
		// holder.get() resolves the deferred block, so this is meant for use after block
		// registration has run.
		return holder == null ? null : holder.get();
	}

	/**
	 * Reads the BERRY data component and gives null when the stack carries none.
	 */
	public static ResourceLocation berryOf(final ItemStack stack) { return stack.get(ModDataComponents.BERRY.get()); }

	public static Berry get(final RegistryAccess access, final ResourceLocation id) {
		if (id == null) return null;
		// A missing berry registry and an unknown id both end as null through the empty Optional.
		return access.registry(ModRegistries.BERRY).map(r -> r.get(id)).orElse(null);
	}

	/** Lookup for where only a registry provider is at hand. */
	public static Berry get(final net.minecraft.core.HolderLookup.Provider registries, final ResourceLocation id) {
		if (registries == null || id == null) return null;
		// The provider path needs a ResourceKey built from the id, and then unwraps the found
		// holder to its Berry value.
		return registries.lookup(ModRegistries.BERRY)
				.flatMap(r -> r.get(net.minecraft.resources.ResourceKey.create(ModRegistries.BERRY, id)))
				.map(net.minecraft.core.Holder::value)
				.orElse(null);
	}

	public static Registry<Berry> registry(final RegistryAccess access) { return access.registryOrThrow(ModRegistries.BERRY); }

	public static Component name(final ResourceLocation id) {
		// For example, id hirelings:moonberry gives the key berry.hirelings.moonberry, and a null
		// id falls back to the shared unknown-berry key.
		return id == null ? Component.translatable("berry.hirelings.unknown") : Component.translatable(Berry.translationKey(id));
	}

	private Berries() {}
}
