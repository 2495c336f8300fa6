/*
 * Stand-in for the InnerActive ad SDK, which can't be had here. It serves no ads: start lets the
 * game go on, displayAd shows nothing, and exitApp only says it was called.
 */
package InnerActiveSDK;

import javax.microedition.midlet.MIDlet;

public class IASDK {
    public static byte start(MIDlet midlet) {
        System.out.println("IASDK stand-in: start, no ads");
        return 0;
    }

    public static byte displayAd() {
        return 0;
    }

    public static void exitApp() {
        System.out.println("IASDK stand-in: exitApp");
    }
}
