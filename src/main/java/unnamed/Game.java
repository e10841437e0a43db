package unnamed;

/**
 * The settings and progress that SaveStore keeps, and the loading status shown on screen.
 */
public final class Game {
    public static boolean soundEnabled = true;
    public static boolean vibrationEnabled = true;
    // score in hundreds, at most 127
    public static byte savedScore = 0;
    public static byte savedLives = 3;
    public static String statusText = "";

    public static void logMessage(final String message) {
        GameMain.log(message);
    }

    // Called while a package downloads, on the game thread, so the screen is painted at once.
    public static void showMessage(final String message) {
        statusText = message;
        updateProgress();
    }

    public static void updateProgress() {
        if (GameMain.screen != null) {
            GameMain.screen.repaint();
            GameMain.screen.serviceRepaints();
        }
    }
}
