// Stand-in for the Chartboost SDK's com.chartboost.sdk.Model.CBError, not the real library.
package com.chartboost.sdk.Model;

public final class CBError {
    public enum CBImpressionError {
    }

    public enum CBClickError {
    }
}
