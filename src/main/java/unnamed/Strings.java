/*
 * Loads the text table once, as UTF-8, when the class is first used, and looks each text up by its
 * numeric id written in decimal.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The game's texts, from the plain table strings.properties: one id=text line a string.
 */
public final class Strings {

    private static final Properties table = new Properties();

    static {
        try (Reader in = new InputStreamReader(Strings.class.getResourceAsStream("/strings.properties"), StandardCharsets.UTF_8)) {
            table.load(in);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public static String get(int id) {
        // An unknown id yields an empty string, never null.
        return table.getProperty(Integer.toString(id), "");
    }
}
