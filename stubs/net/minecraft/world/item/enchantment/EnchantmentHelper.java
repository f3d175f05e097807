// Stand-in for the engine class net.minecraft.world.item.enchantment.EnchantmentHelper (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Reading and rolling enchantments of stacks. */
public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    @FunctionalInterface
    public interface EnchantmentVisitor {
        void accept(Holder<Enchantment> enchantment, int level);
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(enchantment);
    }

    public static void runIterationOnItem(ItemStack stack, EnchantmentVisitor visitor) {
        for (var entry : stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).entrySet())
            visitor.accept(entry.getKey(), entry.getIntValue());
    }

    /** Unbreaking: each point of wear is skipped with chance level/(level+1). */
    public static int processDurabilityChange(ServerLevel level, ItemStack stack, int amount) {
        int unbreaking = getItemEnchantmentLevel(Enchantments.holder(Enchantments.UNBREAKING), stack);
        int kept = 0;
        for (int i = 0; i < amount; i++) {
            // Armour and tools alike skip wear at level/(level+1) here, while the engine skips
            // armour wear less often.
            if (unbreaking <= 0 || level.getRandom().nextInt(unbreaking + 1) == 0) kept++;
        }
        return kept;
    }

    /**
     * The table's roll: the power gets a random bonus from the item's enchantability; each
     * enchantment that fits takes its highest level whose cost range holds the power; one is
     * picked by weight, then more while a halving chance holds. A book becomes an enchanted book.
     */
    public static ItemStack enchantItem(RandomSource random, ItemStack stack, int power, RegistryAccess registries,
            Optional<? extends HolderSet<Enchantment>> options) {
        boolean book = stack.is(Items.BOOK);
        int value = book ? 1 : stack.getItem().getEnchantmentValue();
        if (value <= 0) return stack;
        // The engine then also scales this power by a random factor of up to plus or minus 15
        // percent, and this stub skips that step.
        power += 1 + random.nextInt(value / 4 + 1) + random.nextInt(value / 4 + 1);
        List<Holder<Enchantment>> candidates = options.isPresent() ? List.copyOf(options.get().contents())
                : Enchantments.REGISTRY.holders().filter(h -> !h.value().treasure()).map(h -> (Holder<Enchantment>) h).toList();
        List<Holder<Enchantment>> fits = new ArrayList<>();
        List<Integer> levels = new ArrayList<>();
        for (Holder<Enchantment> holder : candidates) {
            if (!book && !holder.value().isSupportedItem(stack)) continue;
            for (int level = holder.value().getMaxLevel(); level >= 1; level--) {
                if (power >= holder.value().getMinCost(level) && power <= holder.value().getMaxCost(level)) {
                    fits.add(holder);
                    levels.add(level);
                    break;
                }
            }
        }
        ItemStack out = book ? new ItemStack(Items.ENCHANTED_BOOK, stack.getCount()) : stack;
        DataComponentType<ItemEnchantments> type = book ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(out.getOrDefault(type, ItemEnchantments.EMPTY));
        do {
            if (fits.isEmpty()) break;
            int total = fits.stream().mapToInt(h -> h.value().getWeight()).sum();
            int roll = random.nextInt(Math.max(1, total)), i = 0;
            while (i < fits.size() - 1 && (roll -= fits.get(i).value().getWeight()) >= 0) i++;
            enchantments.upgrade(fits.remove(i), levels.remove(i));
            // Unlike the engine, a pick here does not remove incompatible candidates, and power is
            // halved before the first extra roll instead of after the second pick.
            power /= 2;
        } while (random.nextInt(50) <= power);
        out.set(type, enchantments.toImmutable());
        return out;
    }
}
