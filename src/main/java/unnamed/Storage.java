package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Records kept as files, one a record, in the folder that the system property unnamed.storage
 * names, or .unnamed in the user's home.
 */
public final class Storage {

    private static File file(int record, int entry) {
        File folder = new File(System.getProperty("unnamed.storage", System.getProperty("user.home") + "/.unnamed"));
        folder.mkdirs();
        return new File(folder, record + "." + entry);
    }

    public static void write(int record, int entry, byte[] data) {
        try {
            Files.write(file(record, entry).toPath(), data);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // The bytes last written to the record, or null when it was never written.
    public static byte[] read(int record, int entry) {
        try {
            return Files.readAllBytes(file(record, entry).toPath());
        } catch (IOException ex) {
            return null;
        }
    }
}
