/*
 * Tests of the progress, high-score and settings screens, each reached from the home menu through
 * Phone. They set up state directly through QuestionBank, QuestionDeck and the game screen, act
 * with keys and taps, then check private screen fields and what the record stores kept. The reset
 * dialog is awaited until its mode matches and its animation frame has reached its length, so each
 * input arrives once the dialog is fully open or fully closed.
 */
package net.ixtalio.fpbollywoodquiz;

import static org.junit.Assert.*;

import org.junit.Test;

public class ScreensTest {
    private static int progress(String name) throws Exception {
        // Reads an int field of the progress screen of whichever Quiz currently runs.
        return ((Integer) Phone.field(Phone.quiz().progressScreen, name)).intValue();
    }

    private static String progressText() throws Exception {
        // Joins the text lines with single spaces, so an empty line shows as the double space in
        // the expected text below.
        return String.join(" ", (String[]) Phone.field(Phone.quiz().progressScreen, "resultLines"));
    }

    private static void waitForDialog(final int mode) throws Exception {
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return progress("mode") == mode && progress("animFrame") == progress("animLength");
            }
        });
    }

    @Test
    public void progressShowsCountAndHighestRound() throws Exception {
        Quiz quiz = Phone.home();
        QuestionBank.resetProgress();
        // Two questions marked right and round 3 cleared should read as 2 out of 50 with a highest
        // round of 3.
        QuestionBank.markCorrect(4);
        QuestionBank.markCorrect(9);
        QuestionBank.roundCleared(3);
        Phone.open("Progress");
        Phone.waitIdle(quiz.progressScreen);
        assertEquals("You have answered 2 out of 50 questions correctly!  Highest Round Cleared: 3", progressText());
        Phone.key(Phone.CLEAR);
        Phone.waitIdle(quiz.homeScreen);
    }

    @Test
    public void resetAsksFirstThenClearsProgressAndGames() throws Exception {
        Quiz quiz = Phone.home();
        QuestionBank.markCorrect(1);
        QuestionBank.roundCleared(2);
        QuestionDeck.setQuestions(QuestionBank.selectQuestions(10));
        QuestionDeck.prepare();
        // A game is started and saved, so the test can show that a reset ends it and removes the
        // "game" record.
        quiz.gameScreen.startNewGame(0, 0, 0);
        quiz.gameScreen.saveState();
        Phone.open("Progress");
        Phone.waitIdle(quiz.progressScreen);
        // The right soft key closes the dialog, and No changes nothing.
        Phone.key(Phone.LEFT_SOFT);
        // The left soft key opens the dialog and sets mode 1; the right soft key sets mode 0
        // again.
        waitForDialog(1);
        Phone.key(Phone.RIGHT_SOFT);
        waitForDialog(0);
        Phone.key(Phone.LEFT_SOFT);
        waitForDialog(1);
        // RIGHT then FIRE takes No, after which the highest round and the running game must be
        // untouched.
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        waitForDialog(0);
        assertEquals(2, QuestionBank.getHighestRound());
        assertTrue(quiz.gameScreen.isPlaying());
        // A tap selects a button, a second tap on it takes it.
        Phone.key(Phone.LEFT_SOFT);
        waitForDialog(1);
        // LEFT sets selectedButton to 1. A first tap on Yes, button 0, only selects it, so mode
        // stays 1.
        Phone.key(Phone.LEFT);
        assertEquals(1, progress("selectedButton"));
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                // yesX stays 0 until the dialog has placed its buttons, so the tap waits for it.
                return progress("yesX") > 0;
            }
        });
        Phone.tap(progress("yesX") + 5, progress("yesY") + 5);
        assertEquals(1, progress("mode"));
        assertEquals(0, progress("selectedButton"));
        // The second tap on the selected Yes resets everything: correct count, highest round and
        // playing all go to 0, the "game" record is gone, and Resources holds the reset message.
        Phone.tap(progress("yesX") + 5, progress("yesY") + 5);
        waitForDialog(0);
        assertTrue(progressText().startsWith("You have answered 0 out of 50"));
        assertEquals(0, QuestionBank.getCorrectCount());
        assertEquals(0, QuestionBank.getHighestRound());
        assertFalse(quiz.gameScreen.isPlaying());
        assertNull(Resources.readRecord("game"));
        assertEquals("Quiz progress has been reset", String.join(" ", (String[]) Phone.field(Resources.class, "messageLines")));
    }

    @Test
    public void bestScoreOfEachModeLastsAcrossRestarts() throws Exception {
        Quiz quiz = Phone.home();
        // The later score of 4 for mode 1 is below 12 and is not kept, so after a restart the
        // screen must read 6 and 12.
        quiz.scoresScreen.addScore(0, 6);
        quiz.scoresScreen.addScore(1, 12);
        quiz.scoresScreen.addScore(1, 4);
        Phone.start();
        quiz = Phone.home();
        Phone.open("High Scores");
        Phone.waitIdle(quiz.scoresScreen);
        assertArrayEquals(new int[] {6, 12}, (int[]) Phone.field(quiz.scoresScreen, "best"));
        Phone.key(Phone.CLEAR);
        Phone.waitIdle(quiz.homeScreen);
    }

    @Test
    public void settingsChangeWithKeysAndServeTheNextGame() throws Exception {
        Quiz quiz = Phone.home();
        Resources.timerSetting = 0;
        Resources.difficultySetting = 0;
        Phone.open("Settings");
        Phone.waitIdle(quiz.settingsScreen);
        // Traced step by step: FIRE sets the timer to 1 and LEFT sets it back to 0. DOWN moves to
        // difficulty. RIGHT steps it from 0 to 1, FIRE from 1 to 2, RIGHT wraps it from 2 to 0,
        // and LEFT wraps it from 0 to 2.
        int[] keys = {Phone.FIRE, Phone.LEFT, Phone.DOWN, Phone.RIGHT, Phone.FIRE, Phone.RIGHT, Phone.LEFT};
        int[] timer = {1, 0, 0, 0, 0, 0, 0};
        int[] difficulty = {0, 0, 0, 1, 2, 0, 2};
        for (int i = 0; i < keys.length; i++) {
            Phone.key(keys[i]);
            assertEquals(timer[i], Resources.timerSetting);
            assertEquals(difficulty[i], Resources.difficultySetting);
        }
        // UP returns to the timer line and RIGHT sets it to 1. The next quick game must take timer
        // 1 and difficulty 2, and after a restart Resources must hold them again.
        Phone.key(Phone.UP);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitIdle(quiz.homeScreen);
        Phone.open("New Game");
        Phone.open("Quick Game");
        Phone.waitIdle(quiz.gameScreen);
        assertEquals(1, Phone.field(quiz.gameScreen, "timer"));
        assertEquals(2, Phone.field(quiz.gameScreen, "difficulty"));
        Phone.start();
        assertEquals(1, Resources.timerSetting);
        assertEquals(2, Resources.difficultySetting);
    }
}
