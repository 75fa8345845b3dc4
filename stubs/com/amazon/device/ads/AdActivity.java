// Stand-in for the Amazon Mobile Ads SDK's com.amazon.device.ads.AdActivity, not the real library.
package com.amazon.device.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
