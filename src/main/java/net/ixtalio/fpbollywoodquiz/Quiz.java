/*
 * Starts the application and switches between its screens. Each public action calls changeState,
 * which stores a state code, may turn on the canvas's busy spinner, and starts a new thread whose
 * run() does that state's work. That work hides the other screens, shows and prepares the target,
 * and queues it on the TransitionCanvas, whose update clears the spinner when it takes the screen.
 * startApp builds the display and canvas once, and destroyApp saves the game, question progress
 * and settings.
 */
package net.ixtalio.fpbollywoodquiz;

import InnerActiveSDK.IASDK;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import net.ixtalio.api.BaseScreen;
import net.ixtalio.api.Platform;
import net.ixtalio.api.TransitionCanvas;

public class Quiz extends MIDlet implements Runnable {
    /**
     * Set by changeState just before it starts the thread that reads it in run(); the codes used
     * are 0 to 8 and 666.
     */
    public int state = 0;
    public Display display;
    public TransitionCanvas canvas;
    public TitleScreen titleScreen;
    public HomeScreen homeScreen;
    public ProgressScreen progressScreen;
    public ScoresScreen scoresScreen;
    public GameScreen gameScreen;
    public SettingsScreen settingsScreen;
    public boolean started = false;

    /**
     * Loading runs on a new thread, so the canvas keeps animating the spinner and the caller
     * returns at once without waiting.
     */
    public void changeState(int newState, boolean preloader) {
        if (preloader) {
            this.canvas.setBusy(true);
        }
        this.state = newState;
        new Thread(this).start();
    }

