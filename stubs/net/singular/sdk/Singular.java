// Stand-in for the Singular SDK (not the real library): it keeps whether it was initialised and
// answers attribution requests with the data that was set on it.
package net.singular.sdk;

public class Singular {

    public static boolean initialized;
    private static String attributionData;

    public static void setAttributionData(String jsonData) {
        initialized = true;
        attributionData = jsonData;
    }

    public static void getAttributionData(AttributionDataHandler handler) {
        if (attributionData != null) {
            handler.onAttributionData(attributionData);
        }
    }
}
