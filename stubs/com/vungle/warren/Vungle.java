// Stand-in for the Vungle SDK's com.vungle.warren.Vungle, not the real library: the started SDK and the app id it keeps.
package com.vungle.warren;

public class Vungle {
    private static Vungle instance;

    private String appId;
}
