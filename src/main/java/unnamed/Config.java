/*
 * Global game values: the tile size, the loading and playing states, and the list of live effects.
 */
package unnamed;

import java.util.Vector;

public final class Config {

    public static int tileSize = 16;

    public static final int loadingState = 1;
    public static final int playingState = 2;

    public static int state;

    // the live effects
    public static Vector effects = new Vector();
}
