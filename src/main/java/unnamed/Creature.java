/*
 * Runs one creature as a numbered state machine that the game loop steps with update and draws
 * with render and renderBubble; the world's cell states hurt it. setState is the one place that
 * picks the frame array, frameDelay and any position change for a state. update advances
 * frameIndex modulo frameDelay and, when it wraps to 0, chains timed states (2, 5, 6, 7, 8, 9, 10)
 * into their next state before running the per-state movement. States 3 and 4 walk 4 pixels per
 * update between minX and maxX, 12 copies the hero's position, and 11 and 13 take the creature to
 * an exit where it counts as saved. Once dead is set, setState ignores every state except 0.
 */
package unnamed;

public final class Creature {

    /**
     * Frame arrays are shared by every creature and picked by facingRight. Each is as long as the
     * frameDelay that setState pairs with it, because render indexes frames with frameIndex, which
     * runs from 0 to frameDelay - 1.
     */
    public static int[] talkRightFrames = new int[]{345, 346, 347, 346, 345, 346, 347, 346, 345, 346, 347, 346};
    public static int[] talkLeftFrames = new int[]{606, 607, 608, 607, 606, 607, 608, 607, 606, 607, 608, 607};
    public static int[] idleRightFrames = new int[]{348};
    public static int[] idleRightAltFrames = new int[]{349};
    public static int[] idleLeftFrames = new int[]{609};
    public static int[] idleLeftAltFrames = new int[]{610};
    public static int[] fallRightFrames = new int[]{370, 371, 372, 373, 374, 375, 376};
    public static int[] fallLeftFrames = new int[]{631, 632, 633, 634, 635, 636, 637};
    public static int[] bumpRightFrames = new int[]{350, 351, 352, 353, 354, 355, 356, 357, 358, 359, 360, 361, 362, 363, 364, 365, 366, 367, 368, 369};
    public static int[] bumpLeftFrames = new int[]{611, 612, 613, 614, 615, 616, 617, 618, 619, 620, 621, 622, 623, 624, 625, 626, 627, 628, 629, 630};
    public static int[] walkEastRightFrames = new int[]{377, 378, 379, 380, 381, 382};
    public static int[] walkEastLeftFrames = new int[]{638, 639, 640, 641, 642, 643};
    public static int[] walkWestRightFrames = new int[]{501, 502, 503, 504, 505, 506};
    public static int[] walkWestLeftFrames = new int[]{674, 675, 676, 677, 678, 679};
    public static int[] climbOutRightFrames = new int[]{389, 390, 391, 392, 393, 394};
    public static int[] climbOutLeftFrames = new int[]{650, 651, 652, 653, 654, 655};
    public static int[] panicRightFrames = new int[]{383, 384, 385, 386, 387, 388};
    public static int[] panicLeftFrames = new int[]{644, 645, 646, 647, 648, 649};
    public static int[] climbInRightFrames = new int[]{401, 402, 403, 404, 405, 406};
    public static int[] climbInLeftFrames = new int[]{662, 663, 664, 665, 666, 667};
    public static int[] landRightFrames = new int[]{395, 396, 397, 398, 399, 400};
    public static int[] landLeftFrames = new int[]{656, 657, 658, 659, 660, 661};
    public static int[] carryWestRightFrames = new int[]{507, 508, 509, 510, 511, 512};
    public static int[] carryWestLeftFrames = new int[]{680, 681, 682, 683, 684, 685};
    public static int[] carryEastRightFrames = new int[]{474, 475, 476, 477, 478, 479};
    public static int[] carryEastLeftFrames = new int[]{668, 669, 670, 671, 672, 673};
    /**
     * Hold arrays repeat one carry frame six times. State 12 can swap them with the six-frame
     * carry arrays mid-cycle and frameIndex stays in range.
     */
    public static int[] holdWestRightFrames = new int[]{508, 508, 508, 508, 508, 508};
    public static int[] holdEastRightFrames = new int[]{475, 475, 475, 475, 475, 475};
    public static int[] holdWestLeftFrames = new int[]{681, 681, 681, 681, 681, 681};
    public static int[] holdEastLeftFrames = new int[]{669, 669, 669, 669, 669, 669};
    public static int[] dropRightFrames = new int[]{373, 371};
    public static int[] dropLeftFrames = new int[]{634, 632};
    /**
     * Walking bounds. States 3, 4, 11 and 12 clamp x to these, and reaching them triggers
     * reverseAtEdge or the drop.
     */
    public int minX;
    public int maxX;
    /**
     * Starts at 250. takeDamage subtracts from it and enters state 6 only once it goes below zero.
     */
    public int health;
    public int state;
    public TextBox bubble;
    public int x;
    public int y;
    public int[] frames;
    /**
     * Length of the current frame cycle, not a time. frameIndex returns to 0 after this many
     * updates.
     */
    public int frameDelay;
    public int frameIndex;
    public boolean facingRight;
    /**
     * Countdown in updates, set to 40 by each hit. When it reaches 0 the scared flag clears and a
     * creature walking in state 3 or 4 returns to state 1.
     */
    public int stateTimer;
    /**
     * Set only when the creature is saved. After that, setState refuses every state but 0.
     */
    public boolean dead;
    public GameState world;
    /**
     * Walking direction. When the animations of states 5, 8 and 10 end, update uses it to choose
     * state 3 or state 4.
     */
    public boolean movingLeft;
    /**
     * Set by takeDamage. When a talk animation ends, it sends the creature walking in a random
     * direction instead of back to idle.
     */
    public boolean scared;
    public long lastTick;

