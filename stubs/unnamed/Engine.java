// Stand-in for the connection to the game's server, which can't be had here: it prints each request.
package unnamed;

public final class Engine {

    private static Engine instance;

    public static Engine getInstance() {
        if (instance == null) {
            instance = new Engine();
        }

        return instance;
    }

    /**
     * Prints the request on standard output and returns true once it is handed on.
     */
    public final boolean request(byte type, short id) {
        System.out.println("request " + type + " " + id);
        return true;
    }
}
