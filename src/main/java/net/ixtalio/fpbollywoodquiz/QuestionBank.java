/*
 * load reads the question resource into five-string arrays, then restores the highest round
 * cleared and the per-question right flags from store "progress"; init must run before it. During
 * play markCorrect and roundCleared update these in memory, and save writes them back.
 * selectQuestions deals out a game's distinct question numbers. correct is null until load runs,
 * so the counting and marking methods need load first.
 */
package net.ixtalio.fpbollywoodquiz;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

/**
 * All questions, read from /questions.txt, and the player's progress through them, kept in record
 * store "progress".
 */
public class QuestionBank {
    private static Vector questions;
    /**
     * One flag per question, indexed by QuestionBank number.
     */
    private static boolean[] correct;
    private static int highestRound = 0;
    private static Random random = new Random();

    public static void init() {
        questions = new Vector();
        highestRound = 0;
    }

    public static void load() {
        // One question a line: question|right answer|wrong answer|wrong answer|wrong answer
        try {
            InputStreamReader in = new InputStreamReader(QuestionBank.class.getResourceAsStream("/questions.txt"), "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            // Carriage returns are dropped so CRLF files read like LF ones; the last line is added
            // after the loop even without a newline.
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    addQuestion(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            addQuestion(line.toString());
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        correct = new boolean[questions.size()];
        // The highest round cleared, then 1 for each question ever answered right, else 0.
        int[] progress = Resources.readRecord("progress");
        if (progress != null) {
            highestRound = progress[0];
            // Bounded by both lengths, so a record made for a different question count restores
            // what overlaps: 5 stored flags with 8 questions restore flags 0 to 4 and leave 5 to 7
            // false.
            for (int i = 0; i < correct.length && i + 1 < progress.length; i++) {
                correct[i] = progress[i + 1] == 1;
            }
        }
    }

    private static void addQuestion(String line) {
        // Skips blank lines, such as the empty one after a final newline.
        if (line.length() == 0) {
            return;
        }
        String[] parts = new String[5];
        int start = 0;
        // Each field ends at the next bar, so a sixth field is dropped: "Q|A|B|C|D|E" keeps "D" as
        // the last wrong answer.
        for (int i = 0; i < 5; i++) {
            int end = line.indexOf('|', start);
            if (end < 0) {
                end = line.length();
            }
            parts[i] = line.substring(start, end);
            start = end + 1;
        }
        questions.addElement(parts);
    }

    public static void save() {
        // destroyApp may run before anything was loaded.
        if (correct == null) {
            return;
        }
        // Three questions, round 2 and flags right, wrong, right give [2, 1, 0, 1].
        int[] progress = new int[correct.length + 1];
        progress[0] = highestRound;
        for (int i = 0; i < correct.length; i++) {
            progress[i + 1] = correct[i] ? 1 : 0;
        }
        Resources.writeRecord("progress", progress);
    }

    public static int getQuestionCount() {
        return questions.size();
    }

    public static int getCorrectCount() {
        int count = 0;
        for (int i = 0; i < correct.length; i++) {
            if (correct[i]) {
                count++;
            }
        }
        return count;
    }

    public static int getHighestRound() {
        return highestRound;
    }

    /**
     * The question text followed by its right answer and three wrong ones.
     */
    public static String[] getQuestion(int number) {
        return (String[]) questions.elementAt(number);
    }

    public static void markCorrect(int number) {
        correct[number] = true;
    }

    public static void roundCleared(int round) {
        if (round > highestRound) {
            highestRound = round;
        }
    }

    /**
     * n distinct random question numbers, at most all of them.
     */
    public static int[] selectQuestions(int n) {
        int count = questions.size();
        int[] all = new int[count];
        for (int i = 0; i < count; i++) {
            all[i] = i;
        }
        int[] picked = new int[Math.min(n, count)];
        for (int i = 0; i < picked.length; i++) {
            // Picks from the not-yet-picked tail and moves slot i's value into the hole, a partial
            // Fisher-Yates shuffle; count - i stays positive because picked.length is at most
            // count.
            int j = i + random.nextInt(count - i);
            picked[i] = all[j];
            all[j] = all[i];
        }
        return picked;
    }

    /**
     * Clears memory only; save must run for the store to change.
     */
    public static void resetProgress() {
        correct = new boolean[questions.size()];
        highestRound = 0;
    }
}