    /**
     * state starts at 0, so the final setState(1) counts as a change and loads the idle frames and
     * frameDelay. Until that call, frames is null.
     */
    public Creature(GameState owner, int minX, int minY, int maxX, int maxY, int x, int y) {
        this.world = owner;
        this.health = 250;
        this.minX = minX;
        this.maxX = maxX;
        this.scared = false;
        this.movingLeft = false;
        this.state = 0;
        this.stateTimer = 0;
        this.x = x;
        this.y = y;
        this.lastTick = Platform.frameTime;
        // Faces right unless Random.random(3) returns 0. Facing only chooses between the Right and
        // Left frame arrays, and nothing in this class changes it later.
        this.facingRight = (Random.random(3) > 0);
        this.dead = false;
        setState(1);
    }

    /**
     * Draws the current frame at x - dx with anchor 3. Nothing is drawn in state 0, or in state 12
     * while the hero's state is 5 to 8.
     */
    public final void render(Graphics g, int dx, int originY) {

        if (this.state == 0) {
            return;
        }
        // World y grows upward. Subtracting it from originY gives a screen row that grows
        // downward.
        int screenY = originY - this.y;
        boolean visible = true;
        if (this.state == 12) {
            int heroState = GameState.getHero().state;
            if (heroState >= 5 && heroState <= 8) {
                visible = false;
            }
        }
        if (visible) {
            g.drawSprite(this.frames[this.frameIndex], this.x - dx, screenY, 3);
        }
    }

    /**
     * Only state 2 shows a bubble. Each call builds a new TextBox with string 198 and draws it 10
     * pixels right of and 20 rows above the creature's screen position.
     */
    public final void renderBubble(Graphics g, int dx, int originY) {

        if (this.state == 0) {
            return;
        }
        int screenY = originY - this.y;
        if (this.state == 2) {
            this.bubble = new TextBox(0);
            this.bubble.setText(Strings.get(198));
            this.bubble.draw(g, this.x - dx + 10, screenY - 20);
        }
    }

