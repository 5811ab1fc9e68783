/*
 * Tests the hero on a cleared board of level 0, mode 0. It covers walking and climbing stairs,
 * carrying a resident out, putting out fires and the roof fire, and dying in fire. It also covers
 * orders that send a helper to fight fire or lead residents out, or that are refused, plus floor
 * repair and the rescuer. All input goes through platform key presses and steps, and board state
 * is set directly on the shared GameState.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PlayerTest extends GameTest {

    Player hero;

    @Before
    public void board() {
        start(0, 0);
        clearBoard();
        hero = GameState.hero;
    }

    // Climbs with the key, and waits till the climb is over.
    void climb(int key) {
        // A press held for one step starts the climb; the loop then waits up to 40 steps for state
        // 1 before y is read.
        hold(key, 1);
        for (int i = 0; i < 40 && hero.state != 1; i++) {
            platform.step();
        }
    }

    @Test
    public void arrowsWalkAndTheStairsLeadUpToTheRoofAndDown() {
        // Sixty steps of key 54 take the hero to the right end at x 248, and key 52 takes it to
        // the left end at 56. Key 50 climbs only where stairs are: at 248 from y 23 to 64 but not
        // higher, at 56 to 105, and at 248 to the roof; key 56 climbs back down.
        hold(54, 60);
        assertEquals(248, hero.x);
        assertEquals(1, hero.state);
        climb(50);
        assertEquals(64, hero.y);
        climb(50);
        assertEquals(64, hero.y);
        hold(52, 60);
        assertEquals(56, hero.x);
        climb(50);
        assertEquals(105, hero.y);
        hold(54, 60);
        climb(50);
        assertTrue(game.isOnRoof(hero.y));
        climb(56);
        assertEquals(105, hero.y);
    }

    @Test
    public void aResidentCarriedToTheLeftEndIsSaved() {
        Creature resident = resident(0, 120);
        // At the resident's x, a press of 53 picks it up into state 12; carrying it to the left
        // end saves it, scores 100 and counts one save.
        hero.x = 120;
        platform.press(53);
        platform.release(53);
        assertEquals(12, resident.state);
        hold(52, 40);
        steps(5);
        assertTrue(resident.dead);
        assertEquals(100, GameState.score);
        assertEquals(1, game.savedCount);
    }

    @Test
    public void waterPutsOutTheFireAhead() {
        game.cells[2] = new Cell(game, 2, 0, 0);
        // At x 88, column 1, the hero stands beside the fire in column 2; 25 steps of 53 put it
        // out and leave the hero in state 1.
        hero.x = 88;
        hold(53, 25);
        assertNull(game.cells[2]);
        assertEquals(1, hero.state);
    }

    @Test
    public void sprayingTheRoofFireOutCompletesTheLevel() {
        // On the roof at x 184, facing left, the hero keeps spraying until another screen replaces
        // the board (at most 400 steps); by then health is 0, the debris is gone and the hero is
        // in state 12.
        hero.y = 23 + 41 * game.rows;
        hero.x = 184;
        hero.movingLeft = true;
        platform.press(53);
        for (int i = 0; i < 400 && Platform.current == game; i++) {
            platform.step();
        }
        assertEquals(0, game.health);
        assertNull(game.bonusSprite);
        assertEquals(12, hero.state);
        platform.press(53);
        assertEquals(1, platform.game.level);
    }

    @Test
    public void standingInFireEndsTheGame() {
        // With fire in column 1 at the hero's x of 88, within 150 steps the hero reaches state 0
        // and a Screens screen replaces the board.
        game.cells[1] = new Cell(game, 1, 0, 0);
        hero.x = 88;
        steps(150);
        assertEquals(0, hero.state);
        assertTrue(Platform.current instanceof Screens);
    }

    // Opens the orders menu and gives the order on the given line.
    void order(int line) {
        // The soft key opens the orders menu, each 56 moves down one line, and 53 gives the order,
        // which must close the menu.
        platform.press(Random.rightSoftKey);
        for (int i = 0; i < line; i++) {
            platform.press(56);
        }
        platform.press(53);
        assertSame(game, Platform.current);
    }

    @Test
    public void theFireOrderSendsAHelperWhoPutsOutTheRowsFires() {
        game.cells[3] = new Cell(game, 3, 0, 0);
        order(0);
        // Order 0 shows string 123 and gives helpers[1] task 4; it works until idle, within 200
        // steps, by which point the fire at cell 3 is out.
        assertEquals(Strings.get(123), game.messages.text);
        Player helper = game.helpers[1];
        assertEquals(4, helper.task);
        for (int i = 0; i < 200 && !helper.isIdle(); i++) {
            platform.step();
        }
        assertNull(game.cells[3]);
        assertTrue(helper.isIdle());
    }

    @Test
    public void theLadderOrderLeadsTheRowsResidentsOut() {
        Creature resident = resident(0, 184);
        order(1);
        // Order 1 shows string 126, and the resident on row 0 reaches state 11 within 20 steps.
        assertEquals(Strings.get(126), game.messages.text);
        for (int i = 0; i < 20 && resident.state != 11; i++) {
            platform.step();
        }
        // Led out, it walks left, facing left.
        assertTrue(resident.movingLeft);
        // Sixty more steps take the resident out, scoring 100 as a carried save does, and leave
        // helpers[1] idle again.
        steps(60);
        assertTrue(resident.dead);
        assertEquals(100, GameState.score);
        assertTrue(game.helpers[1].isIdle());
    }

    @Test
    public void withNoHelperReadyAnOrderIsRefused() {
        game.cells[3] = new Cell(game, 3, 0, 0);
        // With both helpers set to state 0, the fire order shows string 125 and no task is given.
        game.helpers[0].setState(0);
        game.helpers[1].setState(0);
        order(0);
        assertEquals(Strings.get(125), game.messages.text);
        assertEquals(0, game.helpers[1].task);
    }

    @Test
    public void aBrokenFloorIsPlankedByAHelperSentForIt() {
        int idx = 2 + 7;
        // Cell 9, column 2 of row 1, with health 0 and collapse timer -1, is planked within 100
        // steps back to health 10000, so x 120, y 64 is solid again.
        game.cellHealth[idx] = 0;
        game.collapseTimers[idx] = -1;
        for (int i = 0; i < 100 && game.cellHealth[idx] != 10000; i++) {
            platform.step();
        }
        assertEquals(10000, game.cellHealth[idx]);
        assertFalse(game.isCellFree(120, 64));
    }

    @Test
    public void theRescuerBringsBackAHelperKnockedOutInFire() {
        game.cells[2] = new Cell(game, 2, 0, 0);
        game.cells[1] = new Cell(game, 1, 0, 0);
        Player helper = game.helpers[0];
        // helpers[0] is sent with task 4 to x 120, y 28 among the fires at cells 1 and 2 with
        // health 3, so within five steps it is inactive and the rescuer has left state 0; the
        // rescuer then brings it back idle and returns to state 0.
        helper.launch(4, 120, 28, null);
        helper.health = 3;
        steps(5);
        assertFalse(helper.isActive());
        assertNotSame(0, game.rescuer.state);
        for (int i = 0; i < 100 && !helper.isActive(); i++) {
            platform.step();
        }
        assertTrue(helper.isIdle());
        assertEquals(0, game.rescuer.state);
    }
}
