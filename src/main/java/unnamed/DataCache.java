/*
 * Stores objects under string keys in one Hashtable, which rejects null keys and values; tests
 * clear the public table directly.
 */
package unnamed;

import java.util.Hashtable;

public final class DataCache {

    public Hashtable table = new Hashtable();

    public final Object get(String key) {
        return this.table.get(key);
    }

    public final void put(String key, Object value) {
        this.table.put(key, value);
    }

    public final void remove(String key) {
        this.table.remove(key);
    }
}
