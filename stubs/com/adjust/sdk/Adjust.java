// Stand-in for the Adjust SDK (not the real library): it hands back the attribution and the
// device id that were set on it.
package com.adjust.sdk;

public class Adjust {

    private static final Adjust defaultInstance = new Adjust();
    private static String adid;

    private AdjustAttribution attribution;

    public static Adjust getDefaultInstance() {
        return defaultInstance;
    }

    public static String getAdid() {
        return adid;
    }

    public static void setAdid(String id) {
        adid = id;
    }

    public AdjustAttribution getAttribution() {
        return attribution;
    }

    public void setAttribution(AdjustAttribution attribution) {
        this.attribution = attribution;
    }
}
