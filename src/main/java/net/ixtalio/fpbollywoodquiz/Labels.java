/*
 * Shared captions passed to drawLeftSoftKey and drawRightSoftKey, so changing one changes it on
 * every screen that uses it.
 */
package net.ixtalio.fpbollywoodquiz;

/**
 * Soft key labels.
 */
public class Labels {
    public static final String reset = "Reset";
    public static final String back = "Back";
    public static final String cancel = "Cancel";
    public static final String select = "Select";
    public static final String exit = "Exit";
    public static final String pause = "Pause";
}
