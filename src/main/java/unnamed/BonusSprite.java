package unnamed;

/**
 * A burning piece of the roof. It rests on a floor line (state 11) for a while, then falls to the
 * one below, until it burns out on the bottom floor. The hero's water puts it out sooner.
 */
public final class BonusSprite {

    public int x;
    public int y;
    public int state;
    public GameState world;
    public int minX;
    public int maxX;
    public int minY;
    public int timer;
    public int health;
    public int ticks;

    public BonusSprite(GameState world, int x, int y, int minX, int maxX, int minY) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.state = 11;
        this.timer = 40;
        this.health = 20;
    }

    public final void update() {
        ticks++;
        if (state == 11) {
            if (--timer > 0) {
                return;
            }
            if (y <= minY) {
                world.clearBonus();
                return;
            }
            // It falls a column to either side, or straight down, within the board.
            state = 1;
            x = Random.max(minX, Random.min(maxX, x + 32 * (Random.random(3) - 1)));
        }
        int floor = 23 + 41 * GameState.toRow(y - 1);
        y -= 3;
        if (y <= floor) {
            y = floor;
            state = 11;
            timer = 40;
        }
    }

    public final void draw(Graphics g, int dx, int originY) {
        g.drawSprite(527 + ticks % 5, x - dx, originY - y, 33);
    }

    // The point is in the piece's cell.
    public final boolean covers(int px, int py) {
        return GameState.toColumn(px) == GameState.toColumn(x) && GameState.toRow(py) == GameState.toRow(y);
    }

    // The point is within reach of its flames.
    public final boolean touches(int px, int py) {
        return Random.abs(px - x) <= 16 && Random.abs(py - y) <= 20;
    }

    public final void hit(int px, int py) {
        if (touches(px, py) && --health <= 0) {
            world.clearBonus();
        }
    }
}