    public void run() {
        // State 0 runs from startApp: it sets up resources and question data, builds every screen
        // and fades to the title (type 1).
        if (this.state == 0) {
            Resources.init(this);
            QuestionBank.init();
            QuestionDeck.init();
            QuestionBank.load();
            this.titleScreen = new TitleScreen(this);
            this.titleScreen.show();
            this.homeScreen = new HomeScreen(this);
            this.progressScreen = new ProgressScreen(this);
            this.scoresScreen = new ScoresScreen(this);
            this.settingsScreen = new SettingsScreen(this);
            this.settingsScreen.loadSettings();
            this.gameScreen = new GameScreen(this);
            this.gameScreen.setup();
            this.canvas.enqueue(this.titleScreen, 1);
        } else if (this.state == 1) {
            // The title screen is released the first time home is reached, and since the field is
            // left null it is not released again.
            if (this.titleScreen != null) {
                this.titleScreen.hide();
                this.titleScreen = null;
                System.gc();
            }
            this.gameScreen.hide();
            this.settingsScreen.hide();
            this.scoresScreen.hide();
            this.progressScreen.hide();
            System.gc();
            Resources.loadCommon();
            this.homeScreen.show();
            this.canvas.enqueue(this.homeScreen, 3);
        } else if (this.state == 2 || this.state == 3) {
            showAd();
            this.progressScreen.hide();
            this.settingsScreen.hide();
            this.scoresScreen.hide();
            System.gc();
            this.gameScreen.show();
            if (this.state == 2) {
                QuestionDeck.setQuestions(QuestionBank.selectQuestions(10));
            } else {
                QuestionDeck.setQuestions(QuestionBank.selectQuestions(50));
            }
            QuestionDeck.prepare();
            if (this.state == 2) {
                this.gameScreen.startNewGame(0, Resources.timerSetting, Resources.difficultySetting);
            } else {
                this.gameScreen.startNewGame(1, Resources.timerSetting, Resources.difficultySetting);
            }
            this.canvas.enqueue(this.gameScreen, 3);
        } else if (this.state == 4) {
            this.progressScreen.hide();
            this.settingsScreen.hide();
            this.scoresScreen.hide();
            System.gc();
            this.gameScreen.show();
            this.gameScreen.resumeGame();
            // Resuming keeps the current deck and prepares it only if that has not happened yet.
            if (!QuestionDeck.isPrepared()) {
                QuestionDeck.prepare();
            }
            this.canvas.enqueue(this.gameScreen, 3);
        } else if (this.state == 5) {
            // State 5 queues no screen, so nothing would take busy off the canvas; it is cleared
            // here once the saved game is restored.
            showAd();
            QuestionDeck.setQuestions(QuestionBank.selectQuestions(this.gameScreen.getSavedQuestionCount()));
            QuestionDeck.prepare();
            this.gameScreen.restoreSavedGame();
            this.canvas.setBusy(false);
        } else if (this.state == 6) {
            this.gameScreen.hide();
            this.settingsScreen.hide();
            this.scoresScreen.hide();
            System.gc();
            this.progressScreen.show();
            this.canvas.enqueue(this.progressScreen, 3);
        } else if (this.state == 8) {
            this.gameScreen.hide();
            this.progressScreen.hide();
            this.settingsScreen.hide();
            System.gc();
            this.scoresScreen.show();
            this.scoresScreen.loadScores();
            this.canvas.enqueue(this.scoresScreen, 3);
        } else if (this.state == 7) {
            this.gameScreen.hide();
            this.progressScreen.hide();
            this.scoresScreen.hide();
            System.gc();
            this.settingsScreen.show();
            this.canvas.enqueue(this.settingsScreen, 3);
        } else if (this.state == 666) {
            try {
                IASDK.displayAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                destroyApp(true);
                IASDK.exitApp();
                notifyDestroyed();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Mode 0 starts the 10-question game and any other mode the 50-question one.
     */
    public void onModeChosen(int mode) {
        if (mode == 0) {
            changeState(2, true);
        } else {
            changeState(3, true);
        }
    }

    public void resumeGame() {
        changeState(4, true);
    }

    /**
     * Queues the already loaded home screen with slide type 2 directly, with no thread, hiding or
     * reloading, unlike showHome.
     */
    public void returnHome() {
        this.canvas.enqueue(this.homeScreen, 2);
    }

    public void showProgress() {
        // The spinner is shown only when the progress screen still has to load.
        changeState(6, !this.progressScreen.loaded);
    }

    public void showScores() {
        changeState(8, !this.scoresScreen.loaded);
    }

    public void showSettings() {
        changeState(7, !this.settingsScreen.loaded);
    }

    public void loadGame() {
        changeState(5, true);
    }

    public void resetProgress() {
        QuestionBank.resetProgress();
        this.gameScreen.clearSavedGame();
    }

    public boolean hasSavedGame() {
        return this.gameScreen.hasSavedGame();
    }

    public void exitGame() {
        changeState(666, true);
    }

    public void showHome() {
        changeState(1, true);
    }

    /**
     * This can also run from startApp before any screen exists, which is why the game and settings
     * screens are null-checked. canvas.stop() ends the screen loop after its current frame.
     */
    public void destroyApp(boolean unconditional) {
        if (this.gameScreen != null) {
            this.gameScreen.saveState();
        }
        QuestionDeck.release();
        QuestionBank.save();
        if (this.settingsScreen != null) {
            this.settingsScreen.saveSettings();
        }
        if (this.canvas != null) {
            this.canvas.stop();
        }
        Resources.stopSounds();
    }

    public void startApp() {
        // started makes sure a later startApp call, such as one after pauseApp, does not rebuild
        // everything.
        if (!this.started) {
            this.started = true;
            try {
                byte retVal = IASDK.start(this);
                System.out.println("retVal = " + retVal);
                // A nonzero result from IASDK.start ends the app here. An exception thrown by it
                // is only logged, and startup goes on.
                if (retVal != 0) {
                    destroyApp(false);
                    notifyDestroyed();
                    return;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                System.out.println("Error in IASDK.start " + e);
            }
            this.display = Display.getDisplay(this);
            // BaseScreen.init runs before the canvas is built, and the canvas thread starts before
            // setCurrent. Until the canvas is current, the loop only polls every 250 ms.
            Platform.init(this);
            BaseScreen.init(this);
            this.canvas = new TransitionCanvas(this.display);
            this.canvas.loadImages();
            this.canvas.start();
            this.display.setCurrent(this.canvas);
            // State 0 loads with the spinner over a black screen until the canvas dequeues the
            // title screen.
            changeState(0, true);
        }
    }

    public void showAd() {
        try {
            byte retVal = IASDK.displayAd();
            System.out.println("displayAd result: " + retVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseApp() {
        Resources.stopSounds();
    }
}
