// Stand-in for the Vungle SDK's com.vungle.warren.network.VungleApiClient, not the real library.
package com.vungle.warren.network;

public class VungleApiClient {
    public static String version = "Vungle/6.2.5";
}
