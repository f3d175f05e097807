// Stand-in for the engine class net.minecraft.world.item.ProjectileWeaponItem (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

import java.util.function.Predicate;
import net.minecraft.tags.ItemTags;

/** A weapon that shoots ammunition (bows, crossbows). */
public abstract class ProjectileWeaponItem extends Item {
    public static final Predicate<ItemStack> ARROW_ONLY = stack -> stack.is(ItemTags.ARROWS);

    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }
}
