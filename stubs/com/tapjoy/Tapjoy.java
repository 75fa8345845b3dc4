// Stand-in for the Tapjoy SDK's com.tapjoy.Tapjoy, not the real library.
package com.tapjoy;

public class Tapjoy {
    public static String getVersion() {
        return "11.12.2";
    }
}
