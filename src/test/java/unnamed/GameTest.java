package unnamed;

import java.util.Arrays;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * A fresh install, without a window, and the game started as the program starts it.
 */
public abstract class GameTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    public Platform platform;
    public GameState game;

    @Before
    public void install() {
        System.setProperty("unnamed.storage", storage.getRoot().getPath());
        platform = new Platform();
    }

    // Starts a game, and leaves its intro for the board.
    public GameState start(int level, int mode) {
        platform.startGame(level, mode);
        platform.step();
        platform.press(53);
        return game = platform.game;
    }

    // No fire, held item or resident on the board.
    public void clearBoard() {
        Arrays.fill(game.cells, null);
        Arrays.fill(game.heldItems, 0);
        Arrays.fill(game.cellTimers, 0);
        for (Creature resident : game.residents) {
            resident.setState(0);
        }
    }

    public void steps(int n) {
        for (int i = 0; i < n; i++) {
            platform.step();
        }
    }

    public void hold(int key, int ticks) {
        platform.press(key);
        steps(ticks);
        platform.release(key);
    }

    public Creature resident(int row, int x) {
        Creature resident = game.residents[game.rows - 1 - row];
        resident.dead = false;
        resident.health = 250;
        resident.setState(1);
        resident.setPosition(x, 23 + 41 * row);
        return resident;
    }
}
