// Stand-in for the engine class net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.level.block.entity;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A furnace's three slots (input, fuel, result). Each server tick it burns fuel while the input
 * has a cooking recipe of its type whose result fits, and moves the result out when cooked.
 */
public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_FUEL = 1;
    public static final int SLOT_RESULT = 2;

    protected NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.EMPTY);
    int litTime;
    int litDuration;
    int cookingProgress;
    int cookingTotalTime;
    private final RecipeType<? extends AbstractCookingRecipe> recipeType;

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
            RecipeType<? extends AbstractCookingRecipe> recipeType) {
        super(type, pos, state);
        this.recipeType = recipeType;
    }

    private boolean isLit() {
        return litTime > 0;
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    /** A new kind of input starts cooking from the beginning. */
    @Override
    public void setItem(int slot, ItemStack stack) {
        ItemStack old = items.get(slot);
        boolean same = !stack.isEmpty() && ItemStack.isSameItemSameComponents(old, stack);
        super.setItem(slot, stack);
        if (slot == SLOT_INPUT && !same) {
            // Unlike the game, which also recomputes cookingTotalTime from the new input here,
            // this stub only resets progress; cookingTotalTime is set on the next lit tick in
            // serverTick.
            cookingProgress = 0;
        }
    }

    /** The stand-in has no furnace screen; furnaces are filled and emptied through their slots. */
    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return null;
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        litTime = tag.getShort("BurnTime");
        cookingProgress = tag.getShort("CookTime");
        cookingTotalTime = tag.getShort("CookTimeTotal");
        litDuration = tag.getShort("BurnDuration");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putShort("BurnTime", (short) litTime);
        tag.putShort("CookTime", (short) cookingProgress);
        tag.putShort("CookTimeTotal", (short) cookingTotalTime);
        tag.putShort("BurnDuration", (short) litDuration);
        // The game also saves how many times each recipe was used under RecipesUsed; this stub
        // keeps no such record.
        ContainerHelper.saveAllItems(tag, items, registries);
    }

    private <T extends AbstractCookingRecipe> Optional<? extends RecipeHolder<? extends AbstractCookingRecipe>> findRecipe(
            RecipeType<T> type, Level level, ItemStack input) {
        if (input.isEmpty() || level.getServer() == null) {
            return Optional.empty();
        }
        return level.getServer().getRecipeManager().getRecipeFor(type, new SingleRecipeInput(input), level);
    }

    /** Whether the recipe's result can go into the result slot. */
    private boolean canBurn(Level level, AbstractCookingRecipe recipe) {
        ItemStack result = recipe.assemble(new SingleRecipeInput(items.get(SLOT_INPUT)), level.registryAccess());
        if (result.isEmpty()) {
            return false;
        }
        ItemStack out = items.get(SLOT_RESULT);
        if (out.isEmpty()) {
            return true;
        }
        return ItemStack.isSameItemSameComponents(out, result) && out.getCount() + result.getCount() <= out.getMaxStackSize();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        boolean wasLit = furnace.isLit();
        boolean changed = false;
        if (furnace.isLit()) {
            furnace.litTime--;
        }
        ItemStack input = furnace.items.get(SLOT_INPUT);
        ItemStack fuel = furnace.items.get(SLOT_FUEL);
        AbstractCookingRecipe recipe = furnace.findRecipe(furnace.recipeType, level, input).map(RecipeHolder::value).orElse(null);
        boolean canBurn = recipe != null && furnace.canBurn(level, recipe);
        if (!furnace.isLit() && canBurn && !fuel.isEmpty()) {
            int burn = fuel.getBurnTime(furnace.recipeType);
            if (burn > 0) {
                furnace.litTime = burn;
                furnace.litDuration = burn;
                ItemStack remainder = fuel.getCraftingRemainingItem();
                fuel.shrink(1);
                if (fuel.isEmpty() && !remainder.isEmpty()) {
                    furnace.items.set(SLOT_FUEL, remainder);
                }
                changed = true;
            }
        }
        if (furnace.isLit() && canBurn) {
            furnace.cookingTotalTime = recipe.getCookingTime();
            furnace.cookingProgress++;
            if (furnace.cookingProgress >= furnace.cookingTotalTime) {
                furnace.cookingProgress = 0;
                ItemStack result = recipe.assemble(new SingleRecipeInput(input), level.registryAccess());
                ItemStack out = furnace.items.get(SLOT_RESULT);
                if (out.isEmpty()) {
                    furnace.items.set(SLOT_RESULT, result.copy());
                } else {
                    out.grow(result.getCount());
                }
                // When a cook finishes, the game also turns an empty bucket in the fuel slot into
                // a water bucket if the input was a wet sponge, and records the recipe as used;
                // this stub does neither.
                input.shrink(1);
                changed = true;
            }
        } else if (!furnace.isLit() && furnace.cookingProgress > 0) {
            furnace.cookingProgress = Math.max(0, furnace.cookingProgress - 2);
        } else if (!canBurn) {
            furnace.cookingProgress = 0;
        }
        if (wasLit != furnace.isLit()) {
            level.setBlock(pos, state.setValue(AbstractFurnaceBlock.LIT, furnace.isLit()), Block.UPDATE_ALL);
            changed = true;
        }
        if (changed) {
            furnace.setChanged();
        }
    }
}
