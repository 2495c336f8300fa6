package net.ixtalio.api;

import javax.microedition.midlet.MIDlet;

/**
 * Knows the device's soft and clear key codes and maps key codes to phone keys: 1 left soft, 2
 * right soft, 3 clear, 0 any other key.
 */
public class Platform {
    public static int leftSoftKey;
    public static int rightSoftKey;
    public static int clearKey;

    public static void init(MIDlet midlet) {
        // MicroEmulator and most phones use these codes.
        leftSoftKey = -6;
        rightSoftKey = -7;
        clearKey = -8;
    }

    public static int getPhoneKey(int keyCode) {
        if (keyCode == leftSoftKey) {
            return 1;
        } else if (keyCode == rightSoftKey) {
            return 2;
        } else if (keyCode == clearKey) {
            return 3;
        }
        return 0;
    }
}
