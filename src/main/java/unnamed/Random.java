package unnamed;

/**
 * The base of every screen, and the helpers that the screens share. A screen overrides render,
 * update and onKey as it needs; the ones here do nothing.
 */
public abstract class Random {

    private static final java.util.Random generator = new java.util.Random();
    public static final int leftSoftKey = Settings.swapSoftKeys ? 64 : 32;
    public static final int rightSoftKey = Settings.swapSoftKeys ? 32 : 64;
    public static final int softKeyCommand = 64;

    public void render(Graphics g) {
    }

    public void update() {
    }

    public void onKey(int key) {
    }

    public static int abs(int a) {
        return a < 0 ? -a : a;
    }

    public static int min(int a, int b) {
        return a < b ? a : b;
    }

    public static int max(int a, int b) {
        return a > b ? a : b;
    }

    // A number from 0 to n - 1.
    public static int random(int n) {
        return generator.nextInt(n);
    }

    public static String format(String text, String token, int value) {
        return formatString(text, token, Integer.toString(value));
    }

    public static String formatString(String text, String token, String value) {
        return text.replace(token, value);
    }

    public static boolean isSelectKey(int key) {
        return key == 53;
    }

    public static boolean isUpKey(int key) {
        return key == 50;
    }

    public static boolean isDownKey(int key) {
        return key == 56;
    }

    public static int defaultSoftKeyAnchor() {
        return 8;
    }

    public static int swappedSoftKeyAnchor() {
        return 4;
    }

    // The x of the soft key on the side that the anchor names, inside the screen's insets.
    public static int anchorX(int anchor) {
        return anchor == 8 ? Screen.width() - Settings.rightInset : Settings.leftInset;
    }

    // Draws the w by h cell of the sprite that starts at srcX, srcY.
    public static void drawTile(Graphics g, int sprite, int x, int y, int srcX, int srcY, int w, int h) {
        g.clipRect(x, y, w, h);
        g.drawSprite(sprite, x - srcX, y - srcY, 20);
        g.setClip(0, 0, Screen.width(), Screen.height());
    }

    // A triangle h high that points right from its base at x + dx.
    public static void drawMarker(Graphics g, int x, int y, int dx, int h, int colour) {
        g.color = colour;
        for (int i = 0; i < h; i++) {
            g.drawLine(x + dx, y + i, x + dx + min(i, h - 1 - i), y + i);
        }
    }
}
