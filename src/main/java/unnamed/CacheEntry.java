/*
 * Pairs an id with its cached bytes and a stamp in whole seconds.
 */
package unnamed;

public final class CacheEntry {

    public int id;

    public byte[] data;

    // whole seconds
    public int timestamp;

    public CacheEntry(int id) {
        this.id = id;
    }
}
