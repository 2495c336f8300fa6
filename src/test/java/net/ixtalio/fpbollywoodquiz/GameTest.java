/*
 * End-to-end tests of play that drive a running Quiz with Phone's keys and taps. They read private
 * game-screen fields and the static state of QuestionDeck, QuestionBank and Resources by
 * reflection. Helpers start a game from the home menu, answer the current question right or wrong,
 * and wait for the game to move on. Some tests build a GameScreen of their own and call update
 * with rising tick values, so the outcome doesn't rest on the real clock.
 */
package net.ixtalio.fpbollywoodquiz;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import net.ixtalio.api.BaseScreen;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameTest {
    private Quiz quiz;

    private int game(String name) throws Exception {
        // Reads a private game-screen field as an int, turning a boolean into 1 or 0, so flags and
        // counters compare the same way.
        Object value = Phone.field(this.quiz.gameScreen, name);
        return value instanceof Boolean ? (((Boolean) value).booleanValue() ? 1 : 0) : ((Integer) value).intValue();
    }

    private static int answerY(int place) {
        // Gives a y inside an answer button. The four buttons sit 40 pixels apart in a 160-pixel
        // band above the footer, and 10 more moves inside the button. For example, place 2 on a
        // 320-high screen with a 40-high footer gives 320 - 40 - 160 + 80 + 10 = 210.
        return BaseScreen.screenHeight - Resources.footerImage.getHeight() - 160 + place * 40 + 10;
    }

    /** Starts a new game from the home menu, with no game in memory or saved. */
    private void newGame(int mode, int timer, int difficulty) throws Exception {
        this.quiz = Phone.home();
        // Clears progress so the home menu's first item reads "New Game" rather than an entry for
        // resuming or loading a game.
        this.quiz.resetProgress();
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                // == compares references, which holds here because equal string literals are
                // interned in the same JVM.
                return ((String[]) Phone.field(quiz.homeScreen, "items"))[0] == "New Game";
            }
        });
        // These are set once the menu is up and before the game starts, so the new game takes
        // them.
        Resources.timerSetting = timer;
        Resources.difficultySetting = difficulty;
        // The first FIRE opens the mode list, DOWN moves to the second mode for mode 1, and the
        // second FIRE starts the game.
        Phone.key(Phone.FIRE);
        if (mode == 1) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
        Phone.waitIdle(this.quiz.gameScreen);
    }

    /** Answers the current question, by keys or by a tap, and waits for the next one. */
    private void answer(boolean right, boolean byKeys) throws Exception {
        final int current = game("current");
        int place = QuestionDeck.getRightPlace(current);
        // A wrong choice is the place after the right one, wrapping 3 to 0, so it always differs
        // from the right place.
        int target = right ? place : (place + 1) % 4;
        if (byKeys) {
            // Presses DOWN at most four times until the selection matches the target, then FIRE
            // takes whatever is selected.
            for (int i = 0; i < 4 && game("selected") != target; i++) {
                Phone.key(Phone.DOWN);
            }
            Phone.key(Phone.FIRE);
        } else {
            Phone.tap(120, answerY(target));
        }
        if (!right) {
            // The right answer shows green.
            Image shot = Image.createImage(BaseScreen.screenWidth, BaseScreen.screenHeight);
            this.quiz.gameScreen.paint(shot.getGraphics(), BaseScreen.screenWidth, BaseScreen.screenHeight);
            int[] pixel = new int[1];
            shot.getRGB(pixel, 0, 1, 20, answerY(place), 1, 1);
            assertEquals(6736998, pixel[0] & 16777215);
        }
        // Waits until the question index changes, or until playing turns 0 once the game has
        // ended.
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return game("current") != current || game("playing") == 0;
            }
        });
    }

    @Test
    public void quickGamePlaysTenQuestionsAndRecordsTheScore() throws Exception {
        newGame(0, 0, 0);
        assertEquals(10, QuestionDeck.size());
        for (int i = 0; i < 10; i++) {
            // Seven right answers, then three wrong, alternating between keys and taps so both
            // input paths are used.
            answer(i < 7, i % 2 == 0);
        }
        assertEquals(1, game("over"));
        assertEquals(7, game("score"));
        assertEquals(7, QuestionBank.getCorrectCount());
        // FIRE on the finished game returns home. The best scores are then reread from the record
        // store, which proves the 7 was written.
        Phone.key(Phone.FIRE);
        Phone.waitIdle(this.quiz.homeScreen);
        this.quiz.scoresScreen.loadScores();
        assertEquals(7, ((int[]) Phone.field(this.quiz.scoresScreen, "best"))[0]);
    }

    @Test
    public void marathonGoesOnWhileRoundsAreCleared() throws Exception {
        newGame(1, 0, 0);
        assertEquals(50, QuestionDeck.size());
        // Rounds are ten questions long. Five right answers clear round 1 at the easy pass mark
        // and play goes on. Four right answers in the next round end the game at question 20, with
        // the highest round still 1.
        for (int i = 0; i < 10; i++) {
            answer(i < 5, false);
        }
        assertEquals(1, game("playing"));
        assertEquals(1, QuestionBank.getHighestRound());
        for (int i = 0; i < 10; i++) {
            answer(i < 4, false);
        }
        assertEquals(1, game("over"));
        assertEquals(20, game("current"));
        assertEquals(1, QuestionBank.getHighestRound());
    }

    /** Plays one round of a marathon on a game screen of its own, a tick at a time. */
    private GameScreen playRound(int difficulty, int right) {
        this.quiz = Phone.quiz();
        // Deals 50 questions directly, with no menu, for a fresh GameScreen that this loop drives
        // itself.
        QuestionDeck.setQuestions(QuestionBank.selectQuestions(50));
        QuestionDeck.prepare();
        GameScreen game = new GameScreen(this.quiz);
        game.startNewGame(1, 0, difficulty);
        for (int i = 0; i < 10; i++) {
            int place = QuestionDeck.getRightPlace(i);
            game.handlePointerPressed(120, answerY(i < right ? place : (place + 1) % 4));
            // Forty ticks after each tap give the screen its time to show the result and move on.
            for (int t = 0; t < 40; t++) {
                game.update(t);
            }
        }
        return game;
    }

    @Test
    public void roundIsClearedAtThePassMarkOfItsDifficulty() throws Exception {
        Phone.home();
        // Pass marks for difficulties 0, 1 and 2. One right answer fewer than the mark ends the
        // marathon, and exactly the mark keeps it playing.
        int[] passMark = {5, 7, 9};
        for (int difficulty = 0; difficulty < 3; difficulty++) {
            assertFalse(playRound(difficulty, passMark[difficulty] - 1).isPlaying());
            assertTrue(playRound(difficulty, passMark[difficulty]).isPlaying());
        }
    }

    @Test
    public void timerRunsOnlyWhenOnAndTimeOutIsWrong() throws Exception {
        newGame(0, 0, 0);
        int left = game("timeLeft");
        // With the timer off, timeLeft must not change over 300 ms of real time; with the timer on
        // it must drop.
        Thread.sleep(300);
        assertEquals(left, game("timeLeft"));
        newGame(0, 1, 0);
        left = game("timeLeft");
        Thread.sleep(300);
        assertTrue(game("timeLeft") < left);
        GameScreen game = new GameScreen(this.quiz);
        game.startNewGame(0, 1, 0);
        // Ticks 1 to 799 leave the question unanswered, and tick 800 times it out, scored as
        // wrong, so score stays 0.
        for (int t = 1; t < 800; t++) {
            game.update(t);
        }
        assertFalse(((Boolean) Phone.field(game, "answered")).booleanValue());
        game.update(800);
        assertTrue(((Boolean) Phone.field(game, "answered")).booleanValue());
        assertEquals(0, Phone.field(game, "score"));
    }

    @Test
    public void pausedGameResumesAtTheSameQuestion() throws Exception {
        newGame(0, 0, 0);
        answer(true, true);
        answer(false, true);
        // The right soft key pauses to the home menu, which then offers "Resume Game". One right
        // answer and one wrong should resume at question 2 with score 1.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitIdle(this.quiz.homeScreen);
        assertEquals("Resume Game", ((String[]) Phone.field(this.quiz.homeScreen, "items"))[0]);
        Phone.key(Phone.FIRE);
        Phone.waitIdle(this.quiz.gameScreen);
        assertEquals(2, game("current"));
        assertEquals(1, game("score"));
        assertEquals(1, game("playing"));
    }

    @Test
    public void gameLeftAtExitLoadsAfterRestart() throws Exception {
        // Starts a marathon with the timer on and difficulty 2.
        newGame(1, 1, 2);
        for (int i = 0; i < 3; i++) {
            answer(true, false);
        }
        // The first right soft press leaves the game for home, and the second exits the MIDlet.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitIdle(this.quiz.homeScreen);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForExit();
        // The settings are zeroed so the checks below can only pass if timer and difficulty come
        // from the saved game.
        Resources.timerSetting = 0;
        Resources.difficultySetting = 0;
        this.quiz = Phone.home();
        final String[] items = (String[]) Phone.field(this.quiz.homeScreen, "items");
        assertEquals("Load Game", items[0]);
        Phone.key(Phone.FIRE);
        // Waits for the menu to replace its items array, compared by reference, and for the home
        // screen to settle.
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.field(quiz.homeScreen, "items") != items && Phone.idleOn(quiz.homeScreen);
            }
        });
        assertEquals("Resume Game", ((String[]) Phone.field(this.quiz.homeScreen, "items"))[0]);
        // After loading, no saved game remains on record.
        assertFalse(this.quiz.hasSavedGame());
        Phone.key(Phone.FIRE);
        Phone.waitIdle(this.quiz.gameScreen);
        assertEquals(50, QuestionDeck.size());
        // Three right answers give mode 1, current 3, score 3, round 0, roundScore 3, timer 1 and
        // difficulty 2.
        int[] expected = {1, 3, 3, 0, 3, 1, 2};
        String[] names = {"mode", "current", "score", "round", "roundScore", "timer", "difficulty"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], expected[i], game(names[i]));
        }
    }

    @Test
    public void pauseAndExitStopTheSound() throws Exception {
        Quiz quiz = Phone.home();
        final Vector calls = new Vector();
        // A dynamic proxy for Player that records the name of each method called on it and returns
        // null.
        Player player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                calls.addElement(method.getName());
                return null;
            }
        });
        // Sets the private static player in Resources by reflection, so pause and exit act on the
        // recording proxy.
        Field field = Resources.class.getDeclaredField("player");
        field.setAccessible(true);
        field.set(null, player);
        // Pausing must call stop, then close, and clear the field. The field is then set again so
        // exit can be checked the same way.
        MIDletBridge.getMIDletAccess(quiz).pauseApp();
        assertEquals("[stop, close]", calls.toString());
        assertNull(field.get(null));
        field.set(null, player);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForExit();
        assertEquals("[stop, close, stop, close]", calls.toString());
    }
}