    /**
     * Chooses the next state from the cell type at the creature's position, after x has been
     * clamped to minX or maxX. Type 29 leads to state 7 unless the creature is in the world's last
     * row, where it walks left in state 3 instead; for example, with rows = 5, row 4 gives state
     * 3. Type 28 leads to state 9, and any other type stops it in state 1.
     */
    private void reverseAtEdge() {

        int tile = this.world.cellTypeAt(this.x, this.y);

        if (tile == 29) {
            if (GameState.toRow(this.y) < this.world.rows - 1) {
                setState(7);
                return;
            } else {
                setState(3);
                return;
            }

        }
        if (tile == 28) {
            setState(9);
        } else {
            setState(1);
        }
    }

    public final void update() {

        // Standing on a cell whose state is 2 costs 5 health per update. takeDamage ignores this
        // in states 0, 6, 11, 12 and 13.
        if (this.world.getCellState(this.x, this.y) == 2) {
            takeDamage(5);
        }

        // The timer is decremented only while nonzero, so it rests at 0. The reset below runs
        // once, 40 updates after the last hit.
        if (this.stateTimer != 0) {
            if (--this.stateTimer == 0) {
                this.scared = false;
                if (this.state == 3 || this.state == 4) {
                    setState(1);
                }
            }
        }

        // frameIndex wraps before the state switch below, so a state entered here is already
        // applied in the same update; for example, 5 ending into 3 moves 4 pixels at once. With
        // frameDelay 6 the indices run 1 to 5 and then 0, so the wrap comes every sixth update.
        this.frameIndex = (this.frameIndex + 1) % this.frameDelay;
        if (this.frameIndex == 0) {
            switch (this.state) {
                case 2:
                    // At the end of talking, the creature goes idle when not scared. Otherwise it
                    // enters state 4 if Random.random(2) returns 0, else state 3.
                    setState(!this.scared ? 1 : ((Random.random(2) == 0) ? 4 : 3));
                    break;
                case 5:
                    setState(this.movingLeft ? 3 : 4);
                    break;
                case 6:
                    setState(0);
                    break;
                case 7:
                    setState(8);
                    break;
                case 8:
                    setState(this.movingLeft ? 3 : 4);
                    break;
                case 9:
                    setState(10);
                    break;
                case 10:
                    setState(this.movingLeft ? 3 : 4);
                    break;
                case 13:
                    // Holds the last drop frame. With frameDelay 2 the index is set back to 1
                    // here, and the next update wraps it to 0 and lands here again.
                    this.frameIndex = this.frameDelay - 1;
                    break;
            }

        }
        switch (this.state) {
            case 1:
                // An idle creature standing on a free cell starts falling in state 5.
                if (this.world.isCellFree(this.x, this.y)) {
                    setState(5);
                    return;
                }
                // When Random.random(20) returns 0, the creature starts talking if
                // Random.random(7) also returns 0, and otherwise flips between its two idle
                // frames.
                if (Random.random(20) == 0) {
                    if (Random.random(7) == 0) {
                        setState(2);
                        return;
                    }
                    // The flip compares array identity, so it needs frames to hold the shared
                    // static arrays themselves.
                    this.frames = this.facingRight
                            ? (this.frames == idleRightFrames ? idleRightAltFrames : idleRightFrames)
                            : (this.frames == idleLeftFrames ? idleLeftAltFrames : idleLeftFrames);
                    return;
                }
                break;
            case 3:
                // Walking left clamps at minX first and lets reverseAtEdge choose the next state.
                // Only after that does a free cell start a fall.
                this.x -= 4;
                if (this.x < this.minX) {
                    this.x = this.minX;
                    reverseAtEdge();
                    return;
                }
                if (this.world.isCellFree(this.x, this.y)) {
                    setState(5);
                    return;
                }
                if (Random.random(140) == 0) {
                    setState(2);
                    return;
                }
                break;
            case 4:
                this.x += 4;
                // Walking right checks for a free cell before the maxX clamp, the opposite order
                // from state 3. Past maxX, a free cell therefore starts a fall at the unclamped x.
                if (this.world.isCellFree(this.x, this.y)) {
                    setState(5);
                    return;
                }
                if (this.x > this.maxX) {
                    this.x = this.maxX;
                    reverseAtEdge();
                    return;
                }
                if (Random.random(140) == 0) {
                    setState(2);
                    return;
                }
                break;
            case 11: {

                // Moves left with no free-cell check. At minX it starts the drop, which then moves
                // x to 10.
                this.x -= 4;
                if (this.x < this.minX) {
                    this.x = this.minX;
                    setState(13);
                }
                break;
            }
            case 12: {

                // While carried, the creature copies the hero's position and direction on each
                // update. It shows hold frames while the hero's state is 28, 9 or 1, and carry
                // frames otherwise.
                Player hero = GameState.getHero();
                int heroState = hero.state;
                this.x = hero.x;
                this.y = hero.y;
                this.movingLeft = hero.movingLeft;
                if (heroState == 28 || heroState == 9 || heroState == 1) {
                    this.frames = this.movingLeft ? (this.facingRight ? holdWestRightFrames : holdWestLeftFrames)
                            : (this.facingRight ? holdEastRightFrames : holdEastLeftFrames);
                } else {
                    this.frames = this.movingLeft ? (this.facingRight ? carryWestRightFrames : carryWestLeftFrames)
                            : (this.facingRight ? carryEastRightFrames : carryEastLeftFrames);
                }
                // At minX the creature is dropped and the hero returns to state 1. setState(13)
                // then overwrites x = minX with 10.
                if (this.x <= this.minX) {
                    this.x = this.minX;
                    setState(13);
                    hero.setState(1);
                    return;
                }
                break;
            }
            case 13:

                // The creature goes down 15 per tick. At y <= 0 it counts as saved for 100 points,
                // and dead then stops setState from reviving it.
                this.y -= 15;
                if (this.y <= 0) {
                    // Reaching the bottom adds to the world's saved count, posts event 3, requests
                    // sound 131 and shows floating text 100 at the creature.
                    this.world.savedCount++;
                    GameState.lastEvent = 3;
                    this.world.addFloatingText(100, this.x, this.y);
                    GameState.soundRequest = 131;
                    setState(0);
                    this.dead = true;
                }
                break;
        }

    }

