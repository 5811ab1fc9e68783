package unnamed;

/**
 * The settings of this build. It is a demo: each game started spends one of demoLimit plays, the
 * plays left are kept in record 4, and a game lasts at most demoTimeLimit milliseconds.
 */
public final class Settings {

    public static int debugLevel = 0;
    public static int loadingIndicator = 1;
    public static boolean swapSoftKeys = false;
    public static int leftInset = 2;
    public static int rightInset = 2;
    public static boolean touchEnabled = true;
    public static final boolean demoMode = true;
    public static final int demoLimit = 10;
    public static final long demoTimeLimit = 10 * 60000L;
    public static int demoPlaysLeft = demoLimit;

    public static void load() {
        byte[] record = Storage.read(4, 1);
        demoPlaysLeft = record == null ? demoLimit : record[0];
    }
}
