// Stand-in for the engine type net.minecraft.util.RandomSource (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.util;

import java.util.Random;

/** Random numbers; the one implementation wraps java.util.Random. */
public interface RandomSource {
    /** Seeded in the order sources are made, so a run of the host repeats itself exactly. */
    static RandomSource create() {
        return new JavaRandom(new Random(JavaRandom.SEEDS.getAndIncrement()));
    }

    static RandomSource create(long seed) {
        return new JavaRandom(new Random(seed));
    }

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    RandomSource fork();

    /** A number in [min, max); min when the range is empty. */
    default int nextInt(int min, int max) {
        return min >= max ? min : min + nextInt(max - min);
    }

    default int nextIntBetweenInclusive(int min, int max) {
        return min + nextInt(max - min + 1);
    }

    default double triangle(double center, double spread) {
        return center + spread * (nextDouble() - nextDouble());
    }

    default void consumeCount(int count) {
        for (int i = 0; i < count; i++) nextInt();
    }

    final class JavaRandom implements RandomSource {
        static final java.util.concurrent.atomic.AtomicLong SEEDS = new java.util.concurrent.atomic.AtomicLong(1L);

        private final Random random;

        public JavaRandom(Random random) {
            this.random = random;
        }

        @Override
        public void setSeed(long seed) {
            random.setSeed(seed);
        }

        @Override
        public int nextInt() {
            return random.nextInt();
        }

        @Override
        public int nextInt(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long nextLong() {
            return random.nextLong();
        }

        @Override
        public boolean nextBoolean() {
            return random.nextBoolean();
        }

        @Override
        public float nextFloat() {
            return random.nextFloat();
        }

        @Override
        public double nextDouble() {
            return random.nextDouble();
        }

        @Override
        public double nextGaussian() {
            return random.nextGaussian();
        }

        @Override
        public RandomSource fork() {
            return new JavaRandom(new Random(random.nextLong()));
        }
    }
}
