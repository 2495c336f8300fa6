/*
 * startNewGame or restoreSavedGame sets the counters and calls startQuestion, which reads the
 * current question from QuestionDeck, so the deck must be filled first. A key or tap calls answer,
 * which scores the choice and starts a short result wait. update counts that wait down and then
 * calls next, which moves on, checks the pass mark at every tenth question and ends the game on a
 * failed round or when the deck runs out. After that the over flag keeps the result on screen
 * until a key or tap calls finish, and saveState and setup write and read an eight-int record in
 * store "game".
 */
package net.ixtalio.fpbollywoodquiz;

import javax.microedition.lcdui.Graphics;

import net.ixtalio.api.BaseScreen;
import net.ixtalio.api.FrameRenderer;

/**
 * Plays the deck: questions in rounds of ten, each with four answers, an optional timer per
 * question, and a game that can be paused, saved to record store "game" and restored.
 */
public class GameScreen extends BaseScreen {
    /**
     * next checks the pass mark whenever current reaches a multiple of this.
     */
    private static final int ROUND_LENGTH = 10;
    /**
     * Right answers of a round's ten needed to clear it, for difficulty 0, 1 and 2.
     */
    private static final int[] PASS_MARK = {5, 7, 9};
    // 20 seconds a question and about one second to show the result, in 25 ms ticks.
    private static final int QUESTION_TICKS = 800;
    private static final int RESULT_TICKS = 40;
    /**
     * Vertical pitch of the answer boxes: each box is 34 px tall with a 6 px gap, and the four
     * boxes take 160 px above the footer.
     */
    private static final int ANSWER_STEP = 40;
    private Quiz app;
    /**
     * playing is true while questions are asked, over is true from endGame until finish, and both
     * false mean no game.
     */
    private boolean playing = false;
    private boolean over = false;
    /**
     * The record of a saved game, read at setup: question count, mode, question number, score,
     * round, round score, timer and difficulty. Null when there is none.
     */
    private int[] saved;
    private int mode;
    /**
     * Only the value 1 makes update count timeLeft down and paint draw the time bar.
     */
    private int timer;
    /**
     * Index into PASS_MARK, so it must be 0, 1 or 2.
     */
    private int difficulty;
    /**
     * Index into QuestionDeck, not a QuestionBank question number.
     */
    private int current;
    private int score;
    private int round;
    private int roundScore;
    private int selected;
    private boolean answered;
    /**
     * The place answered, -1 after a time-out.
     */
    private int chosen;
    private int wait;
    private int timeLeft;
    private String[] questionLines;

    public GameScreen(Quiz app) {
        this.app = app;
    }

    public void setup() {
        this.saved = Resources.readRecord("game");
    }

    // The game screen draws only shared images, so it has none of its own to load or drop.
    public void show() {
    }

    public void hide() {
    }

    public void startNewGame(int mode, int timer, int difficulty) {
        this.mode = mode;
        this.timer = timer;
        this.difficulty = difficulty;
        this.current = 0;
        this.score = 0;
        this.round = 0;
        this.roundScore = 0;
        this.playing = true;
        this.over = false;
        startQuestion();
    }

