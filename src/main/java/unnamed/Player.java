package unnamed;

/**
 * The hero (GameState.hero), a helper (GameState.helpers) or the rescuer (GameState.rescuer).
 * States: 0 out, 1 idle, 3 and 4 walking left and right, 5 and 6 the two ends of a climb up, 7
 * and 8 of a climb down, 9 spraying, 12 level won, 13 moving down a floor, 15 moving up one, 28
 * waiting at a window. A frame table's length is the ticks that its state's animation lasts.
 * Helpers and the rescuer wait off the board, left of it.
 */
public final class Player {

    public static int extraDelay;
    public static int[] idleFrames = new int[]{200};
    public static int[] walkFrames = new int[]{201, 202, 203, 204};
    public static int[] stairFrames = new int[]{205, 206, 207, 208};
    public static int[] climbFrames = new int[]{209, 210};
    public static int[] sprayFrames = new int[]{211, 212};
    public static int[] cheerFrames = new int[]{213, 214, 215, 216, 215, 214, 213, 214, 215, 216, 215, 214};
    public static int[] outFrames = new int[]{217};
    public static int[] waitFrames = new int[]{218};
    public int state;
    public int x;
    public int y;
    public boolean movingLeft;
    public int task;
    public int targetY;
    public int goalX;
    public int health;
    public int[] frames;
    public int frameIndex;
    public boolean helper;
    public boolean rescuer;
    public int minX;
    public int minY;
    public int maxX;
    public int maxY;
    public int screenX;
    public int screenY;
    public Player saved;
    public GameState world;

    public Player(GameState owner, boolean helper, boolean rescuer, int minX, int minY, int maxX, int maxY) {
        this.world = owner;
        this.helper = helper;
        this.rescuer = rescuer;
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.health = 100;
        this.frames = outFrames;
        this.x = helper ? -64 : minX;
        this.y = minY;
        this.state = 0;
        if (!rescuer) {
            setState(1);
        }
    }

    public final boolean isActive() {
        return this.state != 0 && this.state != 12;
    }

    public final boolean isIdle() {
        return this.task == 0 && this.state == 1;
    }

    // The keys act only on a hero who stands, walks or sprays.
    private boolean isFree() {
        return this.state == 1 || this.state == 3 || this.state == 4 || this.state == 9;
    }

    public final void stop() {
        if (this.state == 3 || this.state == 4 || this.state == 9) {
            setState(1);
        }
    }

    // A key press: 52 and 54 walk, 53 picks up a resident within reach or else sprays.
    public final void keyPressed(int code) {
        if (!isFree()) {
            return;
        }
        if (code == 52) {
            setState(3);
        } else if (code == 54) {
            setState(4);
        } else if (code == 53) {
            Creature resident = this.world.findResidentAt(this.x, this.y);
            if (resident != null) {
                resident.setState(12);
            } else {
                setState(9);
            }
        }
    }

    // A key release: 50 and 56 climb the stair the hero stands at, 29 up and 28 down. The top
    // floor's up stair leads to the roof, and back down from the same place.
    public final void keyReleased(int code) {
        if (!isFree()) {
            return;
        }
        if (code == 50 && this.world.cellTypeAt(this.x, this.y) == 29) {
            this.targetY = Random.min(this.y + 41, this.maxY);
            setState(5);
        } else if (code == 56 && (this.world.cellTypeAt(this.x, this.y) == 28
                || this.world.isOnRoof(this.y) && this.world.cellTypeAt(this.x, this.y - 41) == 29)) {
            this.targetY = Random.max(this.y - 41, this.minY);
            setState(7);
        }
    }

    // Sends a helper (task 4 fights the row's fires, task 1 raises the ladder) or the rescuer
    // (task 3, to bring back the helper saved). The rescuer sets out from the left end.
    public final void launch(int task, int x, int y, Player saved) {
        this.task = task;
        this.saved = saved;
        this.goalX = x;
        this.x = saved != null ? this.minX : x;
        this.y = y;
        this.targetY = y;
        setState(task == 4 ? 3 : 4);
    }

    // Back off the board, to wait for the next task.
    private void finish() {
        this.task = 0;
        this.x = -64;
        setState(this.rescuer ? 0 : 1);
    }

