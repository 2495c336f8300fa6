/*
 * Shows the title image, centred a third of the way down over a filled background, with a prompt
 * below it. Any key press or screen tap sends the app to the home screen through app.showHome().
 */
package net.ixtalio.fpbollywoodquiz;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.ixtalio.api.BaseScreen;

/**
 * The first screen: the title image until any key or tap.
 */
public class TitleScreen extends BaseScreen {
    private Quiz app;
    private Image image;

    public TitleScreen(Quiz app) {
        this.app = app;
    }

    public void show() {
        // The image is loaded when the screen is shown and dropped when it is hidden, so it takes
        // memory only while this screen is up.
        this.image = loadImage("/title.png");
    }

    public void hide() {
        this.image = null;
    }

    public void paint(Graphics g, int width, int height) {
        g.setColor(16774600);
        g.fillRect(0, 0, width, height);
        // The image field is null after hide, and then paint draws only the background and the
        // prompt.
        if (this.image != null) {
            g.drawImage(this.image, width >> 1, height / 3, Graphics.HCENTER | Graphics.VCENTER);
        }
        Resources.textFont.drawCentered(g, "Press any key", width, height * 3 / 4);
    }

    public void handleKeyPressed(int code, int gameKey, int phoneKey) {
        this.app.showHome();
    }

    public void handlePointerPressed(int x, int y) {
        this.app.showHome();
    }
}
