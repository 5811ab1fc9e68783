package unnamed;

/**
 * The demo's end: shown over the screen it interrupts when a game's time runs out, or when no
 * play is left to start a game with. No key leaves it.
 */
public final class TimeUpScreen extends Random {

    public static boolean shown;
    private final Random parent;

    private TimeUpScreen(Random parent) {
        this.parent = parent;
    }

    public static Random current() {
        return Platform.current;
    }

    public static TimeUpScreen create(Random parent) {
        shown = true;
        return new TimeUpScreen(parent);
    }

    public final void render(Graphics g) {
        if (parent != null) {
            parent.render(g);
        }
        TextBox box = new TextBox(2);
        box.setText(Strings.get(204));
        box.draw(g);
    }
}
