package unnamed;

/**
 * This menu is drawn over its parent screen. busy is set while rendering and cleared on every
 * close path.
 */
public final class OptionsMenu extends Random {

    public String[] altMessages;
    public int[] messages;
    public int count;
    public int selected;
    public int maxWidth;
    public Random parent;
    public static boolean busy = false;
    public static int[] OPTIONS = new int[]{115, 116};
    public String title;

    public static OptionsMenu create(Random parent) {
        return new OptionsMenu(parent, OPTIONS, OPTIONS.length);
    }

    /**
     * maxWidth is the widest label in font 1 plus 2 pixels. It sets the box width in both render
     * and findOptionAt.
     */
    private OptionsMenu(Random parent, int[] messages, int optCount) {
        this.parent = parent;
        count = optCount;
        selected = 0;
        maxWidth = 0;
        this.messages = messages;
        title = Strings.get(112);
        altMessages = new String[optCount];
        for (int i = 0; i < optCount; i++) {
            altMessages[i] = Strings.get(messages[i]);
            int w = Graphics.stringWidth(1, altMessages[i]);
            if (maxWidth < w) {
                maxWidth = w;
            }
        }
        maxWidth += 2;
    }

    /**
     * This geometry must match render. The method returns softKeyCommand in the soft key area,
     * bottom-right, or bottom-left when Settings.swapSoftKeys is set. It returns 0 outside the
     * rows or on a first tap, which only selects. It returns 53 on a tap of the row already
     * selected.
     */
    public final int findOptionAt(int x, int y) {


        int backW = Graphics.stringWidth(2, Strings.get(183));
        if ((Settings.swapSoftKeys ? x <= Settings.leftInset + backW : x >= Screen.width() - backW - 0)
                && y >= Screen.height() - 2 - Graphics.fontHeight(2) - 0) {
            return Random.softKeyCommand;
        }

        int menuW = Graphics.spriteWidth(85);
        int menuH = Graphics.spriteHeight(85);
        int menuBdrW = menuW / 3;
        int menuBdrH = menuH / 3;
        int menuH2 = Graphics.fontHeight(1) + 0;
        int menuH3 = menuH2 * count;
        Graphics.stringWidth(2, title);
        Graphics.fontHeight(2);
        int w2 = maxWidth + 5 + menuBdrW;
        int dX2 = Screen.width() - w2 - 3;
        int dY2 = Screen.height() - menuH3 - menuBdrH / 2 - 25;


        if (x < dX2 + menuBdrW || y < dY2 + menuBdrH / 2
                || y > dY2 + menuBdrH / 2 + count * menuH2) {
            return 0;
        }


        for (int i = 0; i < count; i++) {

            // Rows start at dY2 + menuBdrH / 2 and are one font-1 line high. The first row whose
            // bottom edge is at or below y is hit.
            if (y <= dY2 + menuBdrH / 2 + (i + 1) * menuH2) {
                if (i == selected) {
                    return 53;
                } else {
                    selected = i;
                    return 0;
                }
            }
        }
        return 0;
    }

    public final void onKey(int key) {

        // Key 64 closes the menu without making a choice.
        if (key == 64) {
            Platform.instance.setScreen(parent);
            busy = false;
            return;
        }

        if (isSelectKey(key)) {
            // parent is cast to GameState, so these options require a GameState parent.
            switch (messages[selected]) {
                case 115:
                    ((GameState) parent).giveOrder(0);
                    busy = false;
                    break;
                case 116:
                    ((GameState) parent).giveOrder(1);
                    busy = false;
                    break;
            }
            Platform.instance.setScreen(parent);
            busy = false;
            return;
        }

        // Selection stops at the first and last items and does not wrap.
        if (isDownKey(key)) {
            if (selected < count - 1) {
                selected++;
            }
        } else if (isUpKey(key) && selected > 0) {
            selected--;
        }
    }

