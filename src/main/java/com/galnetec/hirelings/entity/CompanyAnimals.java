package com.galnetec.hirelings.entity;

import com.galnetec.hirelings.TagData;
import com.galnetec.hirelings.advancement.CrewTrigger;
import com.galnetec.hirelings.area.AreaType;
import com.galnetec.hirelings.area.BlockScan;
import com.galnetec.hirelings.area.WorkAreas;
import com.galnetec.hirelings.block.DogBowlBlock;
import com.galnetec.hirelings.company.BlockOwners;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.registry.ModBlocks;
import com.galnetec.hirelings.registry.ModEntities;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Recall;
import com.galnetec.hirelings.worker.Worker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.animal.horse.Donkey;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

/**
 * The animals a company keeps - dogs, cats, donkeys and horses - together with the
 * known dog houses and bowls, the hay eaten so far, and the saved bodies of animals
 * that are away with their handler or travelling somewhere.
 */
public class CompanyAnimals extends SavedData {
    private static final String ID = "hirelings_animals";

    /** How many dogs share one dog house. */
    public static final int PER_HOUSE = 2;
    /** Slots in a kept animal's pack. */
    public static final int PACK_SIZE = 18;
    /** How far a newly kept dog looks for a free house. */
    public static final int HOUSE_RANGE = 32;

    /** The ranges that {@link #cycleRange} steps through. */
    public static final int[] RANGES = {8, 12, 16, 24, 32};
    /** The range a newly kept animal starts with. */
    public static final int DEFAULT_RANGE = 12;

    /** Job ids checked by {@link #limitFor}. */
    public static final String HUNTER = "hunter";
    public static final String COURIER = "courier";

    public enum Kind {
        DOG("dog", new String[]{"Rex", "Bella", "Max", "Luna", "Duke", "Daisy", "Bear", "Rosie", "Scout", "Maple",
                "Ranger", "Willow", "Ace", "Hazel", "Copper", "Juniper", "Bruno", "Sadie", "Tucker", "Pepper", "Ghost",
                "Shadow", "Fang"}),
        CAT("cat", new String[]{"Whiskers", "Mittens", "Tigger", "Pumpkin", "Smokey", "Cleo", "Oliver", "Misty",
                "Salem", "Ginger", "Pip", "Socks", "Marmalade", "Soot", "Biscuit"}),
        DONKEY("donkey", new String[]{"Clover", "Barley", "Jasper", "Burdock", "Oats", "Pebbles", "Bramble", "Dusty",
                "Thistle", "Rye", "Nutmeg", "Bracken"}),
        HORSE("horse", new String[]{"Comet", "Bess", "Thunder", "Star", "Gale", "Blaze", "Spirit", "Duchess", "Storm",
                "Ember", "Flint", "Saffron", "Juno"});

        public final String id;
        private final String[] names;

        Kind(String id, String[] names) {
            this.id = id;
            this.names = names;
        }

        /**
         * Any other entity gives null, which callers treat as one the company cannot keep.
         */
        public static Kind of(Entity animal) {
            return animal instanceof Wolf ? DOG
                    : animal instanceof Cat ? CAT : animal instanceof Donkey ? DONKEY : animal instanceof Horse ? HORSE
                            : null;
        }

        public static Kind byId(String id) {
            for (Kind kind : values()) {
                if (kind.id.equals(id)) {
                    return kind;
                }
            }
            // An unknown or empty id loads as a dog rather than failing.
            return DOG;
        }
    }

    /** The record of one kept animal. */
    public static final class Kept {
        public final UUID id;
        public final UUID owner;
        public final Kind kind;
        public String name;
        /** The hireling who keeps it. */
        public UUID handler;
        /** The player it follows, if any. */
        public UUID follow;
        /** Where it stands guard, if anywhere. */
        public BlockPos post;
        /** Its range, one of {@link #RANGES}. */
        public int range = DEFAULT_RANGE;
        public BlockPos house;
        public BlockPos home;
        public BlockPos lastPos;
        /** The pack; null until first asked for. */
        public SimpleContainer pack;
        public long since;

        /** Written by {@link #report}. */
        public float health;
        public float maxHealth;
        public int food = 100;
        public int water = 100;
        public ItemStack armor = ItemStack.EMPTY;
        public ItemStack saddle = ItemStack.EMPTY;
        /** Cleared whenever the handler, follow target or post changes. */
        public BlockPos parked;
        /** What the animal is doing, as last reported; empty until then. */
        public Component activity = Component.empty();

        Kept(UUID id, UUID owner, Kind kind, String name) {
            this.id = id;
            this.owner = owner;
            this.kind = kind;
            this.name = name;
        }
    }

    /** A kept animal that died, with how and where. */
    public record Fallen(UUID id, UUID owner, Kind kind, String name, String how, BlockPos where) {
    }