    public final void update() {
        this.frameIndex = (this.frameIndex + 1) % this.frames.length;
        if (this.state == 0) {
            // A knocked-out helper calls for the rescuer until it comes.
            if (this.helper && !this.rescuer) {
                this.world.sendRescuer(this);
            }
            return;
        }
        if (this.frameIndex == 0) {
            switch (this.state) {
                case 5:
                    setState(15);
                    break;
                case 7:
                    setState(13);
                    break;
                case 6:
                case 8:
                    setState(1);
                    break;
            }
        }
        // Fire, the roof's debris and the roof fire cost health; with none left he is out.
        if (!this.rescuer && this.state != 12 && (this.world.getCellState(this.x, this.y) == 2
                || this.world.isBonusHit(this.x, this.y) || this.world.isInRoofFire(this.x, this.y))) {
            if (--this.health <= 0) {
                setState(0);
                return;
            }
        }
        if (this.rescuer) {
            bringBack();
        } else if (this.task == 4) {
            fightFires();
        } else if (this.task == 1) {
            raiseLadder();
        }
        switch (this.state) {
            case 1:
            case 3:
            case 4:
                // A gap in the floor drops the hero a floor.
                if (!this.helper && this.world.isCellFree(this.x, this.y)) {
                    this.targetY = this.y - 41;
                    setState(13);
                } else if (this.state == 3) {
                    this.x = Random.max(this.minX, this.x - 4);
                } else if (this.state == 4) {
                    this.x = Random.min(this.maxX, this.x + 4);
                }
                break;
            case 9:
                // The hero's water hits the cell ahead; on the roof, only while its fire burns.
                if (!this.helper && (!this.world.isOnRoof(this.y) || this.world.hasHealth())) {
                    this.world.damageCell(this.x + (this.movingLeft ? -32 : 32), this.y, 5, true);
                }
                break;
            case 13:
                this.y = Random.max(this.targetY, this.y - 6);
                if (this.y == this.targetY) {
                    setState(8);
                }
                break;
            case 15:
                this.y = Random.min(this.targetY, this.y + 6);
                if (this.y == this.targetY) {
                    setState(6);
                }
                break;
        }
    }

    // Task 4: leftwards from the row's right end, spraying each fire ahead and planking each
    // broken floor cell, until the row has neither.
    private void fightFires() {
        int row = GameState.toRow(this.y);
        int col = GameState.toColumn(this.x) - 1;
        if (!this.world.rowNeedsHelp(row, 1, true) || this.x <= this.minX) {
            finish();
        } else if (this.world.damageCell(GameState.columnCenterX(col), this.y, 5, false)) {
            setState(9);
        } else if (this.world.getFloorHealth(col, row) <= 0) {
            this.world.plankFloor(col, row);
        } else {
            setState(3);
        }
    }

    // Task 1: to the window at the row's left end, where the ladder is raised; once it is up, the
    // row's residents are led out.
    private void raiseLadder() {
        int row = GameState.toRow(this.y);
        if (this.state == 4 && this.x >= 10) {
            this.world.startLadder(row);
            setState(28);
        } else if (this.state == 28 && this.world.takeLadder(row)) {
            for (int k = 0; k < this.world.residentCount; k++) {
                Creature resident = this.world.residents[k];
                if (GameState.toRow(resident.y) == row && resident.state >= 1 && resident.state <= 4) {
                    resident.setState(11);
                }
            }
            finish();
        }
    }

    // Task 3: walks to the knocked-out helper, then carries it to the left end, where it is ready
    // again.
    private void bringBack() {
        if (this.state == 4 && this.x >= this.goalX) {
            setState(3);
        } else if (this.state == 3) {
            this.saved.x = this.x;
            if (this.x <= this.minX) {
                this.saved.health = 100;
                this.saved.finish();
                this.saved = null;
                finish();
            }
        }
    }

    public final void setState(int newState) {
        if (this.state == newState) {
            return;
        }
        switch (newState) {
            case 0:
                this.frames = outFrames;
                break;
            case 1:
                this.frames = idleFrames;
                break;
            case 3:
                this.movingLeft = true;
                this.frames = walkFrames;
                break;
            case 4:
                this.movingLeft = false;
                this.frames = walkFrames;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                this.frames = stairFrames;
                break;
            case 9:
                this.frames = sprayFrames;
                break;
            case 12:
                this.frames = cheerFrames;
                extraDelay = cheerFrames.length;
                break;
            case 13:
            case 15:
                this.frames = climbFrames;
                break;
            case 28:
                this.frames = waitFrames;
                break;
        }
        this.state = newState;
        this.frameIndex = 0;
    }

    public final void draw(Graphics g, int dx, int originY) {
        g.transform = this.movingLeft ? 1 : 0;
        g.drawSprite(this.frames[this.frameIndex], this.x - dx, originY - this.y, 33);
        g.transform = 0;
    }

    public final void drawShadow(Graphics g, int dx, int originY) {
        g.color = 0x202020;
        g.fillRect(this.x - dx - 8, originY - this.y - 1, 16, 3);
    }

    // The water, while spraying.
    public final void drawOverlay(Graphics g, int dx, int originY) {
        if (this.state == 9) {
            int side = this.movingLeft ? -1 : 1;
            g.color = 0x60a0ff;
            for (int i = 0; i < 3; i++) {
                g.drawLine(this.x - dx + 8 * side, originY - this.y - 14, this.x - dx + (28 + 2 * ((this.frameIndex + i) % 3)) * side, originY - this.y - 10 + 2 * i);
            }
        }
    }

    public final void placeOnScreen(int dx, int originY) {
        this.screenX = this.x - dx;
        this.screenY = originY - this.y;
    }

    // His health, as a bar over him where placeOnScreen last put him.
    public final void drawHud(Graphics g) {
        g.color = 0x600000;
        g.fillRect(this.screenX - 10, this.screenY - 32, 20, 3);
        g.color = 0x00c000;
        g.fillRect(this.screenX - 10, this.screenY - 32, this.health / 5, 3);
    }
}
