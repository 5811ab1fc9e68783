/*
 * Draws sprites, filled rectangles, lines and text onto a java.awt.Graphics2D. Each item is placed
 * by an anchor bitmask, which left and top turn into a top-left corner. Callers set the public
 * color, fillMode, transform and scale fields before a call, and those values stay on the instance
 * until changed. Text is measured through a static scratch context, so widths and heights are
 * known before any frame is drawn; setFont picks the font that both drawString and that measuring
 * use.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

/**
 * The drawing surface, over a java.awt.Graphics2D. Anchors: 1 hcentre, 2 vcentre, 4 left, 8 right,
 * 16 top, 32 bottom. Sprite art is missing, so the blank placeholder sprite.png stands for every
 * sprite id. Text is drawn white whatever the colour, as the game's texts are.
 */
public final class Graphics {

    private static final BufferedImage sprite;
    private static final Font[] fonts = {
        new Font(Font.SANS_SERIF, Font.PLAIN, 10), new Font(Font.SANS_SERIF, Font.BOLD, 11),
        new Font(Font.SANS_SERIF, Font.BOLD, 13)
    };
    /**
     * A 1 by 1 image's context, used only to ask for font metrics.
     */
    private static final Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    static {
        try {
            // A failed read throws from the static initializer, so the class cannot be used at
            // all.
            sprite = ImageIO.read(Graphics.class.getResource("/sprite.png"));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * An 0xRRGGBB value; new Color(int) ignores any alpha bits, so fills and lines are opaque
     * unless fillMode says otherwise.
     */
    public int color;
    // 1 fills at three quarters opacity.
    public int fillMode;
    // 1 mirrors sprites left to right.
    public int transform;
    public int scale = 1;
    private final Graphics2D g;
    /**
     * An index into fonts, so 0 to 2.
     */
    private int font;

    public Graphics(Graphics2D g) {
        this.g = g;
    }

    public static int spriteWidth(int id) {
        return sprite.getWidth();
    }

    public static int spriteHeight(int id) {
        return sprite.getHeight();
    }

    public static int stringWidth(int font, String s) {
        return metrics(font).stringWidth(s);
    }

    public static int fontHeight(int font) {
        return metrics(font).getHeight();
    }

    private static FontMetrics metrics(int font) {
        return measure.getFontMetrics(fonts[font]);
    }

    private static int left(int x, int w, int anchor) {
        // Centre wins over right: anchor 33 (1 and 32) with x 100 and w 30 gives 85.
        return (anchor & 1) != 0 ? x - w / 2 : (anchor & 8) != 0 ? x - w : x;
    }

    private static int top(int y, int h, int anchor) {
        // With anchor 33 the point is the bottom centre: y 200 and h 40 give a top of 160.
        return (anchor & 2) != 0 ? y - h / 2 : (anchor & 32) != 0 ? y - h : y;
    }

    public final void drawSprite(int id, int x, int y, int anchor) {
        int w = spriteWidth(id) * scale;
        int h = spriteHeight(id) * scale;
        int l = left(x, w, anchor);
        if (transform == 1) {
            // A negative width draws the image flipped, filling the same box from its right edge l
            // + w.
            g.drawImage(sprite, l + w, top(y, h, anchor), -w, h, null);
        } else {
            g.drawImage(sprite, l, top(y, h, anchor), w, h, null);
        }
    }

    // The placeholder has one frame, so every frame of a sprite draws it.
    public final void drawSpriteFrame(int id, int x, int y, int anchor, int frame) {
        drawSprite(id, x, y, anchor);
    }

    public final void fillRect(int x, int y, int w, int h) {
        g.setColor(new Color(color));
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fillMode == 1 ? 0.75f : 1f));
        g.fillRect(x, y, w, h);
        // Reset so later draws on this context are not translucent.
        g.setComposite(AlphaComposite.SrcOver);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        g.setColor(new Color(color));
        g.drawLine(x1, y1, x2, y2);
    }

    public final void setFont(int font) {
        this.font = font;
    }

    public final void drawString(String s, int x, int y, int anchor) {
        FontMetrics m = metrics(font);
        g.setFont(fonts[font]);
        g.setColor(Color.WHITE);
        // Java draws text from its baseline, so the ascent is added to turn the anchored top into
        // the baseline.
        g.drawString(s, left(x, m.stringWidth(s), anchor), top(y, m.getHeight(), anchor) + m.getAscent());
    }

    public final void setClip(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public final void clipRect(int x, int y, int w, int h) {
        // Narrows the current clip, where setClip replaces it.
        g.clipRect(x, y, w, h);
    }
}
