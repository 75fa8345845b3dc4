// Stand-in for the Chartboost SDK's com.chartboost.sdk.CBImpressionActivity, not the real library.
package com.chartboost.sdk;

import android.app.Activity;

public class CBImpressionActivity extends Activity {
}
