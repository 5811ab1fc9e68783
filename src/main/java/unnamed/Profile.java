/*
 * Loads and saves the player's total score and eight achievement values as consecutive big-endian
 * ints: totalScore first, then each achievement, 36 bytes in all.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The player's total score and achievements, kept in record 1.
 */
public final class Profile {

    public int totalScore;
    public int[] achievements = new int[8];

    public static Profile load() {
        Profile profile = new Profile();
        byte[] record = Storage.read(1, 1);
        // No record leaves every value at 0.
        if (record != null) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
                profile.totalScore = in.readInt();
                // A short record ends in an EOFException that the catch swallows, keeping the
                // values already read and 0 for the rest.
                for (int i = 0; i < profile.achievements.length; i++) {
                    profile.achievements[i] = in.readInt();
                }
            } catch (IOException ex) {
            }
        }
        return profile;
    }

    public final void save() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Writes to a ByteArrayOutputStream do not fail, so the catch never runs.
        try {
            out.writeInt(totalScore);
            for (int achievement : achievements) {
                out.writeInt(achievement);
            }
        } catch (IOException ex) {
        }
        Storage.write(1, 1, bytes.toByteArray());
    }
}
