package unnamed;

/**
 * A fire in one cell of the board. Its flames are an Effect; while they burn, state is 2, the
 * hazard that hurts whoever stands in the cell. Water weakens it until it is out.
 */
public final class Cell {

    public int state;
    public GameState world;
    public int col;
    public int row;
    public Effect flames;
    public int strength;

    public Cell(GameState world, int col, int row, int kind) {
        this.world = world;
        this.col = col;
        this.row = row;
        this.flames = new Effect(32, 41, kind);
        this.strength = 100;
    }

    public final void update() {
        // The fire counts down the item held in its cell and burns the wall.
        world.tickCell(col, row);
        if (flames.tick(Platform.frameTime)) {
            // Burnt out.
            state = 0;
            world.clearCell(col, row);
            return;
        }
        state = flames.isAlive() ? 2 : 0;
    }

    public final void draw(Graphics g, int dx, int dy) {
        flames.draw(g, GameState.columnCenterX(col) - dx, GameState.rowCenterY(row) - dy);
    }

    public final void damage(int d) {
        strength -= d;
        if (strength <= 0) {
            state = 0;
            world.clearCell(col, row);
        }
    }
}
