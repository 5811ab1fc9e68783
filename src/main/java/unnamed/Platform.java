/*
 * Hosts the game in a Swing window and drives it frame by frame. main reads an optional level and
 * mode, then, on the event thread, builds the Platform, opens the window, starts a game and lets a
 * Swing Timer call step every frameTime milliseconds. Key and mouse events become game key codes,
 * which press and release route to the current screen or, while the game is current, to its
 * soft-key handler or its hero. Each step updates the current screen, renders it into an
 * off-screen image and has the panel copy that image. The current screen, pending key and time are
 * static, shared with the screens.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The host: a 240 by 320 window and the game loop. Made without open(), it has no window, and
 * step() runs a frame all the same.
 */
public final class Platform {

    /**
     * Set by the constructor, so static code such as setBusy and the screens can reach the live
     * host.
     */
    public static Platform instance;
    public static Random current;
    public static long currentTime;
    public static int frameTime = 50;
    /**
     * Cleared by step after each update, so wasPressed sees a key for a single frame.
     */
    public static int pressedKey;
    /**
     * Lets one update run even while the game is paused; set when a tap on the game leaves a key
     * pending.
     */
    public static boolean softKeyPressed;
    // Touch zones, x1 y1 x2 y2, at the top of the screen: they give 1905, 1908 and 1906.
    public static int[][] softKeyZones = {
        {0, 0, 30, 29}, {Screen.width() - 30, 0, Screen.width(), 29}, {Screen.width() / 2 - 15, 0, Screen.width() / 2 + 15, 29}
    };
    public GameState game;
    public Profile profile;
    private final BufferedImage screen = new BufferedImage(Screen.width(), Screen.height(), BufferedImage.TYPE_INT_RGB);
    private JFrame frame;
    private JPanel panel;
    /**
     * The code the last tap gave, so the mouse release lets go of that same key wherever the
     * pointer is then.
     */
    private int touched;

    public Platform() {
        instance = this;
        Settings.load();
        profile = Profile.load();
    }

    public static void main(String[] args) {
        int level = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int mode = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        // The Swing Timer also fires on the event thread, so step never runs alongside the input
        // handlers.
        EventQueue.invokeLater(() -> {
            Platform platform = new Platform();
            platform.open();
            platform.startGame(level, mode);
            new Timer(frameTime, event -> platform.step()).start();
        });
    }

    public static boolean wasPressed(int key) {
        return pressedKey == key;
    }

    public static void setBusy(boolean busy) {
        if (instance != null && instance.frame != null) {
            instance.frame.setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
        }
    }

    public final void setScreen(Random screen) {
        // Only a switch from the game to another screen stops the hero; setting the game again
        // leaves him as he is.
        if (game != null && screen != game) {
            game.stopHero();
        }
        current = screen;
    }

    // A new game, unless the demo has no play left.
    public final void startGame(int level, int mode) {
        // With the shown settings demoMode is true and the limit is 10, so only the plays left
        // decide.
        if (Settings.demoMode && Settings.demoLimit > 0 && Settings.demoPlaysLeft <= 0) {
            setScreen(TimeUpScreen.create(current));
        } else {
            setScreen(new GameState(level, mode));
        }
    }

    // One frame: the current screen's update (the game's waits while it is paused), then its render.
    public final void step() {
        currentTime = System.currentTimeMillis();
        // The update is skipped only when the game itself is current, paused and no soft key was
        // tapped this frame; rendering still happens.
        if (current != game || !GameState.paused || softKeyPressed) {
            current.update();
        }
        softKeyPressed = false;
        pressedKey = 0;
        // A fresh wrapper each frame, so colour, transform and scale start at their defaults.
        Graphics2D g = screen.createGraphics();
        current.render(new Graphics(g));
        g.dispose();
        // There is no panel without open(), so the frame is rendered but never shown.
        if (panel != null) {
            panel.repaint();
        }
    }

    public final void press(int key) {
        // 0 comes from unmapped keys and empty taps.
        if (key == 0) {
            return;
        }
        if (current != game) {
            current.onKey(key);
        } else if (key == Random.leftSoftKey || key == Random.rightSoftKey) {
            game.handleKey(key);
        } else {
            game.heroKeyPressed(key);
        }
    }

    public final void release(int key) {
        if (key != 0 && current == game && key != Random.leftSoftKey && key != Random.rightSoftKey) {
            game.heroKeyReleased(key);
        }
    }

    // A tap: on the game, its hit test gives the key; on the options menu, the option hit; elsewhere, select.
    public final void touch(int x, int y) {
        if (current == game) {
            touched = game.hitTest(x, y);
            softKeyPressed = pressedKey != 0;
        } else {
            // Other screens get 53, the select key, from any tap.
            touched = current instanceof OptionsMenu ? ((OptionsMenu) current).findOptionAt(x, y) : 53;
        }
        press(touched);
    }

    private static int keyCode(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.VK_UP: case KeyEvent.VK_2: case KeyEvent.VK_NUMPAD2:
                return 50;
            case KeyEvent.VK_LEFT: case KeyEvent.VK_4: case KeyEvent.VK_NUMPAD4:
                return 52;
            case KeyEvent.VK_RIGHT: case KeyEvent.VK_6: case KeyEvent.VK_NUMPAD6:
                return 54;
            case KeyEvent.VK_DOWN: case KeyEvent.VK_8: case KeyEvent.VK_NUMPAD8:
                return 56;
            case KeyEvent.VK_ENTER: case KeyEvent.VK_SPACE: case KeyEvent.VK_5: case KeyEvent.VK_NUMPAD5:
                return 53;
            case KeyEvent.VK_F1:
                return Random.leftSoftKey;
            case KeyEvent.VK_F2:
                return Random.rightSoftKey;
        }
        // Any other key gives 0, which press and release ignore.
        return 0;
    }

    public final void open() {
        panel = new JPanel() {
            protected void paintComponent(java.awt.Graphics g) {
                g.drawImage(screen, 0, 0, null);
            }
        };
        panel.setPreferredSize(new Dimension(Screen.width(), Screen.height()));
        panel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                touch(event.getX(), event.getY());
            }

            public void mouseReleased(MouseEvent event) {
                release(touched);
            }
        });
        frame = new JFrame("unnamed");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Keeps Tab and similar keys from moving focus, so they reach the key listener.
        frame.setFocusTraversalKeysEnabled(false);
        frame.add(panel);
        frame.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
                press(keyCode(event));
            }

            public void keyReleased(KeyEvent event) {
                release(keyCode(event));
            }
        });
        frame.addWindowFocusListener(new WindowAdapter() {
            public void windowLostFocus(WindowEvent event) {
                if (current == game) {
                    // Losing focus pauses only while the game is current.
                    game.openPauseMenu();
                }
            }
        });
        frame.setResizable(false);
        // pack sizes the window to the panel's 240 by 320.
        frame.pack();
        frame.setVisible(true);
    }
}
