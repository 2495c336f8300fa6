/*
 * Subclasses override the empty hooks and the abstract paint, and the Canvas callbacks below feed
 * them. Each key event is passed on as its raw code, its game action and the phone key number from
 * Platform.getPhoneKey. Pointer events update pointerX and pointerY, so a drag can report where
 * the pointer was before. init must run before screenWidth and screenHeight are read, since the
 * soft key labels are placed with them.
 */
package net.ixtalio.api;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Full screen canvas that turns the MIDP callbacks into the engine's screen calls.
 */
public abstract class BaseScreen extends Canvas {
    /**
     * Set once by init and shared by every screen; they stay 0 until init runs.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static boolean noServiceRepaints = false;
    /**
     * Becomes true after the first paint and is never cleared here.
     */
    public boolean paintDone = false;
    public int pointerX;
    public int pointerY;

    public BaseScreen() {
        setFullScreenMode(true);
    }

    public static void init(MIDlet midlet) {
        // A full screen canvas reports the size every screen paints at.
        Canvas c = new Canvas() {
            protected void paint(Graphics g) {
            }
        };
        c.setFullScreenMode(true);
        screenWidth = c.getWidth();
        screenHeight = c.getHeight();
    }

    /**
     * Any failure, such as a missing resource, gives null rather than an exception, so callers
     * must check the result.
     */
    public static Image loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (Exception e) {
            return null;
        }
    }

    public abstract void paint(Graphics g, int width, int height);

    protected void paint(Graphics g) {
        paint(g, getWidth(), getHeight());
        this.paintDone = true;
    }

    public void update(int tickCount) {
    }

    public void handleKeyPressed(int code, int gameKey, int phoneKey) {
    }

    public void handleKeyReleased(int code, int gameKey, int phoneKey) {
    }

    public void handlePointerPressed(int x, int y) {
    }

    public void handlePointerReleased(int x, int y) {
    }

    public void handlePointerDragged(int x, int y, int oldX, int oldY) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    protected void keyPressed(int keyCode) {
        handleKeyPressed(keyCode, gameAction(keyCode), Platform.getPhoneKey(keyCode));
    }

    protected void keyReleased(int keyCode) {
        handleKeyReleased(keyCode, gameAction(keyCode), Platform.getPhoneKey(keyCode));
    }

    private int gameAction(int keyCode) {
        // Soft and clear keys have no game action, and some phones throw for them.
        try {
            return getGameAction(keyCode);
        } catch (Exception e) {
            return 0;
        }
    }

    protected void pointerPressed(int x, int y) {
        this.pointerX = x;
        this.pointerY = y;
        handlePointerPressed(x, y);
    }

    protected void pointerReleased(int x, int y) {
        this.pointerX = x;
        this.pointerY = y;
        handlePointerReleased(x, y);
    }

    /**
     * The old position is whatever the last press, release or drag stored: pressed at (10, 20)
     * then dragged to (15, 25) gives handlePointerDragged(15, 25, 10, 20).
     */
    protected void pointerDragged(int x, int y) {
        int oldX = this.pointerX;
        int oldY = this.pointerY;
        this.pointerX = x;
        this.pointerY = y;
        handlePointerDragged(x, y, oldX, oldY);
    }

    protected void showNotify() {
        onShow();
    }

    protected void hideNotify() {
        onHide();
    }

    public void drawLeftSoftKey(Graphics g, String label, TextFont font) {
        // The label's top sits one font height plus 2 px above the bottom edge: on a 320 px screen
        // with a 16 px font, y is 302.
        font.drawString(g, label, 3, screenHeight - font.getHeight() - 2);
    }

    public void drawRightSoftKey(Graphics g, String label, TextFont font) {
        font.drawString(g, label, screenWidth - font.stringWidth(label) - 3, screenHeight - font.getHeight() - 2);
    }
}