    private final Map<UUID, Kept> kept = new HashMap<>();
    /** Kept animals that died. */
    private final Map<UUID, Fallen> fallen = new HashMap<>();

    /** Known dog house positions. */
    private final Set<BlockPos> houses = new HashSet<>();
    /** Known bowl positions; stale ones are dropped by {@link #nearestBowl}. */
    private final Set<BlockPos> bowls = new HashSet<>();

    /** Saved bodies of animals on their way to {@link #travellingTo}, landed once the target is loaded. */
    private final Map<UUID, CompoundTag> travelling = new HashMap<>();
    private final Map<UUID, BlockPos> travellingTo = new HashMap<>();
    /** Animals away with their handler: body saved, entity removed. */
    private final Map<UUID, CompoundTag> onTrip = new HashMap<>();

    /** Bites taken from each hay bale, by position. */
    private final Map<BlockPos, Integer> hayEaten = new HashMap<>();
    /** A bale is eaten away in this many bites. */
    public static final int HAY_MEALS = 9;

    /**
     * Kept on the overworld's data storage, so there is one register for the whole server.
     */
    public static CompanyAnimals get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(CompanyAnimals::new, CompanyAnimals::load, null), ID);
    }

    public Kept animal(UUID id) {
        return kept.get(id);
    }

    public List<Kept> forCompany(UUID player) {
        List<Kept> found = new ArrayList<>();
        for (Kept animal : kept.values()) {
            if (Companies.same(animal.owner, player)) {
                found.add(animal);
            }
        }
        // Kinds sort in declaration order (dogs, cats, donkeys, horses), then by name ignoring
        // case.
        found.sort((a, b) -> a.kind != b.kind ? a.kind.compareTo(b.kind) : a.name.compareToIgnoreCase(b.name));
        return found;
    }

    /** Every kept animal. */
    public List<Kept> all() {
        // A copy, so callers may forget animals while iterating.
        return new ArrayList<>(kept.values());
    }

    /** How many of this kind a worker keeps with them. */
    public int forHandler(UUID handler, Kind kind) {
        return (int) kept.values().stream().filter(animal -> animal.kind == kind && handler.equals(animal.handler))
                .count();
    }

    /** The first animal of this kind a worker keeps, or null. */
    public Kept withHandler(UUID handler, Kind kind) {
        return kept.values().stream()
                .filter(animal -> animal.kind == kind && handler.equals(animal.handler))
                .findFirst().orElse(null);
    }

    /** How many of this kind a worker with this job may keep along. */
    public static int limitFor(Kind kind, String job) {
        return switch (kind) {
            // The job must not be null. Town guards may keep two dogs and hunters one; no job
            // keeps a cat along.
            case DOG -> job.equals("town_guard") ? 2 : job.equals(HUNTER) ? 1 : 0;
            case CAT -> 0;
            case DONKEY -> job.equals("gatherer") || job.equals(HUNTER) || job.equals("herbalist") ? 1 : 0;
            case HORSE -> job.equals(COURIER) || job.equals("town_guard") ? 1 : 0;
        };
    }

    /** Whether an animal is away with its handler rather than in the world. */
    public boolean away(UUID animal) {
        return onTrip.containsKey(animal);
    }

    /** How many kept animals are assigned to this house. */
    public int atHouse(BlockPos house) {
        return (int) kept.values().stream().filter(animal -> house.equals(animal.house)).count();
    }

    /** Moves an animal from the kept to the fallen. */
    public void died(Kept animal, String how, BlockPos where) {
        // forget also drops any saved trip or travelling body, so a dead animal is never landed
        // later.
        forget(animal.id);
        fallen.put(animal.id, new Fallen(animal.id, animal.owner, animal.kind, animal.name, how, where.immutable()));
        setDirty();
    }

    public Fallen fallen(UUID animal) {
        return fallen.get(animal);
    }

    /** Every fallen animal of the player's company. */
    public List<Fallen> fallenFor(UUID player) {
        return fallen.values().stream().filter(dead -> Companies.same(dead.owner(), player)).toList();
    }

    public void removeFallen(UUID animal) {
        if (fallen.remove(animal) != null) {
            setDirty();
        }
    }

    /** Drops an animal from every register. */
    public void forget(UUID animal) {
        // Saved bodies go too, so a forgotten animal is not brought back by backFromTrip or tick.
        onTrip.remove(animal);
        travelling.remove(animal);
        travellingTo.remove(animal);
        if (kept.remove(animal) != null) {
            setDirty();
        }
    }

    public void addHouse(BlockPos pos) {
        if (houses.add(pos.immutable())) {
            setDirty();
        }
    }

    public void removeHouse(BlockPos pos) {
        if (houses.remove(pos)) {
            // Dogs assigned to the removed house lose it and may look for another.
            kept.values().stream().filter(animal -> pos.equals(animal.house))
                    .forEach(animal -> animal.house = null);
            setDirty();
        }
    }

    /** Counts a bite from a bale and destroys the bale after {@link #HAY_MEALS} bites. */
    public void biteHay(ServerLevel level, BlockPos pos) {
        // A bale's count starts at 1. The ninth bite removes the count and breaks the bale without
        // drops.
        int eaten = hayEaten.merge(pos.immutable(), 1, Integer::sum);
        if (eaten >= HAY_MEALS) {
            // BlockPos compares by coordinates, so the mutable pos finds the immutable key.
            hayEaten.remove(pos);
            level.destroyBlock(pos, false);
        }
        setDirty();
    }

    public void addBowl(BlockPos pos) {
        if (bowls.add(pos.immutable())) {
            setDirty();
        }
    }

    public void removeBowl(BlockPos pos) {
        if (bowls.remove(pos)) {
            setDirty();
        }
    }

    /**
     * The nearest loaded, non-empty food or water bowl within range that is unowned or
     * the company's. Positions that no longer hold a bowl are dropped.
     */
    public BlockPos nearestBowl(ServerLevel level, BlockPos from, UUID owner, boolean water, int range) {
        // The search radius is strict: with range 12 the limit is 144 squared blocks, so a bowl
        // exactly 12 blocks away is skipped.
        BlockOwners owners = BlockOwners.get(level);
        BlockPos best = null;
        double bestDistance = (double) range * range;
        Iterator<BlockPos> it = bowls.iterator();
        while (it.hasNext()) {
            BlockPos pos = it.next();
            // Bowls in unloaded chunks are skipped but kept, since their block cannot be checked.
            if (!level.isLoaded(pos)) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof com.galnetec.hirelings.block.DogBowlBlock bowl)) {
                // Removed through the iterator so the set can shrink while it is being walked.
                it.remove();
                setDirty();
                continue;
            }
            double distance = pos.distSqr(from);
            UUID bowlOwner = owners.owner(level, pos);
            // A bowl at level 0 is empty. A bowl with no owner is open to everyone.
            if (bowl.water() != water || DogBowlBlock.level(state) == 0
                    || distance >= bestDistance || (bowlOwner != null && !Companies.same(bowlOwner, owner))) {
                continue;
            }
            best = pos;
            bestDistance = distance;
        }
        return best;
    }

    /** Sets the hireling who keeps the animal; a handler clears its post and follow target. */
    public void setHandler(Kept animal, UUID handler) {
        animal.handler = handler;
        // A changed handler invalidates the parked spot. A null handler only releases the animal,
        // leaving the post and follow target as they are.
        animal.parked = null;
        if (handler != null) {
            animal.post = null;
            animal.follow = null;
        }
        setDirty();
    }

    /** Releases every animal the leaving hireling kept. */
    public void hirelingLeft(UUID handler) {
        for (Kept animal : kept.values()) {
            // setHandler changes only fields, not the map, so iterating the values is fine here.
            if (handler.equals(animal.handler)) {
                setHandler(animal, null);
            }
        }
    }

    /** Sets the player the animal follows; a player clears its post and handler. */
    public void setFollow(Kept animal, UUID player) {
        animal.follow = player;
        animal.parked = null;
        if (player != null) {
            animal.post = null;
            animal.handler = null;
        }
        setDirty();
    }

    /** Sets where the animal stands guard; a post clears its handler and follow target. */
    public void setPost(Kept animal, BlockPos post) {
        animal.post = post != null ? post.immutable() : null;
        animal.parked = null;
        if (post != null) {
            animal.handler = null;
            animal.follow = null;
        }
        setDirty();
    }

    public void cycleRange(Kept animal) {
        int at = 0;
        for (int i = 0; i < RANGES.length; i++) {
            // A saved range that is not in RANGES leaves at as 0, so the next range is 12. From 32
            // the range wraps round to 8.
            if (RANGES[i] == animal.range) {
                at = i;
            }
        }
        animal.range = RANGES[(at + 1) % RANGES.length];
        setDirty();
    }

    public void setHouse(Kept animal, BlockPos house) {
        animal.house = house != null ? house.immutable() : null;
        setDirty();
    }

    /** The animal's pack, made on first use. */
    public SimpleContainer pack(Kept animal) {
        if (animal.pack == null) {
            animal.pack = newPack();
            setDirty();
        }
        return animal.pack;
    }

    private SimpleContainer newPack() {
        SimpleContainer pack = new SimpleContainer(PACK_SIZE);
        // Any change to a slot marks the data dirty, so pack contents are saved.
        pack.addListener(container -> setDirty());
        return pack;
    }

    /** Records the body's current state on the animal's record. */
    void report(Mob body, Kept animal, Component activity, float food, float water) {
        // Only the first report or a move of 8 blocks or more marks the data dirty. Health, food,
        // water, armor, saddle and activity are never written by save, so they only need to be
        // current while the server runs; lastPos is saved.
        if (animal.lastPos == null || !animal.lastPos.closerThan(body.blockPosition(), 8)) {
            setDirty();
        }
        animal.lastPos = body.blockPosition();
        animal.health = body.getHealth();
        animal.maxHealth = body.getMaxHealth();
        animal.food = Math.round(food);
        animal.water = Math.round(water);
        // Copied so the record does not share a stack with the body's slot.
        animal.armor = body.getItemBySlot(EquipmentSlot.BODY).copy();
        animal.saddle = body instanceof AbstractHorse horse && horse.isSaddled()
                ? new ItemStack(Items.SADDLE) : ItemStack.EMPTY;
        animal.activity = activity;
    }

    /** Takes on an animal that has just become a pet - the moment of the taming. */
    Kept adopt(Mob body, UUID owner) {
        Kind kind = Kind.of(body);
        // Returns null for a null owner or an entity that is not a dog, cat, donkey or horse.
        if (owner == null || kind == null) {
            return null;
        }
        Kept animal = new Kept(body.getUUID(), owner, kind,
                body.hasCustomName() ? body.getCustomName().getString() : pickName(body, kind));
        animal.home = body.blockPosition();
        animal.since = body.level().getGameTime();
        kept.put(animal.id, animal);
        setDirty();
        return animal;
    }

    private String pickName(Entity body, Kind kind) {
        // Names are collected across every kind and company. When all of a kind's names are in
        // use, any name may repeat.
        Set<String> taken = new HashSet<>();
        kept.values().forEach(animal -> taken.add(animal.name));
        List<String> free = new ArrayList<>();
        for (String name : kind.names) {
            if (!taken.contains(name)) {
                free.add(name);
            }
        }
        String[] from = free.isEmpty() ? kind.names : free.toArray(String[]::new);
        return from[body.getRandom().nextInt(from.length)];
    }

    /**
     * The nearest dog house with room that is unowned or the company's. Loaded houses in
     * range are scanned for and recorded; known houses in unloaded chunks count too.
     */
    public BlockPos freeHouse(ServerLevel level, BlockPos near, int range, UUID owner) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        BlockOwners owners = BlockOwners.get(level);
        Set<BlockPos> candidates = new HashSet<>();
        for (BlockPos pos : BlockScan.all(level, near.offset(-range, -8, -range), near.offset(range, 8, range),
                state -> state.is(ModBlocks.DOG_HOUSE.get()))) {
            addHouse(pos);
            candidates.add(pos);
        }
        // Known houses in unloaded chunks count as candidates without a block check. Loaded known
        // houses the scan did not find are left out.
        for (BlockPos pos : houses) {
            if (!level.isLoaded(pos) && Math.abs(pos.getX() - near.getX()) <= range
                    && Math.abs(pos.getZ() - near.getZ()) <= range
                    && Math.abs(pos.getY() - near.getY()) <= 8) {
                candidates.add(pos);
            }
        }
        for (BlockPos pos : candidates) {
            UUID houseOwner = owners.owner(level, pos);
            // At most PER_HOUSE dogs per house; a house with two assigned dogs is full. For equal
            // distances, the first one met in set order wins.
            if ((houseOwner == null || Companies.same(houseOwner, owner)) && atHouse(pos) < PER_HOUSE) {
                double distance = pos.distSqr(near);
                if (distance < bestDistance) {
                    best = pos.immutable();
                    bestDistance = distance;
                }
            }
        }
        return best;
    }

    private static EntityType<? extends Mob> typeFor(Kind kind) {
        return switch (kind) {
            case DOG -> ModEntities.GUARD_DOG.get();
            case CAT -> ModEntities.COMPANY_CAT.get();
            case DONKEY -> ModEntities.PACK_DONKEY.get();
            case HORSE -> ModEntities.COMPANY_HORSE.get();
        };
    }

    /**
     * Takes an animal into the company. A wild one is replaced by the company's own
     * entity type; one already kept is tamed in place.
     */
    public Mob make(ServerLevel level, Animal wild, UUID owner, Worker handler) {
        Kind kind = Kind.of(wild);
        if (kind == null) {
            return null;
        }
        Mob body;
        if (kept.containsKey(wild.getUUID())) {
            body = wild;
        } else {
            // Copy the wild animal's data onto the new body, minus its identity and owner.
            body = typeFor(kind).create(level);
            if (body == null) {
                return null;
            }
            // The saved tag is the wild animal's full state, loaded onto the company's own entity
            // type.
            net.minecraft.nbt.CompoundTag saved = wild.saveWithoutId(new net.minecraft.nbt.CompoundTag());
            // Without this, load would give the new body the wild animal's id, and two entities
            // would share it until the discard.
            saved.remove("UUID");
            // Dropped so any earlier owner does not carry over; the owner is set again below.
            saved.remove("Owner");
            body.load(saved);
            body.moveTo(wild.getX(), wild.getY(), wild.getZ(), wild.getYRot(), wild.getXRot());
            // The wild animal is discarded before the copy is added, so the two never stand in the
            // world together.
            wild.discard();
            level.addFreshEntity(body);
        }
        if (body instanceof TamableAnimal tame) {
            tame.setTame(true, true);
            tame.setOwnerUUID(owner);
            tame.setOrderedToSit(false);
        } else if (body instanceof AbstractHorse horse) {
            horse.setTamed(true);
            horse.setOwnerUUID(owner);
            if (horse instanceof Donkey donkey) {
                donkey.setChest(true);
            }
        }
        body.setTarget(null);
        // A replaced wild animal gets a new record here, keyed by the new body's id. An animal
        // tamed in place keeps its existing record.
        Kept animal = kept.get(body.getUUID());
        if (animal == null) {
            animal = new Kept(body.getUUID(), owner, kind, pickName(body, kind));
            animal.since = level.getGameTime();
            kept.put(animal.id, animal);
        }
        body.setCustomName(net.minecraft.network.chat.Component.literal(animal.name));
        // A non-null handler also clears the post and follow target.
        setHandler(animal, handler != null ? handler.id() : null);
        // Look for a house near the handler if they are loaded, otherwise near the animal.
        if (kind == Kind.DOG && animal.house == null) {
            // The handler only counts as loaded if they are in this level.
            BlockPos near = handler != null && level.getEntity(handler.id()) instanceof Entity found
                    ? found.blockPosition() : body.blockPosition();
            setHouse(animal, freeHouse(level, near, HOUSE_RANGE, owner));
        }
        if (animal.home == null) {
            animal.home = body.blockPosition();
        }
        setDirty();
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.HEART, body.getX(),
                body.getEyeY() + 0.4, body.getZ(), 5, 0.4, 0.3, 0.4, 0.0);
        level.playSound(null, body.blockPosition(),
                kind == Kind.DOG ? net.minecraft.sounds.SoundEvents.WOLF_AMBIENT
                        : kind == Kind.CAT ? net.minecraft.sounds.SoundEvents.CAT_PURR
                        : net.minecraft.sounds.SoundEvents.DONKEY_AMBIENT,
                net.minecraft.sounds.SoundSource.NEUTRAL, 1.0F, 1.0F);
        var what = net.minecraft.network.chat.Component.translatable("hirelings.animal." + kind.id);
        CrewTrigger.award(level.getServer(), owner, "tamed_" + kind.id);
        CrewService.tell(level.getServer(), owner, handler != null
                ? net.minecraft.network.chat.Component.translatable("message.hirelings.animal.tamed", what,
                animal.name, handler.name())
                : net.minecraft.network.chat.Component.translatable("message.hirelings.animal.tamed_kept", what,
                animal.name));
        return body;
    }

    /**
     * Takes the handler's animals that are within 48 blocks out of the world, saving
     * their bodies until {@link #backFromTrip}. Returns those taken.
     */
    public List<Kept> goOnTrip(ServerLevel level, UUID handler, BlockPos from) {
        List<Kept> went = new ArrayList<>();
        for (Kept animal : kept.values()) {
            // Only bodies that are loaded and strictly within 48 blocks of from go along. The
            // others stay in the world and keep their handler.
            if (!handler.equals(animal.handler)
                    || !(level.getEntity(animal.id) instanceof Mob body)
                    || !body.blockPosition().closerThan(from, 48)) {
                continue;
            }
            // Riders are put off first so they are not removed along with the body.
            body.ejectPassengers();
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.CLOUD, body.getX(),
                    body.getY() + 0.5, body.getZ(), 8, 0.3, 0.3, 0.3, 0.02);
            // After this, away() is true for the animal until backFromTrip, callBack, tick or
            // forget removes the entry.
            onTrip.put(animal.id, TagData.saveWithId(body));
            body.discard();
            went.add(animal);
        }
        if (!went.isEmpty()) {
            setDirty();
        }
        return went;
    }

    /** Whether the handler's animal of this kind is loaded within 48 blocks. */
    public boolean hasAlong(ServerLevel level, UUID handler, Kind kind, BlockPos near) {
        Kept animal = withHandler(handler, kind);
        // Only the first animal of the kind found for the handler is checked.
        return animal != null && level.getEntity(animal.id) instanceof Mob body
                && body.blockPosition().closerThan(near, 48);
    }

    /** Puts the handler's saved animals back into the world at the given spot. */
    public List<Kept> backFromTrip(ServerLevel level, UUID handler, Vec3 at) {
        List<Kept> back = new ArrayList<>();
        Iterator<Map.Entry<UUID, CompoundTag>> it = onTrip.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, CompoundTag> entry = it.next();
            Kept animal = kept.get(entry.getKey());
            if (animal == null) {
                // A saved body whose record is gone is dropped on the way.
                it.remove();
                continue;
            }
            // Other handlers' saved bodies stay where they are.
            if (!handler.equals(animal.handler)) {
                continue;
            }
            it.remove();
            if (EntityType.create(entry.getValue(), level).orElse(null) instanceof Mob body) {
                body.moveTo(at.x, at.y, at.z, body.getYRot(), body.getXRot());
                // Dogs come back fed.
                if (body instanceof GuardDog dog) {
                    dog.fed();
                }
                level.addFreshEntity(body);
                back.add(animal);
            }
        }
        setDirty();
        return back;
    }

    /** Records where an animal now is. */
    void moved(Kept animal, BlockPos to) {
        animal.lastPos = to.immutable();
        setDirty();
    }

    /** Sends a saved body travelling to the given spot; false if the animal has no saved body. */
    public boolean callBack(UUID id, BlockPos to) {
        // A body on a trip is moved to travelling. One already travelling just gets a new target.
        // False means there was no saved body of either kind.
        CompoundTag away = onTrip.remove(id);
        if (away != null) {
            travelling.put(id, away);
        }
        if (!travelling.containsKey(id)) {
            return false;
        }
        travellingTo.put(id, to.immutable());
        setDirty();
        return true;
    }

    /** Makes a fresh body near the given spot for a kept animal that is neither away nor travelling. */
    public Mob rebuild(ServerLevel level, Kept animal, Vec3 near) {
        // A saved body would land later with the same id, so no second body is made while one
        // exists.
        if (onTrip.containsKey(animal.id) || travelling.containsKey(animal.id)) {
            return null;
        }
        Mob body = typeFor(animal.kind).create(level);
        if (body == null) {
            return null;
        }
        // The body takes the record's id, so the record and entity stay linked.
        body.setUUID(animal.id);
        Vec3 spot = landing(level, BlockPos.containing(near), body);
        // If no landing spot is found, Recall.beside picks a place near the requested spot.
        Vec3 at = spot != null ? spot : Recall.beside(level, near);
        body.moveTo(at.x, at.y, at.z, 0.0F, 0.0F);
        body.finalizeSpawn(level, level.getCurrentDifficultyAt(body.blockPosition()),
                net.minecraft.world.entity.MobSpawnType.MOB_SUMMONED, null);
        if (body instanceof TamableAnimal tame) {
            tame.setTame(true, true);
            tame.setOwnerUUID(animal.owner);
            tame.setOrderedToSit(false);
        } else if (body instanceof AbstractHorse horse) {
            horse.setTamed(true);
            horse.setOwnerUUID(animal.owner);
            if (horse instanceof Donkey donkey) {
                donkey.setChest(true);
            }
        }
        body.setCustomName(net.minecraft.network.chat.Component.literal(animal.name));
        // Fails if the level will not take the entity. Null is returned and the record is left
        // unmoved.
        if (!level.addFreshEntity(body)) {
            return null;
        }
        moved(animal, body.blockPosition());
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.CLOUD, at.x, at.y + 0.5, at.z,
                8, 0.3, 0.3, 0.3, 0.02);
        return body;
    }

    /**
     * Every place an animal is known to be: its last position, home and post, and for
     * horses and donkeys the company's stables.
     */
    public List<BlockPos> placesOf(ServerLevel level, UUID id) {
        Kept animal = kept.get(id);
        List<BlockPos> places = new ArrayList<>();
        if (animal == null) {
            return places;
        }
        for (BlockPos place : new BlockPos[]{animal.lastPos, animal.home, animal.post}) {
            if (place != null) {
                places.add(place);
            }
        }
        if (animal.kind == Kind.HORSE || animal.kind == Kind.DONKEY) {
            WorkAreas.get(level).ofType(animal.owner, AreaType.STABLE)
                    .forEach(stable -> places.add(stable.center()));
        }
        return places;
    }

    /**
     * Moves a body to the given spot: teleported if the spot is loaded and has room,
     * saved to travel there if it is not loaded.
     */
    public void sendTo(ServerLevel level, Mob body, BlockPos to) {
        Vec3 spot = level.isLoaded(to) ? landing(level, to, body) : null;
        // There are three outcomes: no room in a loaded spot leaves the body alone, a loaded spot
        // teleports it, and an unloaded spot banks it.
        if (spot == null && level.isLoaded(to)) {
            // Loaded but with no room to land: stay put.
            return;
        }
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.CLOUD, body.getX(),
                body.getY() + 0.5, body.getZ(), 8, 0.3, 0.3, 0.3, 0.02);
        body.ejectPassengers();
        if (spot != null) {
            Kept moving = kept.get(body.getUUID());
            if (moving != null) {
                moved(moving, BlockPos.containing(spot));
            }
            body.teleportTo(spot.x, spot.y, spot.z);
            body.resetFallDistance();
            body.getNavigation().stop();
            return;
        }
        // The body is saved and discarded; tick lands it once the target chunk is loaded.
        travelling.put(body.getUUID(), TagData.saveWithId(body));
        travellingTo.put(body.getUUID(), to.immutable());
        Kept animal = kept.get(body.getUUID());
        if (animal != null) {
            // lastPos is set to the target ahead of the landing, so placesOf already points there.
            animal.lastPos = to.immutable();
        }
        body.discard();
        setDirty();
    }

    /** A standing spot beside the target, or null to bank the body until it can be reached. */
    static Vec3 landing(ServerLevel level, BlockPos to, Entity body) {
        return Recall.beside(level, Vec3.atBottomCenterOf(to), body);
    }

    /**
     * Ends trips whose handler can no longer keep the animal, and lands travelling
     * bodies whose target is loaded.
     */
    public void tick(MinecraftServer server) {
        // Only overworld chunks are checked for loading and landing.
        ServerLevel level = server.overworld();
        CrewRoster roster = CrewRoster.get(server);
        // A trip ends when the handler is gone, lost or no longer allowed this kind; the
        // saved body then travels to the animal's last known place, or the world spawn.
        Iterator<Map.Entry<UUID, CompoundTag>> trips = onTrip.entrySet().iterator();
        while (trips.hasNext()) {
            Map.Entry<UUID, CompoundTag> entry = trips.next();
            Kept animal = kept.get(entry.getKey());
            // The trip goes on only while the handler is on the roster, not lost, and their job
            // still allows at least one of this kind.
            Worker handler = animal != null && animal.handler != null ? roster.get(animal.handler) : null;
            if (handler != null && !handler.lost() && limitFor(animal.kind, handler.job()) > 0) {
                continue;
            }
            trips.remove();
            setDirty();
            if (animal != null) {
                // Set directly rather than through setHandler, so the post, follow target and
                // parked spot are left as they are.
                animal.handler = null;
                // For example, an animal with no lastPos travels to the world spawn.
                BlockPos at = animal.lastPos != null ? animal.lastPos : level.getSharedSpawnPos();
                travelling.put(animal.id, entry.getValue());
                travellingTo.put(animal.id, at);
            }
        }
        if (travelling.isEmpty()) {
            return;
        }
        // Entries for animals no longer kept, or without a target, are dropped.
        Iterator<Map.Entry<UUID, CompoundTag>> travels = travelling.entrySet().iterator();
        while (travels.hasNext()) {
            Map.Entry<UUID, CompoundTag> entry = travels.next();
            BlockPos to = travellingTo.get(entry.getKey());
            // A record forgotten while its body was saved leaves an orphaned entry, which is
            // dropped here without landing.
            if (!kept.containsKey(entry.getKey()) || to == null) {
                travels.remove();
                travellingTo.remove(entry.getKey());
                setDirty();
                continue;
            }
            // This waits while the target chunk is unloaded. It also waits while an entity with
            // this id is already in the level, so a second copy is never added.
            if (!level.isLoaded(to) || level.getEntity(entry.getKey()) != null) {
                continue;
            }
            Entity body = EntityType.create(entry.getValue(), level).orElse(null);
            if (body != null) {
                Vec3 spot = landing(level, to, body);
                if (spot == null) {
                    // No room yet; try again on a later tick.
                    continue;
                }
                body.moveTo(spot.x, spot.y, spot.z, body.getYRot(), body.getXRot());
                level.addFreshEntity(body);
            }
            // Reached after a landing, and also when the saved tag makes no entity; in both cases
            // the entry ends.
            travels.remove();
            travellingTo.remove(entry.getKey());
            setDirty();
        }
    }

    private static CompanyAnimals load(CompoundTag tag, HolderLookup.Provider registries) {
        CompanyAnimals loaded = new CompanyAnimals();
        // Only compound entries are read.
        for (Tag entry : tag.getList("animals", Tag.TAG_COMPOUND)) {
            CompoundTag saved = (CompoundTag) entry;
            Kept animal = new Kept(saved.getUUID("id"), saved.getUUID("owner"),
                    Kind.byId(saved.getString("kind")), saved.getString("name"));
            animal.since = saved.getLong("since");
            animal.handler = saved.hasUUID("handler") ? saved.getUUID("handler") : null;
            animal.follow = saved.hasUUID("follow") ? saved.getUUID("follow") : null;
            animal.post = saved.contains("post") ? BlockPos.of(saved.getLong("post")) : null;
            // The range is loaded as saved; cycleRange copes with one not in RANGES.
            animal.range = saved.contains("range") ? saved.getInt("range") : DEFAULT_RANGE;
            animal.house = saved.contains("house") ? BlockPos.of(saved.getLong("house")) : null;
            animal.home = saved.contains("home") ? BlockPos.of(saved.getLong("home")) : null;
            animal.lastPos = saved.contains("last_pos") ? BlockPos.of(saved.getLong("last_pos")) : null;
            if (saved.contains("pack")) {
                // Made through newPack so the pack keeps its dirty listener after loading.
                animal.pack = loaded.newPack();
                animal.pack.fromTag(saved.getList("pack", Tag.TAG_COMPOUND), registries);
            }
            loaded.kept.put(animal.id, animal);
        }
        for (long house : tag.getLongArray("houses")) {
            loaded.houses.add(BlockPos.of(house));
        }
        for (long bowl : tag.getLongArray("bowls")) {
            loaded.bowls.add(BlockPos.of(bowl));
        }
        net.minecraft.nbt.CompoundTag hay = tag.getCompound("hay_eaten");
        for (String key : hay.getAllKeys()) {
            // Hay keys are packed BlockPos longs written as decimal strings by save.
            loaded.hayEaten.put(BlockPos.of(Long.parseLong(key)), hay.getInt(key));
        }
        for (Tag entry : tag.getList("on_trip", Tag.TAG_COMPOUND)) {
            CompoundTag trip = (CompoundTag) entry;
            loaded.onTrip.put(trip.getUUID("id"), trip.getCompound("body"));
        }
        for (Tag entry : tag.getList("fallen", Tag.TAG_COMPOUND)) {
            CompoundTag dead = (CompoundTag) entry;
            UUID id = dead.getUUID("id");
            loaded.fallen.put(id, new Fallen(id, dead.getUUID("owner"), Kind.byId(dead.getString("kind")),
                    dead.getString("name"), dead.getString("how"), BlockPos.of(dead.getLong("where"))));
        }
        for (Tag entry : tag.getList("travelling", Tag.TAG_COMPOUND)) {
            CompoundTag travel = (CompoundTag) entry;
            loaded.travelling.put(travel.getUUID("id"), travel.getCompound("body"));
            loaded.travellingTo.put(travel.getUUID("id"), BlockPos.of(travel.getLong("to")));
        }
        return loaded;
    }

    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        kept.values().forEach(animal -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("id", animal.id);
            entry.putUUID("owner", animal.owner);
            entry.putLong("since", animal.since);
            entry.putString("kind", animal.kind.id);
            entry.putString("name", animal.name);
            if (animal.handler != null) {
                entry.putUUID("handler", animal.handler);
            }
            if (animal.follow != null) {
                entry.putUUID("follow", animal.follow);
            }
            if (animal.post != null) {
                entry.putLong("post", animal.post.asLong());
            }
            entry.putInt("range", animal.range);
            if (animal.house != null) {
                entry.putLong("house", animal.house.asLong());
            }
            if (animal.home != null) {
                entry.putLong("home", animal.home.asLong());
            }
            if (animal.lastPos != null) {
                entry.putLong("last_pos", animal.lastPos.asLong());
            }
            // A pack that was never asked for is not written, and loads back as null.
            if (animal.pack != null) {
                entry.put("pack", animal.pack.createTag(registries));
            }
            list.add(entry);
        });
        tag.put("animals", list);
        tag.putLongArray("houses", houses.stream().mapToLong(BlockPos::asLong).toArray());
        tag.putLongArray("bowls", bowls.stream().mapToLong(BlockPos::asLong).toArray());
        net.minecraft.nbt.CompoundTag hay = new net.minecraft.nbt.CompoundTag();
        hayEaten.forEach((pos, eaten) -> hay.putInt(Long.toString(pos.asLong()), eaten));
        tag.put("hay_eaten", hay);
        ListTag travels = new ListTag();
        travelling.forEach((id, body) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("id", id);
            entry.put("body", body);
            entry.putLong("to", travellingTo.getOrDefault(id, BlockPos.ZERO).asLong());
            travels.add(entry);
        });
        tag.put("travelling", travels);
        ListTag trips = new ListTag();
        onTrip.forEach((id, body) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("id", id);
            entry.put("body", body);
            trips.add(entry);
        });
        tag.put("on_trip", trips);
        ListTag dead = new ListTag();
        fallen.values().forEach(animal -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("id", animal.id());
            entry.putUUID("owner", animal.owner());
            entry.putString("kind", animal.kind().id);
            entry.putString("name", animal.name());
            entry.putString("how", animal.how());
            entry.putLong("where", animal.where().asLong());
            dead.add(entry);
        });
        tag.put("fallen", dead);
        return tag;
    }
}
