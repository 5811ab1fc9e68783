package unnamed;

/**
 * A string from the table, drawn in one font at a point.
 */
public final class Widget {

    public int stringId;
    public int font;
    public int x;
    public int y;
    public int anchor;

    public Widget(int stringId, int font, int x, int y, int anchor) {
        this.stringId = stringId;
        this.font = font;
        this.x = x;
        this.y = y;
        this.anchor = anchor;
    }

    public final void draw(Graphics g) {
        g.setFont(font);
        g.drawString(Strings.get(stringId), x, y, anchor);
    }
}
