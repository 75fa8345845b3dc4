// Stand-in for the Unity Ads SDK's com.unity3d.ads2.properties.ClientProperties, not the real library.
package com.unity3d.ads2.properties;

public class ClientProperties {
    private static String gameId;

    public static String getGameId() {
        return gameId;
    }

    public static void setGameId(String newGameId) {
        gameId = newGameId;
    }
}
