package net.ixtalio.fpbollywoodquiz;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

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
        DataInputStream data = Resources.readRecord("scores");
        if (data != null) {
            try {
                this.best[0] = data.readInt();
                this.best[1] = data.readInt();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the score of a finished game when it beats the best of its mode.
     */
    public void addScore(int mode, int score) {
        loadScores();
        if (score > this.best[mode]) {
            this.best[mode] = score;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            try {
                data.writeInt(this.best[0]);
                data.writeInt(this.best[1]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Resources.writeRecord("scores", out);
        }
    }

    public void paint(Graphics g, int width, int height) {
        Resources.paintMenu(g, width, height, "High Scores", new String[] {
            new StringBuffer().append("Quick Game: ").append(this.best[0]).toString(),
            new StringBuffer().append("Marathon: ").append(this.best[1]).toString()}, -1);
        drawRightSoftKey(g, Labels.back, Resources.softKeyFont);
    }

    public void handleKeyPressed(int code, int gameKey, int phoneKey) {
        if (phoneKey == 2 || phoneKey == 3) {
            this.app.showInfo();
        }
    }
}