    /**
     * Entering a new state resets frameIndex to 0. It also picks the frame array for the current
     * facing and sets frameDelay to that array's length. Asking for the current state again
     * changes nothing, so an animation is never restarted. Several states also move the creature.
     */
    public final void setState(int newState) {

        if (this.dead && newState != 0) {
            return;
        }
        if (this.state != newState) {

            switch (newState) {
                case 1:
                    this.scared = false;
                    this.stateTimer = 0;
                    this.frames = this.facingRight ? idleRightFrames : idleLeftFrames;
                    this.frameDelay = 1;
                    break;
                case 2:
                    this.frames = this.facingRight ? talkRightFrames : talkLeftFrames;
                    this.frameDelay = 12;
                    break;
                case 3:
                    this.movingLeft = true;
                    this.frames = this.facingRight ? walkWestRightFrames : walkWestLeftFrames;
                    this.frameDelay = 6;
                    break;
                case 4:
                    this.movingLeft = false;
                    this.frames = this.facingRight ? walkEastRightFrames : walkEastLeftFrames;
                    this.frameDelay = 6;
                    break;
                case 5:
                    // A fall snaps x to its column centre and lowers y by 41 at once. State 8 adds
                    // 41 back, and state 10 subtracts another 41.
                    snapToGrid();
                    this.y -= 41;
                    this.frames = this.facingRight ? fallRightFrames : fallLeftFrames;
                    this.frameDelay = 7;
                    break;
                case 6:
                    this.frames = this.facingRight ? bumpRightFrames : bumpLeftFrames;
                    this.frameDelay = 20;
                    // State 6 requests sound 130. update moves the creature to state 0 after its
                    // 20 frames have played.
                    GameState.soundRequest = 130;
                    break;
                case 7:
                    snapToGrid();
                    this.frames = this.facingRight ? climbInRightFrames : climbInLeftFrames;
                    this.frameDelay = 6;
                    break;
                case 8:
                    this.y += 41;
                    // After landing, the creature walks left when its column is greater than 3 and
                    // right otherwise. State 10 uses the same rule.
                    this.movingLeft = GameState.toColumn(x) > 3;
                    this.frames = this.facingRight ? landRightFrames : landLeftFrames;
                    this.frameDelay = 6;
                    break;
                case 9:
                    snapToGrid();
                    this.frames = this.facingRight ? climbOutRightFrames : climbOutLeftFrames;
                    this.frameDelay = 6;
                    break;
                case 10:
                    this.y -= 41;
                    this.movingLeft = GameState.toColumn(x) > 3;
                    this.frames = this.facingRight ? panicRightFrames : panicLeftFrames;
                    this.frameDelay = 6;
                    break;
                case 11:
                    this.movingLeft = true;
                    this.frames = this.movingLeft ? (this.facingRight ? carryWestRightFrames : carryWestLeftFrames) : (this.facingRight ? carryEastRightFrames : carryEastLeftFrames);
                    this.frameDelay = 6;
                    break;
                case 12:
                    this.movingLeft = GameState.getHero().movingLeft;
                    this.frames = this.movingLeft ? (this.facingRight ? carryWestRightFrames : carryWestLeftFrames) : (this.facingRight ? carryEastRightFrames : carryEastLeftFrames);
                    this.frameDelay = 6;
                    break;
                case 13:
                    // A fixed x of 10 and a 5-pixel lift start the drop. update then lowers y by
                    // 15 per tick.
                    this.x = 10;
                    this.y += 5;
                    this.frames = this.facingRight ? dropRightFrames : dropLeftFrames;
                    this.frameDelay = 2;
                    break;
                // State 0 sets no frames, and render and renderBubble skip it.
                case 0:
            }
            this.state = newState;
            this.frameIndex = 0;
        }
    }

