package unnamed;

/**
 * A line of text in a box, in the font that its style names. Without a point it stands in the
 * middle of the screen.
 */
public final class TextBox {

    public int style;
    public String text = "";

    public TextBox(int style) {
        this.style = style;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void draw(Graphics g) {
        draw(g, Screen.width() / 2, Screen.height() / 2);
    }

    public final void draw(Graphics g, int x, int y) {
        int w = Graphics.stringWidth(style, text) + 8;
        int h = Graphics.fontHeight(style) + 4;
        g.color = 0x303050;
        g.fillRect(x - w / 2, y - h / 2, w, h);
        g.setFont(style);
        g.drawString(text, x, y, 3);
    }
}
