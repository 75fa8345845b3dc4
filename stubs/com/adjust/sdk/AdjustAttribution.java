// Stand-in for the Adjust SDK's attribution (not the real library).
package com.adjust.sdk;

public class AdjustAttribution {

    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
}
