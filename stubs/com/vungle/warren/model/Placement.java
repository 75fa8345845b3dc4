// Stand-in for the Vungle SDK's com.vungle.warren.model.Placement, not the real library.
package com.vungle.warren.model;

public class Placement {
    private boolean incentivized;

    public boolean isIncentivized() {
        return incentivized;
    }
}
