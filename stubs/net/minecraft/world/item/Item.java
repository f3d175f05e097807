// Stand-in for the engine class net.minecraft.world.item.Item (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    /** The item that places each block, filled by the BlockItem constructor. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final ResourceLocation BASE_ATTACK_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
    public static final ResourceLocation BASE_ATTACK_SPEED_ID = ResourceLocation.withDefaultNamespace("base_attack_speed");

    private final Map<DataComponentType<?>, Object> components;
    private final Item craftingRemainingItem;
    private String descriptionId;

    public Item(Properties properties) {
        this.components = Collections.unmodifiableMap(new LinkedHashMap<>(properties.components));
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    /** The components every stack of this item starts with. */
    public Map<DataComponentType<?>, Object> defaultComponents() {
        return components;
    }

    public int getDefaultMaxStackSize() {
        Object size = defaultComponents().get(DataComponents.MAX_STACK_SIZE);
        return size instanceof Integer n ? n : 1;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return (Holder.Reference<Item>) BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    // ---- names ----

    protected String getOrCreateDescriptionId() {
        if (descriptionId == null && BuiltInRegistries.ITEM.wrapAsHolder(this).unwrapKey().isPresent()) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            descriptionId = "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        // An item that is not yet registered gets item.unregistered here, and that fallback is not
        // cached, so a later registration yields its real id; the game instead builds and caches
        // an id on the first call even for an unregistered item.
        return descriptionId != null ? descriptionId : "item.unregistered";
    }

    public String getDescriptionId() {
        return getOrCreateDescriptionId();
    }

    public String getDescriptionId(ItemStack stack) {
        return getDescriptionId();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public Component getName(ItemStack stack) {
        Component name = stack.get(DataComponents.ITEM_NAME);
        return name != null ? name : Component.translatable(getDescriptionId(stack));
    }

    // ---- behaviour the mod overrides ----

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Eats food items; everything else passes. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null && player.canEat(food.canAlwaysEat())) {
            player.startUsingItem(hand);
            return InteractionResultHolder.consume(stack);
        }
        // In this stub a food item that cannot be eaten right now passes; the game's Item.use
        // returns fail in that case.
        return InteractionResultHolder.pass(stack);
    }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        return food != null ? entity.eat(level, stack, food) : stack;
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    public boolean isFoil(ItemStack stack) {
        return stack.isEnchanted();
    }

    public UseAnim getUseAnimation(ItemStack stack) {
        return stack.has(DataComponents.FOOD) ? UseAnim.EAT : UseAnim.NONE;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        return food != null ? food.eatDurationTicks() : 0;
    }

    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        Tool tool = stack.get(DataComponents.TOOL);
        if (tool == null) return false;
        if (!level.isClientSide() && state.getDestroySpeed(level, pos) != 0.0F && tool.damagePerBlock() > 0)
            stack.hurtAndBreak(tool.damagePerBlock(), miner, net.minecraft.world.entity.EquipmentSlot.MAINHAND);
        return true;
    }

    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
    }

    public boolean canAttackBlock(BlockState state, Level level, BlockPos pos, Player player) {
        return true;
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null ? tool.getMiningSpeed(state) : 1.0F;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    public boolean isEnchantable(ItemStack stack) {
        return stack.getMaxStackSize() == 1 && stack.has(DataComponents.MAX_DAMAGE);
    }

    public int getEnchantmentValue() {
        return 0;
    }

    /** NeoForge's fuel hook; by default the vanilla furnace fuel table below (0: not a fuel). */
    public int getBurnTime(ItemStack stack, RecipeType<?> type) {
        // Only the paths and tags listed below count as fuel. Other vanilla fuels, such as lava
        // buckets, carpets, and most wooden slabs, doors and fences, give 0 here. The logs and
        // planks tags also match crimson and warped wood, which the game's furnace does not burn.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        Integer ticks = id == null ? null : FUEL_BY_ID.get(id.getPath());
        if (ticks != null && id.getNamespace().equals("minecraft")) return ticks;
        for (Map.Entry<String, Integer> tag : FUEL_BY_TAG.entrySet()) {
            if (stack.is(net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ITEM,
                    ResourceLocation.withDefaultNamespace(tag.getKey())))) return tag.getValue();
        }
        return 0;
    }

    /** Vanilla furnace fuels in ticks, by item path and by item tag. */
    private static final Map<String, Integer> FUEL_BY_ID = Map.ofEntries(
            Map.entry("coal_block", 16000), Map.entry("blaze_rod", 2400), Map.entry("coal", 1600), Map.entry("charcoal", 1600),
            Map.entry("dried_kelp_block", 4001), Map.entry("bamboo", 50), Map.entry("scaffolding", 50), Map.entry("stick", 100),
            Map.entry("bowl", 100), Map.entry("dead_bush", 100), Map.entry("crafting_table", 300), Map.entry("chest", 300),
            Map.entry("barrel", 300), Map.entry("ladder", 300), Map.entry("bow", 300), Map.entry("crossbow", 300),
            Map.entry("fishing_rod", 300), Map.entry("composter", 300), Map.entry("lectern", 300), Map.entry("note_block", 300),
            Map.entry("jukebox", 300), Map.entry("daylight_detector", 300), Map.entry("cartography_table", 300),
            Map.entry("smithing_table", 300), Map.entry("oak_fence_gate", 300), Map.entry("oak_trapdoor", 300),
            Map.entry("oak_door", 200), Map.entry("dark_oak_slab", 150), Map.entry("wooden_sword", 200),
            Map.entry("wooden_pickaxe", 200), Map.entry("wooden_axe", 200), Map.entry("wooden_shovel", 200), Map.entry("wooden_hoe", 200));
    private static final Map<String, Integer> FUEL_BY_TAG = Map.of("logs", 300, "planks", 300, "saplings", 100, "wool", 100);

    public Item getCraftingRemainingItem() {
        return craftingRemainingItem;
    }

    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        return craftingRemainingItem == null ? ItemStack.EMPTY : new ItemStack(craftingRemainingItem);
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id != null ? id.toString() : getClass().getSimpleName();
    }

    /** What tooltips and item hooks may read: the registries and the level's tick rate. */
    public interface TooltipContext {
        TooltipContext EMPTY = () -> null;

        HolderLookup.Provider registries();

        default float tickRate() {
            return 20.0F;
        }

        static TooltipContext of(HolderLookup.Provider registries) {
            return () -> registries;
        }

        static TooltipContext of(Level level) {
            // The tick rate stays at the fixed 20 here; the game's context for a level reads that
            // level's own tick rate.
            return level == null ? EMPTY : of(level.registryAccess());
        }
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        Item craftingRemainingItem;

        public Properties() {
            // Only these two defaults are set. The game's common item components also give every
            // item empty lore, enchantments and attribute modifiers and a repair cost of 0, so
            // those read as absent here.
            components.put(DataComponents.MAX_STACK_SIZE, 64);
            components.put(DataComponents.RARITY, Rarity.COMMON);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            if (value == null) components.remove(type);
            else components.put(type, value);
            return this;
        }

        public Properties stacksTo(int size) {
            return component(DataComponents.MAX_STACK_SIZE, size);
        }

        public Properties durability(int damage) {
            component(DataComponents.MAX_DAMAGE, damage);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties food(FoodProperties food) {
            return component(DataComponents.FOOD, food);
        }

        public Properties rarity(Rarity rarity) {
            return component(DataComponents.RARITY, rarity);
        }

        public Properties fireResistant() {
            return component(DataComponents.FIRE_RESISTANT, net.minecraft.util.Unit.INSTANCE);
        }

        public Properties attributes(ItemAttributeModifiers modifiers) {
            return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
        }

        public Properties craftRemainder(Item item) {
            craftingRemainingItem = item;
            return this;
        }

        public Properties setNoRepair() {
            // The item is left unchanged here; the game's setNoRepair marks the item as not
            // repairable.
            return this;
        }
    }
}
