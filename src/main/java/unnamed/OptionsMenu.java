/*
 * Shows a two-row order menu over its parent screen and turns a key or a tap into a choice. create
 * builds it from the string ids in OPTIONS. render draws the parent and then the bordered box, and
 * findOptionAt maps a tap to a command with the same geometry. onKey calls giveOrder(0) or
 * giveOrder(1) on the parent, which must be a GameState, and then returns to it. The static busy
 * flag is set while the menu renders and cleared when onKey closes it.
 */
package unnamed;

public final class OptionsMenu extends Random {

    public String[] labels;
    public int[] optionIds;
    public int count;
    public int selected;
    /**
     * The widest label in font 1 plus 2 pixels. It sets the box width in both render and
     * findOptionAt.
     */
    public int maxWidth;
    public Random parent;
    public static boolean busy = false;
    public static int[] OPTIONS = new int[]{115, 116};
    public String title;

    public static OptionsMenu create(Random parent) {
        return new OptionsMenu(parent, OPTIONS, OPTIONS.length);
    }

    private OptionsMenu(Random parent, int[] optionIds, int optCount) {
        this.parent = parent;
        count = optCount;
        selected = 0;
        maxWidth = 0;
        this.optionIds = optionIds;
        title = Strings.get(112);
        labels = new String[optCount];
        for (int i = 0; i < optCount; i++) {
            labels[i] = Strings.get(optionIds[i]);
            int w = Graphics.stringWidth(1, labels[i]);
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
        if ((Settings.swapSoftKeys ? x <= Settings.leftInset + backW : x >= Screen.width() - backW)
                && y >= Screen.height() - 2 - Graphics.fontHeight(2)) {
            return Random.softKeyCommand;
        }

        int menuW = Graphics.spriteWidth(85);
        int menuH = Graphics.spriteHeight(85);
        int menuBdrW = menuW / 3;
        int menuBdrH = menuH / 3;
        int rowH = Graphics.fontHeight(1);
        int rowsH = rowH * count;
        int boxW = maxWidth + 5 + menuBdrW;
        int boxX = Screen.width() - boxW - 3;
        int boxY = Screen.height() - rowsH - menuBdrH / 2 - 25;


        // Only the left edge bounds x. Example: with rowH 12 and T = boxY + menuBdrH / 2, y from T
        // to T + 12 hits row 0 and y up to T + 24 hits row 1; anything lower is rejected here.
        if (x < boxX + menuBdrW || y < boxY + menuBdrH / 2
                || y > boxY + menuBdrH / 2 + count * rowH) {
            return 0;
        }


        for (int i = 0; i < count; i++) {

            // Rows start at boxY + menuBdrH / 2 and are one font-1 line high. The first row whose
            // bottom edge is at or below y is hit.
            if (y <= boxY + menuBdrH / 2 + (i + 1) * rowH) {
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

        // The soft key command closes the menu without making a choice.
        if (key == Random.softKeyCommand) {
            Platform.instance.setScreen(parent);
            busy = false;
            return;
        }

        // The selected option id, not its index, picks the order. Any other id just closes the
        // menu.
        if (isSelectKey(key)) {
            switch (optionIds[selected]) {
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

        if (isDownKey(key)) {
            // Up and down stop at the first and last rows without wrapping.
            if (selected < count - 1) {
                selected++;
            }
        } else if (isUpKey(key) && selected > 0) {
            selected--;
        }
    }

    public final void render(Graphics g) {
        // busy stays true from the first render until onKey closes the menu.
        busy = true;
        int menuW = Graphics.spriteWidth(85);
        int menuH = Graphics.spriteHeight(85);
        int menuBdrW = menuW / 3;
        int menuBdrH = menuH / 3;
        int rowH = Graphics.fontHeight(1);
        int rowsH = rowH * count;
        int titleW = Graphics.stringWidth(2, title);
        int titleBoxW = titleW * 2;
        int titleH = Graphics.fontHeight(2);
        int boxW = maxWidth + 5 + menuBdrW;
        int boxX = Screen.width() - boxW - 3;
        int boxY = Screen.height() - rowsH - menuBdrH / 2 - 25;

        // The parent is drawn first so that the menu overlays the current view.
        parent.render(g);
        g.color = 10878988;
        g.fillMode = 1;
        g.fillRect(boxX + menuBdrW, boxY - titleH + menuBdrH / 2, titleBoxW, titleH + menuBdrH / 2);
        g.fillRect(boxX + menuBdrW, boxY + menuBdrH, boxW, rowsH);
        // Sprite 85 is cut into a 3 by 3 grid of menuBdrW by menuBdrH cells, and source offsets of
        // 0, one or two cells pick a corner or edge piece. The border runs to the right screen
        // edge and down to 25 pixels above the bottom.
        drawTile(g, 85, boxX, boxY - titleH - menuBdrH / 2, 0, 0, menuBdrW, menuBdrH);
        drawTile(g, 85, boxX + titleBoxW, boxY - titleH - menuBdrH / 2, menuBdrW * 2, 0, menuBdrW, menuBdrH);
        drawTile(g, 85, boxX + titleBoxW, boxY - titleH + menuBdrH / 2, menuBdrW * 2, menuBdrH, menuBdrW, menuBdrH);
        for (int x1 = boxX + menuBdrW; x1 < boxX + titleBoxW; x1 += menuBdrW) {
            drawTile(g, 85, x1, boxY - titleH - menuBdrH / 2, menuBdrW, 0, menuBdrW, menuBdrH);
        }
        for (int x1 = boxX + titleBoxW + menuBdrW - 4; x1 < Screen.width(); x1 += menuBdrW) {
            drawTile(g, 85, x1, boxY, menuBdrW, 0, menuBdrW, menuBdrH);
        }
        for (int y1 = boxY - titleH + menuBdrH / 2; y1 < Screen.height() - 25; y1 += menuBdrH) {
            drawTile(g, 85, boxX, y1, 0, menuBdrH, menuBdrW, menuBdrH);
        }
        drawTile(g, 85, boxX, Screen.height() - 25, 0, menuBdrH * 2, menuBdrW, menuBdrH);
        for (int x1 = boxX + menuBdrW; x1 < Screen.width(); x1 += menuBdrW) {
            drawTile(g, 85, x1, Screen.height() - 25, menuBdrW, menuBdrH * 2, menuBdrW, menuBdrH);
        }
        g.setClip(0, 0, Screen.width(), Screen.height());
        g.setFont(2);
        g.drawString(title, boxX + menuBdrW / 2, boxY - titleH, 20);
        g.setFont(1);
        for (int i = 0; i < count; i++) {
            // The selected label starts 5 pixels further left than the others.
            g.drawString(labels[i], i == selected
                    ? boxX + menuBdrW + 3
                    : 5 + boxX + menuBdrW + 3, boxY + menuBdrH / 2 + i * rowH, 20);
        }
        int markerX = boxX + menuBdrW;
        int markerY = boxY + (menuBdrH + 7) / 2 + selected * rowH;
        // The marker is drawn twice, one pixel apart, so the first copy shows as a shadow under
        // the second.
        drawMarker(g, markerX + 1, markerY + 1, -3, 7, 8629);
        drawMarker(g, markerX, markerY, -3, 7, 16777215);
        // The back label follows the same Settings.swapSoftKeys rule that findOptionAt uses for
        // its soft key hit area.
        int anchor = Random.defaultSoftKeyAnchor();
        if (Settings.swapSoftKeys) {
            anchor = Random.swappedSoftKeyAnchor();
        }

        Widget back = new Widget(183, 2,
                Random.anchorX(anchor),
                Screen.height() - 2, 32 | anchor);
        back.draw(g);
        g.drawSprite(89, boxX, boxY - titleH, 33);

    }
}
