package unnamed;

/**
 * The size of the screen that the game draws on.
 */
public final class Screen {

    public static int width() {
        return 240;
    }

    public static int height() {
        return 320;
    }
}
