/*
 * Tests the platform's screen flow. It covers starting a game through its intro, level and mode
 * settings, the pause and orders menus by soft key and touch, and the moves between level
 * complete, game over and the time-up screen. It also covers the demo's play count and time limit,
 * and a kept achievement. Each test works in the temporary storage folder that GameTest sets up.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlatformTest extends GameTest {

    @Test
    public void startShowsTheIntroThenTheBoardAndSpendsADemoPlay() {
        platform.startGame(0, 0);
        platform.step();
        assertTrue(Platform.current instanceof Screens);
        // Record 4, entry 1 holds the demo plays left; starting a game leaves 9 there.
        assertEquals(9, Storage.read(4, 1)[0]);
        platform.press(53);
        assertSame(platform.game, Platform.current);
        steps(3);
        // Three steps give tickCount 3 and elapsedMs 150, 50 ms per step.
        assertEquals(3, platform.game.tickCount);
        assertEquals(150, platform.game.elapsedMs);
    }

    @Test
    public void levelAndModeSetFloorsAndSpeed() {
        start(1, 2);
        // Level 1 with mode 2 gives 5 rows, a speed factor of 70 and a max health of 5000.
        assertEquals(5, game.rows);
        assertEquals(70, game.speedFactor);
        assertEquals(5000, GameState.maxHealth);
    }

    @Test
    public void softKeysOpenThePauseAndOrdersMenus() {
        start(0, 0);
        platform.press(Random.leftSoftKey);
        assertTrue(Platform.current instanceof Screens);
        platform.press(53);
        assertSame(game, Platform.current);

        platform.press(Random.rightSoftKey);
        OptionsMenu menu = (OptionsMenu) Platform.current;
        platform.step();
        platform.press(56);
        assertEquals(1, menu.selected);
        platform.press(50);
        assertEquals(0, menu.selected);
        platform.press(Random.rightSoftKey);
        assertSame(game, Platform.current);
        assertFalse(OptionsMenu.busy);

        // A tap on Back closes it too.
        platform.press(Random.rightSoftKey);
        // With the keys not swapped, the bottom-right corner is the Back area.
        platform.touch(Screen.width() - 2, Screen.height() - 2);
        assertSame(game, Platform.current);

        // With the soft keys swapped, Back is drawn bottom-left: a tap there closes, the empty corner doesn't.
        Settings.swapSoftKeys = true;
        platform.press(Random.rightSoftKey);
        platform.touch(Screen.width() - 2, Screen.height() - 2);
        Random stillOpen = Platform.current;
        platform.touch(2, Screen.height() - 2);
        Settings.swapSoftKeys = false;
        assertTrue(stillOpen instanceof OptionsMenu);
        assertSame(game, Platform.current);
    }

    @Test
    public void theTopRightTouchZonePausesAndResumes() {
        start(0, 0);
        // A touch near the top-right corner toggles pause on the next step; while paused,
        // tickCount stays put.
        platform.touch(Screen.width() - 5, 5);
        platform.step();
        assertTrue(GameState.paused);
        int ticks = game.tickCount;
        steps(5);
        assertEquals(ticks, game.tickCount);
        platform.touch(Screen.width() - 5, 5);
        platform.step();
        assertFalse(GameState.paused);
    }

    @Test
    public void levelCompleteStartsTheNextLevelAndGameOverTheSame() {
        start(4, 1);
        // From level 4, mode 1, level complete moves on to level 0 with mode 1 kept, and game over
        // then starts level 0 again.
        platform.setScreen(Screens.levelComplete(game));
        platform.press(53);
        assertEquals(0, platform.game.level);
        assertEquals(1, platform.game.mode);
        platform.setScreen(Screens.gameOver(platform.game));
        platform.press(53);
        assertEquals(0, platform.game.level);
    }

    @Test
    public void withNoDemoPlayLeftNoGameStarts() {
        // One play is left; the new Platform reads it, the start spends it down to 0, and the next
        // start from game over opens TimeUpScreen while platform.game stays the old game.
        Storage.write(4, 1, new byte[]{1});
        platform = new Platform();
        start(2, 0);
        assertEquals(0, Storage.read(4, 1)[0]);
        platform.setScreen(Screens.gameOver(game));
        platform.press(53);
        assertTrue(Platform.current instanceof TimeUpScreen);
        assertSame(game, platform.game);
    }

    @Test
    public void theDemoTimeRunsOut() {
        start(0, 0);
        // Reaching the limit is enough for the next step to show TimeUpScreen.
        game.elapsedMs = (int) Settings.demoTimeLimit;
        platform.step();
        assertTrue(Platform.current instanceof TimeUpScreen);
    }

    @Test
    public void threeSavedWithinThirtySecondsIsAnAchievementThatIsKept() {
        start(0, 0);
        // A savedCount of 3 on the first step earns achievement 7, and Profile.load reads it back
        // from storage.
        game.savedCount = 3;
        platform.step();
        assertEquals(1, Profile.load().achievements[7]);
    }
}