    // Aligns x to the centre of its 32-pixel column.
    private void snapToGrid() {
        // x becomes the centre of column toColumn(x). Example: x = 100 gives 88. Division
        // truncates toward zero, so every x from 9 to 71 gives 56.
        x = GameState.columnCenterX(GameState.toColumn(x));
    }

    /**
     * True only when y matches exactly and x is within range on either side. Example: x = 50, px =
     * 46 and range 4 give true; range 0 needs an exact x as well.
     */
    public final boolean isAt(int px, int py, int range) {
        if (y == py && Random.abs(x - px) <= range) {
            return true;
        }
        return false;
    }

    /**
     * Ignored while the creature is in state 0, 6, 11, 12 or 13. Each hit lowers health and
     * restarts the 40-update stateTimer. Example: from 250, fifty 5-point hits reach exactly 0
     * with no death. The fifty-first makes it -5, which shows -300, clamps health to 0, posts
     * event 2 and enters state 6.
     */
    private void takeDamage(int damage) {

        if (this.state == 0 || this.state == 11 || this.state == 12 || this.state == 13 || this.state == 6) {
            return;
        }
        this.health -= damage;
        this.stateTimer = 40;

        if (this.health < 0) {
            this.world.addFloatingText(-300, this.x, this.y);
            this.health = 0;
            GameState.lastEvent = 2;
            setState(6);
        }

        // After a lethal hit the state is 6, so none of the branches below run. An idle or talking
        // creature becomes scared and walks off in a random direction. A walking one turns around
        // when Random.random(3) returns 0.
        if (this.state == 1 || this.state == 2) {
            this.scared = true;
            setState(Random.random(2) == 0 ? 4 : 3);
            return;
        }
        if (this.state == 3 && Random.random(3) == 0) {
            setState(4);
        } else if (this.state == 4 && Random.random(3) == 0) {
            setState(3);
        }
    }

    /**
     * Moves the creature without changing state or snapping it to a column.
     */
    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
