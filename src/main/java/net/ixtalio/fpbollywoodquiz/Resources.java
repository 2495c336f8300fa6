/*
 * init must build the fonts before any text is wrapped or drawn, and loadCommon loads the footer
 * every screen draws. A message is wrapped by showMessage, counted down by updateMessage and drawn
 * by paintMessage while the count is above zero. paintMenu and menuItemAt share menuTop and
 * menuStep, so taps hit the rows as drawn. playSound keeps at most one player, and each record
 * store holds a single record of big-endian ints.
 */
package net.ixtalio.fpbollywoodquiz;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import net.ixtalio.api.BaseScreen;
import net.ixtalio.api.FrameRenderer;
import net.ixtalio.api.TextFont;

/**
 * Fonts, shared images, settings, the pop-up message, sound and record store access.
 */
public class Resources {
    public static TextFont textFont;
    public static TextFont softKeyFont;
    public static Image footerImage;
    public static int timerSetting = 0;
    public static int difficultySetting = 0;
    private static String[] messageLines;
    private static int messageTimer = 0;
    private static Player player;

    public static void init(Quiz app) {
        textFont = new TextFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM), 0);
        softKeyFont = new TextFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 16777215);
    }

    public static void loadCommon() {
        if (footerImage == null) {
            footerImage = BaseScreen.loadImage("/footer.png");
        }
    }

    public static void showMessage(String text) {
        // 160 px leaves 10 px on each side inside the 180 px frame that paintMessage draws.
        messageLines = textFont.wrapText(text, 160);
        // 80 ticks of 25 ms keep it up for about two seconds.
        messageTimer = 80;
    }

    public static void updateMessage() {
        if (messageTimer > 0) {
            messageTimer--;
        }
    }

    public static void paintMessage(Graphics g) {
        if (messageTimer > 0) {
            // Two 16 px lines give a 52 px frame; on a 320 px screen the text then starts at 134 +
            // 10 = 144.
            int height = messageLines.length * textFont.getHeight() + 20;
            FrameRenderer.drawFrame(g, BaseScreen.screenWidth >> 1, BaseScreen.screenHeight >> 1, 180, height, Graphics.HCENTER | Graphics.VCENTER, null);
            int y = ((BaseScreen.screenHeight - height) >> 1) + 10;
            for (int i = 0; i < messageLines.length; i++) {
                textFont.drawCentered(g, messageLines[i], BaseScreen.screenWidth, y);
                y += textFont.getHeight();
            }
        }
    }

    /**
     * Draws a menu page: the title above the items, the selected item framed, and the footer.
     */
    public static void paintMenu(Graphics g, int width, int height, String title, String[] items, int selected) {
        g.setColor(16774600);
        g.fillRect(0, 0, width, height);
        int y = menuTop(items.length);
        // The title sits one and a half rows above the first item.
        textFont.drawCentered(g, title, width, y - menuStep() * 3 / 2);
        for (int i = 0; i < items.length; i++) {
            if (i == selected) {
                FrameRenderer.drawFrame(g, width >> 1, y, 180, menuStep() - 4, Graphics.HCENTER, null);
            }
            textFont.drawCentered(g, items[i], width, y + 4);
            y += menuStep();
        }
        g.drawImage(footerImage, 0, height - footerImage.getHeight(), 20);
    }

    /**
     * The item of a menu page at height y, or -1.
     */
    public static int menuItemAt(int y, int count) {
        int top = menuTop(count);
        // With a 16 px font a row is 28 px; four rows on a 320 px screen start at 104, so y = 150
        // gives (150 - 104) / 28 = 1.
        if (y < top || y >= top + count * menuStep()) {
            return -1;
        }
        return (y - top) / menuStep();
    }

    private static int menuStep() {
        return textFont.getHeight() + 12;
    }

    private static int menuTop(int count) {
        return (BaseScreen.screenHeight - count * menuStep()) >> 1;
    }

    public static void playSound(String name) {
        // The previous sound is cut off even if it is still playing.
        stopSounds();
        try {
            player = Manager.createPlayer(Resources.class.getResourceAsStream(name), "audio/x-wav");
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopSounds() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // close runs even when stop threw, and player is cleared so a second call does
            // nothing.
            player.close();
            player = null;
        }
    }

    /**
     * Each record store holds one record of ints. Answers null when the store does not exist.
     */
    public static int[] readRecord(String name) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, false);
            // Only record 1 is read, the single record writeRecord keeps.
            byte[] data = rs.getRecord(1);
            rs.closeRecordStore();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // Each int takes 4 bytes; trailing bytes beyond a multiple of 4 are ignored.
            int[] values = new int[data.length / 4];
            for (int i = 0; i < values.length; i++) {
                values[i] = in.readInt();
            }
            return values;
        } catch (Exception e) {
            return null;
        }
    }

    public static void writeRecord(String name, int[] values) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(out);
            for (int i = 0; i < values.length; i++) {
                dataOut.writeInt(values[i]);
            }
            RecordStore rs = RecordStore.openRecordStore(name, true);
            byte[] data = out.toByteArray();
            // The first write adds the record, which a new store numbers 1; later writes replace
            // it.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteRecord(String name) {
        try {
            // Deleting a missing store throws and the exception is ignored, so this can run when
            // no record exists.
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }
}
