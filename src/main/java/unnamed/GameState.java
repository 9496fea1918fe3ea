/*
 * Globals for the running game: the pause flag, the tick count, the current step's clock, the
 * screen size and the player sprite.
 */
package unnamed;

public final class GameState {

    public static boolean paused;

    // ms, the current tick's Time.now()
    public static long time;

    public static int tick;

    public static int screenWidth = 480;
    public static int screenHeight = 320;

    public static BaseSprite player = new BaseSprite();

    public static int randomBetween(int low, int high) {
        return Random.between(low, high);
    }
}
