/*
 * The menu items are rebuilt from the game's state on every show, onShow and update, so the list
 * follows whether a game is in memory or saved. Keys and taps pick an item: choose opens the mode
 * page for New Game and hands other picks to the app, and the right soft key leaves the mode page
 * or exits. The three button images are loaded into static fields once for other screens to draw.
 */
package net.ixtalio.fpbollywoodquiz;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.ixtalio.api.BaseScreen;

/**
 * The home menu, with a second page to choose the game mode. It also loads the dialog buttons that
 * other screens draw.
 */
public class HomeScreen extends BaseScreen {
    /**
     * Each button image holds two 30 px states, one above the other.
     */
    public static Image yesButton;
    public static Image noButton;
    public static Image buttonHighlight;
    private static final String RESUME = "Resume Game";
    private static final String LOAD = "Load Game";
    private static final String NEW = "New Game";
    private static final String PROGRESS = "Progress";
    private static final String SCORES = "High Scores";
    private static final String SETTINGS = "Settings";
    private static final String QUICK = "Quick Game";
    private static final String MARATHON = "Marathon";
    private Quiz app;
    private String[] items;
    private int selected = 0;
    private boolean modeMenu = false;

    public HomeScreen(Quiz app) {
        this.app = app;
    }

    public void show() {
        // A null yesButton means the images were not loaded yet, so a failed load of /yes.png
        // retries all three on the next show.
        if (yesButton == null) {
            yesButton = loadImage("/yes.png");
            noButton = loadImage("/no.png");
            buttonHighlight = loadImage("/button_highlight.png");
        }
        buildMenu();
    }

    /**
     * Offers Resume Game for a game in memory, or else Load Game for a saved one.
     */
    private void buildMenu() {
        if (this.modeMenu) {
            this.items = new String[] {QUICK, MARATHON};
        } else if (this.app.gameScreen.isPlaying()) {
            this.items = new String[] {RESUME, NEW, PROGRESS, SCORES, SETTINGS};
        } else if (this.app.hasSavedGame()) {
            this.items = new String[] {LOAD, NEW, PROGRESS, SCORES, SETTINGS};
        } else {
            this.items = new String[] {NEW, PROGRESS, SCORES, SETTINGS};
        }
        // Keeps selected in range when the list shrinks: index 4 of a five-item menu becomes 0 if
        // only four items remain.
        if (this.selected >= this.items.length) {
            this.selected = 0;
        }
    }

    public void onShow() {
        // app.returnHome() comes back here without show(), so the menu is rebuilt on every visit.
        this.modeMenu = false;
        this.selected = 0;
        buildMenu();
    }

    /**
     * selected survives the rebuild on each tick, so the highlight stays put unless the list
     * shrinks below it.
     */
    public void update(int tickCount) {
        // A loaded game turns Load Game into Resume Game while the menu is up.
        buildMenu();
    }

    private void choose(int index) {
        String item = this.items[index];
        // Items are compared by reference, which holds because items only ever contains these same
        // constant objects.
        if (item == RESUME) {
            this.app.resumeGame();
        } else if (item == LOAD) {
            this.app.loadGame();
        } else if (item == NEW) {
            this.modeMenu = true;
            this.selected = 0;
            buildMenu();
        } else if (item == PROGRESS) {
            this.app.showProgress();
        } else if (item == SCORES) {
            this.app.showScores();
        } else if (item == SETTINGS) {
            this.app.showSettings();
        } else {
            // Only QUICK and MARATHON reach here, giving mode 0 and 1.
            this.app.onModeChosen(item == QUICK ? 0 : 1);
        }
    }

    public void handleKeyPressed(int code, int gameKey, int phoneKey) {
        if (phoneKey == 2) {
            if (this.modeMenu) {
                this.modeMenu = false;
                this.selected = 0;
                buildMenu();
            } else {
                this.app.exitGame();
            }
        } else if (gameKey == UP) {
            // Adding the length first keeps the value non-negative: from 0 of four items it gives
            // 3.
            this.selected = (this.selected + this.items.length - 1) % this.items.length;
        } else if (gameKey == DOWN) {
            this.selected = (this.selected + 1) % this.items.length;
        } else if (gameKey == FIRE || phoneKey == 1) {
            choose(this.selected);
        }
    }

    public void handlePointerPressed(int x, int y) {
        // A tap both selects and activates the item; menuItemAt uses the same layout as paintMenu.
        int index = Resources.menuItemAt(y, this.items.length);
        if (index >= 0) {
            this.selected = index;
            choose(index);
        }
    }

    public void paint(Graphics g, int width, int height) {
        Resources.paintMenu(g, width, height, this.modeMenu ? NEW : "Quiz", this.items, this.selected);
        drawLeftSoftKey(g, Labels.select, Resources.softKeyFont);
        drawRightSoftKey(g, this.modeMenu ? Labels.back : Labels.exit, Resources.softKeyFont);
    }
}
