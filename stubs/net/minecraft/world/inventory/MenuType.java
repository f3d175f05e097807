// Stand-in for the engine class net.minecraft.world.inventory.MenuType (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/** Builds a menu of one kind; the client builds its copy through create(id, inventory, buf). */
public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x2 = register("generic_9x2", ChestMenu::twoRows);
    public static final MenuType<ChestMenu> GENERIC_9x3 = register("generic_9x3", ChestMenu::threeRows);
    public static final MenuType<ChestMenu> GENERIC_9x6 = register("generic_9x6", ChestMenu::sixRows);

    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    public MenuType(MenuSupplier<T> constructor, net.minecraft.world.flag.FeatureFlagSet features) {
        this(constructor);
    }

    private static <T extends AbstractContainerMenu> MenuType<T> register(String id, MenuSupplier<T> constructor) {
        MenuType<T> type = new MenuType<>(constructor);
        BuiltInRegistries.MENU.register(ResourceLocation.withDefaultNamespace(id), type);
        return type;
    }

    public T create(int containerId, Inventory inventory) {
        return constructor.create(containerId, inventory);
    }

    /** NeoForge's path: factories that read extra open data get the buffer the server wrote. */
    @SuppressWarnings("unchecked")
    public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        if (constructor instanceof net.neoforged.neoforge.network.IContainerFactory<?> factory)
            return (T) factory.create(containerId, inventory, extraData);
        return create(containerId, inventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
