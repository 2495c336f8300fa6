/*
 * Measures, wraps and draws strings in one device font and colour; drawString sets both on the
 * Graphics before each draw, so callers that switch between fonts need not restore them.
 */
package net.ixtalio.api;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text drawn with a device font in one colour, with word wrapping.
 */
public class TextFont {
    private Font font;
    private int color;

    public TextFont(Font font, int color) {
        this.font = font;
        this.color = color;
    }

    /**
     * Breaks at each newline and between words so no line is wider than maxWidth, unless one word
     * alone is. An empty line stays.
     */
    public String[] wrapText(String text, int maxWidth) {
        Vector lines = new Vector();
        int start = 0;
        // The <= lets a trailing newline or empty text give a last empty line: "a\n" gives ["a",
        // ""] and "" gives [""].
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = "";
            int i = start;
            while (i < end) {
                int space = text.indexOf(' ', i);
                // A space past this line's newline belongs to a later line, so the word ends at
                // the newline.
                if (space < 0 || space > end) {
                    space = end;
                }
                String word = text.substring(i, space);
                String joined = line.length() == 0 ? word : line + " " + word;
                // The check skips an empty line, which is how a word wider than maxWidth ends up
                // alone on its line.
                if (line.length() > 0 && this.font.stringWidth(joined) > maxWidth) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = joined;
                }
                i = space + 1;
            }
            lines.addElement(line);
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public int getHeight() {
        return this.font.getHeight();
    }

    public int stringWidth(String s) {
        return this.font.stringWidth(s);
    }

    public void drawString(Graphics g, String s, int x, int y) {
        g.setFont(this.font);
        g.setColor(this.color);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void drawCentered(Graphics g, String s, int width, int y) {
        // Halving the spare width centers the string: width 240 and a 100 px string give x 70; a
        // string wider than width gets a negative x.
        drawString(g, s, (width - stringWidth(s)) >> 1, y);
    }
}
