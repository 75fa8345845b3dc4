// Stand-in for the Fyber Inneractive SDK's com.fyber.inneractive.sdk.config.enums.UnitDisplayType, not the real library.
package com.fyber.inneractive.sdk.config.enums;

public enum UnitDisplayType {
    BANNER,
    INTERSTITIAL
}
