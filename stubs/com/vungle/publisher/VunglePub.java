// Stand-in for the Vungle publisher SDK's com.vungle.publisher.VunglePub, not the real library.
package com.vungle.publisher;

public class VunglePub {
    public static String VERSION = "Vungle/5.3.2";

    private static final VunglePub INSTANCE = new VunglePub();

    public static VunglePub getInstance() {
        return INSTANCE;
    }
}