    public final void render(Graphics g) {
        busy = true;
        int menuW = Graphics.spriteWidth(85);
        int menuH = Graphics.spriteHeight(85);
        // Image 85 is cut into a 3x3 grid of border cells; corners and edges are drawn from those
        // cells.
        int menuBdrW = menuW / 3;
        int menuBdrH = menuH / 3;
        int lMenuH = Graphics.fontHeight(1);
        int lMenuH2 = lMenuH * count;
        int dW2 = Graphics.stringWidth(2, title);
        int dW3 = dW2 * 2;
        int dH2 = Graphics.fontHeight(2);
        int w2 = maxWidth + 5 + menuBdrW;
        int dX2 = Screen.width() - w2 - 3;
        int dY2 = Screen.height() - lMenuH2 - menuBdrH / 2 - 25;

        // The parent is drawn first so the menu overlays it.
        parent.render(g);
        g.color = 10878988;
        g.fillMode = 1;
        // Rectangle
        g.fillRect(dX2 + menuBdrW, dY2 - dH2 + menuBdrH / 2, dW3, dH2 + menuBdrH / 2);
        // Rectangle
        g.fillRect(dX2 + menuBdrW, dY2 + menuBdrH, w2, lMenuH2);
        drawTile(g, 85, dX2, dY2 - dH2 - menuBdrH / 2, 0, 0, menuBdrW, menuBdrH);
        drawTile(g, 85, dX2 + dW3, dY2 - dH2 - menuBdrH / 2, menuBdrW * 2, 0, menuBdrW, menuBdrH);
        drawTile(g, 85, dX2 + dW3, dY2 - dH2 + menuBdrH / 2, menuBdrW * 2, menuBdrH, menuBdrW, menuBdrH);
        for (int x1 = dX2 + menuBdrW; x1 < dX2 + dW3; x1 += menuBdrW) {
            drawTile(g, 85, x1, dY2 - dH2 - menuBdrH / 2, menuBdrW, 0, menuBdrW, menuBdrH);
        }
        for (int x1 = dX2 + dW3 + menuBdrW - 4; x1 < Screen.width(); x1 += menuBdrW) {
            drawTile(g, 85, x1, dY2, menuBdrW, 0, menuBdrW, menuBdrH);
        }
        for (int y1 = dY2 - dH2 + menuBdrH / 2; y1 < Screen.height() - 25; y1 += menuBdrH) {
            drawTile(g, 85, dX2, y1, 0, menuBdrH, menuBdrW, menuBdrH);
        }
        drawTile(g, 85, dX2, Screen.height() - 25, 0, menuBdrH * 2, menuBdrW, menuBdrH);
        for (int x1 = dX2 + menuBdrW; x1 < Screen.width(); x1 += menuBdrW) {
            drawTile(g, 85, x1, Screen.height() - 25, menuBdrW, menuBdrH * 2, menuBdrW, menuBdrH);
        }
        g.setClip(0, 0, Screen.width(), Screen.height());
        g.setFont(2);
        g.drawString(title, dX2 + menuBdrW / 2, dY2 - dH2, 20);
        g.setFont(1);
        for (int i = 0; i < count; i++) {
            // Unselected labels sit 5 pixels further right than the selected one.
            g.drawString(altMessages[i], i == selected
                    ? dX2 + menuBdrW + 3
                    : 5 + dX2 + menuBdrW + 3, dY2 + menuBdrH / 2 + i * lMenuH, 20);
        }
        int x3 = dX2 + menuBdrW;
        int y3 = dY2 + (menuBdrH + 7) / 2 + selected * lMenuH;
        // The marker is drawn twice, first a dark copy offset by 1 pixel and then a white one on
        // top.
        drawMarker(g, x3 + 1, y3 + 1, -3, 7, 8629);
        drawMarker(g, x3, y3, -3, 7, 16777215);
        // The soft key anchor flips when Settings.swapSoftKeys is set.
        int infoColor = Random.defaultSoftKeyAnchor();
        if (Settings.swapSoftKeys) {
            infoColor = Random.swappedSoftKeyAnchor();
        }

        Widget infoMsg = new Widget(183, 2,
                Random.anchorX(infoColor),
                Screen.height() - 2, 32 | infoColor);
        infoMsg.draw(g);
        g.drawSprite(89, dX2, dY2 - dH2, 33);

    }
}
