/*
 * Animates up to seven sprite slots whose bits move from maskA to maskB to maskC at random
 * moments, and saves and restores that state as eight ints. computeSize derives size and spread
 * from kind, and both constructors run it because neither value is saved. tick is called once per
 * update and reports when the effect has run more than 500 ticks. draw shows nothing until the
 * first tick has moved phase to 1.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Effect {

    public static int[][] GRID_GEOMETRY = {
        {
            20, 10, 5, 3
        }, {
            34, 10, 5, 4
        }, {
            32, 11, 5, 5
        }, {
            30, 11, 5, 6
        }, {
            28, 11, 6, 7
        }, {
            26, 12, 6, 8
        }, {
            24, 12, 6, 9
        }, {
            22, 12, 6, 10
        }, {
            20, 13, 7, 11
        }, {
            18, 13, 7, 12
        }, {
            17, 13, 7, 12
        }, {
            16, 14, 7, 14
        }, {
            15, 14, 8, 16
        }, {
            14, 14, 8, 18
        }, {
            13, 15, 8, 20
        }, {
            12, 15, 8, 22
        }, {
            11, 15, 9, 24
        }, {
            10, 16, 9, 26
        }, {
            9, 16, 9, 28
        }, {
            8, 16, 9, 30
        }, {
            7, 17, 10, 32
        }, {
            7, 17, 10, 33
        }, {
            6, 17, 10, 34
        }, {
            6, 18, 10, 35
        }, {
            5, 18, 11, 36
        }, {
            5, 18, 11, 37
        }, {
            4, 19, 11, 38
        }, {
            4, 19, 11, 39
        }, {
            3, 20, 12, 40
        }, {
            3, 20, 12, 41
        }
    };
    public int ticks;
    public int kind;
    public int width;
    public int height;
    public int phase;
    /**
     * Bit i in maskA, maskB or maskC selects which of three sprite cycles draw shows for slot i.
     * After each advance, maskA shares no bit with maskB and maskB shares none with maskC.
     */
    public int maskA;
    public int maskB;
    public int maskC;
    /**
     * Number of bit slots in use, from 1 to 7, set from kind.
     */
    public char size;
    public int spread;

    public Effect(DataInputStream loadStream) {
        load(loadStream);
        computeSize();
    }

    public Effect(int width, int height, int kind) {
        this.kind = kind;
        this.phase = 0;
        this.maskA = (this.maskC = this.maskB = 0);
        this.width = width;
        this.height = height;
        computeSize();
    }

    private void computeSize() {

        if (Settings.debugLevel > 0) {
            Platform.setBusy(true);
        }
        switch (kind) {
            case 0:
                size = 1;
                break;
            case 1:
                size = 2;
                break;
            case 2:
                size = 5;
                break;
            case 3:
                size = 7;
                break;
            default:
                size = 5;
        }
        // A lower spread makes tick advance the masks more often. Example: kind 3 gives size 7 and
        // spread 250 - 168 = 82, while kind 0 gives size 1 and spread 226.
        spread = 250 - 24 * size;

        if (Settings.debugLevel > 0) {
            Platform.setBusy(false);
        }
    }

    public final void draw(Graphics g, int x, int y) {

        if (this.phase == 1) {
            // Every set slot draws at the same x and y. The sprite frame cycles with ticks modulo
            // 4 or 5.
            for (int i = 0; i < this.size; i++) {
                int shift = 1 << i;
                if ((this.maskA & shift) != 0) {
                    g.drawSprite(513 + ticks % 4, x, y, 3);
                }
                if ((this.maskB & shift) != 0) {
                    g.drawSprite(517 + ticks % 5, x, y, 3);
                }
                if ((this.maskC & shift) != 0) {
                    g.drawSprite(522 + ticks % 4, x, y, 3);
                }
            }
        }
    }

    public final boolean tick(long deltaTick) {

        if (this.phase == 0) {
            this.phase = 1;
            // The first tick only enters phase 1 and sets one random bit in maskA.
            this.maskA |= 1 << Random.random(this.size);
        } else if (Random.random(this.spread) == 0) {
            // Bits shift from maskA to maskB to maskC, a new bit joins maskA, and then each mask
            // drops the bits the next one holds. Example with size 1: A=1 becomes B=1, A=0, and
            // the next advance gives C=1, B=0, A=0.
            this.maskC |= this.maskB;
            this.maskB |= this.maskA;
            this.maskA |= 1 << Random.random(this.size);
            this.maskA &= this.maskA ^ this.maskB;
            this.maskB &= this.maskB ^ this.maskC;
        }

        // Returns true from the 501st call on.
        ticks++;
        return ticks > 500;
    }

    public final boolean isAlive() {

        if (this.phase == 1) {
            return true;
        }
        return false;
    }

    public final void save(DataOutputStream record) {

        // Writes eight ints in the order that load reads them back; size and spread are not
        // written. A null stream writes nothing, and a write error is swallowed.
        if (record != null) {
            try {
                record.writeInt(kind);
                record.writeInt(width);
                record.writeInt(height);
                record.writeInt(phase);
                record.writeInt(maskA);
                record.writeInt(maskB);
                record.writeInt(maskC);
                record.writeInt(ticks);
            } catch (Exception ex) {
            }
        }
    }

    private void load(DataInputStream record) {

        if (Settings.debugLevel > 0) {
            Platform.setBusy(true);
        }

        // Fields read before an exception keep their new values, and the rest stay at 0.
        // computeSize runs afterwards in the constructor either way.
        if (record != null) {
            try {
                kind = record.readInt();
                width = record.readInt();
                height = record.readInt();
                phase = record.readInt();
                maskA = record.readInt();
                maskB = record.readInt();
                maskC = record.readInt();
                ticks = record.readInt();
            } catch (Exception ex) {
            }
        }


        if (Settings.debugLevel > 0) {

            Platform.setBusy(false);
        }
    }
}
