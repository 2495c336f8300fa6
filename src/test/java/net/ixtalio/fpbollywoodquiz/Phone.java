/*
 * Each helper blocks by polling: waitFor checks its condition every 20 ms and fails after 15
 * seconds. idleOn reads the canvas by reflection to tell that a screen is current, with no
 * transition, spinner or queued screen. key and tap send a press and a release to the emulator's
 * display, then sleep. start, home and open build on these to bring the Quiz to a known state,
 * finding the running MIDlet afresh through MIDletBridge on each call.
 */
package net.ixtalio.fpbollywoodquiz;

import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import net.ixtalio.api.BaseScreen;
import net.ixtalio.api.TransitionCanvas;

/**
 * Test helper: runs the real Quiz in a headless MicroEmulator and drives it through its display,
 * as the phone's keys and screen would.
 */
public class Phone {
    /**
     * Negative key codes that are passed straight to the display for the arrow, fire, soft and
     * clear keys.
     */
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;
    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;
    public static final int CLEAR = -8;

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Starts the emulator the first time, or else exits the running Quiz and starts it again, so
     * the title screen is up. The record stores stay, as on a phone.
     */
    public static Quiz start() throws Exception {
        // Keeps the old MIDlet so the wait below can tell the new instance from it.
        final Quiz old = quiz();
        if (old != null) {
            old.exitGame();
            waitForExit();
        }
        // Headless.main runs on a thread of its own, so this method can go on to wait for the
        // title screen.
        if (MIDletBridge.getMicroEmulator() == null) {
            new Thread(new Runnable() {
                public void run() {
                    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", Quiz.class.getName()});
                }
            }).start();
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                // The wait needs the title screen up and settled, not just the new MIDlet created.
                return quiz() != old && quiz() != null && quiz().titleScreen != null && idleOn(quiz().titleScreen);
            }
        });
        return quiz();
    }

    public static void waitForExit() throws Exception {
        waitFor(new Condition() {
            public boolean holds() {
                return quiz() == null;
            }
        });
    }

    public static Quiz quiz() {
        Object midlet = MIDletBridge.getCurrentMIDlet();
        return midlet instanceof Quiz ? (Quiz) midlet : null;
    }

    public static void waitFor(Condition condition) throws Exception {
        // Throwing AssertionError turns a hang into a failed test after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    public static Object field(Object owner, String name) throws Exception {
        // A Class as owner reads a static field of that class. Any other owner reads an instance
        // field declared on its own runtime class, so a field from a superclass isn't found.
        Field f = (owner instanceof Class ? (Class) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    public static BaseScreen current() throws Exception {
        return (BaseScreen) field(quiz().canvas, "currentScreen");
    }

    /** True when the screen is up, with no transition running and no spinner. */
    public static boolean idleOn(BaseScreen screen) throws Exception {
        TransitionCanvas canvas = quiz().canvas;
        // All four checks are needed, because a screen can be current while a transition still
        // runs or while another screen waits in the queue.
        return current() == screen && ((Integer) field(canvas, "transitionTimer")).intValue() == 0
            && !((Boolean) field(canvas, "busy")).booleanValue() && ((java.util.Vector) field(canvas, "screenQueue")).isEmpty();
    }

    public static void waitIdle(final BaseScreen screen) throws Exception {
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return idleOn(screen);
            }
        });
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(quiz()).getDisplayAccess();
    }

    public static void key(int code) throws Exception {
        DisplayAccess display = display();
        display.keyPressed(code);
        display.keyReleased(code);
        // The pause gives the MIDlet time to handle the key before the test reads its state.
        Thread.sleep(60);
    }

    public static void tap(int x, int y) throws Exception {
        DisplayAccess display = display();
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        Thread.sleep(60);
    }

    /** To the idle home menu, starting the Quiz if none runs. */
    public static Quiz home() throws Exception {
        if (quiz() == null) {
            start();
        }
        // showHome is called only when home isn't already idle, so a test that is already there
        // doesn't wait for a transition.
        if (!idleOn(quiz().homeScreen)) {
            quiz().showHome();
            waitIdle(quiz().homeScreen);
        }
        return quiz();
    }

    /** Taps the home menu's item of that name. */
    public static void open(String name) throws Exception {
        String[] items = (String[]) field(quiz().homeScreen, "items");
        int index = 0;
        // The name must be on the menu, or the index runs past the end of the array and throws.
        while (!items[index].equals(name)) {
            index++;
        }
        int y = 0;
        // Scans down from y 0 for the first row that Resources.menuItemAt maps to the item, then
        // taps 5 pixels below that row.
        while (Resources.menuItemAt(y, items.length) != index) {
            y++;
        }
        tap(120, y + 5);
    }
}
