/*
 * setQuestions installs a game's QuestionBank numbers, and prepare shuffles each question's four
 * answers and records where the right one lands. The getters turn a deck index and place into the
 * bank's strings through order. prepare must follow setQuestions before getAnswer or getRightPlace
 * is called.
 */
package net.ixtalio.fpbollywoodquiz;

import java.util.Random;

/**
 * The current game's questions, each with its four answers in the order they are shown.
 */
public class QuestionDeck {
    private static int[] questions;
    /**
     * order[i][place] is the answer of question i shown at that place: 0 is the right answer.
     */
    private static int[][] order;
    private static int[] rightPlace;
    private static boolean prepared = false;
    private static Random random = new Random();

    public static void init() {
        release();
    }

    public static void setQuestions(int[] numbers) {
        questions = numbers;
        prepared = false;
    }

    public static void prepare() {
        order = new int[questions.length][4];
        rightPlace = new int[questions.length];
        for (int i = 0; i < questions.length; i++) {
            for (int k = 0; k < 4; k++) {
                // An inside-out shuffle: k goes to a random slot j up to k and the old occupant
                // moves to k, so j = 0 at k = 1 turns the zero row into [1, 0, ...].
                int j = random.nextInt(k + 1);
                order[i][k] = order[i][j];
                order[i][j] = k;
            }
            for (int k = 0; k < 4; k++) {
                if (order[i][k] == 0) {
                    rightPlace[i] = k;
                }
            }
        }
        prepared = true;
    }

    public static boolean isPrepared() {
        return prepared;
    }

    public static void release() {
        questions = null;
        order = null;
        rightPlace = null;
        prepared = false;
    }

    public static int size() {
        return questions == null ? 0 : questions.length;
    }

    public static int getQuestionNumber(int i) {
        return questions[i];
    }

    public static String getQuestion(int i) {
        return QuestionBank.getQuestion(questions[i])[0];
    }

    public static String getAnswer(int i, int place) {
        // The + 1 skips the question text at index 0 of the bank's array.
        return QuestionBank.getQuestion(questions[i])[1 + order[i][place]];
    }

    public static int getRightPlace(int i) {
        return rightPlace[i];
    }
}
