/*
 * Tests of start-up, home-menu navigation and input gating, each on a Quiz brought up by Phone.
 * They check by reflection the canvas's transition type, which screen is idle and the home menu's
 * items. The last test checks that progress marked before an exit is read back after a restart.
 */
package net.ixtalio.fpbollywoodquiz;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void startFadesInTitleThenAKeySlidesHome() throws Exception {
        Quiz quiz = Phone.start();
        // Transition types are checked as plain numbers: 1 when the title comes up, and 3 once the
        // key has taken the app home.
        assertEquals(1, Phone.field(quiz.canvas, "transitionType"));
        Phone.key(Phone.FIRE);
        Phone.waitIdle(quiz.homeScreen);
        assertEquals(3, Phone.field(quiz.canvas, "transitionType"));
        // Leaving the title releases that screen, so the Quiz's field becomes null.
        assertNull(quiz.titleScreen);
    }

    @Test
    public void tapOnTitleGoesHome() throws Exception {
        Quiz quiz = Phone.start();
        Phone.tap(120, 200);
        Phone.waitIdle(quiz.homeScreen);
    }

    @Test
    public void homeMenuReachesEachScreenAndBack() throws Exception {
        Quiz quiz = Phone.home();
        // A quick stop and start, as on a pause and resume, must leave a loop that takes screens.
        quiz.canvas.stop();
        quiz.canvas.start();
        // FIRE on the first item swaps the home items to the mode list, and the right soft key
        // swaps them back.
        Phone.key(Phone.FIRE);
        assertArrayEquals(new String[] {"Quick Game", "Marathon"}, (String[]) Phone.field(quiz.homeScreen, "items"));
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals("New Game", ((String[]) Phone.field(quiz.homeScreen, "items"))[0]);
        // DOWN moves off the first item, and the left soft key then leads to the progress screen.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitIdle(quiz.progressScreen);
        Phone.key(Phone.CLEAR);
        Phone.waitIdle(quiz.homeScreen);
        // UP from the first item wraps round to the last.
        Phone.key(Phone.UP);
        Phone.key(Phone.FIRE);
        Phone.waitIdle(quiz.settingsScreen);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitIdle(quiz.homeScreen);
        Phone.open("High Scores");
        Phone.waitIdle(quiz.scoresScreen);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitIdle(quiz.homeScreen);
    }

    @Test
    public void inputWaitsWhileTheSpinnerShowsOrATransitionRuns() throws Exception {
        final Quiz quiz = Phone.home();
        // While busy, DOWN must leave the home selection at 0.
        quiz.canvas.setBusy(true);
        Phone.key(Phone.DOWN);
        assertEquals(0, Phone.field(quiz.homeScreen, "selected"));
        quiz.canvas.setBusy(false);
        quiz.showProgress();
        // Waits until the transition has begun, so the key below arrives in the middle of it.
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return ((Integer) Phone.field(quiz.canvas, "transitionTimer")).intValue() > 0;
            }
        });
        // The left soft key would open the reset dialog, were the progress screen taking keys.
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitIdle(quiz.progressScreen);
        // mode 0 shows the reset dialog never opened.
        assertEquals(0, Phone.field(quiz.progressScreen, "mode"));
    }

    @Test
    public void exitSavesProgressAndEndsTheMidlet() throws Exception {
        Phone.home();
        // Progress is cleared both before marking and after the exit, so only the record saved at
        // exit can bring the count back to 1.
        QuestionBank.resetProgress();
        QuestionBank.markCorrect(5);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForExit();
        QuestionBank.resetProgress();
        Phone.start();
        assertEquals(1, QuestionBank.getCorrectCount());
    }
}