    public void resumeGame() {
        // The game in memory goes on as it was left, even mid-question.
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public boolean hasSavedGame() {
        return this.saved != null;
    }

    /**
     * Only valid when hasSavedGame is true; it reads the deck size stored at save time.
     */
    public int getSavedQuestionCount() {
        return this.saved[0];
    }

    /**
     * If that next call ends the game, playing turns false and the record is deleted instead: at
     * difficulty 0, answering question 10 with 4 right ends the game here.
     */
    public void saveState() {
        if (this.playing && this.answered) {
            // An answer already scored is not asked again.
            next();
        }
        if (!this.playing) {
            Resources.deleteRecord("game");
            return;
        }
        // The order of these ints must match the indexes read back in restoreSavedGame.
        Resources.writeRecord("game", new int[] {QuestionDeck.size(), this.mode, this.current, this.score, this.round, this.roundScore, this.timer, this.difficulty});
    }

    /**
     * With no saved record the fields in memory stay as they are. The deck must already hold the
     * saved questions, since startQuestion reads the one at current.
     */
    public void restoreSavedGame() {
        if (this.saved != null) {
            this.mode = this.saved[1];
            this.current = this.saved[2];
            this.score = this.saved[3];
            this.round = this.saved[4];
            this.roundScore = this.saved[5];
            this.timer = this.saved[6];
            this.difficulty = this.saved[7];
        }
        // The record is dropped once read, so only a later saveState can bring this game back.
        Resources.deleteRecord("game");
        this.saved = null;
        this.playing = true;
        this.over = false;
        startQuestion();
    }

    public void clearSavedGame() {
        this.playing = false;
        this.over = false;
        this.saved = null;
        Resources.deleteRecord("game");
    }

    private void startQuestion() {
        this.answered = false;
        this.chosen = -1;
        this.selected = 0;
        this.timeLeft = QUESTION_TICKS;
        // The 16 px taken off matches the 8 px margin on each side of the answer boxes.
        this.questionLines = Resources.textFont.wrapText(QuestionDeck.getQuestion(this.current), BaseScreen.screenWidth - 16);
    }

    /**
     * A time-out passes -1, which never equals a right place of 0 to 3, so it scores as wrong.
     */
    private void answer(int place) {
        this.answered = true;
        this.chosen = place;
        this.wait = RESULT_TICKS;
        if (place == QuestionDeck.getRightPlace(this.current)) {
            this.score++;
            this.roundScore++;
            // Progress is kept by QuestionBank number, not by deck index.
            QuestionBank.markCorrect(QuestionDeck.getQuestionNumber(this.current));
            Resources.playSound("/right.wav");
        } else {
            Resources.playSound("/wrong.wav");
        }
    }

    /**
     * At difficulty 1, answering the tenth question makes current 10; a round score of 6 is below
     * 7 and ends the game, while 7 makes round 1 and resets the round score.
     */
    private void next() {
        this.current++;
        if (this.current % ROUND_LENGTH == 0) {
            if (this.roundScore < PASS_MARK[this.difficulty]) {
                endGame();
                return;
            }
            this.round++;
            this.roundScore = 0;
            QuestionBank.roundCleared(this.round);
        }
        if (this.current >= QuestionDeck.size()) {
            endGame();
        } else {
            startQuestion();
        }
    }

    private void endGame() {
        this.playing = false;
        this.over = true;
    }

    private void finish() {
        // The end screen's key records the score and goes home.
        this.over = false;
        this.app.scoresScreen.addScore(this.mode, this.score);
        this.app.showHome();
    }

    public void update(int tickCount) {
        if (this.playing) {
            if (this.answered) {
                // The predecrement makes next run on the 40th tick after the answer.
                if (--this.wait == 0) {
                    next();
                }
            } else if (this.timer == 1 && --this.timeLeft == 0) {
                answer(-1);
            }
        }
    }

    /**
     * The right soft key goes home without ending the game, so playing stays true and the home
     * menu offers Resume Game.
     */
    public void handleKeyPressed(int code, int gameKey, int phoneKey) {
        if (this.over) {
            finish();
        } else if (phoneKey == 2) {
            this.app.showHome();
        } else if (this.playing && !this.answered) {
            if (gameKey == UP) {
                // Adding 3 modulo 4 steps up with wraparound: from 0 it gives 3.
                this.selected = (this.selected + 3) % 4;
            } else if (gameKey == DOWN) {
                this.selected = (this.selected + 1) % 4;
            } else if (gameKey == FIRE || phoneKey == 1) {
                answer(this.selected);
            }
        }
    }

    public void handlePointerPressed(int x, int y) {
        if (this.over) {
            finish();
        } else if (this.playing && !this.answered) {
            int top = answerTop();
            for (int place = 0; place < 4; place++) {
                int boxY = top + place * ANSWER_STEP;
                // Taps in the 6 px gap below each box hit no answer.
                if (y >= boxY && y < boxY + ANSWER_STEP - 6) {
                    answer(place);
                }
            }
        }
    }

    /**
     * On a 320 px screen with a 40 px footer the first box starts at 320 - 40 - 160 = 120.
     */
    private int answerTop() {
        return BaseScreen.screenHeight - Resources.footerImage.getHeight() - 4 * ANSWER_STEP;
    }

    public void paint(Graphics g, int width, int height) {
        g.setColor(16774600);
        g.fillRect(0, 0, width, height);
        int lineHeight = Resources.textFont.getHeight();
        if (this.over) {
            int y = (height >> 1) - 2 * lineHeight;
            Resources.textFont.drawCentered(g, "Game Over", width, y);
            Resources.textFont.drawCentered(g, "Score: " + this.score + " / " + QuestionDeck.size(), width, y + 2 * lineHeight);
            Resources.textFont.drawCentered(g, "Press any key", width, y + 4 * lineHeight);
            return;
        }
        // next() moves past the last question just before it ends the game.
        if (!this.playing || this.current >= QuestionDeck.size()) {
            return;
        }
        if (this.timer == 1) {
            g.setColor(13382451);
            // The bar shrinks with timeLeft: 400 of 800 ticks left fills half the width.
            g.fillRect(0, 0, width * this.timeLeft / QUESTION_TICKS, 4);
        }
        Resources.textFont.drawString(g, "Q " + (this.current + 1) + "/" + QuestionDeck.size() + "  Round " + (this.round + 1), 6, 6);
        String scoreText = "Score " + this.score;
        Resources.textFont.drawString(g, scoreText, width - Resources.textFont.stringWidth(scoreText) - 6, 6);
        int y = 10 + lineHeight;
        for (int i = 0; i < this.questionLines.length; i++) {
            Resources.textFont.drawCentered(g, this.questionLines[i], width, y);
            y += lineHeight;
        }
        int right = QuestionDeck.getRightPlace(this.current);
        for (int place = 0; place < 4; place++) {
            int boxY = answerTop() + place * ANSWER_STEP;
            // After a time-out chosen is -1, so only the right answer is filled.
            if (this.answered && (place == right || place == this.chosen)) {
                // The right answer shows green, a wrong choice red.
                g.setColor(place == right ? 6736998 : 16737894);
                g.fillRect(8, boxY, width - 16, ANSWER_STEP - 6);
            } else if (!this.answered && place == this.selected) {
                FrameRenderer.drawFrame(g, 8, boxY, width - 16, ANSWER_STEP - 6, 0, null);
            } else {
                g.setColor(16777215);
                g.fillRect(8, boxY, width - 16, ANSWER_STEP - 6);
                g.setColor(0);
                // drawRect covers one pixel more than its width and height, so 1 is taken off each
                // to outline the same area as the fill.
                g.drawRect(8, boxY, width - 17, ANSWER_STEP - 7);
            }
            Resources.textFont.drawCentered(g, QuestionDeck.getAnswer(this.current, place), width, boxY + ((ANSWER_STEP - 6 - lineHeight) >> 1));
        }
        g.drawImage(Resources.footerImage, 0, height - Resources.footerImage.getHeight(), 20);
        // Select is hidden once answered, since input is ignored until the next question.
        if (!this.answered) {
            drawLeftSoftKey(g, Labels.select, Resources.softKeyFont);
        }
        drawRightSoftKey(g, Labels.pause, Resources.softKeyFont);
    }
}
