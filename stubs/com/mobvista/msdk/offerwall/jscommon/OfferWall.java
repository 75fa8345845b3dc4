// Stand-in for the Mobvista SDK's OfferWall JS bridge (not the real library): called members only.
package com.mobvista.msdk.offerwall.jscommon;

public class OfferWall {

    public static Object windVaneObject;
}
