/*
 * Tests fire on a cleared board of level 0, mode 0. It covers residents fleeing and dying in it,
 * walls burning through stages, held items bursting, fires and debris burning out, water on
 * debris, the level end, and an effect's save and load round trip. Each test sets the shared
 * GameState arrays directly and then advances play one platform step at a time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

public class FireTest extends GameTest {

    @Before
    public void board() {
        start(0, 0);
        clearBoard();
    }

    @Test
    public void aResidentInFireFleesAndDiesOfIt() {
        // Row 0 sits at y 23 and x 120 is column 2, so the fire at cell 2 is under the resident.
        Creature resident = resident(0, 120);
        game.cells[2] = new Cell(game, 2, 0, 0);
        GameState.score = 1000;
        steps(2);
        assertTrue(resident.scared);
        // The resident is pinned at x 120 each step so it stays in the fire until it reaches state
        // 6, for at most 60 steps.
        for (int i = 0; i < 60 && resident.state != 6; i++) {
            resident.x = 120;
            platform.step();
        }
        platform.step();
        // The score falls from 1000 to 700, a loss of 300 for the death.
        assertEquals(700, GameState.score);
        steps(20);
        assertEquals(0, resident.state);
    }

    @Test
    public void aFireBurnsTheWallThroughItsStagesAndAResidentFallsThrough() {
        // Index 2 + 7 is column 2 of row 1, seven cells to a row, the cell at x 120, y 64.
        int idx = 2 + 7;
        // Starting at type 31, the cell's type must pass through 12, 13 and 14 in that order over
        // 120 steps; each type is recorded once.
        game.cellTypes[idx] = 31;
        game.cells[idx] = new Cell(game, 2, 1, 0);
        List<Integer> stages = new ArrayList<>();
        for (int i = 0; i < 120; i++) {
            platform.step();
            if (!stages.contains(game.cellTypes[idx])) {
                stages.add(game.cellTypes[idx]);
            }
        }
        assertEquals(Arrays.asList(31, 12, 13, 14), stages);
        // The floor gives way under the first one to step on it, and opens once it has fallen.
        game.clearCell(2, 1);
        assertFalse(game.isCellFree(120, 64));
        // A collapse timer of 1 lets the floor go on the next step, so the resident put on row 1
        // ends at row 0's y of 23.
        game.collapseTimers[idx] = 1;
        Creature resident = resident(1, 120);
        platform.step();
        assertEquals(23, resident.y);
    }

    @Test
    public void aBigHeldItemBurstsWithAShakeAndFiresBesideIt() {
        int idx = 3;
        // A kind-0 cell holding itemSprites[0] with a timer of 2 bursts after two steps, shaking
        // the screen and leaving fire in columns 1, 2, 4 and 5, two on each side of column 3.
        game.cellKinds[idx] = 0;
        game.heldItems[idx] = game.itemSprites[0];
        game.cellTimers[idx] = 2;
        game.cells[idx] = new Cell(game, 3, 0, 0);
        steps(2);
        assertTrue(game.shakeTimer > 0);
        for (int col : new int[]{1, 2, 4, 5}) {
            assertNotNull(game.cells[col]);
        }
    }

    @Test
    public void aFireBurnsOutByItself() {
        game.cells[4] = new Cell(game, 4, 0, 1);
        // Ticks of 500 are enough for one step to remove the fire.
        game.cells[4].flames.ticks = 500;
        platform.step();
        assertNull(game.cells[4]);
    }

    @Test
    public void theDebrisFallsFloorByFloorAndBurnsOutBelow() {
        // Debris starts at roof height, 23 + 41 * rows; each distinct y it holds in state 11 is
        // recorded, one floor at a time, 41 apart, from 146 down to 23.
        BonusSprite debris = new BonusSprite(game, 152, 23 + 41 * game.rows, 56, 248, 23);
        game.bonusSprite = debris;
        List<Integer> floors = new ArrayList<>();
        for (int i = 0; i < 400 && game.bonusSprite == debris; i++) {
            platform.step();
            if (debris.state == 11 && !floors.contains(debris.y)) {
                floors.add(debris.y);
            }
        }
        assertEquals(Arrays.asList(146, 105, 64, 23), floors);
        assertTrue(game.bonusSprite != debris);
    }

    @Test
    public void waterPutsTheDebrisOut() {
        BonusSprite debris = new BonusSprite(game, 152, 64, 56, 248, 23);
        game.bonusSprite = debris;
        // Debris at x 152, y 64 makes that cell report state 3; twenty hits of 5 with the flag
        // true clear it.
        assertEquals(3, game.getCellState(152, 64));
        for (int i = 0; i < 20; i++) {
            game.damageCell(152, 64, 5, true);
        }
        assertNull(game.bonusSprite);
    }

    @Test
    public void theLevelEndsOnlyOnceTheRoofFireAndAllFireAndDebrisAreOut() {
        game.health = 1;
        // With health 1, one hit of 5 on the roof at x 152 puts the roof fire out; endCountdown
        // must stay 0 while the fire at cell 1 or the debris remains, and start only when both are
        // gone.
        game.damageCell(152, 23 + 41 * game.rows, 5, true);
        game.cells[1] = new Cell(game, 1, 0, 0);
        steps(20);
        assertEquals(0, game.endCountdown);
        game.clearCell(1, 0);
        game.bonusSprite = new BonusSprite(game, 152, 64, 56, 248, 23);
        steps(5);
        assertEquals(0, game.endCountdown);
        game.clearBonus();
        platform.step();
        assertTrue(game.endCountdown > 0);
    }

    @Test
    public void anEffectSavedAfterTicksLoadsBackWhole() throws Exception {
        Effect effect = new Effect(32, 41, 3);
        // Three hundred ticks of 50 are run first, so the save is taken from a ticked effect, not
        // a fresh one; all ten fields must match after loading.
        for (int i = 0; i < 300; i++) {
            effect.tick(50);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        effect.save(new DataOutputStream(bytes));
        Effect loaded = new Effect(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        int[] saved = {effect.kind, effect.width, effect.height, effect.phase, effect.maskA, effect.maskB, effect.maskC, effect.ticks, effect.size, effect.spread};
        int[] back = {loaded.kind, loaded.width, loaded.height, loaded.phase, loaded.maskA, loaded.maskB, loaded.maskC, loaded.ticks, loaded.size, loaded.spread};
        assertTrue(Arrays.equals(saved, back));
    }
}
