package base.core.lib.common.infra.util;

import java.util.Random;

public final class RandomUtils {
    private static final Random RANDOM = new Random();

    private RandomUtils() {
    }

    /**
     * A random int in [min, max], both ends included.
     */
    public static int randomInt(int min, int max) {
        // max must be at least min; nextInt rejects a bound of 0 or less.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
