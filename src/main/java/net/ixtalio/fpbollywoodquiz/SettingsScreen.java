/*
 * Edits the timer and difficulty options held in static fields of Resources, which the next new
 * game reads, and keeps them in the "settings" record store. loadSettings copies a saved record
 * into those fields when one exists, and saveSettings writes both back. Keys move a two-line
 * cursor and change the option under it. paint draws both lines through Resources.paintMenu, with
 * the cursor line highlighted.
 */
package net.ixtalio.fpbollywoodquiz;

import javax.microedition.lcdui.Graphics;

import net.ixtalio.api.BaseScreen;

/**
 * Timer and difficulty for new games, kept in record store "settings".
 */
public class SettingsScreen extends BaseScreen {
    private static final String[] TIMER = {"Off", "On"};
    private static final String[] DIFFICULTY = {"Easy", "Normal", "Hard"};
    private Quiz app;
    public boolean loaded = false;
    /**
     * Cursor row, where 0 is the timer line and 1 is difficulty; paint passes it to paintMenu as
     * the highlighted item.
     */
    private int line = 0;

    public SettingsScreen(Quiz app) {
        this.app = app;
    }

    public void show() {
        this.loaded = true;
        // Each visit starts with the cursor on the timer line.
        this.line = 0;
    }

    public void hide() {
        this.loaded = false;
    }

    public void loadSettings() {
        int[] saved = Resources.readRecord("settings");
        if (saved != null) {
            // The record is read as timer first, then difficulty, the same order saveSettings
            // writes them.
            Resources.timerSetting = saved[0];
            Resources.difficultySetting = saved[1];
        }
    }

    public void saveSettings() {
        Resources.writeRecord("settings", new int[] {Resources.timerSetting, Resources.difficultySetting});
    }

    public void handleKeyPressed(int code, int gameKey, int phoneKey) {
        if (phoneKey == 2 || phoneKey == 3) {
            this.app.returnHome();
        } else if (gameKey == UP || gameKey == DOWN) {
            // With only two lines, UP and DOWN both just switch between row 0 and row 1.
            this.line = 1 - this.line;
        } else if (gameKey == LEFT || gameKey == RIGHT || gameKey == FIRE) {
            // For difficulty, adding 2 modulo 3 is one step back: 0 gives 2, and 2 gives 1. Adding
            // 1 gives 0 to 1, 1 to 2 and 2 to 0.
            if (this.line == 0) {
                // The timer is 0 or 1, so subtracting it from 1 flips it, and each of the three
                // keys does the same.
                Resources.timerSetting = 1 - Resources.timerSetting;
            } else {
                // LEFT steps back, RIGHT and FIRE step on, both wrapping around.
                Resources.difficultySetting = (Resources.difficultySetting + (gameKey == LEFT ? 2 : 1)) % 3;
            }
        }
    }

    public void paint(Graphics g, int width, int height) {
        // Both settings index TIMER and DIFFICULTY directly, so they must stay within 0..1 and
        // 0..2.
        Resources.paintMenu(g, width, height, "Settings", new String[] {
            "Timer: " + TIMER[Resources.timerSetting],
            "Difficulty: " + DIFFICULTY[Resources.difficultySetting]}, this.line);
        drawRightSoftKey(g, Labels.back, Resources.softKeyFont);
    }
}
