/*
 * Registers five menu types under the hirelings namespace. Each is built with
 * IMenuTypeExtension.create, so on the client its menu is constructed by that menu's fromNetwork
 * factory from the extra buffer the server sends when the menu opens.
 */
package com.galnetec.hirelings.registry;

import com.galnetec.hirelings.menu.BlueprintStockMenu;
import com.galnetec.hirelings.menu.ContainerSetupMenu;
import com.galnetec.hirelings.menu.CrewBoardMenu;
import com.galnetec.hirelings.menu.DryingRackMenu;
import com.galnetec.hirelings.menu.NoticeBoardMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
	public static final DeferredRegister<MenuType<?>> MENUS =
			DeferredRegister.create(Registries.MENU, "hirelings");

	/**
	 * Each fromNetwork factory must read the buffer in exactly the order and form the server wrote
	 * it, or the client menu is built from misread data.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<CrewBoardMenu>> CREW_BOARD =
			MENUS.register("crew_board", () -> IMenuTypeExtension.create(CrewBoardMenu::fromNetwork));

	public static final DeferredHolder<MenuType<?>, MenuType<NoticeBoardMenu>> NOTICE_BOARD =
			MENUS.register("notice_board", () -> IMenuTypeExtension.create(NoticeBoardMenu::fromNetwork));

	public static final DeferredHolder<MenuType<?>, MenuType<ContainerSetupMenu>> CONTAINER_SETUP =
			MENUS.register("container_setup", () -> IMenuTypeExtension.create(ContainerSetupMenu::fromNetwork));

	public static final DeferredHolder<MenuType<?>, MenuType<DryingRackMenu>> DRYING_RACK =
			MENUS.register("drying_rack", () -> IMenuTypeExtension.create(DryingRackMenu::fromNetwork));

	public static final DeferredHolder<MenuType<?>, MenuType<BlueprintStockMenu>> BLUEPRINT_STOCK =
			MENUS.register("blueprint_stock", () -> IMenuTypeExtension.create(BlueprintStockMenu::fromNetwork));


	private ModMenus() {}
}
