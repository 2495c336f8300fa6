package net.ixtalio.fpbollywoodquiz;

import javax.microedition.lcdui.Graphics;

import net.ixtalio.api.BaseScreen;

/**
 * The best score of each game mode, kept in record store "scores".
 */
public class ScoresScreen extends BaseScreen {
    private Quiz app;
    public boolean loaded = false;
    private int[] best = new int[2];

    public ScoresScreen(Quiz app) {
        this.app = app;
    }

    public void show() {
        this.loaded = true;
    }

    public void hide() {
        this.loaded = false;
    }

    public void loadScores() {
        int[] saved = Resources.readRecord("scores");
        if (saved != null) {
            this.best = saved;
        }
    }

    /**
     * Keeps the score of a finished game when it beats the best of its mode.
     */
    public void addScore(int mode, int score) {
        loadScores();
        if (score > this.best[mode]) {
            this.best[mode] = score;
            Resources.writeRecord("scores", this.best);
        }
    }

    public void paint(Graphics g, int width, int height) {
        Resources.paintMenu(g, width, height, "High Scores", new String[] {
            "Quick Game: " + this.best[0],
            "Marathon: " + this.best[1]}, -1);
        drawRightSoftKey(g, Labels.back, Resources.softKeyFont);
    }

    public void handleKeyPressed(int code, int gameKey, int phoneKey) {
        if (phoneKey == 2 || phoneKey == 3) {
            this.app.returnHome();
        }
    }
}
