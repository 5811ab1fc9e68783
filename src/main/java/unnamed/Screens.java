package unnamed;

/**
 * The screens drawn over the game: the level's intro and the pause menu go back to it on a key;
 * level complete starts the next level, and game over the same level again.
 */
public final class Screens extends Random {

    private final GameState game;
    private final int text;

    private Screens(GameState game, int text) {
        this.game = game;
        this.text = text;
    }

    public static Screens intro(GameState game) {
        return new Screens(game, 200);
    }

    public static Screens pauseMenu(GameState game) {
        return new Screens(game, 201);
    }

    public static Screens levelComplete(GameState game) {
        Platform.instance.profile.save();
        return new Screens(game, 202);
    }

    public static Screens gameOver(GameState game) {
        Platform.instance.profile.save();
        return new Screens(game, 203);
    }

    public final void render(Graphics g) {
        game.render(g);
        TextBox box = new TextBox(2);
        box.setText(format(format(Strings.get(text), "%level", game.level + 1), "%score", GameState.score));
        box.draw(g);
    }

    public final void onKey(int key) {
        if (text == 202) {
            Platform.instance.startGame((game.level + 1) % 5, game.mode);
        } else if (text == 203) {
            Platform.instance.startGame(game.level, game.mode);
        } else {
            Platform.instance.setScreen(game);
        }
    }
}
