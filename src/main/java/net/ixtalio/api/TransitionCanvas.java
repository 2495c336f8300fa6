/*
 * Runs the screen loop: a thread calls update and repaint at a fixed pace while this canvas is the
 * current displayable, and update and input go to one current screen. Other threads queue the next
 * screen together with a transition code. update takes one queued pair only when no transition is
 * running, then counts transitionTimer down while paint draws the old and new screens, either as
 * snapshots or live. A busy flag blocks input and draws a mesh and an animated spinner until the
 * next screen is taken from the queue.
 */
package net.ixtalio.api;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TransitionCanvas extends BaseScreen implements Runnable {
    private Image fromSnapshot = null;
    private Image toSnapshot = null;
    /**
     * The three images are static and shared by every instance. loadImages must run before paint
     * or paintTransition can draw the fade, mesh or spinner.
     */
    private static Image fadeImage;
    public static Image meshImage;
    private static Image spinnerImage;
    private boolean meshOverlay = false;
    private boolean busy = false;
    /**
     * Index of the spinner frame, cycling 0 to 9 while busy.
     */
    private int spinnerFrame = 0;
    /**
     * Ticks left in the running transition, where 0 means idle. Dequeuing, input and the current
     * screen's update all wait for 0.
     */
    private int transitionTimer = 0;
    private int transitionType = 0;
    /**
     * Parallel queues: each accepted enqueue call adds one entry to both, in the same order.
     */
    private Vector screenQueue;
    private Vector transitionQueue;
    private BaseScreen currentScreen;
    private BaseScreen nextScreen;
    private boolean started = false;
    private Display display = null;
    private Thread thread = null;
    /**
     * Written by stop() and start() and read by the loop on every pass.
     */
    private boolean stopRequested = true;

    public TransitionCanvas(Display d) {
        this.display = d;
        this.screenQueue = new Vector();
        this.transitionQueue = new Vector();
    }

    public void loadImages() {
        fadeImage = loadImage("/fade.png");
        meshImage = loadImage("/mesh_alpha.png");
        spinnerImage = loadImage("/spinner.png");
    }

    /**
     * A null screen is dropped together with its transition, which keeps both queues the same
     * length.
     */
    public synchronized void enqueue(BaseScreen newScreen, int transition) {
        if (newScreen != null) {
            this.screenQueue.addElement(newScreen);
            this.transitionQueue.addElement(new Integer(transition));
        }
    }

    /**
     * Busy also ends on its own when update next takes a screen from the queue.
     */
    public synchronized void setBusy(boolean busy) {
        this.meshOverlay = busy;
        this.busy = busy;
    }

    // Transition types: 0 none, 1 fade, 2/3 slide both screens, 4/5 slide the new screen in,
    // 6/7 slide the old screen out.
    public void update(int t) {
        // Only one queued screen is taken per idle tick, so several enqueues play their
        // transitions one after another. The outgoing screen gets onHide before any snapshot of it
        // is painted.
        if (!this.screenQueue.isEmpty() && this.transitionTimer == 0) {
            this.meshOverlay = false;
            this.busy = false;
            if (this.currentScreen != null) {
                this.currentScreen.onHide();
            }
            // enqueue() may be between its two adds, so the pair is taken under its lock.
            synchronized (this) {
                this.nextScreen = (BaseScreen) this.screenQueue.firstElement();
                this.transitionType = ((Integer) this.transitionQueue.firstElement()).intValue();
                System.out.println("Displaying " + this.nextScreen + " Transition:" + this.transitionType);
                this.screenQueue.removeElementAt(0);
                this.transitionQueue.removeElementAt(0);
            }
            // Type 0 swaps at once and calls onShow. Because the timer stays 0, the new screen
            // also gets its first update later in this same call.
            if (this.transitionType == 0) {
                this.transitionTimer = 0;
                this.currentScreen = this.nextScreen;
                if (this.currentScreen != null) {
                    this.currentScreen.onShow();
                }
            } else if (this.transitionType == 1) {
                // The fade is decremented to 13 in this same call, swaps screens at 7 and calls
                // onShow via switchToNext at 0.
                this.transitionTimer = 14;
            } else {
                // Types that move the old screen paint it once into fromSnapshot, and types that
                // move the new one paint it into toSnapshot. Both buffers are created at screen
                // size on first use and reused afterwards.
                if (this.transitionType == 2 || this.transitionType == 3 || this.transitionType == 6 || this.transitionType == 7) {
                    if (this.fromSnapshot == null) {
                        this.fromSnapshot = Image.createImage(BaseScreen.screenWidth, BaseScreen.screenHeight);
                    }
                    Graphics g = this.fromSnapshot.getGraphics();
                    if (this.currentScreen != null) {
                        this.currentScreen.paint(g, BaseScreen.screenWidth, BaseScreen.screenHeight);
                    }
                }
                if (this.transitionType == 2 || this.transitionType == 3 || this.transitionType == 4 || this.transitionType == 5) {
                    if (this.toSnapshot == null) {
                        this.toSnapshot = Image.createImage(BaseScreen.screenWidth, BaseScreen.screenHeight);
                    }
                    Graphics g = this.toSnapshot.getGraphics();
                    if (this.nextScreen != null) {
                        this.nextScreen.paint(g, BaseScreen.screenWidth, BaseScreen.screenHeight);
                    }
                }
                // Any code other than 0 and 1 lasts 15 ticks. Codes outside 2 to 7 get no
                // snapshots and are painted as plain black.
                this.transitionTimer = 15;
            }
        }
        if (this.busy) {
            // Ten frames: after 9 the counter wraps to 0.
            if (this.spinnerFrame == 9) {
                this.spinnerFrame = 0;
            } else {
                this.spinnerFrame++;
            }
        }
        // During a transition the current screen gets no update calls, although the tick number
        // passed in by run() keeps advancing.
        if (this.transitionTimer > 0) {
            this.transitionTimer--;
            // the fade swaps screens halfway through
            if (this.transitionType == 1 && this.transitionTimer == 7) {
                this.currentScreen = this.nextScreen;
            }
            if (this.transitionTimer == 0) {
                switchToNext();
            }
        } else if (this.currentScreen != null) {
            this.currentScreen.update(t);
        }
    }

    public void paint(Graphics g, int cw, int ch) {
        // The black fill is what shows wherever a transition or screen draws nothing.
        g.setColor(0);
        g.fillRect(0, 0, cw, ch);
        if (this.transitionTimer > 0) {
            paintTransition(g, cw, ch);
        } else if (this.currentScreen != null) {
            this.currentScreen.paint(g, cw, ch);
        }
        // The mesh image is tiled from the top-left corner in steps of 48 x 64.
        if (this.meshOverlay && meshImage != null) {
            for (int x = 0; x < cw; x += 48) {
                for (int y = 0; y < ch; y += 64) {
                    g.drawImage(meshImage, x, y, 20);
                }
            }
        }
        if (this.busy) {
            // The spinner image holds its frames side by side, 35 px wide each. Clipping to a
            // centred 35 x 35 box and shifting the image left by 35 * spinnerFrame shows a single
            // frame. On a 240 x 320 canvas the box starts at 102, 142.
            int spinnerX = (cw - 35) / 2;
            int spinnerY = (ch - 35) / 2;
            g.setClip(spinnerX, spinnerY, 35, 35);
            g.drawImage(spinnerImage, (-35) * this.spinnerFrame + spinnerX, spinnerY, 20);
            g.setClip(0, 0, cw, ch);
        }
    }

    private void switchToNext() {
        this.currentScreen = this.nextScreen;
        if (this.currentScreen != null) {
            this.currentScreen.onShow();
        }
    }

    private void paintTransition(Graphics g, int cw, int ch) {
        // Without fadeImage nothing is drawn here for any type, so the black background shows for
        // the whole transition.
        if (fadeImage != null) {
            if (this.transitionTimer > 0) {
                // On a 240 px canvas the first painted tick (timer 14, t = 1) gives an offset of
                // 29 px, and timer 8 (t = 7) gives 170 px, so most of the movement happens early.
                int offset = easePosition(15 - this.transitionTimer, 0, cw, 15);
                if (this.transitionType == 1) {
                    if (this.currentScreen != null) {
                        this.currentScreen.paint(g, cw, ch);
                    }
                    // Each 4 px band of the screen shows rows 4 * (timer - 1) to 4 * (timer - 1) +
                    // 3 of fadeImage over the live screen. These run from rows 48 to 51 at timer
                    // 13 down to rows 0 to 3 at timer 1, and every band shows the same rows on a
                    // given tick.
                    for (int y = 0; y < ch; y += 4) {
                        g.setClip(0, y, cw, 4);
                        g.drawImage(fadeImage, 0, (-4) * (this.transitionTimer - 1) + y, 20);
                    }
                } else if (this.transitionType == 5) {
                    // Type 5 slides the new screen's snapshot in from the right over the live old
                    // screen, and type 4 mirrors this from the left.
                    if (this.currentScreen != null) {
                        this.currentScreen.paint(g, cw, ch);
                    }
                    g.drawImage(this.toSnapshot, cw - offset, 0, 20);
                } else if (this.transitionType == 4) {
                    if (this.currentScreen != null) {
                        this.currentScreen.paint(g, cw, ch);
                    }
                    g.drawImage(this.toSnapshot, (-cw) + offset, 0, 20);
                } else if (this.transitionType == 3) {
                    // Type 3 pushes both snapshots left, with the new screen following from the
                    // right. Type 2 pushes both to the right.
                    g.drawImage(this.fromSnapshot, -offset, 0, 20);
                    g.drawImage(this.toSnapshot, cw - offset, 0, 20);
                } else if (this.transitionType == 2) {
                    g.drawImage(this.fromSnapshot, offset, 0, 20);
                    g.drawImage(this.toSnapshot, (-cw) + offset, 0, 20);
                } else if (this.transitionType == 7) {
                    // Types 7 and 6 draw the next screen live and slide the old snapshot off to
                    // the left or right. They use nextScreen because currentScreen is not swapped
                    // until the timer reaches 0.
                    if (this.nextScreen != null) {
                        this.nextScreen.paint(g, cw, ch);
                    }
                    g.drawImage(this.fromSnapshot, -offset, 0, 20);
                } else if (this.transitionType == 6) {
                    if (this.nextScreen != null) {
                        this.nextScreen.paint(g, cw, ch);
                    }
                    g.drawImage(this.fromSnapshot, offset, 0, 20);
                }
            }
        }
    }

    // Quadratic ease-out in fixed point: grows from 0 to |c - b| as t goes from 0 to d.
    public int easePosition(int t, int b, int c, int d) {
        // With b = 0, c = 240, d = 15 and t = 7, (7 << 7) / 15 = 59, then 240 * 59 * (256 - 59) =
        // 2789520, and >> 14 gives 170. At t = d the factor is 128 and the result is exactly 240.
        return (((((Math.abs(b - c) * ((t << 7) / d)) * (((t << 7) / d) - 256)) * -1) + b) >> 7) >> 7;
    }

    public void handleKeyPressed(int code, int gameKey, int phoneKey) {
        // Input reaches the screen only when it is idle and not busy. Events that arrive during a
        // transition or while loading are dropped, not queued.
        if (this.currentScreen != null && this.transitionTimer == 0 && !this.busy) {
            this.currentScreen.handleKeyPressed(code, gameKey, phoneKey);
        }
    }

    public void handleKeyReleased(int code, int gameKey, int phoneKey) {
        if (this.currentScreen != null && this.transitionTimer == 0 && !this.busy) {
            this.currentScreen.handleKeyReleased(code, gameKey, phoneKey);
        }
    }

    public void handlePointerPressed(int x, int y) {
        if (this.currentScreen != null && this.transitionTimer == 0 && !this.busy) {
            this.currentScreen.pointerX = pointerX;
            this.currentScreen.pointerY = pointerY;
            this.currentScreen.handlePointerPressed(x, y);
        }
    }

    public void handlePointerReleased(int x, int y) {
        if (this.currentScreen != null && this.transitionTimer == 0 && !this.busy) {
            this.currentScreen.handlePointerReleased(x, y);
        }
    }

    public void handlePointerDragged(int x, int y, int oldX, int oldY) {
        if (this.currentScreen != null && this.transitionTimer == 0 && !this.busy) {
            this.currentScreen.handlePointerDragged(x, y, oldX, oldY);
        }
    }

    /**
     * The platform's show and hide events are passed on only when idle, because during a
     * transition update and switchToNext call onHide and onShow themselves.
     */
    public void onShow() {
        if (this.currentScreen != null && this.transitionTimer == 0) {
            this.currentScreen.onShow();
        }
    }

    public void onHide() {
        if (this.currentScreen != null && this.transitionTimer == 0) {
            this.currentScreen.onHide();
        }
    }

    public synchronized void start() {
        // Only one loop thread runs at a time. run() clears the field when it exits, and a loop
        // that is still ending after stop() gives way to the new one.
        if (this.thread == null || this.stopRequested) {
            this.stopRequested = false;
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    public void run() {
        int t = 0;
        int delay = 25;
        while (!this.stopRequested && this.thread == Thread.currentThread()) {
            // An exception anywhere in a frame is swallowed, and the loop goes on to its next
            // pass.
            try {
                Displayable d = this.display.getCurrent();
                // While another displayable is current the loop polls every 250 ms without
                // updating or painting, so all screen timers pause.
                if (d == null || !(d instanceof TransitionCanvas)) {
                    try {
                        Thread.sleep(250);
                    } catch (Exception e) {
                    }
                } else {
                    // Frames aim at a 25 ms period: if update and paint take 10 ms the loop sleeps
                    // 15 ms, and at 25 ms or more it starts the next frame at once.
                    long frameStart = System.currentTimeMillis();
                    update(t++);
                    this.paintDone = false;
                    repaint();
                    // In MIDP, serviceRepaints blocks until pending paints are done. When
                    // BaseScreen.noServiceRepaints is set, only the paintDone wait below holds the
                    // loop.
                    if (!BaseScreen.noServiceRepaints) {
                        serviceRepaints();
                    }
                    // give the paint up to 35 ms to finish
                    for (int i = 0; i < 7 && !this.paintDone; i++) {
                        Thread.sleep(5);
                    }
                    // paintDone is set true whatever the wait found, so the next frame is not held
                    // back.
                    this.paintDone = true;
                    long elapsed = System.currentTimeMillis() - frameStart;
                    if (elapsed < delay) {
                        try {
                            Thread.sleep(delay - elapsed);
                        } catch (Exception e2) {
                        }
                    }
                }
            } catch (Exception e3) {
            }
        }
        // The field is cleared only if it still names this thread, so a loop started after stop()
        // keeps its own reference.
        synchronized (this) {
            if (this.thread == Thread.currentThread()) {
                this.thread = null;
            }
        }
    }

    public void stop() {
        // Only the flag is set: the loop sees it after its current frame or sleep ends, then
        // clears thread itself.
        this.stopRequested = true;
    }
}
