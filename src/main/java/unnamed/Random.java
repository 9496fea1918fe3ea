package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class Random {

    private static java.util.Random random = new java.util.Random();

    /**
     * The record store is the folder named by the system property store ("store" when unset), one
     * file a record. Returns null when there is no record of that name.
     */
    public static byte[] readRecord(String name) {
        try {
            // Any IOException, not only a missing file, gives null.
            return Files.readAllBytes(new File(System.getProperty("store", "store"), name).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * n must be positive, or nextInt throws IllegalArgumentException.
     */
    public static int nextInt(int n) {
        return random.nextInt(n);
    }

    // both ends included
    public static int between(int low, int high) {
        // high below low makes the bound zero or negative and nextInt throws; between(6, 12) draws
        // from 7 values.
        return low + random.nextInt(high - low + 1);
    }
}
