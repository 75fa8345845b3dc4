// Stand-in for the Appodeal SDK's shown banner or MREC (not the real library).
package com.appodeal.ads;

public class ActiveAd {

    boolean showPending;
}
