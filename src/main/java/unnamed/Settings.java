package unnamed;

public final class Settings {

    /**
     * The user's setting, from the system property animateAlways; false when unset.
     */
    public static boolean animateAlways() {
        // Boolean.getBoolean is true only for the text "true", in any case.
        return Boolean.getBoolean("animateAlways");
    }
}
