/*
 * Returns wall-clock time in milliseconds since the epoch.
 */
package unnamed;

public final class Time {

    public static long now() {
        return System.currentTimeMillis();
    }
}
